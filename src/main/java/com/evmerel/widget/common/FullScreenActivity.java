/*
 * Hosts a full-screen widget window. onCreate sets up a transparent, undimmed window with no title
 * bar and loads the root layout. It then checks the launching intent for the "widgetId" and
 * "provider" extras and, if a "resId" extra is present, inflates that layout into the root. Once
 * the window is attached, SdkManager.showWindow receives the root layout and the stored extras,
 * and onDestroy passes the same extras to closeWindow. Key and touch events that arrive through
 * the two window interfaces are posted back to the UI thread as runnables bound to this activity.
 */
package com.evmerel.widget.common;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.evmerel.widget.common.util.VivoLog;

import galtafen.vivo_if.vivo_if.galtafen.KeyEventRunnable;
import galtafen.vivo_if.vivo_if.galtafen.SdkManager;
import galtafen.vivo_if.vivo_if.galtafen.TouchEventRunnable;
import galtafen.vivo_if.vivo_if.galtafen.vivo_int.KeyEventWindow;
import galtafen.vivo_if.vivo_if.galtafen.vivo_int.TouchEventWindow;
import galtafen.vivo_if.vivo_if.galtafen.vivo_new.NightModeHelper;

public final class FullScreenActivity extends Activity
        implements KeyEventWindow, TouchEventWindow {
    public static final String TAG = "FullScreenActivity";
    /**
     * Holds the launching intent's full extras bundle, or null when onCreate exits early; it is
     * the bundle handed to both showWindow and closeWindow.
     */
    public Bundle extras;
    public FrameLayout rootLayout;
    public View inflatedView;
    public int resId;
    public ComponentName provider;
    public int widgetId;
    /**
     * Keeps showWindow to one call between onCreate and onDestroy, even if the window is attached
     * again.
     */
    public boolean attachHandled = false;

    @Override
    public void onAttachedToWindow() {
        VivoLog.d(TAG, "onAttachedToWindow");
        super.onAttachedToWindow();
        if (!attachHandled) {
            // Runs after onCreate, so rootLayout already contains any layout inflated from
            // "resId".
            SdkManager.getInstance().showWindow(this,
                    rootLayout, extras);
            attachHandled = true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, because Android rejects feature requests made after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        // 取消灰度
        WindowManager.LayoutParams params = window.getAttributes();
        // A zero dim amount leaves whatever is behind this window fully visible; these attribute
        // changes are made before super.onCreate.
        params.dimAmount = 0.0f;
        // FLAG_NOT_TOUCH_MODAL lets touches outside the window's bounds reach the windows behind
        // it, and the bar-background flag is needed for the bar colours set below to take effect.
        params.flags |= WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        super.onCreate(savedInstanceState);
        // 状态栏、导航栏透明
        int systemBarColor = getResources()
                .getColor(android.R.color.transparent, getTheme());
        window.setNavigationBarColor(systemBarColor);
        window.setStatusBarColor(systemBarColor);
        VivoLog.d(TAG, "statusBarColor " + systemBarColor
                + ";navigationBarColor " + systemBarColor);
        setContentView(R.layout.layout);
        Intent intent = getIntent();
        // Cleared here as well as in onDestroy so that a recreated activity shows its window
        // again.
        attachHandled = false;
        rootLayout = findViewById(R.id.root_layout);
        NightModeHelper.setNightMode(rootLayout, NightModeHelper.nightMode);
        try {
            // Each early exit calls finish and returns, leaving widgetId at 0, provider and extras
            // null, and nothing inflated.
            if (intent == null || intent.getExtras() == null) {
                finish();
                return;
            }
            Bundle extras = intent.getExtras();
            if (!extras.containsKey("widgetId") || !extras.containsKey("provider")) {
                finish();
                return;
            }
            // The key is known to exist, so the default 0 is used only when the stored value is
            // not an int.
            widgetId = intent.getIntExtra("widgetId",
                    0);
            provider = intent.getParcelableExtra("provider");
            this.extras = intent.getExtras();

            // If "resId" holds a non-int value, the default Integer.MIN_VALUE is not a valid
            // resource, inflate throws, and the catch below finishes the activity.
            if (intent.hasExtra("resId")) {
                resId = intent.getIntExtra("resId",
                        Integer.MIN_VALUE);
                // With attachToRoot true, inflate returns rootLayout itself, so inflatedView
                // refers to the root layout rather than the inflated child.
                inflatedView = LayoutInflater.from(this).inflate(resId, rootLayout, true);
            }
        } catch (Exception e) {
            VivoLog.e(TAG, "onCreate error", e);
            finish();
            return;
        }
        // resId is logged as 0 when no "resId" extra was given.
        VivoLog.d(TAG, "onCreate resId " + resId + ";child is " + inflatedView);
    }

    @Override
    public void onDestroy() {
        VivoLog.d(TAG, "onDestroy");
        super.onDestroy();
        SdkManager.getInstance().closeWindow(this,
                extras);
        attachHandled = false;
    }

    @Override
    public void onDetachedFromWindow() {
        VivoLog.d(TAG, "onDetachedFromWindow");
        super.onDetachedFromWindow();
    }

    @Override
    public void onNewIntent(Intent intent) {
        VivoLog.d(TAG, "onNewIntent");
        super.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        VivoLog.d(TAG, "onPause");
        super.onPause();
    }

    @Override
    public void onRestart() {
        VivoLog.d(TAG, "onRestart");
        super.onRestart();
    }

    @Override
    public void onResume() {
        VivoLog.d(TAG, "onResume");
        super.onResume();
    }

    @Override
    public void onStart() {
        VivoLog.d(TAG, "onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        VivoLog.d(TAG, "onStop");
        super.onStop();
    }

    /**
     * 获取组件id
     *
     * @return 组件id
     */
    public int getWidgetId() {
        return widgetId;
    }

    @Override
    public boolean onDispatchKeyEvent(ComponentName componentName, int windowId,
            KeyEvent event) {
        // 在主线程中分发按键事件
        runOnUiThread(new KeyEventRunnable(this, event));
        // Returns true as soon as the runnable is queued, so the key counts as handled before
        // KeyEventRunnable has run.
        return true;
    }

    @Override
    public boolean onDispatchTouchEvent(ComponentName componentName, int windowId,
            MotionEvent event) {
        // 在主线程中分发触摸事件
        runOnUiThread(new TouchEventRunnable(this, event));
        // As with keys, the touch is reported as handled once TouchEventRunnable is queued,
        // whatever it later does.
        return true;
    }

}
