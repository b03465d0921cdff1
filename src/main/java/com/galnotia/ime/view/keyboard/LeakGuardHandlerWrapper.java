/*
 * A Handler bound to a given Looper that holds its owner only through a WeakReference, so pending
 * messages do not keep the owner reachable. getOwnerInstance returns null once the owner is gone.
 * The one-argument constructor uses the calling thread's Looper.
 */
package com.galnotia.ime.view.keyboard;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

public class LeakGuardHandlerWrapper<T> extends Handler {
    private final WeakReference<T> mOwnerInstanceRef;

    public LeakGuardHandlerWrapper(T ownerInstance) {
        this(ownerInstance, Looper.myLooper());
    }

    public LeakGuardHandlerWrapper(T ownerInstance, Looper looper) {
        super(looper);
        mOwnerInstanceRef = new WeakReference<T>(ownerInstance);
    }

    public T getOwnerInstance() {
        return mOwnerInstanceRef.get();
    }
}
