/*
 * Defines a Binder callback contract with one method, onResult(action, Response), in the standard
 * AIDL shape. Stub is the receiving side: a local subclass implements onResult, and onTransact
 * decodes incoming calls into it. asInterface gives a caller either that local object or a Proxy.
 * The Proxy encodes each call into a Parcel and sends it across the process boundary. A
 * process-wide default implementation, set at most once through setDefaultImpl, takes the call
 * when the remote side does not handle the transaction code.
 */
package com.vivo.assistant.vcorentsdk.transfer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.vivo.vipc.databus.request.Response;

public interface ITransferCallback extends IInterface {
    void onResult(int action, Response response) throws RemoteException;

    public static abstract class Stub extends Binder implements ITransferCallback {
        /**
         * Proxy writes this descriptor as the interface token, and onTransact checks it with
         * enforceInterface, so both sides must use the same string.
         */
        private static final String DESCRIPTOR = "com.vivo.assistant.vcorentsdk.transfer.ITransferCallback";
        /**
         * Shared by Proxy.onResult and onTransact; changing it on one side only makes calls fall
         * through to Binder's default handling.
         */
        static final int TRANSACTION_onResult = 1;

        private static class Proxy implements ITransferCallback {
            /**
             * Shared by every Proxy and written only through Stub.setDefaultImpl.
             */
            public static ITransferCallback sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            public void onResult(int action, Response response) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(action);
                    // A leading 1 or 0 says whether a Response follows, so onTransact can rebuild
                    // a null response as null instead of reading a parcel that was never written.
                    if (response != null) {
                        data.writeInt(1);
                        response.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // transact returns false when the remote did not handle the code. Only then,
                    // and only if a default is set, is the call rerouted locally; otherwise any
                    // exception sent back in reply is rethrown here.
                    if (this.mRemote.transact(TRANSACTION_onResult, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onResult(action, response);
                    }
                } finally {
                    // Both parcels come from a pool and are returned here even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ITransferCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface localInterface = obj.queryLocalInterface(DESCRIPTOR);
            // A matching local interface means the binder lives in this process, so calls skip
            // parceling; any other binder is wrapped in a Proxy.
            if (localInterface == null || !(localInterface instanceof ITransferCallback)) {
                return new Proxy(obj);
            }
            return (ITransferCallback) localInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != TRANSACTION_onResult) {
                if (code != INTERFACE_TRANSACTION) {
                    return super.onTransact(code, data, reply, flags);
                }
                reply.writeString(DESCRIPTOR);
                return true;
            }
            Response response;
            // Reads in exactly the order Proxy wrote: token, action, presence flag, then the
            // Response.
            data.enforceInterface(DESCRIPTOR);
            int action = data.readInt();
            if (data.readInt() != 0) {
                response = Response.CREATOR.createFromParcel(data);
            } else {
                response = null;
            }
            onResult(action, response);
            // Written only after onResult returns; an exception thrown from onResult propagates
            // out of onTransact instead.
            reply.writeNoException();
            return true;
        }

        /**
         * A null argument returns false and leaves the slot empty, so a later non-null call still
         * succeeds; a second non-null call throws.
         */
        public static boolean setDefaultImpl(ITransferCallback impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = impl;
                return true;
            }
        }

        public static ITransferCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * No-op implementation whose asBinder is null, usable as the default.
     */
    public static class Default implements ITransferCallback {
        public IBinder asBinder() {
            return null;
        }

        public void onResult(int action, Response response) throws RemoteException {
        }
    }
}
