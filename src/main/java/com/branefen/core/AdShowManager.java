package com.branefen.core;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Holds the show tasks that wait for the ad on screen to close; each close starts the next one.
 */
public class AdShowManager {
    private static final AdShowManager instance = new AdShowManager();
    private final Queue<Runnable> waiting = new ConcurrentLinkedQueue<>();

    public static AdShowManager getInstance() {
        return instance;
    }

    void enqueue(Runnable task) {
        waiting.add(task);
    }

    public void onAdClosed() {
        Runnable next = waiting.poll();
        if (next != null) {
            AdDispatcher.post(next);
        }
    }
}
