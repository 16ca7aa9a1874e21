/*
 * A Binder stub and proxy pair for progress callbacks across processes. Proxy marshals each call
 * with one shared helper. Stub decodes the call and invokes the abstract method on the side that
 * implements the callback. Start and finish carry one int, and the two progress calls carry two
 * longs, so both sides must keep the same field order per code.
 */
package com.vivo.easytransfer.binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 备份应用交给{@link EasyTransferBinder}的进度回调（跨进程，写法同aidl生成的接口）。
 */
public interface IEasyTransferCallBack extends IInterface {
    String DESCRIPTOR = "com.vivo.easytransfer.binder.IEasyTransferCallBack";

    void onStart(int type) throws RemoteException;

    void onProgressCount(long totalCount, long currentCount) throws RemoteException;

    void onProgressSize(long totalSize, long currentSize) throws RemoteException;

    void onFinish(int type) throws RemoteException;

    abstract class Stub extends Binder implements IEasyTransferCallBack {
        /**
         * The range check in onTransact treats onStart and onFinish as the lowest and highest
         * codes, so a new code must be placed inside that range.
         */
        static final int TRANSACTION_onStart = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onProgressCount = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onProgressSize = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onFinish = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IEasyTransferCallBack asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IEasyTransferCallBack) {
                return (IEasyTransferCallBack) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The descriptor query is answered before the token is enforced, because it carries no
            // token.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < TRANSACTION_onStart || code > TRANSACTION_onFinish) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_onStart:
                    onStart(data.readInt());
                    break;
                case TRANSACTION_onProgressCount:
                    // Java evaluates the arguments left to right, so the first long read is the
                    // total, as the Proxy wrote it.
                    onProgressCount(data.readLong(), data.readLong());
                    break;
                case TRANSACTION_onProgressSize:
                    onProgressSize(data.readLong(), data.readLong());
                    break;
                // After the range check, only TRANSACTION_onFinish can reach this case.
                default:
                    onFinish(data.readInt());
                    break;
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IEasyTransferCallBack {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * One sender serves all four methods. With twoLongs set it writes a and then b.
             * Otherwise it writes a as an int, which keeps the value because only int parameters
             * are passed that way. The reply carries nothing but the exception header, and both
             * parcels are recycled even when the transact throws.
             */
            private void call(int code, long a, long b, boolean twoLongs) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (twoLongs) {
                        data.writeLong(a);
                        data.writeLong(b);
                    } else {
                        data.writeInt((int) a);
                    }
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onStart(int type) throws RemoteException {
                call(TRANSACTION_onStart, type, 0, false);
            }

            @Override
            public void onProgressCount(long totalCount, long currentCount) throws RemoteException {
                call(TRANSACTION_onProgressCount, totalCount, currentCount, true);
            }

            @Override
            public void onProgressSize(long totalSize, long currentSize) throws RemoteException {
                call(TRANSACTION_onProgressSize, totalSize, currentSize, true);
            }

            @Override
            public void onFinish(int type) throws RemoteException {
                call(TRANSACTION_onFinish, type, 0, false);
            }
        }
    }
}
