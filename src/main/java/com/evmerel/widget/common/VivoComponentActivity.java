/*
 * Hosts one app widget full-screen inside an activity, using extras that name the widget id,
 * request code and provider. onCreate checks the extras and registers with the SdkManager
 * singleton. onStart then either binds the widget view at once or, when the id no longer maps to
 * the provider, allocates a fresh id and defers binding through a runnable. The runnable is posted
 * to the SDK handler or queued until the protocol connects. Once bound, mHostView is the state
 * that lifecycle callbacks, configuration changes and launcher commands act on, each guarded by a
 * null check. Key, touch, command and widget-active calls from the SDK are handed to runOnUiThread
 * before they touch views.
 */
package com.evmerel.widget.common;

import android.app.Activity;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.evmerel.widget.common.util.VivoLog;
import com.evmerel.widget.common.util.VivoUtils;

import java.util.List;

import galtafen.vivo_if.vivo_if.galtafen.AllowEnterPipRunnable;
import galtafen.vivo_if.vivo_if.galtafen.AnimActiveRunnable;
import galtafen.vivo_if.vivo_if.galtafen.AnimWidgetHostView;
import galtafen.vivo_if.vivo_if.galtafen.ColorChangeRunnable;
import galtafen.vivo_if.vivo_if.galtafen.DelayedBindRequestRunnable;
import galtafen.vivo_if.vivo_if.galtafen.DispatchKeyRunnable;
import galtafen.vivo_if.vivo_if.galtafen.DispatchTouchRunnable;
import galtafen.vivo_if.vivo_if.galtafen.ExpandPipRunnable;
import galtafen.vivo_if.vivo_if.galtafen.FrozenStateAltRunnable;
import galtafen.vivo_if.vivo_if.galtafen.FrozenStateRunnable;
import galtafen.vivo_if.vivo_if.galtafen.PendingBindRequestRunnable;
import galtafen.vivo_if.vivo_if.galtafen.SdkManager;
import galtafen.vivo_if.vivo_if.galtafen.WidgetHost;
import galtafen.vivo_if.vivo_if.galtafen.WidgetStateRunnable;
import galtafen.vivo_if.vivo_if.galtafen.galtafen.IWidgetActive;
import galtafen.vivo_if.vivo_if.galtafen.vivo_int.KeyEventWindow;
import galtafen.vivo_if.vivo_if.galtafen.vivo_int.TouchEventWindow;
import galtafen.vivo_if.vivo_if.galtafen.vivo_new.BBKAnimWidgetBaseReflect;
import galtafen.vivo_if.vivo_if.galtafen.vivo_new.NightModeHelper;

/**
 * Implements the key-event, touch-event and widget-active interfaces so the SDK can deliver
 * launcher events here; those entry points post runnables instead of touching views directly.
 */
public final class VivoComponentActivity extends Activity implements KeyEventWindow, TouchEventWindow, IWidgetActive {

    public static final String TAG = "VivoComponentActivity";
    public ComponentName mProvider;
    public Rect mLocationArea;
    public FrameLayout mRootLayout;
    public int mRequestCode;
    /**
     * Comes from the "widgetId" extra, but onStart may replace it with a freshly allocated id, so
     * later SDK callbacks report the replacement.
     */
    public int mWidgetId;
    /**
     * Stays null until bindWidget runs, which is why every lifecycle and command method checks it
     * first.
     */
    public AnimWidgetHostView mHostView;
    /**
     * Non-null only while a bind request sits in the SDK's pending queue; the delayed-handler path
     * in onStart leaves it null.
     */
    public Runnable mDeferredStart;
    /**
     * Set only when the intent carries "widget_id_map"; bindWidget writes the current id into it
     * as "new_widget_id", so the host view gets both the old and the new id.
     */
    public Bundle mOldNewWidgetIdMap = null;
    /**
     * Delay in milliseconds for the bind request that onStart posts when the protocol is already
     * connected.
     */
    public int mRetryDelayMillis = 500;

    public static int getRequestCode(VivoComponentActivity activity) {
        return activity.mRequestCode;
    }

    public static ComponentName getProvider(VivoComponentActivity activity) {
        return activity.mProvider;
    }

    public static int getWidgetId(VivoComponentActivity activity) {
        return activity.mWidgetId;
    }

    /**
     * Public static wrapper that lets code outside the class trigger the private bindWidget on a
     * given activity.
     */
    public static void bindWidget(VivoComponentActivity activity) {
        activity.bindWidget();
    }

    public static AnimWidgetHostView getHostView(VivoComponentActivity activity) {
        return activity.mHostView;
    }

