/*
 * Forwards Handler messages to an owner that is held only through a WeakReference, so messages
 * still in the queue do not keep the owner alive. Once the owner has been collected, incoming
 * messages are dropped.
 */
package cn.mivevia.android.clanshelper.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler extends Handler {
    public final WeakReference<IHandler> mRef;

    /**
     * Uses the Looper of the calling thread.
     */
    public WeakHandler(IHandler owner) {
        mRef = new WeakReference<>(owner);
    }

    public WeakHandler(Looper looper, IHandler owner) {
        super(looper);
        mRef = new WeakReference<>(owner);
    }

    @Override
    public void handleMessage(Message msg) {
        IHandler owner = mRef.get();
        if (owner != null && msg != null) {
            owner.handleMsg(msg);
        }
    }

    public interface IHandler {
        void handleMsg(Message msg);
    }
}
