package com.vivo.assistant.vcorentsdk.transfer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.vivo.vipc.databus.request.Response;

/**
 * Binder callback through which a VCoreNt send reports its outcome, keyed by the action of the
 * sent entity.
 */
public interface ITransferCallback extends IInterface {
    void onResult(int action, Response response) throws RemoteException;

    public static abstract class Stub extends Binder implements ITransferCallback {
        private static final String DESCRIPTOR = "com.vivo.assistant.vcorentsdk.transfer.ITransferCallback";
        static final int TRANSACTION_onResult = 1;

        private static class Proxy implements ITransferCallback {
            public static ITransferCallback sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            public void onResult(int i, Response response) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    obtain.writeInt(i);
                    if (response != null) {
                        // A leading 1 or 0 flag tells the receiver whether a Response follows, so
                        // a null response crosses the boundary as null.
                        obtain.writeInt(1);
                        response.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    // If the remote side does not handle the transaction and a default
                    // implementation is registered, the call is routed locally instead of reading
                    // a reply.
                    if (this.mRemote.transact(1, obtain, obtain2, 0) || Stub.getDefaultImpl() == null) {
                        obtain2.readException();
                    } else {
                        Stub.getDefaultImpl().onResult(i, response);
                    }
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ITransferCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // A local Stub in the same process is returned directly, so calls skip parceling;
            // anything else gets wrapped in a Proxy.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof ITransferCallback)) {
                return new Proxy(iBinder);
            }
            return (ITransferCallback) queryLocalInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            if (i != 1) {
                // This code is the standard interface-descriptor query, answered with DESCRIPTOR
                // only.
                if (i != 1598968902) {
                    return super.onTransact(i, parcel, parcel2, i2);
                }
                parcel2.writeString(DESCRIPTOR);
                return true;
            }
            Response response;
            // The read order must mirror Proxy.onResult: token, action int, presence flag, then
            // the Response body.
            parcel.enforceInterface(DESCRIPTOR);
            int readInt = parcel.readInt();
            if (parcel.readInt() != 0) {
                response = (Response) Response.CREATOR.createFromParcel(parcel);
            } else {
                response = null;
            }
            onResult(readInt, response);
            parcel2.writeNoException();
            return true;
        }

        /**
         * The default can be set once only; a second non-null or null call after that throws, and
         * a null first call returns false without setting it.
         */
        public static boolean setDefaultImpl(ITransferCallback iTransferCallback) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (iTransferCallback == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = iTransferCallback;
                return true;
            }
        }

        public static ITransferCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * No-op implementation whose asBinder is null, for callers that need a placeholder callback.
     */
    public static class Default implements ITransferCallback {
        public IBinder asBinder() {
            return null;
        }

        public void onResult(int i, Response response) throws RemoteException {
        }
    }
}