    /**
     * 创建服务卡视图并添加到根布局
     *
     */
    private void bindWidget() {
        AppWidgetHost client = SdkManager.getInstance().getHost();
        AppWidgetManager manager = SdkManager.getInstance().getAppWidgetManager();
        // Looks up info for the current mWidgetId, which may be the id onStart just allocated
        // rather than the one from the intent.
        AppWidgetProviderInfo info = manager.getAppWidgetInfo(mWidgetId);
        // The cast requires the SDK host to create AnimWidgetHostView instances; any other view
        // type throws ClassCastException here.
        mHostView = (AnimWidgetHostView) client.createView(getApplication(), mWidgetId, info);
        if (mOldNewWidgetIdMap != null) {
            mOldNewWidgetIdMap.putInt("new_widget_id", mWidgetId);
            VivoLog.d(TAG, "mOldNewWidgetIdMap new widget id " + mWidgetId);
            mHostView.setOldNewWidgetIdMap(mOldNewWidgetIdMap);
        }
        mHostView.setAppWidget(mWidgetId, info);
        mHostView.setPadding(0, 0, 0, 0);
        FrameLayout.LayoutParams frameLayoutParams =
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
        // Match-parent in both directions so the widget fills the root layout.
        mRootLayout.addView(mHostView, frameLayoutParams);
        VivoLog.d(TAG, "showWidgetHost widgetId:" + mWidgetId + ":" + mHostView + ":"
                + mHostView.getChildCount());
        // The animation calls run in the order prepare, activate with MOTION_INIT, then start, and
        // only after that is the SDK told the widget is shown.
        mHostView.onAnimPrepare();
        mHostView.setAnimWidgetActive(true, BBKAnimWidgetBaseReflect.MOTION_INIT, -1);
        mHostView.onAnimStart();
        SdkManager.getInstance().onActivityShowWidget(this, mWidgetId, mProvider);
    }

    @Override
    public void attachBaseContext(Context base) {
        Resources res = base.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration config = res.getConfiguration();
        VivoLog.d(TAG, "attachBaseContext: currentDensityDp: " + config.densityDpi
                + " widthPixels: " + dm.widthPixels + " deviceDefault: " + DisplayMetrics.DENSITY_DEVICE_STABLE);
        // Density is overridden only when it differs from the stable device density. A display
        // 1440 pixels wide gets 640 dpi, and any other width gets the stable density. For example,
        // a 1080-wide screen is reset to DENSITY_DEVICE_STABLE, while a 1440-wide screen becomes
        // 640 even if that is not its stable value.
        if (dm.densityDpi != DisplayMetrics.DENSITY_DEVICE_STABLE) {
            if (dm.widthPixels == 1440) {
                config.densityDpi = 640;
            } else {
                config.densityDpi = DisplayMetrics.DENSITY_DEVICE_STABLE;
            }
            VivoLog.d(TAG,  "attachBaseContext: result: " + config.densityDpi);
            // Swapping in a configuration context before super.attachBaseContext makes the
            // adjusted density apply to resources resolved through this activity's base context.
            base = base.createConfigurationContext(config);
        }
        super.attachBaseContext(base);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        VivoLog.d(TAG,  "dispatchKeyEvent " + event);
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        VivoLog.d(TAG,  "dispatchTouchEvent " + ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mHostView != null) {
            Bundle bundle = new Bundle();
            // This method and onMultiWindowModeChanged both send state type 20 with the same two
            // keys. The widget therefore sees the current multi-window flag and orientation after
            // either change; nothing is sent before the view is bound.
            bundle.putBoolean("multi_window", isInMultiWindowMode());
            bundle.putString("screen_orientation", newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? "landscape" : "portrait ");
            mHostView.dispatchWidgetState(20, bundle);
        }
        VivoLog.d(TAG,  "onConfigurationChanged " + newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        VivoLog.d(TAG,  "onCreate");
        // Window feature and flags are set before super.onCreate and setContentView, because
        // requestWindowFeature must be called before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        final Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.flags = lp.flags | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout);
        mRootLayout = findViewById(R.id.root_layout);
        NightModeHelper.setNightMode(mRootLayout, NightModeHelper.nightMode);
        VivoUtils.getRefreshRate(this);
        SdkManager.getInstance().setContext(getApplication());
        try {
            Intent intent = getIntent();
            // Missing extras, or a missing one of the three required keys, finishes the activity
            // and returns before SdkManager.init and onActivityCreate run.
            if (intent == null || intent.getExtras() == null) {
                finish();
                return;
            }
            Bundle bundle = intent.getExtras();
            if (!bundle.containsKey("widgetId") ||
                    !bundle.containsKey("requestCode") ||
                    !bundle.containsKey("provider")) {
                finish();
                return;
            }
            if (getIntent() != null) {
                mWidgetId = getIntent().getIntExtra("widgetId", 0);
                mRequestCode = getIntent().getIntExtra("requestCode", 0);
                mProvider = getIntent().getParcelableExtra("provider");
                // "locationArea" is optional, and mLocationArea stays null when it is absent.
                mLocationArea = getIntent().getParcelableExtra("locationArea");
                VivoLog.d(TAG,  "has widget_id_map "
                        + getIntent().hasExtra("widget_id_map"));
                if (getIntent().hasExtra("widget_id_map")
                        && getIntent().getExtras() != null) {
                    mOldNewWidgetIdMap = getIntent().getExtras().getBundle("widget_id_map");
                    VivoLog.d(TAG,  "widget id " + mOldNewWidgetIdMap.getInt("old_widget_id"));
                }
            }
        } catch (Exception e) {
            VivoLog.e(TAG,  "onCreate error ", e);
            finish();
            return;
        }
        // init follows the setContext call above, so the SDK already holds the application
        // context.
        SdkManager.getInstance().init();
        SdkManager.getInstance().onActivityCreate(this, mWidgetId, mProvider);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VivoLog.d(TAG,  "onDestroy");
        if (mDeferredStart != null) {
            // Removing the pending start from the SDK's queue stops bindWidget from running
            // against a destroyed activity once the launcher connects.
            SdkManager.getInstance().pendingRunnables.removeIf(ref -> ref.get() == mDeferredStart);
            mDeferredStart = null;
        }
        if (mHostView != null) {
            // Pairs with the animation started in bindWidget; skipped when the widget was never
            // bound.
            mHostView.onAnimCancel();
        }
        SdkManager.getInstance().onActivityDestroy(this, mWidgetId, mProvider);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        if (mHostView != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("multi_window", isInMultiWindowMode);
            String orientation = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? "landscape" : "portrait ";
            bundle.putString("screen_orientation", orientation);
            mHostView.dispatchWidgetState(20, bundle);
        }
        VivoLog.d(TAG,  "onMultiWindowModeChanged " + isInMultiWindowMode + "," + newConfig);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SdkManager.getInstance().onActivityNewIntent(this, mWidgetId, mProvider);
        VivoLog.d(TAG, "onNewIntent");
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mHostView != null) {
            // onPause and onResume toggle the widget's active state with the window pause and
            // resume motions, while onStop and onRestart pause and resume its animation. A widget
            // bound in onStart is activated again here on the first resume.
            mHostView.setAnimWidgetActive(false, BBKAnimWidgetBaseReflect.MOTION_WINDOW_PAUSE, -1);
        }
        SdkManager.getInstance().onActivityPause(this, mWidgetId, mProvider);
        VivoLog.d(TAG, "onPause");
    }

