/*
 * Keeps a weak set of window root views and re-applies configuration-driven attributes to their
 * whole view trees when the app's configuration changes. One WeakComponentCallbacks object,
 * created on first use, is registered with the application context; activities, dialogs and
 * windows add their decor views to it. A change posts a single delayed pass on the main thread
 * that refreshes DeviceResMap once and then walks each tree, calling ConfigAttrParser for every
 * view with the night-mode and screen-info flags. refreshConfig and refreshConfigImmediately do
 * nothing until a register or create call has made the callbacks object.
 */
package com.torviria.resmap;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.torviria.core.utils.VLogUtils;
import com.torviria.resmap.attr.ConfigAttrParser;
import com.torviria.resmap.attr.ParserUtil;
import com.torviria.resmap.map.DeviceResMap;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 动态注册Configuration Change
 */
public class ConfigMonitor {
    private static volatile ConfigMonitor sInstance;

    static public ConfigMonitor get() {
        if (sInstance == null) {
            synchronized (ConfigMonitor.class) {
                if (sInstance == null) {
                    sInstance = new ConfigMonitor();
                }
            }
        }
        return sInstance;
    }

    private WeakComponentCallbacks componentCallbacks = null;
    /**
     * Both flags are read at each apply pass, so changing them affects the next refresh without
     * registering again.
     */
    private boolean mAdapterScreenInfo = true;
    private boolean mAdapterNightMode = true;

    private WeakComponentCallbacks getComponentCallback(Context context) {
        initConfigChange(context);
        return componentCallbacks;
    }

    private synchronized void initConfigChange(Context context) {
        // Created at most once; a null context leaves it null, and a failed registration still
        // keeps the object so views can be added and refreshed by hand.
        if (componentCallbacks == null && context != null) {
            Context appContext = context.getApplicationContext();
            componentCallbacks = new WeakComponentCallbacks();
            if (appContext != null) {
                try {
                    appContext.registerComponentCallbacks(componentCallbacks);

                } catch (Exception e) {
                    VLogUtils.e("ConfigMonitor", "registerComponentCallbacks error=", e);
                }
            }
        }
    }

    public void refreshConfig() {
        if (componentCallbacks != null) {
            // Passing null works because the callback ignores its argument and only schedules the
            // debounced pass.
            componentCallbacks.onConfigurationChanged(null);
        }
    }

    public void refreshConfigImmediately() {
        if (componentCallbacks != null) {
            componentCallbacks.refreshImmediately();
        }
    }

    /**
     * 是否适配屏幕信息变化
     */
    public void setAdapterScreenInfo(boolean adapterScreenInfo) {
        mAdapterScreenInfo = adapterScreenInfo;
    }

    /**
     * 是否适配黑夜模式变化
     */
    public void setAdapterNightMode(boolean adapterNightMode) {
        mAdapterNightMode = adapterNightMode;
    }

    public void registerConfigChange(Context context) {
        Activity activity = ParserUtil.getActivity(context);
        // Finishing or destroyed activities are skipped so no dying decor view is added.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            Window window = activity.getWindow();
            if (window != null) {
                View root = window.getDecorView();
                getComponentCallback(context).addView(root);
            }
        }
    }

    public void unregisterConfigChange(Context context) {
        Activity activity = ParserUtil.getActivity(context);
        // No finishing check here, so a view can still be removed while its activity is being torn
        // down.
        if (activity != null) {
            Window window = activity.getWindow();
            if (window != null) {
                View root = window.getDecorView();
                getComponentCallback(context).removeView(root);
            }
        }
    }

    public void applyConfig(View rootView) {
        if (rootView instanceof ViewGroup) {
            applyViewGroup((ViewGroup) rootView);

        } else {
            applySubView(rootView);
        }
    }

    public void onDialogCreate(Dialog dialog) {
        Window window = dialog != null ? dialog.getWindow() : null;
        View root = window != null ? window.getDecorView() : null;

        if(root != null) {
            getComponentCallback(root.getContext()).addView(root);
        }
    }

    public void onWindowCreate(Window window) {
        View root = window != null ? window.getDecorView() : null;

        if(root != null) {
            getComponentCallback(root.getContext()).addView(root);
        }
    }

    private void applyViewGroup(ViewGroup view) {
        int child = view.getChildCount();
        // Pre-order walk: the group itself is updated before its children, recursing into nested
        // groups.
        applySubView(view);
        for (int index = 0; index < child; index++) {
            View subView = view.getChildAt(index);
            if (subView instanceof ViewGroup) {
                applyViewGroup((ViewGroup) subView);

            } else {
                applySubView(subView);
            }
        }
    }

    private void applySubView(View view) {
        ConfigAttrParser.onConfigurationChanged(view, mAdapterNightMode, mAdapterScreenInfo);
    }

    private static class WeakComponentCallbacks implements ComponentCallbacks {
        /**
         * Backed by a WeakHashMap, so a root view drops out once nothing else holds it and needs
         * no explicit removal.
         */
        private final Set<View> viewCollections = Collections.newSetFromMap(new WeakHashMap<>());
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private final Runnable configRun = new Runnable() {
            @Override
            public void run() {
                // Makes the device config refresh happen only once per pass, using the first live
                // view's context, before any tree is updated.
                boolean refreshDeviceConfig = false;
                for (View subView : viewCollections) {
                    if (subView != null) {
                        if (!refreshDeviceConfig) {
                            refreshDeviceConfig = true;
                            DeviceResMap.get(subView.getContext()).refreshDeviceConfig(subView.getContext());
                        }
                        ConfigMonitor.get().applyConfig(subView);
                    }
                }
            }
        };

        void addView(View rootView) {
            viewCollections.add(rootView);
        }

        void removeView(View rootView) {
            viewCollections.remove(rootView);
        }

        void refreshImmediately() {
            // Unlike configRun, this runs on the calling thread and refreshes the device config
            // again for every root view.
            for (View subView : viewCollections) {
                if (subView != null) {
                    DeviceResMap.get(subView.getContext()).refreshDeviceConfig(subView.getContext());
                    ConfigMonitor.get().applyConfig(subView);
                }
            }
        }

        @Override
        public void onConfigurationChanged(Configuration configuration) {
            // 减少频繁回调
            mainHandler.removeCallbacks(configRun);
            // Each call cancels the pending pass and reposts it 100 ms later, so changes at 0, 40
            // and 80 ms give one pass at about 180 ms.
            mainHandler.postDelayed(configRun, 100);
        }

        @Override
        public void onLowMemory() {

        }
    }
}
