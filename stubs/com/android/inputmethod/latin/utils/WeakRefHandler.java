package com.android.inputmethod.latin.utils;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * Stand-in for the AOSP engine's LeakGuardHandlerWrapper (not served): a main-thread Handler that
 * holds its owner only weakly; getOwner() is null once the owner is gone.
 */
public class WeakRefHandler<T> extends Handler {

    private final WeakReference<T> mOwner;

    public WeakRefHandler(final T owner) {
        // Always the main looper here; LeakGuardHandlerWrapper's one-argument constructor takes
        // the calling thread's looper.
        super(Looper.getMainLooper());
        mOwner = new WeakReference<T>(owner);
    }

    public T getOwner() {
        return mOwner.get();
    }
}
