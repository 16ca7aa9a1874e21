/*
 * Keeps cached copies of several system-settings switches that decide whether notifications may be
 * shown at all, for this app, and at each display location. init stores the listener, reads every
 * switch once, then subscribes asynchronously to a data-bus request. Each bus response names one
 * switch and is routed to the matching handle method, which rereads the setting and calls the
 * listener only when the cached value actually changed. If the bus answers with failure code -1,
 * ContentObservers are registered once on the same settings and call those same handle methods.
 * isVCoreNtSwitchOn and isAllLocationsSupport read only the cached flags, so until init runs they
 * report everything as on.
 */
package com.vivo.assistant.vcorentsdk.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;

import com.vivo.assistant.vcorentsdk.utils.LogUtils;
import com.vivo.vipc.databus.BusConfig;
import com.vivo.vipc.databus.interfaces.Subscriber;
import com.vivo.vipc.databus.request.Request;
import com.vivo.vipc.databus.request.Response;
import com.vivo.vipc.databus.request.StringBody;

import org.json.JSONObject;

/**
 * All state is static and shared by every caller, so the last init call decides which listener
 * receives change callbacks.
 */
class VCoreNtSwitchSupport {

    static final int DEF_VALUE_CLOSE = 1;

    /**
     * isSwitchValueOpen treats only this value as open. Any other metadata int, including 1 or the
     * 0 returned when the value is absent or not an int, gives a closed default.
     */
    static final int DEF_VALUE_OPEN = 2;

    public static String KEY_SUPERX_DESKTOPSCREEN_NOTIFICATION = "superx_desktopscreen_notification";

    public static String KEY_SUPERX_GAMEBOX_NOTIFICATION = "superx_gamebox_notification";

    public static String KEY_SUPERX_LOCKSCREEN_NOTIFICATION = "superx_lockscreen_notification";

    /**
     * The per-app business key is this prefix plus the package name with every dot replaced by an
     * underscore, so a package a.b.c reads the setting superx_notification_a_b_c.
     */
    public static String KEY_SUPERX_NOTIFICATION_PREFIX = "superx_notification_";

    /**
     * This key holds the global switch read by queryVCoreNtSwitchState. A bus message carrying
     * this name triggers a full refresh of all flags, not just this one.
     */
    public static String KEY_SUPERX_NOTIFICATION_SELECTOR = "superx_notification_selector";

    public static String KEY_SUPERX_OFFSCREEN_NOTIFICATION = "superx_nightpearl_notification";

    public static String KEY_SUPERX_STATUSBAR_NOTIFICATION = "superx_statusbar_notification";

    private static final String TAG = "VCoreNtSwitchSupport";

    /**
     * This is sent unchanged as the string body of the bus subscription made in init.
     */
    private static final String REQUEST_BODY = "{cmd: 110000}";

    /**
     * Every cached flag starts true, so queries made before init allow display. They are volatile
     * so a write made in a bus or observer callback is seen by callers on other threads.
     */
    private static volatile boolean isVCoreNtSwitchOn = true;

    private static volatile boolean isShowOnDs = true;

    private static volatile boolean isShowOnLs = true;

    private static volatile boolean isShowOnOs = true;

    private static volatile boolean isShowOnSb = true;

    private static volatile boolean isShowOnGb = true;

    private static volatile boolean isVCoreNtBusinessOn = true;

    /**
     * This is set after the first -1 response, so repeated -1 responses do not register the
     * observers a second time.
     */
    private static volatile boolean isSettingListenOn = false;

    /**
     * Set only by init. Each handler checks it for null before calling back, so changes are still
     * cached when no listener is present.
     */
    private static IVCoreNtConfigListener sConfigListener = null;

