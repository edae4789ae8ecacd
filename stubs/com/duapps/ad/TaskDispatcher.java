// Stand-in for the DU ad SDK's TaskDispatcher: runs its tasks on one background thread.
package com.duapps.ad;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskDispatcher {
    private static final TaskDispatcher instance = new TaskDispatcher();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static TaskDispatcher getInstance() {
        return instance;
    }

    public void dispatch(Runnable task) {
        executor.execute(task);
    }
}
