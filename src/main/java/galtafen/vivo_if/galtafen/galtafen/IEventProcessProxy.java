/*
 * Marshals calls across a Binder: Proxy writes each call's arguments into a Parcel and sends it
 * under a fixed transaction code, and Stub.onTransact reads them back in the same order and calls
 * the matching method on the local implementation. Nullable Parcelable arguments travel as an int
 * flag followed by the object, written by Proxy.write and read by Stub.read. Stub.asInterface
 * picks between the in-process object and a new Proxy, so local callers skip marshalling. Every
 * call is synchronous: the sender waits for the reply and rethrows any exception the remote side
 * reported.
 */
package galtafen.vivo_if.galtafen.galtafen;

import android.content.ComponentName;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Binder interface of the launcher's component service: the widget side reports its component
 * activities' lifecycle and window requests, and registers the callback through which the launcher
 * sends its events back (IComponentEventProcessCallback). Transaction codes and argument order must
 * match the launcher's side.
 */
public interface IEventProcessProxy extends IInterface {
    void addCallback(IComponentEventProcessCallback callback) throws RemoteException;

    /**
     * Carries a package name ahead of the callback and uses its own transaction code,
     * addPackageCallback, despite sharing the method name.
     */
    void addCallback(String packageName, IComponentEventProcessCallback callback) throws RemoteException;

    /**
     * Each activity event writes the activity, the window id, then the caller; the Stub reads them
     * in that order.
     */
    void onActivityCreate(ComponentName activity, int windowId, ComponentName caller) throws RemoteException;

    void onActivityStart(ComponentName activity, int windowId, ComponentName caller) throws RemoteException;

    void onActivityResume(ComponentName activity, int windowId, ComponentName caller) throws RemoteException;

    void onActivityPause(ComponentName activity, int windowId, ComponentName caller) throws RemoteException;

    void onActivityStop(ComponentName activity, int windowId, ComponentName caller) throws RemoteException;

    void onActivityDestroy(ComponentName activity, int windowId, ComponentName caller) throws RemoteException;

    void onActivityNewIntent(ComponentName activity, int windowId, ComponentName caller) throws RemoteException;

    void onActivityShowWidget(ComponentName activity, int windowId, ComponentName caller) throws RemoteException;

    /**
     * The only call with a result: the answer comes back as an int in the reply, 1 for true.
     */
    boolean requestBindWidgetIdIfAllow(int appWidgetId, ComponentName provider, int windowId, ComponentName caller) throws RemoteException;

    void onCommandToLauncher(int type, int widgetId, ComponentName componentName, Bundle data) throws RemoteException;

    void requestShowWindow(ComponentName providerName, int windowId, ComponentName caller, Bundle data) throws RemoteException;

    void requestUpdateExtraData(int windowId, ComponentName caller, Bundle data) throws RemoteException;

    /**
     * Same wire layout as requestShowWindow; only the transaction code differs.
     */
    void requestCloseWindow(ComponentName providerName, int windowId, ComponentName caller, Bundle data) throws RemoteException;

    /**
     * Server-side skeleton that turns incoming transactions back into calls on this interface.
     */
    abstract class Stub extends Binder implements IEventProcessProxy {
        /**
         * Interface token written first on every call and checked by enforceInterface; both sides
         * must use the same string.
         */
        public static final String DESCRIPTOR = "com.evmerel.launcher2.event.IEventProcessProxy";
        /**
         * Codes run consecutively from 1 to 15, and onTransact relies on that range to pass other
         * codes to Binder.
         */
        static final int TRANSACTION_addCallback = 1;
        static final int TRANSACTION_addPackageCallback = 2;
        static final int TRANSACTION_onActivityCreate = 3;
        static final int TRANSACTION_onActivityStart = 4;
        static final int TRANSACTION_onActivityResume = 5;
        static final int TRANSACTION_onActivityPause = 6;
        static final int TRANSACTION_onActivityStop = 7;
        static final int TRANSACTION_onActivityDestroy = 8;
        static final int TRANSACTION_onActivityNewIntent = 9;
        static final int TRANSACTION_onActivityShowWidget = 10;
        static final int TRANSACTION_requestBindWidgetIdIfAllow = 11;
        static final int TRANSACTION_onCommandToLauncher = 12;
        static final int TRANSACTION_requestShowWindow = 13;
        static final int TRANSACTION_requestUpdateExtraData = 14;
        static final int TRANSACTION_requestCloseProviderWindow = 15;

        public Stub() {
            // Registers this object under DESCRIPTOR so queryLocalInterface finds it in the same
            // process.
            attachInterface(this, DESCRIPTOR);
        }

