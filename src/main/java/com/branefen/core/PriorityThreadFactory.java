/*
 * Creates threads named prefix-0, prefix-1 and so on. Each thread sets its own Android priority
 * when it starts running.
 */
package com.branefen.core;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class PriorityThreadFactory implements ThreadFactory {

    private final int priority;
    private final AtomicInteger counter = new AtomicInteger();
    private final String namePrefix;

    public PriorityThreadFactory(String namePrefix, int priority) {
        this.namePrefix = namePrefix;
        this.priority = priority;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r, namePrefix + "-" + counter.getAndIncrement()) {
            @Override
            public void run() {
                // setThreadPriority applies to the calling thread, so it must run here inside the
                // new thread and not in newThread.
                android.os.Process.setThreadPriority(priority);
                super.run();
            }
        };
        return thread;
    }
}
