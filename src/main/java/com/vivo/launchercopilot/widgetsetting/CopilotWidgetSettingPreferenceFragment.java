/*
 * Shows a settings screen that mirrors several system and secure setting values into one checkbox
 * and one entry row. Before opening another app's settings page, a tap passes through a permission
 * dialog or an enable dialog. initPreference runs from onActivityCreated and again on every
 * onResume; it binds the listeners and calls checkSwitchState, which caches four setting values in
 * public int fields. onPreferenceChange, onPreferenceClick and the subtitle link all branch on
 * those cached values, so they act on the state read at the last refresh. The dialogs share
 * isDialogOpenNotification with dialogCancelOpen, which decides on dismissal whether the checkbox
 * stays checked; all activity launches are posted to CopilotViewWorkThread.
 */
package com.vivo.launchercopilot.widgetsetting;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;
import androidx.preference.VPreference;

import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.dialog.VDialog;
import com.torviria.widget.dialog.VDialogBuilder;
import com.vivo.launchercopilot.R;
import com.vivo.launchercopilot.datareport.VCodeEvent;
import com.vivo.launchercopilot.utils.CopilotUtils;
import com.vivo.launchercopilot.utils.CopilotViewWorkThread;
import com.vivo.launchercopilot.utils.Logit;

/**
 * The fragment is its own change listener for the checkbox and its own click listener for the
 * entry row; both are registered in initPreference.
 */