        /** The local object when the binder lives in this process, else a proxy to it. */
        public static IEventProcessProxy asInterface(IBinder binder) {
            // A null binder gives null rather than a proxy.
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IEventProcessProxy) {
                return (IEventProcessProxy) local;
            }
            // A new proxy each time; it holds nothing beyond the binder.
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static <T> T read(Parcel in, Parcelable.Creator<T> creator) {
            // Mirrors Proxy.write: a non-zero int means an object follows, 0 means null.
            return in.readInt() != 0 ? creator.createFromParcel(in) : null;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                // Answers the interface query with the descriptor string.
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < TRANSACTION_addCallback || code > TRANSACTION_requestCloseProviderWindow) {
                // Codes outside 1 to 15 go to Binder's default handling, which serves its built-in
                // codes and returns false for the rest.
                return super.onTransact(code, data, reply, flags);
            }
            // Throws SecurityException when the caller's interface token differs from DESCRIPTOR.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_addCallback:
                    addCallback(IComponentEventProcessCallback.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_addPackageCallback: {
                    String packageName = data.readString();
                    addCallback(packageName, IComponentEventProcessCallback.Stub.asInterface(data.readStrongBinder()));
                    break;
                }
                // Returns straight after writing its own reply: the no-exception marker, then the
                // result as 1 or 0.
                case TRANSACTION_requestBindWidgetIdIfAllow: {
                    int appWidgetId = data.readInt();
                    ComponentName provider = read(data, ComponentName.CREATOR);
                    int windowId = data.readInt();
                    // The caller is read last, as the final argument; Java evaluates arguments
                    // left to right, so the read order matches what Proxy wrote.
                    boolean result = requestBindWidgetIdIfAllow(appWidgetId, provider, windowId, read(data, ComponentName.CREATOR));
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_onCommandToLauncher: {
                    int type = data.readInt();
                    int widgetId = data.readInt();
                    ComponentName component = read(data, ComponentName.CREATOR);
                    onCommandToLauncher(type, widgetId, component, read(data, Bundle.CREATOR));
                    break;
                }
                // Show and close share one layout of provider, window id, caller and bundle; only
                // the code picks the method.
                case TRANSACTION_requestShowWindow:
                case TRANSACTION_requestCloseProviderWindow: {
                    ComponentName providerName = read(data, ComponentName.CREATOR);
                    int windowId = data.readInt();
                    ComponentName caller = read(data, ComponentName.CREATOR);
                    Bundle bundle = read(data, Bundle.CREATOR);
                    if (code == TRANSACTION_requestShowWindow) {
                        requestShowWindow(providerName, windowId, caller, bundle);
                    } else {
                        requestCloseWindow(providerName, windowId, caller, bundle);
                    }
                    break;
                }
                case TRANSACTION_requestUpdateExtraData: {
                    int windowId = data.readInt();
                    ComponentName caller = read(data, ComponentName.CREATOR);
                    requestUpdateExtraData(windowId, caller, read(data, Bundle.CREATOR));
                    break;
                }
                // Codes 3 to 10 all carry activity, window id and caller, so they share one read.
                default: {
                    ComponentName activity = read(data, ComponentName.CREATOR);
                    int windowId = data.readInt();
                    ComponentName caller = read(data, ComponentName.CREATOR);
                    switch (code) {
                        case TRANSACTION_onActivityCreate: onActivityCreate(activity, windowId, caller); break;
                        case TRANSACTION_onActivityStart: onActivityStart(activity, windowId, caller); break;
                        case TRANSACTION_onActivityResume: onActivityResume(activity, windowId, caller); break;
                        case TRANSACTION_onActivityPause: onActivityPause(activity, windowId, caller); break;
                        case TRANSACTION_onActivityStop: onActivityStop(activity, windowId, caller); break;
                        case TRANSACTION_onActivityDestroy: onActivityDestroy(activity, windowId, caller); break;
                        case TRANSACTION_onActivityNewIntent: onActivityNewIntent(activity, windowId, caller); break;
                        // Only code 10 can reach here, since 1, 2 and 11 to 15 are handled by the
                        // outer switch.
                        default: onActivityShowWidget(activity, windowId, caller); break;
                    }
                    break;
                }
            }
            // Void calls reply with only the no-exception marker, which Proxy consumes with
            // readException.
            reply.writeNoException();
            return true;
        }

        /**
         * Client side that asInterface returns when the binder has no local IEventProcessProxy.
         */
        private static class Proxy implements IEventProcessProxy {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            private static void write(Parcel out, Parcelable value) {
                // Nullable Parcelables are sent as a flag int, then, when the flag is 1, the
                // object's own fields.
                if (value != null) {
                    out.writeInt(1);
                    value.writeToParcel(out, 0);
                } else {
                    out.writeInt(0);
                }
            }

            private interface Writer {
                void write(Parcel data);
            }

