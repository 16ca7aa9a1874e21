/*
 * A Binder stub and proxy pair, hand-written, that lets a client process drive backup and restore
 * in the process that implements the interface. Proxy runs on the calling side. It writes the
 * interface token and the arguments into a Parcel, sends them with a blocking transact, and reads
 * the reply. Stub runs on the implementing side. onTransact checks the token, reads the arguments
 * in the same order, calls the abstract method and writes the result back. Both sides must agree
 * on each transaction code and on the order of fields in each parcel, so the two halves change
 * together.
 */
package com.vivo.easytransfer.binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

/**
 * 备份应用绑定{@link com.vivo.easytransfer.service.EasyTransferService}后调用的接口
 * （跨进程，写法同aidl生成的接口）。getData把备份数据写进给出的管道，setData从管道读入还原数据。
 */
public interface IEasyTransfer extends IInterface {
    /**
     * Interface token that Proxy.begin writes first and Stub checks with enforceInterface. The
     * same string is the key that queryLocalInterface uses.
     */
    String DESCRIPTOR = "com.vivo.easytransfer.binder.IEasyTransfer";

    String getInfo(int type) throws RemoteException;

    boolean setInfo(int type, String value) throws RemoteException;

    void backupAsync(IEasyTransferCallBack callBack) throws RemoteException;

    void restoreAsync(IEasyTransferCallBack callBack) throws RemoteException;

    void backupAsyncWithEncrypt(IEasyTransferCallBack callBack, int type) throws RemoteException;

    void restoreAsyncWithEncrypt(IEasyTransferCallBack callBack, int type) throws RemoteException;

    boolean getData(ParcelFileDescriptor out) throws RemoteException;

    boolean setData(ParcelFileDescriptor in) throws RemoteException;

    void cancel() throws RemoteException;

    abstract class Stub extends Binder implements IEasyTransfer {
        /**
         * Each code is FIRST_CALL_TRANSACTION plus the method's position. onTransact treats
         * getInfo as the lowest code and cancel as the highest, so a new code outside that range
         * never reaches the switch.
         */
        static final int TRANSACTION_getInfo = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_setInfo = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_backupAsync = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_restoreAsync = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_backupAsyncWithEncrypt = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_restoreAsyncWithEncrypt = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_getData = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_setData = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_cancel = IBinder.FIRST_CALL_TRANSACTION + 8;

