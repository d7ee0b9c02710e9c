/*
 * A Handler that holds its referent only through a WeakReference, so queued messages do not keep
 * it from being garbage collected. While the referent is alive, each message goes to the listener.
 * Once the referent has been collected, the message is logged, and onError is called if the
 * listener is an ErrorListener.
 */
package com.brinedor.fotoime.font;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;

public class WeakHandler<A> extends Handler {

    private static final String TAG = WeakHandler.class.getSimpleName();

    public interface MessageListener {
        void onMessage(Message message);
    }

    public interface ErrorListener extends MessageListener {
        void onError();
    }

    private WeakReference<A> reference;

    private MessageListener listener;

    public WeakHandler(A referent, MessageListener listener) {
        this.listener = listener;
        reference = new WeakReference<>(referent);
    }

    @Override
    public void handleMessage(Message msg) {
        // Liveness is checked separately for each message, so a referent collected between two
        // messages stops delivery from then on.
        if (reference.get() != null) {
            super.handleMessage(msg);
            if (listener != null) {
                listener.onMessage(msg);
            }
        } else {
            Log.e(TAG, "reference 已不存在 ");
            // instanceof is false for null, so it alone already rules out a missing listener.
            if (listener != null && listener instanceof ErrorListener) {
                ((ErrorListener) listener).onError();
            }
        }
    }
}
