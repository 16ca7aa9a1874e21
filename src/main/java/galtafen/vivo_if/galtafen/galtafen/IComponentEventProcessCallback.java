/*
 * Defines a Binder callback contract for passing component events, key and motion input, widget
 * state, widget colors and extra data between processes, and for fetching a list of strings for a
 * component. Stub is the receiving side: onTransact checks the interface token, reads the
 * arguments in a fixed order and dispatches to the abstract methods. Proxy is the sending side:
 * each method writes the token and the arguments in that same order and calls transact on the
 * remote binder. When transact reports that a code was not handled and a process-wide default was
 * registered through setDefaultImpl, Proxy calls that default directly instead. DefaultImpl is a
 * do-nothing implementation that can fill that role.
 */
package galtafen.vivo_if.galtafen.galtafen;

import android.content.ComponentName;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.evmerel.launcher2.event.WidgetColorParams;

import java.util.List;

/**
 * Callers get an instance through Stub.asInterface; every method declares RemoteException, which
 * Proxy raises when the binder call itself fails.
 */
public interface IComponentEventProcessCallback extends IInterface {
    void notifyComponent(ComponentName componentName, int[] widgetIds, Bundle data) throws RemoteException;

    void onComponentEvent(int type, ComponentName componentName, int[] widgetIds, Bundle data) throws RemoteException;

    /**
     * Returns true when the receiver consumed the key event; Proxy reads any nonzero reply int as
     * true.
     */
    boolean processKeyEvent(ComponentName caller, int windowId, KeyEvent event) throws RemoteException;

    boolean processMotionEvent(ComponentName caller, int windowId, MotionEvent event) throws RemoteException;

    /**
     * Proxy sends this with FLAG_ONEWAY, so the caller does not wait and never learns whether the
     * receiver ran it or failed.
     */
    void setComponentState(ComponentName componentName, int[] widgetIds, boolean isInnerAction, int type, int curPage) throws RemoteException;

    /**
     * Also one-way, like setComponentState, so nothing comes back to the caller.
     */
    void setWidgetColor(WidgetColorParams params) throws RemoteException;

    void updateExtraData(Bundle data) throws RemoteException;

    /**
     * This is the only call that returns an object: the list travels through writeStringList on
     * the receiver and createStringArrayList in Proxy.
     */
    List<String> getComponentList(ComponentName componentName, int screenIndex, ComponentName filter) throws RemoteException;

    /**
     * Base class for the receiving process: subclass it, implement the interface methods and hand
     * the instance out as an IBinder.
     */
    public static abstract class Stub extends Binder implements IComponentEventProcessCallback {
        /**
         * Token written first in every request and checked by enforceInterface; both sides must
         * use the same string, or enforceInterface rejects the call before any argument is read.
         */
        public static final String DESCRIPTOR = "com.evmerel.launcher2.event.IComponentEventProcessCallback";
        /**
         * Transaction codes shared by Proxy and onTransact; renumbering one side without the other
         * sends calls to the wrong method with misread arguments.
         */
        public static final int TRANSACTION_processMotionEvent = 1;
        public static final int TRANSACTION_processKeyEvent = 2;
        public static final int TRANSACTION_setComponentState = 3;
        public static final int TRANSACTION_setWidgetColor = 4;
        public static final int TRANSACTION_getComponentList = 5;
        public static final int TRANSACTION_updateExtraData = 6;
        public static final int TRANSACTION_notifyComponent = 7;
        public static final int TRANSACTION_onComponentEvent = 8;

        public Stub() {
            // Registers this object under DESCRIPTOR so queryLocalInterface in the same process
            // returns it directly instead of a Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the fallback registered by setDefaultImpl, or null when none was set.
         */
        public static IComponentEventProcessCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Converts a binder into this interface: null gives null, a same-process Stub is returned
         * as is so calls skip marshalling, and any other binder is wrapped in a new Proxy.
         */
        public static IComponentEventProcessCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (localInterface == null || !(localInterface instanceof IComponentEventProcessCallback)) {
                return new Proxy(binder);
            }
            return (IComponentEventProcessCallback) localInterface;
        }

