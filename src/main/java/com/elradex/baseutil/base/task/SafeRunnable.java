package com.elradex.baseutil.base.task;

/**
 * A Runnable whose work may throw: a throwable goes to handleError, and handleFinally runs last
 * either way.
 */
public abstract class SafeRunnable implements Runnable {

    @Override
    public final void run() {
        try {
            doInBackground();
        } catch (Throwable t) {
            handleError(t);
        } finally {
            handleFinally();
        }
    }

    protected abstract void doInBackground() throws Throwable;

    protected abstract void handleError(Throwable t);

    protected abstract void handleFinally();
}
