package com.ixtavik.boost.cleaner.gameboost.process;

/**
 * A task run on its own thread, one run at a time: start does nothing while the last run is
 * still going, and starts it afresh once it has ended.
 */
public abstract class SingleTaskThread implements Runnable {
    private Thread mThread;

    public synchronized void start() {
        if (mThread == null || !mThread.isAlive()) {
            mThread = new Thread(this);
            mThread.start();
        }
    }

    @Override
    public abstract void run();
}