        public Stub() {
            // Registers this object under DESCRIPTOR, so that a caller in the same process gets it
            // back directly from asInterface.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. A local binder is cast to the interface, with no
         * marshalling. Any other binder is wrapped in a Proxy.
         */
        public static IEasyTransfer asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IEasyTransfer) {
                return (IEasyTransfer) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers the descriptor query before the token check, because that query carries no
            // token.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside this interface's range are left to Binder's own handling.
            if (code < TRANSACTION_getInfo || code > TRANSACTION_cancel) {
                return super.onTransact(code, data, reply, flags);
            }
            // The token comes before the arguments in the parcel, so it must be consumed before
            // anything else is read.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_getInfo: {
                    String result = getInfo(data.readInt());
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_setInfo: {
                    // Reads the arguments in the order Proxy.setInfo wrote them: the int, then the
                    // string.
                    int type = data.readInt();
                    boolean result = setInfo(type, data.readString());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_backupAsync:
                    // A null callback binder gives a null callback. The void cases break out and
                    // send only the no-exception header below.
                    backupAsync(IEasyTransferCallBack.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_restoreAsync:
                    restoreAsync(IEasyTransferCallBack.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_backupAsyncWithEncrypt: {
                    // The binder is read before the int, matching Proxy.callBack, which writes the
                    // binder first and then the type.
                    IEasyTransferCallBack cb = IEasyTransferCallBack.Stub.asInterface(data.readStrongBinder());
                    backupAsyncWithEncrypt(cb, data.readInt());
                    break;
                }
                case TRANSACTION_restoreAsyncWithEncrypt: {
                    IEasyTransferCallBack cb = IEasyTransferCallBack.Stub.asInterface(data.readStrongBinder());
                    restoreAsyncWithEncrypt(cb, data.readInt());
                    break;
                }
                case TRANSACTION_getData:
                case TRANSACTION_setData: {
                    // A leading int says whether a descriptor follows. 0 gives null; otherwise the
                    // descriptor is read from the parcel. getData and setData share this format
                    // and differ only by their code.
                    ParcelFileDescriptor fd = data.readInt() != 0
                            ? ParcelFileDescriptor.CREATOR.createFromParcel(data) : null;
                    boolean result = code == TRANSACTION_getData ? getData(fd) : setData(fd);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                // After the range check and the explicit cases, the only code left here is
                // TRANSACTION_cancel.
                default:
                    cancel();
                    break;
            }
            // The reply for a void method holds only this header, which Proxy.call consumes with
            // readException.
            reply.writeNoException();
            return true;
        }

        /**
         * Client-side implementation. Each method builds its request with begin, sends it through
         * call, and reads the reply fields in the order Stub wrote them.
         */
        private static class Proxy implements IEasyTransfer {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Flags 0 make the transact blocking, so the reply is filled when it returns.
             * readException rethrows an exception the remote side wrote. data is always recycled
             * here. reply is recycled here only on failure; otherwise the caller owns it and must
             * recycle it.
             */
            private Parcel call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
                return reply;
            }

            /**
             * Writes the token first so that the remote enforceInterface check passes.
             */
            private Parcel begin() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public String getInfo(int type) throws RemoteException {
                Parcel data = begin();
                data.writeInt(type);
                Parcel reply = call(TRANSACTION_getInfo, data);
                String result = reply.readString();
                reply.recycle();
                return result;
            }

            @Override
            public boolean setInfo(int type, String value) throws RemoteException {
                Parcel data = begin();
                data.writeInt(type);
                data.writeString(value);
                Parcel reply = call(TRANSACTION_setInfo, data);
                boolean result = reply.readInt() != 0;
                reply.recycle();
                return result;
            }

            /**
             * type is boxed so that null means no int is written. backupAsync sends only the
             * binder, while backupAsyncWithEncrypt(cb, 2) sends the binder and then 2. A null
             * callback is sent as a null binder.
             */
            private void callBack(int code, IEasyTransferCallBack callBack, Integer type) throws RemoteException {
                Parcel data = begin();
                data.writeStrongBinder(callBack != null ? callBack.asBinder() : null);
                if (type != null) {
                    data.writeInt(type);
                }
                call(code, data).recycle();
            }

            @Override
            public void backupAsync(IEasyTransferCallBack callBack) throws RemoteException {
                callBack(TRANSACTION_backupAsync, callBack, null);
            }

            @Override
            public void restoreAsync(IEasyTransferCallBack callBack) throws RemoteException {
                callBack(TRANSACTION_restoreAsync, callBack, null);
            }

            @Override
            public void backupAsyncWithEncrypt(IEasyTransferCallBack callBack, int type) throws RemoteException {
                callBack(TRANSACTION_backupAsyncWithEncrypt, callBack, type);
            }

            @Override
            public void restoreAsyncWithEncrypt(IEasyTransferCallBack callBack, int type) throws RemoteException {
                callBack(TRANSACTION_restoreAsyncWithEncrypt, callBack, type);
            }

            /**
             * Writes 1 and then the descriptor, or 0 for null. A nonzero reply int reads as true.
             */
            private boolean fd(int code, ParcelFileDescriptor fd) throws RemoteException {
                Parcel data = begin();
                if (fd != null) {
                    data.writeInt(1);
                    fd.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                Parcel reply = call(code, data);
                boolean result = reply.readInt() != 0;
                reply.recycle();
                return result;
            }

            @Override
            public boolean getData(ParcelFileDescriptor out) throws RemoteException {
                return fd(TRANSACTION_getData, out);
            }

            @Override
            public boolean setData(ParcelFileDescriptor in) throws RemoteException {
                return fd(TRANSACTION_setData, in);
            }

            @Override
            public void cancel() throws RemoteException {
                // Sends only the token. The empty reply is recycled as soon as the exception check
                // passes.
                call(TRANSACTION_cancel, begin()).recycle();
            }
        }
    }
}