    /**
     * new Handler() binds to the Looper of the thread that loads this class, so that thread must
     * have a Looper, and onChange is delivered there. Each observer only delegates to the handler
     * that the bus path also uses.
     */
    private static final ContentObserver mVCoreSwitchStateObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            handleVCoreSwitchStateChange();
        }
    };

    private static final ContentObserver mVCoreDisplayDsObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            handleDisplayDsStateChange();
        }
    };

    private static final ContentObserver mVCoreDisplayLsObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            handleDisplayLsStateChange();
        }
    };

    private static final ContentObserver mVCoreDisplayOsObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            handleDisplayOsStateChange();
        }
    };

    private static final ContentObserver mVCoreDisplaySbObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            handleDisplaySbStateChange();
        }
    };

    private static final ContentObserver mVCoreDisplayGbObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            handleDisplayGbStateChange();
        }
    };

    private static final ContentObserver mVCoreBusinessStateObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            handleBusinessStateChange();
        }
    };

    /**
     * The synchronous reads happen before the subscription is made, so the cached flags are
     * already filled in when init returns, even though the bus callback arrives later.
     */
    public static void init(Context context, IVCoreNtConfigListener listener) {
        sConfigListener = listener;
        isVCoreNtSwitchOn = queryVCoreNtSwitchState();
        // A default of 1 means a setting that has never been written counts as shown. Any stored
        // value other than 1 counts as hidden.
        isShowOnDs = Settings.System.getInt(BusConfig.getApplicationContext().getContentResolver(), KEY_SUPERX_DESKTOPSCREEN_NOTIFICATION, 1) == 1;
        isShowOnLs = Settings.System.getInt(BusConfig.getApplicationContext().getContentResolver(), KEY_SUPERX_LOCKSCREEN_NOTIFICATION, 1) == 1;
        isShowOnOs = Settings.System.getInt(BusConfig.getApplicationContext().getContentResolver(), KEY_SUPERX_OFFSCREEN_NOTIFICATION, 1) == 1;
        isShowOnSb = Settings.System.getInt(BusConfig.getApplicationContext().getContentResolver(), KEY_SUPERX_STATUSBAR_NOTIFICATION, 1) == 1;
        isShowOnGb = Settings.System.getInt(BusConfig.getApplicationContext().getContentResolver(), KEY_SUPERX_GAMEBOX_NOTIFICATION, 1) == 1;
        LogUtils.d(TAG, "queryVCoreNtDisplayState isShowOnDs=" + isShowOnDs + ", isShowOnLs=" + isShowOnLs
                + ", isShowOnOs=" + isShowOnOs + ", isShowOnSb=" + isShowOnSb + ", isShowOnGb=" + isShowOnGb);
        // Uses the passed context for the package name and metadata, while the settings themselves
        // are read through BusConfig's application context.
        isVCoreNtBusinessOn = queryVCoreNtBusinessState(context);
        LogUtils.d(TAG, "init isVCoreNtSwitchOn=" + isVCoreNtSwitchOn + ", isVCoreNtBusinessOn=" + isVCoreNtBusinessOn);
        // The call returns at once. Every later switch change is expected to arrive through
        // onResponse, one switch name per response.
        Request.obtain("com.vivo.assistant", "biz_schema_assistant_vcorent_switch").storage("mmkv").action(2).body(StringBody.create(REQUEST_BODY)).asyncCall().onSubscribe(new Subscriber() {
            @Override
            public void onResponse(Response response) {
                // A null or failed response changes no flags. Only failure code -1 switches over
                // to the observers; any other failure is dropped silently.
                if ((response == null || !response.isSuccess())) {
                    // Bus unavailable: fall back to observing the system settings directly
                    if (response != null && response.getCode() == -1 && !isSettingListenOn) {
                        observer(context);
                        isSettingListenOn = true;
                    }
                    return;
                }
                try {
                    String stringData = response.getStringData();
                    // Malformed JSON, or a missing switchName or switchState, throws and is caught
                    // and logged below, so one bad message leaves every flag untouched. The
                    // switchState value is only logged; each handler rereads the real setting
                    // instead.
                    JSONObject jsonObject = new JSONObject(stringData);
                    String stringName = jsonObject.getString("switchName");
                    boolean newState = jsonObject.getBoolean("switchState");
                    LogUtils.i(TAG, "switchStateChange switchName=" + stringName + ", newState=" + newState);
                    // This must produce the same key as queryVCoreNtBusinessState, or business
                    // changes would never match here. Both derive it with the same
                    // dot-to-underscore rule.
                    String packageName = BusConfig.getApplicationContext().getPackageName().replaceAll("\\.", "_");
                    String businessSwitchName = KEY_SUPERX_NOTIFICATION_PREFIX + packageName;
                    // A switch name that matches none of these branches is ignored without a log
                    // entry.
                    if (TextUtils.equals(stringName, KEY_SUPERX_NOTIFICATION_SELECTOR)) {
                        handleVCoreSwitchStateChange();
                    } else if (TextUtils.equals(stringName, KEY_SUPERX_DESKTOPSCREEN_NOTIFICATION)) {
                        handleDisplayDsStateChange();
                    } else if (TextUtils.equals(stringName, KEY_SUPERX_LOCKSCREEN_NOTIFICATION)) {
                        handleDisplayLsStateChange();
                    } else if (TextUtils.equals(stringName, KEY_SUPERX_OFFSCREEN_NOTIFICATION)) {
                        handleDisplayOsStateChange();
                    } else if (TextUtils.equals(stringName, KEY_SUPERX_STATUSBAR_NOTIFICATION)) {
                        handleDisplaySbStateChange();
                    } else if (TextUtils.equals(stringName, KEY_SUPERX_GAMEBOX_NOTIFICATION)) {
                        handleDisplayGbStateChange();
                    } else if (TextUtils.equals(stringName, businessSwitchName)) {
                        handleBusinessStateChange();
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, "onResponse Exception:" + e.getMessage());
                }
            }
        });
    }

    /**
     * Any stored value other than 1 counts as off, and a missing setting counts as on.
     */
    private static boolean queryVCoreNtSwitchState() {
        return Settings.System.getInt(BusConfig.getApplicationContext().getContentResolver(), KEY_SUPERX_NOTIFICATION_SELECTOR, 1) == 1;
    }

    /**
     * The default for the per-app setting starts at 1. It is taken from manifest metadata only
     * when both derived keys exist and the support key is true. For example, support=true with a
     * default value of 1 gives a default of 0, so an unwritten setting reads as off. With a value
     * of 2 it stays 1.
     */
    private static boolean queryVCoreNtBusinessState(Context context) {
        String packageName = context.getPackageName();
        String escapePackageName = packageName.replaceAll("\\.", "_");
        String versionSupportKey = escapePackageName + "_support_vcorent";
        String defValueKey = escapePackageName + "_switch_default_value";
        ApplicationInfo appInfo = null ;
        boolean hasVersionSupport = false;
        boolean hasDefaultValue = false;
        try {
            // If the package has no metadata bundle, the containsKey call throws. The catch then
            // leaves both flags false, so the default stays 1.
            appInfo = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            hasVersionSupport = appInfo.metaData.containsKey(versionSupportKey);
            hasDefaultValue = appInfo.metaData.containsKey(defValueKey);
        } catch (Exception e) {
            LogUtils.e(TAG, "queryVersionSupport exception=" + e.getMessage());
        }

        int defaultValue = 1;
        // appInfo is non-null whenever both flags are true, because they are only set after
        // getApplicationInfo succeeds.
        if (hasVersionSupport && hasDefaultValue && appInfo.metaData.getBoolean(versionSupportKey, false)) {
            defaultValue = isSwitchValueOpen(appInfo.metaData.getInt(defValueKey, 0)) ? 1 : 0;
        }

        String businessSwitchName = KEY_SUPERX_NOTIFICATION_PREFIX + escapePackageName;
        return Settings.System.getInt(BusConfig.getApplicationContext().getContentResolver(), businessSwitchName, defaultValue) == 1;
    }

    /**
     * Registers observers for all seven settings on the given context's resolver. They are never
     * unregistered here.
     */
    private static void observer(Context context) {
        observeVCoreSwitchState(context);
        observeVCoreDisplayState(context);
        observeVCoreBusinessState(context);
    }

    /**
     * Refreshes every location flag and the business flag without telling the listener, then
     * notifies only if the global switch changed. Because the location flags are overwritten
     * first, a later handle call for one of those keys finds no difference and sends no
     * onVCoreLocationChange.
     */
    private static void handleVCoreSwitchStateChange() {
        isShowOnDs = Settings.System.getInt(BusConfig.getApplicationContext().getContentResolver(), KEY_SUPERX_DESKTOPSCREEN_NOTIFICATION, 1) == 1;
        isShowOnLs = Settings.System.getInt(BusConfig.getApplicationContext().getContentResolver(), KEY_SUPERX_LOCKSCREEN_NOTIFICATION, 1) == 1;
        isShowOnOs = Settings.System.getInt(BusConfig.getApplicationContext().getContentResolver(), KEY_SUPERX_OFFSCREEN_NOTIFICATION, 1) == 1;
        isShowOnSb = Settings.System.getInt(BusConfig.getApplicationContext().getContentResolver(), KEY_SUPERX_STATUSBAR_NOTIFICATION, 1) == 1;
        isShowOnGb = Settings.System.getInt(BusConfig.getApplicationContext().getContentResolver(), KEY_SUPERX_GAMEBOX_NOTIFICATION, 1) == 1;
        isVCoreNtBusinessOn = queryVCoreNtBusinessState(BusConfig.getApplicationContext());
        boolean currentVal = queryVCoreNtSwitchState();
        LogUtils.i(TAG, "mVCoreSwitchStateObserver currentVal=" + currentVal + ", isVCoreNtSwitchOn=" + isVCoreNtSwitchOn);
        if (currentVal == isVCoreNtSwitchOn) {
            return;
        }
        isVCoreNtSwitchOn = currentVal;
        if (sConfigListener != null) {
            sConfigListener.onVCoreSwitchChange();
        }
    }

    private static void observeVCoreSwitchState(Context context) {
        // notifyForDescendants is false, so only a change to this exact setting URI fires the
        // observer.
        context.getContentResolver().registerContentObserver(
                Settings.System.getUriFor(KEY_SUPERX_NOTIFICATION_SELECTOR),
                false, mVCoreSwitchStateObserver);
    }

    /**
     * Compare-then-store means repeated notifications for an unchanged value call no one. The
     * reported code 0x10000 is the bit that isAllLocationsSupport reads as the desktop-screen
     * location.
     */
    private static void handleDisplayDsStateChange() {
        boolean currentVal = Settings.System.getInt(BusConfig.getApplicationContext().getContentResolver(), KEY_SUPERX_DESKTOPSCREEN_NOTIFICATION, 1) == 1;
        LogUtils.d(TAG, "mVCoreDisplayDsObserver currentVal=" + currentVal + ", isShowOnDs=" + isShowOnDs);
        if (currentVal == isShowOnDs) {
            return;
        }
        isShowOnDs = currentVal;
        if (sConfigListener != null) {
            sConfigListener.onVCoreLocationChange(0x10000);
        }
    }

    /**
     * Reports 0x100, the bit that isAllLocationsSupport reads as lock screen. The flag is not
     * updated and the listener is not called when the value is unchanged.
     */
    private static void handleDisplayLsStateChange() {
        boolean currentVal = Settings.System.getInt(BusConfig.getApplicationContext().getContentResolver(), KEY_SUPERX_LOCKSCREEN_NOTIFICATION, 1) == 1;
        LogUtils.i(TAG, "mVCoreDisplayLsObserver currentVal=" + currentVal + ", isShowOnLs=" + isShowOnLs);
        if (currentVal == isShowOnLs) {
            return;
        }
        isShowOnLs = currentVal;
        if (sConfigListener != null) {
            sConfigListener.onVCoreLocationChange(0x100);
        }
    }

    /**
     * The offscreen constant holds the nightpearl key, so the 0x1000 reported here matches the
     * nightpearl bit in isAllLocationsSupport.
     */
    private static void handleDisplayOsStateChange() {
        boolean currentVal = Settings.System.getInt(BusConfig.getApplicationContext().getContentResolver(), KEY_SUPERX_OFFSCREEN_NOTIFICATION, 1) == 1;
        LogUtils.i(TAG, "mVCoreDisplayOsObserver currentVal=" + currentVal + ", isShowOnOs=" + isShowOnOs);
        if (currentVal == isShowOnOs) {
            return;
        }
        isShowOnOs = currentVal;
        if (sConfigListener != null) {
            sConfigListener.onVCoreLocationChange(0x1000);
        }
    }

    /**
     * Reports 0x10, although isAllLocationsSupport checks isShowOnSb for four different status-bar
     * bits.
     */
    private static void handleDisplaySbStateChange() {
        boolean currentVal = Settings.System.getInt(BusConfig.getApplicationContext().getContentResolver(), KEY_SUPERX_STATUSBAR_NOTIFICATION, 1) == 1;
        LogUtils.i(TAG, "mVCoreDisplaySbObserver currentVal=" + currentVal + ", isShowOnSb=" + isShowOnSb);
        if (currentVal == isShowOnSb) {
            return;
        }
        isShowOnSb = currentVal;
        if (sConfigListener != null) {
            sConfigListener.onVCoreLocationChange(0x10);
        }
    }

    /**
     * Reports 0x100000, the bit that isAllLocationsSupport reads as gamebox.
     */
    private static void handleDisplayGbStateChange() {
        boolean currentVal = Settings.System.getInt(BusConfig.getApplicationContext().getContentResolver(), KEY_SUPERX_GAMEBOX_NOTIFICATION, 1) == 1;
        LogUtils.i(TAG, "mVCoreDisplayGbObserver currentVal=" + currentVal + ", isShowOnGb=" + isShowOnGb);
        if (currentVal == isShowOnGb) {
            return;
        }
        isShowOnGb = currentVal;
        if (sConfigListener != null) {
            sConfigListener.onVCoreLocationChange(0x100000);
        }
    }

    /**
     * One observer per location setting, each tied to its own handler, so a change to one key
     * rereads only that key.
     */
    private static void observeVCoreDisplayState(Context context) {
        context.getContentResolver().registerContentObserver(
                Settings.System.getUriFor(KEY_SUPERX_DESKTOPSCREEN_NOTIFICATION),
                false, mVCoreDisplayDsObserver);
        context.getContentResolver().registerContentObserver(
                Settings.System.getUriFor(KEY_SUPERX_LOCKSCREEN_NOTIFICATION),
                false, mVCoreDisplayLsObserver);
        context.getContentResolver().registerContentObserver(
                Settings.System.getUriFor(KEY_SUPERX_OFFSCREEN_NOTIFICATION),
                false, mVCoreDisplayOsObserver);
        context.getContentResolver().registerContentObserver(
                Settings.System.getUriFor(KEY_SUPERX_STATUSBAR_NOTIFICATION),
                false, mVCoreDisplaySbObserver);
        context.getContentResolver().registerContentObserver(
                Settings.System.getUriFor(KEY_SUPERX_GAMEBOX_NOTIFICATION),
                false, mVCoreDisplayGbObserver);
    }

    /**
     * Runs the same metadata and settings lookup as init, so a metadata-derived default also
     * applies to changes observed later.
     */
    private static void handleBusinessStateChange() {
        boolean currentVal = queryVCoreNtBusinessState(BusConfig.getApplicationContext());
        LogUtils.i(TAG, "mVCoreBusinessStateObserver currentVal=" + currentVal + ", isVCoreNtBusinessOn=" + isVCoreNtBusinessOn);
        if (currentVal == isVCoreNtBusinessOn) {
            return;
        }
        isVCoreNtBusinessOn = currentVal;
        if (sConfigListener != null) {
            sConfigListener.onBusinessSwitchChange();
        }
    }

    /**
     * The key is built from this context's package name. onResponse derives its key from
     * BusConfig's context, so both must name the same package for the two paths to agree.
     */
    private static void observeVCoreBusinessState(Context context) {
        String packageName = context.getPackageName();
        String escapePackageName = packageName.replaceAll("\\.", "_");
        String businessSwitchName = KEY_SUPERX_NOTIFICATION_PREFIX + escapePackageName;
        LogUtils.d(TAG, "observeVCoreBusinessState key=" + businessSwitchName);
        context.getContentResolver().registerContentObserver(
                Settings.System.getUriFor(businessSwitchName),
                false, mVCoreBusinessStateObserver);
    }

    /**
     * Both the global selector and this app's own switch must be on. Either one off makes this
     * false.
     */
    public static boolean isVCoreNtSwitchOn() {
        LogUtils.i(TAG, "isVCoreNtSwitchOn isVCoreNtSwitchOn=" + isVCoreNtSwitchOn + ", isVAtomNtBusinessOn=" + isVCoreNtBusinessOn);
        return isVCoreNtSwitchOn && isVCoreNtBusinessOn;
    }

    /**
     * The result starts true and can only be cleared. Every requested bit whose setting is off
     * makes it false. For example, locations 0x110 with lock screen hidden returns false. The 0x1
     * and 0x2 bits are decoded for the log only, so locations 0x1, or 0, return true.
     */
    public static boolean isAllLocationsSupport(int locations) {
        boolean isDisplayOn = true;
        boolean isStatusbarLocation = (locations & 0x10) == 0x10;
        boolean isNtCenterLocation = (locations & 0x1) == 0x1;
        boolean isLockScreenLocation = (locations & 0x100) == 0x100;
        boolean isLsStatusbarLocation = (locations & 0x10000000) == 0x10000000;
        boolean isNightPearlLocation = (locations & 0x1000) == 0x1000;
        boolean isDesktopScreenLocation = (locations & 0x10000) == 0x10000;
        boolean isGameboxLocation = (locations & 0x100000) == 0x100000;
        boolean isXFlipStatusbarLocation = (locations & 0x20) == 0x20;
        boolean isXFlipNtCenterLocation = (locations & 0x2) == 0x2;
        boolean isXFlipLockScreenLocation = (locations & 0x200) == 0x200;
        boolean isXFlipLsStatusbarLocation = (locations & 0x20000000) == 0x20000000;
        LogUtils.d(TAG, "isAllLocationsOn statusbar=" + isStatusbarLocation
                + ", ntcenter=" + isNtCenterLocation + ", lockscreen=" + isLockScreenLocation
                + ", lsStatusbar=" + isLsStatusbarLocation + ", nightpearl=" + isNightPearlLocation
                + ", desktopscreen=" + isDesktopScreenLocation + ", gamebox=" + isGameboxLocation
                + ", xFlipStatusbar=" + isXFlipStatusbarLocation + ", xFlipNtcenter=" + isXFlipNtCenterLocation
                + ", xFlipLockscreen=" + isXFlipLockScreenLocation + ", xFlipLsStatusbar=" + isXFlipLsStatusbarLocation);

        // All four status-bar variants share the single status-bar flag, so hiding the status bar
        // blocks any of them.
        if ((isStatusbarLocation || isLsStatusbarLocation || isXFlipStatusbarLocation || isXFlipLsStatusbarLocation) && !isShowOnSb) {
            isDisplayOn = false;
        }
        if (isDesktopScreenLocation && !isShowOnDs) {
            isDisplayOn = false;
        }
        // The plain and XFlip lock-screen bits both depend on isShowOnLs.
        if ((isLockScreenLocation || isXFlipLockScreenLocation) && !isShowOnLs) {
            isDisplayOn = false;
        }
        if (isNightPearlLocation && !isShowOnOs) {
            isDisplayOn = false;
        }
        if (isGameboxLocation && !isShowOnGb) {
            isDisplayOn = false;
        }

        LogUtils.i(TAG, "isAllLocationsOn isDisplayOn=" + isDisplayOn);
        return isDisplayOn;
    }

    /**
     * A result of true gives a default of 1 in queryVCoreNtBusinessState; any other value gives 0.
     */
    private static boolean isSwitchValueOpen(int value) {
        return value == DEF_VALUE_OPEN;
    }
}