        /**
         * Registers the process-wide fallback only once: a second call while a default is already
         * in place throws, and passing null returns false and leaves the fallback unset, so a
         * later call can still register one.
         */
        public static boolean setDefaultImpl(IComponentEventProcessCallback impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_processMotionEvent /* 1 */:
                    // The token is checked before any argument is read, so a request for a
                    // different interface stops here.
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, which keeps the reads in write
                    // order: caller marker and name, window id, then event marker and event.
                    boolean _result = processMotionEvent(0 != data.readInt() ? ComponentName.CREATOR.createFromParcel(data) : null, data.readInt(), 0 != data.readInt() ? MotionEvent.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    // Booleans travel as 1 or 0 so Proxy can rebuild them with a nonzero test.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                case TRANSACTION_processKeyEvent:
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result2 = processKeyEvent(0 != data.readInt() ? ComponentName.CREATOR.createFromParcel(data) : null, data.readInt(), 0 != data.readInt() ? KeyEvent.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    reply.writeInt(_result2 ? 1 : 0);
                    return true;
                case TRANSACTION_setComponentState:
                    data.enforceInterface(DESCRIPTOR);
                    // The boolean is rebuilt from an int, so any nonzero value counts as true; no
                    // reply is written because Proxy sends this code one-way.
                    setComponentState(0 != data.readInt() ? ComponentName.CREATOR.createFromParcel(data) : null, data.createIntArray(), 0 != data.readInt(), data.readInt(), data.readInt());
                    return true;
                case TRANSACTION_setWidgetColor:
                    data.enforceInterface(DESCRIPTOR);
                    // One-way as well, so the reply Parcel is left untouched.
                    setWidgetColor(0 != data.readInt() ? WidgetColorParams.CREATOR.createFromParcel(data) : null);
                    return true;
                case TRANSACTION_updateExtraData /* 6 */:
                    data.enforceInterface(DESCRIPTOR);
                    updateExtraData(0 != data.readInt() ? Bundle.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_notifyComponent /* 7 */:
                    data.enforceInterface(DESCRIPTOR);
                    notifyComponent(0 != data.readInt() ? ComponentName.CREATOR.createFromParcel(data) : null, data.createIntArray(), 0 != data.readInt() ? Bundle.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onComponentEvent /* 8 */:
                    data.enforceInterface(DESCRIPTOR);
                    // The type int leads here, ahead of the component marker, matching the write
                    // order in Proxy.onComponentEvent.
                    onComponentEvent(data.readInt(), 0 != data.readInt() ? ComponentName.CREATOR.createFromParcel(data) : null, data.createIntArray(), 0 != data.readInt() ? Bundle.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getComponentList:
                    data.enforceInterface(DESCRIPTOR);
                    List<String> _result3 = getComponentList(0 != data.readInt() ? ComponentName.CREATOR.createFromParcel(data) : null, data.readInt(), 0 != data.readInt() ? ComponentName.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    // writeStringList also encodes a null list, so createStringArrayList on the
                    // Proxy side can hand back null.
                    reply.writeStringList(_result3);
                    return true;
                case IBinder.INTERFACE_TRANSACTION /* 1598968902 */:
                    // Answers the standard descriptor query so a client can learn which interface
                    // this binder implements.
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Codes not listed above fall through to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client-side wrapper for a binder in another process; each call marshals its arguments
         * and blocks on transact unless the call is one-way.
         */
        private static class Proxy implements IComponentEventProcessCallback {
            // Fallback used when the remote side does not handle a transaction.
            public static IComponentEventProcessCallback sDefaultImpl;
            /**
             * The remote binder that every call goes through; asBinder returns it.
             */
            public IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override
            public boolean processMotionEvent(ComponentName caller, int windowId, MotionEvent event) throws RemoteException {
                // Both Parcels come from the pool and are returned to it in the finally block,
                // even when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result = false;
                try {
                    // The token goes first so that enforceInterface on the receiving side matches.
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (caller != null) {
                        _data.writeInt(1);
                        caller.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(windowId);
                    if (event != null) {
                        _data.writeInt(1);
                        event.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // transact returns false when the receiver did not handle the code; only then,
                    // and only if a default is registered, does the default answer. Otherwise the
                    // reply is read, and readException rethrows any exception the receiver sent
                    // back.
                    if (this.mRemote.transact(TRANSACTION_processMotionEvent, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        // The receiver wrote 1 or 0, and any nonzero int is read as true.
                        _result = 0 != _reply.readInt();
                    } else {
                        _result = Stub.getDefaultImpl().processMotionEvent(caller, windowId, event);
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean processKeyEvent(ComponentName caller, int windowId, KeyEvent event) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result = false;
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (caller != null) {
                        _data.writeInt(1);
                        caller.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(windowId);
                    if (event != null) {
                        _data.writeInt(1);
                        event.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Follows the same handled-or-fallback rule as processMotionEvent.
                    if (this.mRemote.transact(TRANSACTION_processKeyEvent, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        _result = 0 != _reply.readInt();
                    } else {
                        _result = Stub.getDefaultImpl().processKeyEvent(caller, windowId, event);
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setComponentState(ComponentName componentName, int[] widgetIds, boolean isInnerAction, int type, int curPage) throws RemoteException {
                // Only a request Parcel is needed, because the call is one-way and no reply is
                // read.
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (componentName != null) {
                        _data.writeInt(1);
                        componentName.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // writeIntArray stores the length before the elements, and createIntArray
                    // reads it back the same way on the receiving side.
                    _data.writeIntArray(widgetIds);
                    _data.writeInt(isInnerAction ? 1 : 0);
                    _data.writeInt(type);
                    _data.writeInt(curPage);
                    // FLAG_ONEWAY makes this call one-way, so the caller does not wait and no reply
                    // Parcel is used.
                    if (this.mRemote.transact(TRANSACTION_setComponentState, _data, null, IBinder.FLAG_ONEWAY) || Stub.getDefaultImpl() == null) {
                        // Returns as soon as the one-way transaction is accepted, or when no
                        // fallback exists.
                        return;
                    }
                    // Reached only when transact reported the code as unhandled and a default is
                    // registered.
                    Stub.getDefaultImpl().setComponentState(componentName, widgetIds, isInnerAction, type, curPage);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void setWidgetColor(WidgetColorParams params) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (params != null) {
                        _data.writeInt(1);
                        params.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Follows the same one-way pattern as setComponentState.
                    if (this.mRemote.transact(TRANSACTION_setWidgetColor, _data, null, IBinder.FLAG_ONEWAY) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().setWidgetColor(params);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public List<String> getComponentList(ComponentName componentName, int screenIndex, ComponentName filter) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (componentName != null) {
                        _data.writeInt(1);
                        componentName.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(screenIndex);
                    if (filter != null) {
                        _data.writeInt(1);
                        filter.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // A handled call returns the list decoded from the reply; otherwise the
                    // registered default builds it.
                    if (this.mRemote.transact(TRANSACTION_getComponentList, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return _reply.createStringArrayList();
                    }
                    return Stub.getDefaultImpl().getComponentList(componentName, screenIndex, filter);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void updateExtraData(Bundle data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (data != null) {
                        _data.writeInt(1);
                        data.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Nothing is read after readException, because the receiver writes only the
                    // exception header and no result.
                    if (this.mRemote.transact(TRANSACTION_updateExtraData, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().updateExtraData(data);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void notifyComponent(ComponentName componentName, int[] widgetIds, Bundle data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (componentName != null) {
                        _data.writeInt(1);
                        componentName.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeIntArray(widgetIds);
                    if (data != null) {
                        _data.writeInt(1);
                        data.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (this.mRemote.transact(TRANSACTION_notifyComponent, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().notifyComponent(componentName, widgetIds, data);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onComponentEvent(int type, ComponentName componentName, int[] widgetIds, Bundle data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The type goes first, ahead of the component marker, to match the read order
                    // in onTransact.
                    _data.writeInt(type);
                    if (componentName != null) {
                        _data.writeInt(1);
                        componentName.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeIntArray(widgetIds);
                    if (data != null) {
                        _data.writeInt(1);
                        data.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (this.mRemote.transact(TRANSACTION_onComponentEvent, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().onComponentEvent(type, componentName, widgetIds, data);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Do-nothing implementation: the void methods ignore their arguments, the boolean handlers
     * report the event as not consumed, and getComponentList and asBinder return null, so it fits
     * setDefaultImpl rather than being handed out as a binder.
     */
    class DefaultImpl implements IComponentEventProcessCallback {
        @Override
        public void notifyComponent(ComponentName componentName, int[] widgetIds, Bundle data) {
        }

        @Override
        public void onComponentEvent(int type, ComponentName componentName, int[] widgetIds, Bundle data) {
        }

        @Override
        public boolean processKeyEvent(ComponentName caller, int windowId, KeyEvent event) {
            return false;
        }

        @Override
        public boolean processMotionEvent(ComponentName caller, int windowId, MotionEvent event) {
            return false;
        }

        @Override
        public void setComponentState(ComponentName componentName, int[] widgetIds, boolean isInnerAction, int type, int curPage) {
        }

        @Override
        public void setWidgetColor(WidgetColorParams params) {
        }

        @Override
        public void updateExtraData(Bundle data) {
        }

        @Override
        public List<String> getComponentList(ComponentName componentName, int screenIndex, ComponentName filter) {
            return null;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }
    }
}
