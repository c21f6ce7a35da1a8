/*
 * Handler on the creating thread's Looper that passes each message to a listener it holds only
 * weakly, so the handler does not keep the listener reachable.
 */
package com.garrilix.thread;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler extends Handler {

    public final WeakReference<MessageListener> listenerRef;

    /**
     * 消息监听
     */
    public interface MessageListener {

        void onMessage(Message msg);
    }

    public WeakHandler(MessageListener listener) {
        super();
        listenerRef = new WeakReference<>(listener);
    }


    @Override
    public void handleMessage(Message msg) {
        MessageListener listener = listenerRef.get();

        // Once the listener has been collected, incoming messages are dropped without notice.
        if (listener != null && msg != null) {
            listener.onMessage(msg);
        }
    }
}
