/*
 * Ties a Dialog to the Activity that owns it, so that when the Activity finishes or is destroyed,
 * the dialog is dismissed, its listener wrappers are emptied and its listener Handler queue is
 * cleared. Listeners passed through doHook are wrapped in HookListener, so the Messages that
 * Dialog stores for them hold the wrapper, and releaseMsg can reach those wrappers by reflection
 * on Dialog's private fields. checkLifecycle either tears down at once or adds this tool's
 * listener to one ActivityLifecycle per Activity, which is kept as a decor view tag.
 */
package com.torviria.widget.dialog;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.torviria.core.utils.VLogUtils;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

class DialogLeakTool {

    private static final String TAG = "DialogLifecycle";

    /**
     * Caches reflective lookups by field name, and stores a failed lookup as null too, so each
     * name is resolved only once.
     */
    private static final Map<String, Field> sCachedField = new HashMap<>();

    private interface LifecycleListener {
        void onDestroy();
    }

    /**
     * Forwards each callback only when the wrapped object implements that interface. After
     * clear(), the wrapper stays registered with the dialog but forwards nothing and no longer
     * references the real listener.
     */
    private static class HookListener
            implements Dialog.OnDismissListener, Dialog.OnCancelListener, Dialog.OnShowListener {

        private Object mBase;

        HookListener(Object original) {
            setDetachable(original);
        }

        void setDetachable(Object obj) {
            mBase = obj;
        }

        void clear() {
            mBase = null;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            if (mBase instanceof Dialog.OnDismissListener) {
                ((Dialog.OnDismissListener)mBase).onDismiss(dialog);
            }
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            if (mBase instanceof Dialog.OnCancelListener) {
                ((Dialog.OnCancelListener)mBase).onCancel(dialog);
            }
        }

        @Override
        public void onShow(DialogInterface dialog) {
            if (mBase instanceof Dialog.OnShowListener) {
                ((Dialog.OnShowListener)mBase).onShow(dialog);
            }
        }
    }

    private static class ActivityLifecycle implements Application.ActivityLifecycleCallbacks {

        /**
         * A set built on WeakHashMap does not keep its listeners alive. An entry stays only while
         * something else still references it.
         */
        private final Set<LifecycleListener> collections =
                Collections.newSetFromMap(new WeakHashMap<>());

        void addLifecycleListener(LifecycleListener listener) {
            collections.add(listener);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        /**
         * These callbacks are registered on a single Activity, so this runs when that Activity is
         * destroyed and notifies each listener still in the set.
         */
        @Override
        public void onActivityDestroyed(Activity activity) {
            for (LifecycleListener listener : collections) {
                if (listener != null) {
                    listener.onDestroy();
                }
            }
        }
    }

    /**
     * A null listener maps to null, so clearing a listener still clears it. The three overloads
     * differ only in the interface type they return.
     */
    static Dialog.OnDismissListener doHook(Dialog.OnDismissListener listener) {
        return (listener != null) ? new HookListener(listener) : null;
    }

    static Dialog.OnCancelListener doHook(Dialog.OnCancelListener listener) {
        return (listener != null) ? new HookListener(listener) : null;
    }

    static Dialog.OnShowListener doHook(Dialog.OnShowListener listener) {
        return (listener != null) ? new HookListener(listener) : null;
    }

    private final Dialog dialog;

    /**
     * Held strongly by this field, so it stays in the weak set exactly as long as this
     * DialogLeakTool is reachable.
     */
    private final LifecycleListener listener = new LifecycleListener() {
        @Override
        public void onDestroy() {
            callDestroy();
        }
    };

    DialogLeakTool(Dialog dialog) {
        this.dialog = dialog;
    }

    /**
     * A cache miss searches only fields declared on Dialog itself and stores the outcome,
     * including null after NoSuchFieldException.
     */
    private static Field getField(String name) {
        Field result = sCachedField.get(name);
        if (result == null) {
            try {
                Field field = Dialog.class.getDeclaredField(name);
                field.setAccessible(true);
                result = field;
            } catch (NoSuchFieldException e) {
                VLogUtils.e(TAG, "getField(), failed.", e);
            }
            sCachedField.put(name, result);
        }

        return result;
    }

    /**
     * A missing field, a null dialog or an access failure all yield null.
     */
    private static Message getMessage(Dialog dialog, String name) {
        Message resultMessage = null;
        try {
            Field field = getField(name);
            if (field != null && dialog != null) {
                resultMessage = (Message)field.get(dialog);
            }
        } catch (IllegalAccessException e) {
            VLogUtils.e(TAG, "getMessage(), failed.", e);
        }
        return resultMessage;
    }

    /**
     * Empties the HookListener held in the named Message. A Message holding any other object is
     * left untouched.
     */
    private static void releaseMsg(Dialog dialog, String name) {
        Message onMessage = getMessage(dialog, name);
        if (onMessage == null) {
            return;
        }
        Object obj = onMessage.obj;
        if (obj instanceof HookListener) {
            ((HookListener)obj).clear();
            VLogUtils.d(TAG, "releaseMsg(), name:" + name);
        }
    }

