package com.elradex.baseutil.base.thread;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A named thread pool. Tasks queue without bound, so at most corePoolSize threads run at once.
 */
public class ThreadPoolManager {
    private final ThreadPoolExecutor executor;

    private ThreadPoolManager(ThreadPoolExecutor executor) {
        this.executor = executor;
    }

    public static ThreadPoolManager buildInstance(final String name, int corePoolSize, int maxPoolSize,
                                                  long keepAlive, TimeUnit unit) {
        final AtomicInteger count = new AtomicInteger();
        ThreadPoolExecutor executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAlive, unit,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        return new Thread(r, name + "-" + count.incrementAndGet());
                    }
                });
        executor.allowCoreThreadTimeOut(true);
        return new ThreadPoolManager(executor);
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
