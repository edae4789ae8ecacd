package com.branefen.core

import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

/**
 * The app's background thread pool, and the main-thread executor that work hands its results to.
 */
object TaskExecutor {

    /** A named unit of background work. */
    interface Task {
        val name: String
        fun run()
    }

    /** Hands runnables to the main thread. */
    class MainExecutor {
        val executor: Executor = Executor { command -> MainThreadExecutor.post(command) }
    }

    private val counter = AtomicInteger()

    @JvmStatic
    val executor: ExecutorService = Executors.newCachedThreadPool(ThreadFactory { r ->
        Thread(r, "task-" + counter.incrementAndGet())
    })

    @JvmField
    val mainExecutor = MainExecutor()

    /** Runs the task in the background; the thread carries the task's name while it runs. */
    @JvmStatic
    fun execute(task: Task) {
        executor.execute {
            val thread = Thread.currentThread()
            val oldName = thread.name
            thread.name = task.name
            try {
                task.run()
            } finally {
                thread.name = oldName
            }
        }
    }
}
