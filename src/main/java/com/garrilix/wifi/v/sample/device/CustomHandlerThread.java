package com.garrilix.wifi.v.sample.device;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * A HandlerThread that, once its looper runs, builds a Handler of the given class on it (through
 * the class's public (Looper) constructor). isReady waits for that; getLooperHandler returns it,
 * or null if it could not be built.
 */
public class CustomHandlerThread extends HandlerThread {

    public Class<? extends Handler> handlerClass;
    public Handler looperHandler;
    public boolean ready;

    public CustomHandlerThread(String name, Class<? extends Handler> handlerClass) {
        super(name);
        this.handlerClass = handlerClass;
    }

    @Override
    protected void onLooperPrepared() {
        Handler handler = null;
        try {
            handler = handlerClass.getConstructor(Looper.class).newInstance(getLooper());
        } catch (Exception e) {
            e.printStackTrace();
        }
        synchronized (this) {
            looperHandler = handler;
            ready = true;
            notifyAll();
        }
    }

    /**
     * Blocks until the handler has been built (or failed to be). Returns at once if the thread
     * has not been started.
     */
    public synchronized boolean isReady() {
        while (!ready && isAlive()) {
            try {
                wait(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        return ready;
    }

    public synchronized Handler getLooperHandler() {
        return looperHandler;
    }
}