    @Override
    public void onRestart() {
        super.onRestart();
        VivoLog.d(TAG,  "onRestart");
        if (mHostView != null) {
            mHostView.onAnimResume();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mHostView != null) {
            mHostView.setAnimWidgetActive(true, BBKAnimWidgetBaseReflect.MOTION_WINDOW_RESUME, -1);
        }
        SdkManager.getInstance().onActivityResume(this, mWidgetId, mProvider);
        VivoLog.d(TAG,  "onResume");
    }

    @Override
    public void onStart() {
        super.onStart();
        WidgetHost widgetHost = SdkManager.getInstance().getHost();
        AppWidgetManager widgetManager = SdkManager.getInstance().getAppWidgetManager();
        // The host starts listening on every start, even when the widget is already bound.
        widgetHost.startListening();
        // Binding happens at most once per activity instance; a later start with mHostView set
        // only reports the start to the SDK.
        if (mHostView == null) {
            AppWidgetProviderInfo appWidgetInfo = widgetManager.getAppWidgetInfo(mWidgetId);
            // The id counts as valid only if the manager knows it and its provider equals the
            // intent's provider; a null info or a null mProvider counts as invalid.
            boolean isValidate = appWidgetInfo != null &&
                    mProvider != null &&
                    mProvider.equals(appWidgetInfo.provider);
            // 当前 id 未绑定到该 provider 时，重新分配 id 并延后处理
            if (!isValidate) {
                // The new id replaces mWidgetId, so onActivityStart below and any later bindWidget
                // call use it.
                mWidgetId = widgetHost.allocateAppWidgetId();
                // With the protocol connected, the bind request is posted after mRetryDelayMillis
                // (500 ms by default); otherwise it waits in the SDK's pending queue. isValidate
                // is always false on this branch.
                if (SdkManager.getInstance().isProtocolConnected()) {
                    SdkManager.getInstance().getHandler().postDelayed(
                            new DelayedBindRequestRunnable(this, isValidate),
                               mRetryDelayMillis);
                } else {
                    // Kept in a field so that onDestroy can remove it from the SDK's pending
                    // runnables if the activity dies before it runs.
                    mDeferredStart = new PendingBindRequestRunnable(this, isValidate);
                    SdkManager.getInstance().addPendingRunnable(mDeferredStart);
                }
            } else {
                bindWidget();
            }
        }
        // Reached on every path, including the deferred one, so the SDK may hear about the start
        // before the widget view exists.
        SdkManager.getInstance().onActivityStart(this, mWidgetId, mProvider);
        VivoLog.d(TAG,  "onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mHostView != null) {
            mHostView.onAnimPause();
        }
        SdkManager.getInstance().onActivityStop(this, mWidgetId, mProvider);
        VivoLog.d(TAG,  "onStop");
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        VivoLog.d(TAG,  "onWindowFocusChanged hasWindowFocus " + hasWindowFocus());
    }