public class CopilotWidgetSettingPreferenceFragment extends BasePreferenceFragment
        implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    private static final String TAG = "Copilot.CopilotWidgetSettingPreferenceFragment";

    /**
     * These keys are passed to findPreference, so they must match the keys in the preference XML
     * loaded in onCreate.
     */
    public static final String KEY_IMPORTANT_NOTIFICATION_SETTING = "pref_important_notification_service_recommendation";
    public static final String KEY_APPLICATION_SERVICE_RECOMMEND_SETTING = "pref_app_service_recommended_setting";
    /**
     * The two URIs differ only in the parm value: -1 for a plain open, and 0 when
     * jumpImportantNotificationSettingPage is called with isFromDialog true.
     */
    public static final String IMPORTANT_NOTIFICATION_SETTING_URI = "assistant"
            + "://vivo.com/guide?to=homesettingsactivity&from=launcher2&parm=-1";
    public static final String IMPORTANT_NOTIFICATION_SETTING_HIGH_LIGHT_URI = "assistant"
            + "://vivo.com/guide?to=homesettingsactivity&from=launcher2&parm=0";
    /**
     * Read from Settings.System with a default of AI_ENABLE, so an absent value counts as switched
     * on.
     */
    public static final String AI_SCENE_ENABLE = "status_bar_ai_enable";
    public static final int AI_ENABLE = 1;
    public static final int AI_DISABLE = 0;
    public static final String ASSISTANT_AUTH = "vivo.assistant.jovi.auth";
    private static final String AIE_PRIVACY_SWITCH_KEY = "vivo_aie_privacy_switch";
    public static final int SETTING_OPEN = 1;
    public static final int SETTING_CLOSE = 0;
    /**
     * This screen's own stored choice in Settings.Secure. It is set to 1 when the box is checked
     * and set to 0 on uncheck, on a failed refresh or on a dialog left without confirming.
     */
    public static final String WIDGET_SETTING_CHECKBOX_STATE = "vivo.widget.copilot.checkbox.state";
    public static final String AIE_PACKAGENAME = "com.vivo.aiengine";

    private CheckBoxPreference mImportantNotificationServiceRecommendationCheckBox;
    private PreferenceScreen mApplicationServiceRecommendedSettingPreference;
    private Context mContext;
    /**
     * All four fields stay -1 until checkSwitchState fills them, and -1 equals neither AI_ENABLE
     * nor AI_DISABLE.
     */
    public int mImportantNotificationSwitchState = -1;
    public int mImportantNotificationAuthorized = -1;
    public int mAIEAuthorized = -1;
    public int mImportantNotificationCheckBox = -1;
    /**
     * Set to true when the user confirms a dialog; dialogCancelOpen reads it and resets it.
     */
    public boolean isDialogOpenNotification = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded only once; initPreference finds the checkbox and the entry row from this
        // hierarchy.
        addPreferencesFromResource(R.xml.copilot_widge_settingt_preferences);
    }

    /**
     * The dialogs send the user into other apps to authorize or enable things, so the settings may
     * differ on return; re-reading them here keeps the cached fields current. An exposure event is
     * also posted on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        // 每次回到页面时刷新复选框状态
        initPreference();


        VCodeEvent.create().eventId("A809|10011")
                .param("exposure", "1")
                .singlePost();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

         // Running here as well as in onResume sets the checkbox state before the first resume;
         // initPreference only rebinds listeners, so calling it twice is harmless.
         initPreference();
    }

    /**
     * mContext must be assigned first, because checkSwitchState and every later launch use it.
     */
    private void initPreference() {
        mContext = getContext();
        mImportantNotificationServiceRecommendationCheckBox =
                (CheckBoxPreference) findPreference(KEY_IMPORTANT_NOTIFICATION_SETTING);
        if (mImportantNotificationServiceRecommendationCheckBox != null) {
            mImportantNotificationServiceRecommendationCheckBox.setOnPreferenceChangeListener(this);
            // viewInit receives the bound preference view. LinkMovementMethod is required for the
            // ClickableSpan in the subtitle to receive taps.
            mImportantNotificationServiceRecommendationCheckBox.setViewListener(new VPreference.ViewListener() {//标题高亮
                @Override
                public void viewInit(View view) {
                    TextView textView = (TextView) view.findViewById(R.id.subtitle);
                    textView.setText(setDetailSettingClickable());
                    textView.setMovementMethod(LinkMovementMethod.getInstance());
                }
            });
        }
        mApplicationServiceRecommendedSettingPreference =
                (PreferenceScreen) findPreference(KEY_APPLICATION_SERVICE_RECOMMEND_SETTING);
        if (mApplicationServiceRecommendedSettingPreference != null) {
            mApplicationServiceRecommendedSettingPreference.setOnPreferenceClickListener(this);
        }
        // Called last so that mContext and the checkbox field are already set when the settings
        // are read.
        checkSwitchState();
    }

    // 监测打开状态
    public void checkSwitchState() {
        // Defaults used when a value is absent: switch 1, authorization 0, AIE 1, stored checkbox
        // 1. On a device where nothing is stored, authorization reads 0 and the box ends up
        // unchecked.
        final ContentResolver resolver = mContext.getContentResolver();

        mImportantNotificationSwitchState =
                (Settings.System.getInt(resolver, AI_SCENE_ENABLE, AI_ENABLE));

        mImportantNotificationAuthorized =
                (Settings.Secure.getInt(resolver, "vivo.assistant.jovi.auth", 0));
        // mAIEAuthorized is not part of the checkbox condition below; only onPreferenceClick
        // consults it.
        mAIEAuthorized =
                (Settings.Secure.getInt(resolver, AIE_PRIVACY_SWITCH_KEY, 1));

        mImportantNotificationCheckBox =
                    (Settings.Secure.getInt(resolver, WIDGET_SETTING_CHECKBOX_STATE, 1));

        Logit.d(TAG, "mImportantNotificationSwitchState " + mImportantNotificationSwitchState + ","
                + "mImportantNotificationAuthorized " + mImportantNotificationAuthorized + ","
                + "mAIEAuthorized " + mAIEAuthorized + ","
                + "mImportantNotificationCheckBox " + mImportantNotificationCheckBox);

        /*
         * mImportantNotificationAuthorized:  vivo.assistant.jovi.auth: 权限授权开关
         * mImportantNotificationSwitchState: status_bar_ai_enable: 悬浮窗开关
         * mImportantNotificationCheckBox: 设置界面个性化推荐页面开关
         */
        if (mImportantNotificationAuthorized == AI_ENABLE
                && mImportantNotificationSwitchState == AI_ENABLE
                && mImportantNotificationCheckBox == AI_ENABLE) {
            // The box is checked only when authorization, switch and stored choice all equal 1.
            // For example, auth=1, switch=1, stored=0 leaves it unchecked.
            mImportantNotificationServiceRecommendationCheckBox.setChecked(true);
        } else {
            mImportantNotificationServiceRecommendationCheckBox.setChecked(false);
            // Writing 0 here means that once a prerequisite is turned off elsewhere, turning it
            // back on does not re-check the box; the user has to check it again.
            Settings.Secure.putInt(resolver, WIDGET_SETTING_CHECKBOX_STATE, SETTING_CLOSE);
        }
    }

    /**
     * Fills the subtitle template with the detail text, finds that text case-insensitively with
     * getStartIndex and makes only that range clickable. For example, detail text at index 10 with
     * length 7 gives a span over [10, 17).
     */
    private CharSequence setDetailSettingClickable() {
        String detailStr =
                getString(R.string.important_notice_detail_setting);
        String content = getString(R.string.widget_setting_important_notice_subtitle,
                detailStr);

        final SpannableStringBuilder style = new SpannableStringBuilder(content);
        int start = getStartIndex(content, detailStr);
        style.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View view) {
                // A link tap passes false, so if a dialog opens from here, its dismissal goes
                // through the uncheck-only branch of dialogCancelOpen.
                judgeEnterPage(false);
                VCodeEvent.create().eventId("A809|10014")
                        .param("click", "1")
                        .singlePost();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // With system color mode on and a ROM version of 14 or later, the palette entry at
                // index 1 is used at night and index 2 by day, and only when the palette is valid.
                // Below 14, the primary color is used unless it is -1, which falls back to the
                // resource color. super is not called, so the default link color and underline are
                // not applied.
                if (VThemeIconUtils.isSystemColorModeEnable()) {
                    if (VRomVersionUtils.getMergedRomVersion(mContext)
                            >= 14.0f) {
                        int[] colorsList = VThemeIconUtils.getSystemColorList();
                        if (VThemeIconUtils.isSystemColorValid(colorsList)) {
                            // 白天模式第三个颜色，夜间模式第二个颜色
                            if (VThemeIconUtils.isNightMode(mContext)) {
                                ds.setColor(colorsList[1]);
                            } else {
                                ds.setColor(colorsList[2]);
                            }
                        }
                    } else {
                        int color = VThemeIconUtils.getSystemPrimaryColor();
                        if (color != -1) {
                            ds.setColor(color);
                        } else {
                            ds.setColor(getResources()
                                    .getColor(R.color.widget_important_notification_setting_color));
                        }
                    }
                } else {
                    ds.setColor(getResources()
                            .getColor(R.color.widget_important_notification_setting_color));
                }
            }

        }, start, start + detailStr.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return style;
    }

    /**
     * Only the checkbox registers this listener, so newValue is a Boolean. Returning true lets the
     * box toggle at once; a dialog's dismissal may later reset it.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String key = preference.getKey();
        boolean checked = (Boolean) newValue;
        Logit.d(TAG, "onPreferenceChange, key = " + key + " value =" + checked);
        if (key == null) {
            return false;
        }
        final ContentResolver resolver = mContext.getContentResolver();
        switch (key) {
            case KEY_IMPORTANT_NOTIFICATION_SETTING:
                if (checked) {
                    // 判断权限
                    if (mImportantNotificationAuthorized == AI_DISABLE) {
                        // The authorization check comes before the switch check. When permission
                        // is missing, nothing is written yet; dialogCancelOpen later writes 0
                        // unless the user confirmed.
                        showImportantNotificationPermissionDialog(true);
                    } else if (mImportantNotificationSwitchState == AI_DISABLE) {
                        // 判断开关
                        showImportantNotificationSettingDialog(true);
                        // 1 is written before the user answers the dialog; if the dialog is
                        // dismissed without confirming, dialogCancelOpen overwrites it with 0.
                        Settings.Secure.putInt(resolver, WIDGET_SETTING_CHECKBOX_STATE, SETTING_OPEN);
                    } else {
                        Logit.d(TAG, "write Settings.Secure open");
                        Settings.Secure.putInt(resolver, WIDGET_SETTING_CHECKBOX_STATE, SETTING_OPEN);
                    }

                    VCodeEvent.create().eventId("A809|10012")
                            .param("sw_ck", "1")
                            .singlePost();
                } else {
                    //执行关闭的操作
                    Logit.d(TAG, "write Settings.Secure close");
                    // Unchecking needs no dialog; it only stores 0.
                    Settings.Secure.putInt(resolver, WIDGET_SETTING_CHECKBOX_STATE, SETTING_CLOSE);
                    VCodeEvent.create().eventId("A809|10012")
                            .param("sw_ck", "0")
                            .singlePost();
                }

                break;
            default:
                break;
        }
        return true;
    }

    /**
     * The checks run in this order: AIE, authorization, then switch. The app-suggestion page opens
     * only when none of them reads 0.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        Logit.d(TAG, "onPreferenceClick");
        if (preference.getKey().equals(KEY_APPLICATION_SERVICE_RECOMMEND_SETTING)) {
            if (mAIEAuthorized == AI_DISABLE) {
                //弹出开启AIE的对话框
                showAIEOpenDialog();
            } else if (mImportantNotificationAuthorized == AI_DISABLE) {
                showImportantNotificationPermissionDialog(false);
            } else if (mImportantNotificationSwitchState == AI_DISABLE) {
                // 判断开关
                showImportantNotificationSettingDialog(false);
            } else {

                jumpApplicationServiceRecommendSettingPage();
            }
        }

        // Posted for any clicked preference, not just the entry row.
        VCodeEvent.create().eventId("A809|10015")
                .param("click", "1")
                .singlePost();

        // Returns false, which leaves the click unmarked as handled.
        return false;
    }

    public void jumpApplicationServiceRecommendSettingPage() {
        // Building and starting the intent happens on CopilotViewWorkThread rather than on the
        // calling thread. FLAG_ACTIVITY_NEW_TASK is added, and the "path" extra identifies this
        // caller.
        CopilotViewWorkThread.getInstance().post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setPackage(AIE_PACKAGENAME);
                intent.setAction("com.vivo.aiengine.action.APP_SUGG_SETTINGS");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("path","copilot");
                Logit.d(TAG, "jumpApplicationServiceRecommendSettingPage: start activity");
                CopilotUtils.startActivitySafety(mContext, intent);
            }
        });
    }

    public void jumpAIESwitchSettingPage() {
        CopilotViewWorkThread.getInstance().post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setPackage(AIE_PACKAGENAME);
                intent.setAction("com.vivo.aiengine.action.AIE_SETTINGS_ACTIVITY");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Logit.d(TAG, "jumpAIESwitchSettingPage: start activity");
                CopilotUtils.startActivitySafety(mContext, intent);
            }
        });
    }

    /**
     * Uses the same authorization-then-switch order as onPreferenceChange but writes no setting.
     * The final branch passes false, so the page opens with the parm=-1 URI.
     */
    public void judgeEnterPage(boolean isFromOpenBox) {
        if (mImportantNotificationAuthorized == AI_DISABLE) {
            showImportantNotificationPermissionDialog(isFromOpenBox);
        } else if (mImportantNotificationSwitchState == AI_DISABLE) {
            showImportantNotificationSettingDialog(isFromOpenBox);
        } else {
            jumpImportantNotificationSettingPage(false);
        }
    }

    public void jumpImportantNotificationSettingPage(boolean isFromDialog) {
        // The intent carries only a package and a data URI with no action, so resolution rests on
        // the target app's URI filter.
        CopilotViewWorkThread.getInstance().post(new Runnable() {
            @Override
            public void run() {
                Intent importantNotificationSettingIntent = new Intent();
                String url;
                if (isFromDialog) {
                    url = IMPORTANT_NOTIFICATION_SETTING_HIGH_LIGHT_URI;
                } else {
                    url = IMPORTANT_NOTIFICATION_SETTING_URI;
                }
                importantNotificationSettingIntent.setPackage("com.vivo.assistant");
                importantNotificationSettingIntent.setData(Uri.parse(url));
                Logit.d(TAG, "jumpImportantNotificationSettingPage: start activity");
                CopilotUtils.startActivitySafety(mContext, importantNotificationSettingIntent);
            }
        });
    }

    private void showAIEOpenDialog() {
        VDialogBuilder builder = new VDialogBuilder(getActivity(), -2);
        builder.setTitle(getString(R.string.widget_setting_aie_permission_title));
        builder.setMessage(getString(R.string.widget_setting_aie_permission_subtitle));
        builder.setPositiveButton(getString(R.string.open_action),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        jumpAIESwitchSettingPage();

                    }
                });
        builder.setNegativeButton(getString(R.string.scenes_status_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(
                            DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        VDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * The positive button opens the other app's main page. When isFromOpenBox is true, the posted
     * runnable sets isDialogOpenNotification so the checkbox can stay checked.
     */
    private void showImportantNotificationPermissionDialog(boolean isFromOpenBox) {
        VDialogBuilder builder = new VDialogBuilder(getActivity(), -2);
        builder.setTitle(getString(R.string.widget_setting_permission_important_notification));
        builder.setMessage(getString(R.string.widget_setting_permission_authorize_des));
        builder.setPositiveButton(getString(R.string.authorize_action),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CopilotViewWorkThread.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent();
                                intent.setAction(
                                        "com.vivo.assistant.action.ENTER_MAIN_PAGE");
                                intent.setPackage("com.vivo.assistant");
                                intent.putExtra("comeFrom", "copilot");
                                Logit.d(TAG, "showImportantNotificationPermissionDialog onClick: ");
                                CopilotUtils.startActivitySafety(mContext, intent);
                                if (isFromOpenBox) {
                                    isDialogOpenNotification = true;
                                }
                            }
                        });
                    }
                });
        builder.setNegativeButton(getString(R.string.scenes_status_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(
                            DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        VDialog dialog = builder.create();
        // Dismissal fires for either button and for back or outside taps, so dialogCancelOpen is
        // the single place that settles the checkbox after this dialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialogCancelOpen(isFromOpenBox);
            }
        });
        dialog.show();
    }

    private void showImportantNotificationSettingDialog(boolean isFromOpenBox) {
        VDialogBuilder builder = new VDialogBuilder(getActivity(), -2);
        builder.setTitle(getString(R.string.widget_setting_open_important_notification));
        builder.setMessage(getString(R.string.widget_setting_open_important_notification_des));
        builder.setPositiveButton(getString(R.string.open_action),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Set before the jump so that the dismiss listener, which runs as the
                        // dialog closes, sees the confirmation.
                        isDialogOpenNotification = true;
                        jumpImportantNotificationSettingPage(true);
                    }
                });
        builder.setNegativeButton(getString(R.string.scenes_status_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(
                            DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        VDialog dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialogCancelOpen(isFromOpenBox);
            }
        });
        dialog.show();
    }

    /**
     * From the checkbox: a confirmed dialog keeps the box checked and clears the flag; otherwise
     * it unchecks the box and stores 0. From the link (false): it always unchecks, even if the box
     * had been checked before.
     */
    private void dialogCancelOpen(boolean isFromOpenBox) {
        // 只有从复选框弹出的对话框中点击了确认，才保持勾选状态
        if (isFromOpenBox) {
            if (isDialogOpenNotification) {
                mImportantNotificationServiceRecommendationCheckBox.setChecked(true);
                isDialogOpenNotification = false;
            } else {
                mImportantNotificationServiceRecommendationCheckBox.setChecked(false);
                Settings.Secure.putInt(mContext.getContentResolver(),
                        WIDGET_SETTING_CHECKBOX_STATE, SETTING_CLOSE);
            }
        } else {
            mImportantNotificationServiceRecommendationCheckBox.setChecked(false);
        }
    }
    /**
     * Returns the first index where key matches ignoring case, or -1 when there is no match or key
     * is longer than text. For example, text "Open Details" with key "details" returns 5.
     */
    public static int getStartIndex(String text, String key) {
        for (int i = 0; i < text.length(); i++) {
            if (i <= text.length() - key.length()) {
                if (text.regionMatches(true, i, key, 0, key.length())) {
                    return i;
                }
            }
        }
        return -1;
    }
}