    /**
     * Dismiss comes first so the wrapped dismiss callback can still run. The wrappers are emptied
     * next, and the queued handler messages are dropped last.
     */
    private void callDestroy() {
        VLogUtils.i(TAG, "callDestroy(), for-release");
        this.dismiss();
        this.releaseMsg();
        this.clearHandler();
    }

    /**
     * Class name plus hex hash code; an object whose hashCode is 255 gives "ClassName@ff". Null
     * gives an empty string.
     */
    private String getObjKey(Object object) {
        return object != null
                ? (object.getClass().getName() + "@" + Integer.toHexString(object.hashCode()))
                : "";
    }

    /**
     * Follows the getBaseContext chain recursively until an Activity appears. watchSet records
     * each visited wrapper's key, so a chain that loops back returns null instead of recursing
     * forever. A base that is neither an Activity nor a wrapper also ends in null.
     */
    private Activity getActivity(ContextWrapper contextWrapper, Set<String> watchSet) {
        Context baseContext = contextWrapper.getBaseContext();
        if (baseContext instanceof Activity) {
            return (Activity)baseContext;
        }
        String objKey = getObjKey(contextWrapper);
        if (watchSet.contains(objKey)) {
            return null;
        }
        watchSet.add(objKey);
        if (baseContext instanceof ContextWrapper) {
            return getActivity((ContextWrapper)baseContext, watchSet);
        }
        return null;
    }

    /**
     * Prefers the owner Activity set on the dialog. Otherwise it uses the dialog's context
     * directly or unwraps it.
     */
    private Activity getOwnerActivity() {
        Activity result = dialog.getOwnerActivity();
        if (result != null) {
            return result;
        }
        Context context = dialog.getContext();
        if (context instanceof Activity) {
            result = (Activity)context;
        } else if (context instanceof ContextWrapper) {
            result = getActivity((ContextWrapper)context, new HashSet<>());
        }
        return result;
    }

    void checkLifecycle() {
        Activity activity = getOwnerActivity();
        // Without an Activity there is nothing to watch, so nothing is registered.
        if (activity == null) {
            return;
        }
        // An Activity that is already finishing or destroyed is torn down immediately instead of
        // waiting for a callback.
        if (activity.isFinishing() || activity.isDestroyed()) {
            callDestroy();
            return;
        }
        // The tag keeps a single ActivityLifecycle per Activity, so the callbacks are registered
        // once. Later tools only add their listener, and adding the same listener twice leaves one
        // entry.
        Object lifecycle = activity.getWindow().getDecorView().getTag(R.id.torviria_dialog_lifecycle_listener);
        if (!(lifecycle instanceof ActivityLifecycle)) {
            lifecycle = new ActivityLifecycle();
            activity.getWindow().getDecorView().setTag(R.id.torviria_dialog_lifecycle_listener, lifecycle);
            activity.registerActivityLifecycleCallbacks((ActivityLifecycle)lifecycle);
        }
        ((ActivityLifecycle)lifecycle).addLifecycleListener(listener);
    }

    private void dismiss() {

        // Only a showing dialog is dismissed. The VController teardown below runs either way, for
        // any VDialog.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            // The dismiss callback is only queued; run it now, before the queue is cleared.
            Message dismissMessage = getMessage(dialog, "mDismissMessage");
            if (dismissMessage != null && dismissMessage.obj instanceof HookListener) {
                ((HookListener)dismissMessage.obj).onDismiss(dialog);
            }
            VLogUtils.i(TAG, "dismiss(), for-release");
        }
        VController alert =
                dialog instanceof VDialog ? ((VDialog)dialog).mAlert : null;
        if (alert != null) {
            alert.onDestroy();
        }
    }

    private void releaseMsg() {
        // When VDialogUtils.isLeakToolCheckEnable() is false, the wrappers keep their listeners.
        if (!VDialogUtils.isLeakToolCheckEnable()) {
            return;
        }
        releaseMsg(dialog, "mDismissMessage");
        releaseMsg(dialog, "mCancelMessage");
        releaseMsg(dialog, "mShowMessage");
        VLogUtils.i(TAG, "releaseMsg(), for-release");
    }

    /**
     * Passing null to removeCallbacksAndMessages drops every pending message and callback on the
     * dialog's listener Handler. The final log still runs when that Handler is null, but not when
     * the field or the dialog is null.
     */
    private void clearHandler() {
        try {
            Field mListenersHandler = DialogLeakTool.getField("mListenersHandler");
            if (mListenersHandler == null || dialog == null) {
                return;
            }
            mListenersHandler.setAccessible(true);
            Handler listenersHandler = (Handler)mListenersHandler.get(dialog);
            if (listenersHandler != null) {
                listenersHandler.removeCallbacksAndMessages(null);
            }
        } catch (IllegalAccessException e) {
            VLogUtils.e(TAG, "getListenerHandler(), failed.", e);
        }
        VLogUtils.i(TAG, "clearHandler(), for-release");
    }
}
