/*
 * Ties gyroscope callback registration to whether a view is attached and shown, so the callback
 * runs only while the view can be seen. enableSensor is the entry point. It either registers at
 * once or waits for the view to attach; then layout and window-visibility listeners on the view's
 * ViewTreeObserver keep the registration in line with visibility. mRegisterState is shared by
 * every path and makes registering and unregistering happen only on a change. All
 * SensorAngleManager work, including the GPU frequency changes, is posted to its background
 * thread.
 */
package com.vivo.systemlighteffect.gyroscope;

import android.view.View;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.ViewTreeObserver.OnWindowVisibilityChangeListener;

import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.systemlighteffect.gyroscope.SensorAngleManager.SensorCallback;

import java.lang.ref.WeakReference;

/**
 * 陀螺仪相关资源处理
 *
 * Registers the gyroscope callback based on the actual visibility of the view.
 *
 */
public final class SensorAngleHelper {
    private static final String TAG = "SensorAngleHelper";
    /**
     * Held weakly so the helper does not keep the view alive; the listeners read it back through
     * getRefValue and must cope with null.
     */
    private WeakReference<View> mViewRef;

    // Whether to enable the gyroscope to work in conjunction with the material
    private boolean mEnableSensor = false;
    // Whether to enable GPU frequency limit
    private boolean mSuppressedBlurFlag = false;
    // Whether the callback is registered
    private boolean mRegisterState = false;
    // Whether to register when the view gets attached
    private boolean mAttachRegister = false;
    // Gyroscope callback
    private SensorCallback mCallback;
    // View layout listener
    private OnGlobalLayoutListener mOnGlobalLayoutListener = null;
    // View window visibility changed listener
    private OnWindowVisibilityChangeListener mOnWindowVisibilityChangeListener = null;

    public void enableSensor(View view, SensorCallback callback, boolean enable, boolean suppressedFlag) {
        mEnableSensor = enable;
        // Disable gpu frequency limit: restore Gpu max frequency
        if ((mSuppressedBlurFlag && !suppressedFlag) || !enable) {
            // Restores the GPU frequency when suppression is turned off or the sensor is disabled.
            // For example, an earlier call with suppressedFlag true followed by one with false
            // posts this, while two calls with true in a row do not.
            SensorAngleManager.getInstance().postBgThread(() ->
                    SensorAngleManager.getInstance().setMaterialSuppressedGpuFreq(view, false));
        }
        // Stored before the branches below, because unregisterSensorAngleManager reads it through
        // updateMaterialUpdateSuppressed.
        mSuppressedBlurFlag = suppressedFlag;

        if (enable) {
            if (view == null || view.getContext() == null) {
                LogUtils.e(TAG, "enableSensor(): view or context is null, view=" + view);
                return;
            }

            mViewRef = new WeakReference<>(view);
            mCallback = callback;

            // Removing before adding keeps the same listener from being attached twice when
            // enableSensor is called again for the same view.
            removeAttachListener(view);
            addAttachListener(view);
            // If the view is already attached to the window, register the sensor callback
            if (view.isAttachedToWindow()) {
                // Attached already, so no registration is left pending for onViewAttachedToWindow.
                mAttachRegister = false;
                removeViewListeners(view);
                addViewListeners(view);

                if (isViewVisible(view)) {
                    // Clearing the flag makes the next call post a registration even if one is
                    // recorded, so a new callback passed here is registered.
                    mRegisterState = false;
                    registerSensorAngleManager(view, mCallback);
                }
            } else {
                // Registration waits until the attach listener fires.
                mAttachRegister = true;
            }
        } else {
            // Unregister the sensor callback
            mRegisterState = true;
            // mRegisterState was set true just above so this unregister always posts, even if no
            // registration was recorded.
            unregisterSensorAngleManager(view, callback);
            removeAttachListener(view);
            removeViewListeners(view);

            // Cleared only after unregistering, because updateMaterialUpdateSuppressed still needs
            // mViewRef to post its GPU update.
            mViewRef = null;
            mCallback = null;
        }
    }

    public void updateMaterialUpdateSuppressed(boolean enable, boolean useDynamicFreq) {
        View view = getRefValue(mViewRef);
        // Does nothing when the view has been collected or suppression was not requested in
        // enableSensor.
        if (view == null || !mSuppressedBlurFlag) {
            return;
        }
        SensorAngleManager.getInstance().postBgThread(() ->
                SensorAngleManager.getInstance()
                        .setMaterialSuppressedGpuFreq(view, enable, useDynamicFreq));
    }

    private void registerSensorAngleManager(View view, SensorCallback callback) {
        // The layout listener fires on every layout pass, so this guard turns repeated calls into
        // no-ops. For example, three passes while visible post a single registration.
        if (!mRegisterState) {
            SensorAngleManager.getInstance().postBgThread(() ->
                    SensorAngleManager.getInstance().registerCallback(view.getContext(), callback));
            // Turns GPU suppression on together with the callback; it has an effect only when
            // mSuppressedBlurFlag is set.
            updateMaterialUpdateSuppressed(true, false);
        }
        mRegisterState = true;
    }

    private void unregisterSensorAngleManager(View view, SensorCallback callback) {
        if (mRegisterState) {
            // The view may already be collected here, so a null context is passed along rather
            // than dereferencing it.
            SensorAngleManager.getInstance().postBgThread(() -> {
                SensorAngleManager.getInstance()
                        .unregisterCallback(view != null ? view.getContext() : null, callback);
            });
            // Undoes the suppression set at registration, this time asking for dynamic frequency.
            updateMaterialUpdateSuppressed(false, true);
        }
        mRegisterState = false;
    }

    // Get the WeakReference reference value
    private <T> T getRefValue(WeakReference<T> weakReference) {
        return weakReference != null ? weakReference.get() : null;
    }