    public int getWidgetId() {
        return mWidgetId;
    }

    @Override
    public List<String> onGetDeepShortcutData(int widgetId, ComponentName provider) {
        VivoLog.d(TAG,  "onGetDeepShortcutData " + mHostView);
        if (mHostView != null) {
            // Returns null, not an empty list, until the widget is bound.
            return mHostView.getDeepShortcutData();
        }
        return null;
    }

    @Override
    public void onCommandToWidget(int type, int widgetId, Bundle extras) {
        VivoLog.d(TAG,  "onCommandToWidget " + type + "; " + widgetId);
        Runnable runnable = null;
        // Types 31 through 34 are handled here. Any other type goes unchanged to the host view's
        // dispatchWidgetState, and is dropped when no view is bound.
        switch (type) {
            case 31:
                // Unlike the other special types, type 31 is posted even when extras is null.
                runOnUiThread(new FrozenStateRunnable(this, extras));
                break;
            case 32:
                // Types 32, 33 and 34 do nothing when extras is null.
                if (extras != null) {
                    boolean pip = extras.getBoolean("pip", false);
                    runnable = new AllowEnterPipRunnable(this, pip, widgetId, extras);
                }
                break;
            case 33:
                if (extras != null) {
                    // getInt yields 0 when "keyLauncherAnimStatus" is missing.
                    int keyLauncherAnimStatus = extras.getInt("keyLauncherAnimStatus");
                    runOnUiThread(new WidgetStateRunnable(this, keyLauncherAnimStatus));
                }
                break;
            case 34:
                if (extras != null) {
                    boolean expand = extras.getBoolean("expand_pip", false);
                    runnable = new ExpandPipRunnable(this, expand, widgetId, extras);
                }
                break;
            default:
                if (mHostView != null) {
                    mHostView.dispatchWidgetState(type, extras);
                }
                break;
        }
        // Only types 32 and 34 reach here with a runnable, because 31 and 33 were already posted
        // inside the switch.
        if (runnable != null) {
            runOnUiThread(runnable);
        }
    }

    @Override
    public void onCommand(int widgetId, Bundle extras) {
        VivoLog.d(TAG,  "onCommand " + mHostView);
        // Every call posts a FrozenStateAltRunnable, whatever widgetId it carries.
        runOnUiThread(new FrozenStateAltRunnable(this, extras));
    }

    @Override
    public void onWidgetColorChanged(int widgetId, String widgetColor, Bundle options) {
        VivoLog.d(TAG,  "onWidgetColorChanged " + mHostView);
        runOnUiThread(new ColorChangeRunnable(this, widgetColor, options));
    }

    public void setWidgetVisible(boolean visible) {
        if (mHostView != null) {
            // INVISIBLE keeps the host view's layout space, unlike GONE.
            mHostView.setVisibility(visible ? android.view.View.VISIBLE : android.view.View.INVISIBLE);
        }
    }

    @Override
    public boolean onDispatchKeyEvent(ComponentName componentName, int windowId, KeyEvent event) {
        // Returns true at once, before the posted runnable runs, so the caller always sees the key
        // event as handled; touch events below behave the same way.
        runOnUiThread(new DispatchKeyRunnable(this, event));
        return true;
    }

    @Override
    public boolean onDispatchTouchEvent(ComponentName componentName, int windowId, MotionEvent event) {
        runOnUiThread(new DispatchTouchRunnable(this, event));
        return true;
    }

    @Override
    public void onWidgetActive(int widgetId, boolean active, int motion, int direction) {
        VivoLog.d(TAG,  "onWidgetActive " + mHostView);
        // Posted to the UI thread like the other launcher callbacks; the widgetId argument is not
        // used.
        runOnUiThread(new AnimActiveRunnable(this, active, motion, direction));
    }

    /** While the launcher changes the widget's provider, the host view skips its empty update. */
    public void setProvidedChanged(boolean providedChanged) {
        if (mHostView != null) {
            mHostView.setProvidedChanged(providedChanged);
        }
    }

    public ComponentName getProvider() {
        return mProvider;
    }
}
