/*
 * Shows the widget settings screen: a toolbar, a pager of preview images, and an add button that
 * opens a dialog offering two hosts where the widget can be placed. Choosing a host starts that
 * host's add-widget screen, with extras naming this package, this activity, the widget provider
 * and a fresh random UUID. A receiver registered in onCreate and unregistered in onDestroy listens
 * for both hosts' result broadcasts and shows a toast when the result code is 0. onServiceChanged
 * swaps the preview pages between a one-image list and a two-image list, and onResume recolours
 * the add button from the system theme.
 */
package com.vivo.launchercopilot.widgetsetting;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager2.widget.ViewPager2;

import com.torviria.core.utils.G2CornerUtil;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.dialog.VDialog;
import com.torviria.widget.dialog.VDialogBuilder;
import com.torviria.widget.pageindicator.VPageIndicator;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.launchercopilot.R;
import com.vivo.launchercopilot.utils.CopilotUtils;
import com.vivo.launchercopilot.utils.DataWorkerThread;
import com.vivo.launchercopilot.utils.Logit;

import java.util.ArrayList;
import java.util.UUID;

public class WidgetSettingJumpNewActivity extends BasePreferenceActivity implements
        WidgetSettingServiceChangeListener {

    private static final String TAG = "Copilot.WidgetSettingJumpNewActivity";

    /**
     * Drawable resource ids. The app list holds one preview, and the service list holds that same
     * preview plus a second one. The pager shows whichever list onServiceChanged last chose.
     */
    private ArrayList<Integer> mAppSuggestImageViewList;
    private ArrayList<Integer> mServiceSuggestImageViewList;
    private ViewPager2 mSketchMapViewPager;
    private VPageIndicator mSketchMapIndicator;
    private SketchMapPagerAdapter mAdapter;

    private static final String UUID_KEY = "uuid";
    private static final String RESULT_CODE = "resultCode";
    /**
     * Result action broadcast by the launcher host after a request from addWidgetToDesktop; the
     * receiver matches on it to pick the toast text.
     */
    private static final String LAUNCHER_ADD_WIDGET_RESULT_ACTION =
            "com.evmerel.launcher2.intent.action.ADD_WIDGET_RESULT";
    /**
     * Result action for requests sent by addWidgetToHiboard; it is matched the same way, but leads
     * to the other toast text.
     */
    private static final String HIBOARD_ADD_WIDGET_RESULT_ACTION =
            "com.vivo.hiboard.intent.action.ADD_WIDGET_RESULT";

    private AddWidgetBroadcastReceiver mReceiver;
    private TextView mCopilotAdd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.copilot_widget_setting_new);
        CopilotUtils.setStatusBarColor(getWindow());
        VToolbar toolbar =  findViewById(R.id.settings_title);
        // Decoding the icon and setting the task description are posted to DataWorkerThread
        // instead of running inline in onCreate.
        DataWorkerThread.getInstance().post(new Runnable() {
            @Override
            public void run() {
                Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.app_icon);
                setTaskDescription(new ActivityManager.TaskDescription(
                        getResources().getString(R.string.app_name_widget), icon));
            }
        });
        setVToolbar(toolbar);
        showVToolBackButton();
        setTitle(getString(R.string.bluelm_widgets_settings));
        initSketchMapView();
        mCopilotAdd = findViewById(R.id.copilot_add);
        mCopilotAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddDialog();
            }
        });
        // The receiver stays registered until onDestroy, so results still arrive while a host's
        // add screen is in front and this activity is paused.
        registerAddWidgetReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The colour is recomputed on every resume, so a system colour or night-mode change made
        // while this screen was hidden shows on return.
        updateCopilotAddViewColor();
    }

    private void initSketchMapView() {
        Logit.d(TAG, "initSketchMapView");
        mSketchMapIndicator = findViewById(R.id.sketch_map_indicator);
        mAppSuggestImageViewList = new ArrayList<>();
        mAppSuggestImageViewList.add(R.drawable.v_app_tips);
        mServiceSuggestImageViewList = new ArrayList<>();
        mServiceSuggestImageViewList.add(R.drawable.v_app_tips);
        mServiceSuggestImageViewList.add(R.drawable.v_service_tips);

        // The pager starts on the two-image service list, which is the same state that
        // onServiceChanged(true) sets.
        mAdapter = new SketchMapPagerAdapter(this,
                mServiceSuggestImageViewList);
        mSketchMapViewPager = findViewById(R.id.sketch_map_vp);
        View mMapViewPagerBg = findViewById(R.id.sketch_map_vp_bg);
        G2CornerUtil.setViewOutLineG2RoundRect(mMapViewPagerBg,
                getResources().getDimension(R.dimen.corner_radius));
        VReflectionUtils.setNightMode(mMapViewPagerBg, 0);
        mSketchMapViewPager.setAdapter(mAdapter);
        mSketchMapIndicator.setViewPager(mSketchMapViewPager, true);
    }

    @Override
    public void onServiceChanged(boolean isServiceEnabled) {
        Logit.d(TAG, "onServiceChanged = " + isServiceEnabled);
        if (isServiceEnabled) {
            mSketchMapIndicator.setVisibility(View.VISIBLE);
            mAdapter.updateData(mServiceSuggestImageViewList);
            // The indicator is re-bound to the pager after the data swap so it follows the two
            // pages; the disabled branch hides it instead, since there is only one page.
            mSketchMapIndicator.setViewPager(mSketchMapViewPager, true);
        } else {
            mSketchMapIndicator.setVisibility(View.GONE);
            mAdapter.updateData(mAppSuggestImageViewList);
        }
    }

    private VDialog mDialog;

    private void showAddDialog() {
        // Each tap builds a new dialog and overwrites mDialog, so onDestroy cancels only the
        // latest one. Positive targets the launcher host, neutral the other host, and negative
        // only dismisses.
        mDialog = new VDialogBuilder(this, -1)
                .setTitle(getString(R.string.add_widget))
                .setMessage(getString(R.string.add_v_widget_dialog_title_new))
                .setPositiveButton(getString(R.string.add_desktop_text), (dialog, which) -> addWidgetToDesktop())
                .setNeutralButton(getString(R.string.add_smart_desktop_text), (dialog, which) -> addWidgetToHiboard())
                .setOnDismissListener(dialog -> {})
                .setNegativeButton(getString(R.string.cancel), (dialog, which) -> mDialog.dismiss())
                .create();
        mDialog.setOnShowListener(dialog -> {});
        mDialog.show();
    }

    /**
     * Opens the launcher's add-widget activity by explicit component. packageName/className name
     * this activity as the requester, widgetPackageName/widgetClassName name the provider to add,
     * and a random UUID tags the request. If the component cannot be started, the exception is
     * only logged and the user sees nothing.
     */
    private void addWidgetToDesktop() {
        try {
            Intent intent = new Intent("com.evmerel.launcher.addwidget");
            intent.setClassName("com.evmerel.launcher2", "com.evmerel.launcher2.ui.widget.VivoAddWidgetActivity");
            intent.putExtra("packageName", "com.vivo.launchercopilot");
            intent.putExtra("className", "com.vivo.launchercopilot.widgetsetting.WidgetSettingJumpNewActivity");
            intent.putExtra(UUID_KEY, UUID.randomUUID().toString());
            intent.putExtra("widgetPackageName", "com.vivo.launchercopilot");
            intent.putExtra("widgetClassName", "com.vivo.launchercopilot.CopilotWidgetProvider");
            startActivity(intent);
        } catch (Exception e) {
            Logit.e(TAG, "add widget to desktop exception: " + e);
        }
    }

    /**
     * Uses the same extras as addWidgetToDesktop, but the intent is implicit: it is limited to the
     * other host's package by setPackage and resolved through its external add-widget action.
     */
    private void addWidgetToHiboard() {
        try {
            Intent intent = new Intent();
            intent.setPackage("com.vivo.hiboard");
            intent.setAction("com.vivo.hiboard.EXTERNAL_ADD_WIDGET");
            intent.putExtra("packageName", "com.vivo.launchercopilot");
            intent.putExtra("className", "com.vivo.launchercopilot.widgetsetting.WidgetSettingJumpNewActivity");
            intent.putExtra(UUID_KEY, UUID.randomUUID().toString());
            intent.putExtra("widgetPackageName", "com.vivo.launchercopilot");
            intent.putExtra("widgetClassName", "com.vivo.launchercopilot.CopilotWidgetProvider");
            startActivity(intent);
        } catch (Exception e) {
            Logit.e(TAG, "add widget to hiboard exception: " + e);
        }
    }

    /**
     * Turns the hosts' result broadcasts into toasts. It never compares the UUID with the one
     * sent, so any broadcast with a matching action is acted on.
     */
    private class AddWidgetBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                Logit.d(TAG, "intent is null");
                return;
            }
            // These defaults keep the log and the checks below working if reading the intent
            // throws. The action stays empty and matches neither branch, so no toast appears.
            String action = "";
            String uuid = "";
            int resultCode = 0;
            try {
                action = intent.getAction();
                uuid = intent.getStringExtra(UUID_KEY);
                // A missing extra reads as 0, which the branches below treat as success.
                resultCode = intent.getIntExtra(RESULT_CODE, 0);
            } catch (Exception e) {
                Logit.e(TAG, "add widget error: " + e);
            }

            Logit.d(TAG, "action: " + action + ", uuid: " + uuid + ", result code: " + resultCode);
            // A result code of 0 means the widget was added
            if (TextUtils.equals(LAUNCHER_ADD_WIDGET_RESULT_ACTION, action)) {
                if (resultCode == 0) {
                    showToast(getString(R.string.add_desktop_state));
                }
            } else if (TextUtils.equals(HIBOARD_ADD_WIDGET_RESULT_ACTION, action)) {
                // Non-zero codes from either host show nothing, and any other action falls through
                // both branches.
                if (resultCode == 0) {
                    showToast(getString(R.string.add_smart_desktop_state));
                }
            }
        }
    }

    private void registerAddWidgetReceiver() {
        mReceiver = new AddWidgetBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(HIBOARD_ADD_WIDGET_RESULT_ACTION);
        filter.addAction(LAUNCHER_ADD_WIDGET_RESULT_ACTION);
        // One receiver serves both result actions. RECEIVER_EXPORTED lets broadcasts sent by other
        // packages reach it.
        registerReceiver(mReceiver, filter, Context.RECEIVER_EXPORTED);
        Logit.d(TAG, "registerAddWidgetReceiver");
    }

    private void unregisterAddWidgetReceiver() {
        // mReceiver is null only if registerAddWidgetReceiver never ran.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The last dialog is cancelled so its window does not outlive the activity.
        if (mDialog != null) {
            mDialog.cancel();
        }
        unregisterAddWidgetReceiver();
    }

    private void updateCopilotAddViewColor() {
        if (mCopilotAdd == null) {
            return;
        }
        // There are three paths. With system colour mode on and a merged ROM version of 14.0 or
        // later, entry 1 of the system colour list is used at night and entry 2 by day, and the
        // colour is left unchanged if the list is invalid. On older versions the system primary
        // colour is used, with -1 meaning none and falling back to the app colour. With the mode
        // off, the app colour is always used.
        if (VThemeIconUtils.isSystemColorModeEnable()) {
            if (VRomVersionUtils.getMergedRomVersion(this) >= 14.0f) {
                int[] colors = VThemeIconUtils.getSystemColorList();
                if (VThemeIconUtils.isSystemColorValid(colors)) {
                    if (VThemeIconUtils.isNightMode(this)) {
                        mCopilotAdd.setTextColor(colors[1]);
                    } else {
                        mCopilotAdd.setTextColor(colors[2]);
                    }
                }
            } else {
                int primaryColor = VThemeIconUtils.getSystemPrimaryColor();
                if (primaryColor != -1) {
                    mCopilotAdd.setTextColor(primaryColor);
                } else {
                    mCopilotAdd.setTextColor(getResources().getColor(R.color.widget_setting_add_copilot_color));
                }
            }
        } else {
            mCopilotAdd.setTextColor(getResources().getColor(R.color.widget_setting_add_copilot_color));
        }
    }
}