    // Is the view visible
    private boolean isViewVisible(View view) {
        // isShown is true only if this view and all its ancestors are VISIBLE and it is attached,
        // which is stricter than checking getVisibility.
        return view != null && view.isShown();
    }

    // Remove view layout listener
    private void removeViewListeners(View view) {
        // A ViewTreeObserver that is no longer alive throws when used, so nothing is touched then,
        // and the stored listeners are kept.
        if (view != null && view.getViewTreeObserver().isAlive()) {
            // Remove OnGlobalLayout listener
            if (mOnGlobalLayoutListener != null) {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
                mOnGlobalLayoutListener = null;
            }
            // Remove OnWindowVisibilityChange listener
            if (mOnWindowVisibilityChangeListener != null) {
                view.getViewTreeObserver().removeOnWindowVisibilityChangeListener(mOnWindowVisibilityChangeListener);
                mOnWindowVisibilityChangeListener = null;
            }
        }
    }

    // Add view layout listener
    private void addViewListeners(View view) {
        if (view != null && view.getViewTreeObserver().isAlive()) {
            // Add onGlobalLayout listener
            OnGlobalLayoutListener onGlobalLayout = mOnGlobalLayoutListener;
            // One listener instance is reused so that removeViewListeners can later remove the
            // exact object that was added.
            if (onGlobalLayout == null) {
                onGlobalLayout = createOnGlobalLayoutListener();
                mOnGlobalLayoutListener = onGlobalLayout;
            }
            view.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayout);

            // window visibility changed
            OnWindowVisibilityChangeListener windowChangeListener = mOnWindowVisibilityChangeListener;
            if (windowChangeListener == null) {
                windowChangeListener = createOnWindowVisibilityChangeListener();
                mOnWindowVisibilityChangeListener = windowChangeListener;
            }
            view.getViewTreeObserver().addOnWindowVisibilityChangeListener(windowChangeListener);
        }
    }

    // Add attach change listener
    private void addAttachListener(View view) {
        if (view == null) {
            return;
        }
        // Registered against the single final mAttachListener, so add and remove always refer to
        // the same object.
        view.addOnAttachStateChangeListener(mAttachListener);
    }

    // Remove attach state change listener
    private void removeAttachListener(View view) {
        if (view == null) {
            return;
        }
        view.removeOnAttachStateChangeListener(mAttachListener);
    }

    // The view attach state change listener
    private final View.OnAttachStateChangeListener mAttachListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            LogUtils.d(TAG, "onViewAttachedToWindow(): enableSensor=" + mEnableSensor
                    + ", attachRegister=" + mAttachRegister + ", " + v);
            // Acts only on the attach that enableSensor deferred; later attaches are ignored until
            // enableSensor is called again.
            if (!mEnableSensor || !mAttachRegister) {
                return;
            }
            // Cleared first so that a later attach does not register a second time.
            mAttachRegister = false;
            // Add view listener when attached window
            removeViewListeners(v);
            addViewListeners(v);
            // If the view is visible, register the sensor callback
            if (!isViewVisible(v)) {
                return;
            }
            // Forces a fresh registration, as in enableSensor.
            mRegisterState = false;
            registerSensorAngleManager(v, mCallback);
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            // Unregisters only while enabled; the references and listeners are dropped in every
            // case.
            if (mEnableSensor) {
                LogUtils.d(TAG, "onViewDetachedFromWindow(): unregisterCallback, " + v);
                unregisterSensorAngleManager(v, mCallback);
            }
            // After a detach the attach listener is removed and mAttachRegister is false, so
            // reattaching the view registers nothing until enableSensor runs again.
            mViewRef = null;
            removeAttachListener(v);
            removeViewListeners(v);
        }
    };

    // View Layout change listener
    private OnGlobalLayoutListener createOnGlobalLayoutListener() {
        return new OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Reads the view through the weak reference because this listener can outlive the
                // view.
                View view = getRefValue(mViewRef);
                boolean isViewShown = isViewVisible(view);
                if (SensorAngleUtils.logDebug) {
                    LogUtils.d(TAG, "OnGlobalLayoutChange: enableSensor=" + mEnableSensor
                            + ", viewVisible=" + isViewShown + ", " + view);
                }
                // Disabled or hidden means unregister; thanks to mRegisterState this posts only
                // when a registration is recorded.
                if (!mEnableSensor || !isViewShown) {
                    unregisterSensorAngleManager(view, mCallback);
                    return;
                }
                // Visible and enabled; this is a no-op if already registered.
                registerSensorAngleManager(view, mCallback);
            }
        };
    }

    // Window visibility changed listener
    private OnWindowVisibilityChangeListener createOnWindowVisibilityChangeListener() {
        return new OnWindowVisibilityChangeListener() {
            @Override
            public void onWindowVisibilityChanged(int visibility) {
                View view = getRefValue(mViewRef);
                // The window's own visibility is checked in addition to isShown, since the window
                // can be hidden while the view's visibility flags do not change.
                boolean isWindowVisible = visibility == View.VISIBLE;
                boolean isViewVisible = isViewVisible(view);
                if (SensorAngleUtils.logDebug) {
                    LogUtils.d(TAG, "OnWindowVisibilityChange: enableSensor=" + mEnableSensor
                            + ", windowVisible=" + isWindowVisible
                            + ", viewVisible=" + isViewVisible
                            + ", " + view);
                }
                // All three conditions must hold to register; losing any one of them unregisters.
                if (mEnableSensor && isWindowVisible && isViewVisible) {
                    registerSensorAngleManager(view, mCallback);
                    return;
                }
                unregisterSensorAngleManager(view, mCallback);
            }
        };
    }
}