            /**
             * Returns the reply still open: the caller reads from it and must recycle it. On
             * failure the reply is recycled here before rethrowing; the request parcel is recycled
             * in every case.
             */
            private Parcel call(int code, Writer writer) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    writer.write(data);
                    // Flags 0 makes the call synchronous: transact returns only after the remote
                    // onTransact has finished.
                    mRemote.transact(code, data, reply, 0);
                    // Rethrows an exception the remote side wrote into the reply.
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            private void callVoid(int code, Writer writer) throws RemoteException {
                // Void calls recycle the reply as soon as it has been checked for an exception.
                call(code, writer).recycle();
            }

            /**
             * Shared writer for the eight activity events; its order must match the default branch
             * of onTransact.
             */
            private void activity(int code, ComponentName activity, int windowId, ComponentName caller) throws RemoteException {
                callVoid(code, d -> {
                    write(d, activity);
                    d.writeInt(windowId);
                    write(d, caller);
                });
            }

            @Override
            public void addCallback(IComponentEventProcessCallback callback) throws RemoteException {
                // A null callback is sent as a null binder.
                callVoid(TRANSACTION_addCallback, d -> d.writeStrongBinder(callback != null ? callback.asBinder() : null));
            }

            @Override
            public void addCallback(String packageName, IComponentEventProcessCallback callback) throws RemoteException {
                callVoid(TRANSACTION_addPackageCallback, d -> {
                    d.writeString(packageName);
                    d.writeStrongBinder(callback != null ? callback.asBinder() : null);
                });
            }

            @Override
            public void onActivityCreate(ComponentName activity, int windowId, ComponentName caller) throws RemoteException {
                activity(TRANSACTION_onActivityCreate, activity, windowId, caller);
            }

            @Override
            public void onActivityStart(ComponentName activity, int windowId, ComponentName caller) throws RemoteException {
                activity(TRANSACTION_onActivityStart, activity, windowId, caller);
            }

            @Override
            public void onActivityResume(ComponentName activity, int windowId, ComponentName caller) throws RemoteException {
                activity(TRANSACTION_onActivityResume, activity, windowId, caller);
            }

            @Override
            public void onActivityPause(ComponentName activity, int windowId, ComponentName caller) throws RemoteException {
                activity(TRANSACTION_onActivityPause, activity, windowId, caller);
            }

            @Override
            public void onActivityStop(ComponentName activity, int windowId, ComponentName caller) throws RemoteException {
                activity(TRANSACTION_onActivityStop, activity, windowId, caller);
            }

            @Override
            public void onActivityDestroy(ComponentName activity, int windowId, ComponentName caller) throws RemoteException {
                activity(TRANSACTION_onActivityDestroy, activity, windowId, caller);
            }

            @Override
            public void onActivityNewIntent(ComponentName activity, int windowId, ComponentName caller) throws RemoteException {
                activity(TRANSACTION_onActivityNewIntent, activity, windowId, caller);
            }

            @Override
            public void onActivityShowWidget(ComponentName activity, int windowId, ComponentName caller) throws RemoteException {
                activity(TRANSACTION_onActivityShowWidget, activity, windowId, caller);
            }

            @Override
            public boolean requestBindWidgetIdIfAllow(int appWidgetId, ComponentName provider, int windowId, ComponentName caller) throws RemoteException {
                Parcel reply = call(TRANSACTION_requestBindWidgetIdIfAllow, d -> {
                    d.writeInt(appWidgetId);
                    write(d, provider);
                    d.writeInt(windowId);
                    write(d, caller);
                });
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void onCommandToLauncher(int type, int widgetId, ComponentName componentName, Bundle bundle) throws RemoteException {
                callVoid(TRANSACTION_onCommandToLauncher, d -> {
                    d.writeInt(type);
                    d.writeInt(widgetId);
                    write(d, componentName);
                    write(d, bundle);
                });
            }

            @Override
            public void requestShowWindow(ComponentName providerName, int windowId, ComponentName caller, Bundle bundle) throws RemoteException {
                window(TRANSACTION_requestShowWindow, providerName, windowId, caller, bundle);
            }

            @Override
            public void requestUpdateExtraData(int windowId, ComponentName caller, Bundle bundle) throws RemoteException {
                callVoid(TRANSACTION_requestUpdateExtraData, d -> {
                    d.writeInt(windowId);
                    write(d, caller);
                    write(d, bundle);
                });
            }

            @Override
            public void requestCloseWindow(ComponentName providerName, int windowId, ComponentName caller, Bundle bundle) throws RemoteException {
                window(TRANSACTION_requestCloseProviderWindow, providerName, windowId, caller, bundle);
            }

            /**
             * Shared by show and close so their wire layouts stay identical.
             */
            private void window(int code, ComponentName providerName, int windowId, ComponentName caller, Bundle bundle) throws RemoteException {
                callVoid(code, d -> {
                    write(d, providerName);
                    d.writeInt(windowId);
                    write(d, caller);
                    write(d, bundle);
                });
            }
        }
    }
}
