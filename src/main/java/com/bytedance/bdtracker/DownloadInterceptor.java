/*
 * Binder interface with a single call, shouldIntercept, that returns a yes-or-no answer across
 * process boundaries. Stub is the receiving side: subclasses implement shouldIntercept, and
 * onTransact unpacks the request and writes the boolean back as 1 or 0. Proxy is the calling side
 * and sends the request through the remote IBinder. asInterface chooses between them, returning
 * the local object in the same process and a Proxy otherwise; both sides must use the same
 * DESCRIPTOR.
 */
package com.bytedance.bdtracker;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 下载拦截接口
 *
 */
public interface DownloadInterceptor extends IInterface {

    public boolean shouldIntercept() throws RemoteException;

    public static abstract class Stub extends Binder implements DownloadInterceptor {

        /**
         * Written as the interface token by Proxy and checked by enforceInterface in onTransact,
         * so a mismatch makes the call fail.
         */
        private static final String DESCRIPTOR = "com.ss.android.socialbase.downloader.depend.IDownloadAidlInterceptor";

        /**
         * Transaction code shared by Proxy and onTransact; changing it on one side alone breaks
         * the call.
         */
        static final int TRANSACTION_shouldIntercept = IBinder.FIRST_CALL_TRANSACTION;

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an Interceptor interface,
         * generating a proxy if needed.
         */
        public static DownloadInterceptor asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // queryLocalInterface finds the object registered by attachInterface in the Stub
            // constructor, which exists only when obj lives in this process.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof DownloadInterceptor) {
                return (DownloadInterceptor) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query without a token check.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_shouldIntercept: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = this.shouldIntercept();
                    // writeNoException must come before the result so Proxy's readException sees a
                    // clean header before readInt.
                    reply.writeNoException();
                    reply.writeInt((result ? 1 : 0));
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static class Proxy implements DownloadInterceptor {

            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public boolean shouldIntercept() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_shouldIntercept, data, reply, 0);
                    // Rethrows any exception the remote side reported before the result is read;
                    // any nonzero int then counts as true.
                    reply.readException();
                    result = 0 != reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
