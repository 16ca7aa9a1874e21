/*
 * Provides a single shared helper that watches the secure setting behind the AI engine privacy
 * switch and adds it to the assistant checks inherited from AbstractSwitchSupport. initSwitch
 * registers a content observer and unInitSwitch removes it, so the two calls must be paired. Each
 * change re-reads the setting, stores it in a static flag and, if VCoreWdConfig holds a listener,
 * sends it a switch record wrapped in a success response. isSwitchEnable answers a bit-flag query
 * by combining the live states of the requested switches.
 */
package com.vivo.assistant.vcorewdsdk.config;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.Settings;

import com.vivo.assistant.baseapp.AbstractSwitchSupport;
import com.vivo.assistant.baseapp.entity.ResponseDTO;
import com.vivo.assistant.vcorentsdk.utils.LogUtils;
import com.vivo.assistant.vcorewdsdk.entity.VCoreSwitch;
import com.vivo.vipc.databus.BusConfig;

class VCoreWdSwitchSupport extends AbstractSwitchSupport {
    private final static String TAG = "CoreWd_VCoreWdSwitchSupport";
    private static volatile VCoreWdSwitchSupport sInstance;
    private Context mContext;
    private static final String AIE_PRIVACY_SWITCH_KEY = "vivo_aie_privacy_switch";
    /**
     * Last value read from the setting. It is written by the constructor and by the observer, and
     * isSwitchEnable only logs it.
     */
    private static volatile boolean isAieSwitch;

    private VCoreWdSwitchSupport(Context context) {
        super(context);
        mContext = context;
        isAieSwitch = queryAieEnableState(context);
    }

    /**
     * Double-checked locking on the volatile field, so only one instance is ever built. The first
     * caller's context is kept and any later context is ignored.
     */
    protected static VCoreWdSwitchSupport getInstance(Context context) {
        if (sInstance == null) {
            synchronized (VCoreWdSwitchSupport.class) {
                if (sInstance == null) {
                    sInstance = new VCoreWdSwitchSupport(context);
                }
            }
        }
        return sInstance;
    }

    @Override
    protected void initSwitch() {
        super.initSwitch();
        observerAie(mContext);
    }

    @Override
    protected void unInitSwitch() {
        super.unInitSwitch();
        unObserverAie(mContext);
    }

    /**
     * The handler is bound to the main looper, so onChange always runs on the main thread.
     */
    private final ContentObserver mAieSwitchObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            // Reads through the bus application context rather than mContext.
            boolean currentVal = queryAieEnableState(BusConfig.getApplicationContext());
            LogUtils.d(TAG, "mAieSwitchObserver onChange original:" + isAieSwitch + ",currentVal:" + currentVal);
            if (currentVal != isAieSwitch) {
                isAieSwitch = currentVal;
            }
            // The listener is told on every change callback, even when the value did not differ
            // from the cached one.
            if (VCoreWdConfig.getListener() != null) {
                VCoreSwitch coreSwitch = new VCoreSwitch();
                coreSwitch.setType(1);
                coreSwitch.setLabel("aiengine");
                coreSwitch.setStatus(isAieSwitch ? 1 : 0);
                VCoreWdConfig.getListener().onResponse(warpResponse(coreSwitch));
            }
        }
    };

    private void observerAie(Context context) {
        // Passing false means only this exact setting URI triggers the observer, not URIs below
        // it.
        context.getContentResolver().registerContentObserver(
                Settings.Secure.getUriFor(AIE_PRIVACY_SWITCH_KEY), false, mAieSwitchObserver);
    }

    private void unObserverAie(Context context) {
        context.getContentResolver().unregisterContentObserver(mAieSwitchObserver);
    }

    private boolean queryAieEnableState( Context context) {
        // A setting that was never written defaults to 1, so it counts as enabled. Any value other
        // than 1 counts as off.
        int aiEngineEnable = Settings.Secure.getInt(
                context.getContentResolver(),AIE_PRIVACY_SWITCH_KEY, 1);
        LogUtils.d(TAG, "queryAieEnableState " + " enable=" + aiEngineEnable);
        return aiEngineEnable == 1;
    }

    private ResponseDTO<VCoreSwitch, Parcelable> warpResponse(VCoreSwitch vCoreSwitch) {
        // Every response gets code 0, "success", service id 2 and action "switch", plus a fresh
        // random response id for each call.
        return ((new ResponseDTO.Builder())
                .setCode(0)
                .setMsg("success")
                .setResponseId(ResponseDTO.randomId(mContext))
                .setServiceId(2)
                .setAction("switch")
                .setData(vCoreSwitch)).build();
    }

    /**
     * Each set bit adds a live query and ANDs it into the result. For example, flag 17 (1|16) is
     * true only if both the assistant and the AI engine checks pass. The 256 and 4096 bits are
     * only logged, and flag 0 returns true.
     */
    protected boolean isSwitchEnable(int flag) {
        boolean isSwitchOn = true;
        boolean isAssistant = ((flag & 1) == 1) ? true : false;
        boolean isAie =((flag & 16) == 16) ? true : false;
        boolean isHiboard = ((flag & 256) == 256) ? true : false;
        boolean isLauncher2 = ((flag & 4096) == 4096) ? true : false;
        boolean isAuth = ((flag & 65536) == 65536) ? true : false;
        boolean isAiSwitch = ((flag & 1048576) == 1048576) ? true : false;
        if (isAssistant) {
            isSwitchOn &= queryAssistantEnableState(mContext);
        }
        if (isAie) {
            // Queries the setting directly instead of reading the cached isAieSwitch.
            isSwitchOn &= queryAieEnableState(mContext);
        }
        if (isAuth) {
            isSwitchOn &= queryAssistantAuth(mContext);
        }
        if (isAiSwitch) {
            isSwitchOn &= queryAssistantSwitch(mContext);
        }
        LogUtils.d(TAG, "isAssistant:" + isAssistant
                + ",isAie:" + isAie
                + ",isHiboard:" + isHiboard
                + ",isLauncher2:" + isLauncher2
                + ",isAuth:" + isAuth
                + ",isAiSwitch" + isAiSwitch
                + ",isAssistantEnable:" + isAssistantEnable
                + ",isAieSwitch:" + isAieSwitch
                + ",isAssistantAuth:" + isAssistantAuth
                + ",isAssistantSwitch:" + isAssistantSwitch
                + ",isSwitchOn:" + isSwitchOn);
        return isSwitchOn;
    }

    @Override
    public void onSwitchResponse(boolean selfChange, String type, boolean isSwitchOn) {
        if (VCoreWdConfig.getListener() != null) {
            VCoreSwitch coreSwitch = new VCoreSwitch();
            coreSwitch.setType(1);
            coreSwitch.setLabel(type);
            coreSwitch.setStatus(isSwitchOn ? 1 : 0);
            VCoreWdConfig.getListener().onResponse(warpResponse(coreSwitch));
        }
    }
}
