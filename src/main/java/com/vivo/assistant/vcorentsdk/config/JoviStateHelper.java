/*
 * Tracks whether the Jovi assistant state is on, kept in a static volatile flag.
 * queryAndObserverJoviState first sets the flag synchronously from two settings values. It then
 * sends an async bus request for the permission switch. A 200 reply sets the flag, another retcode
 * re-reads settings, and a -1 response code registers settings observers for later edits. Whenever
 * the flag actually flips, the stored listener's onJoviConfigChange fires, and isJoviStateOn
 * returns the cached flag.
 */
package com.vivo.assistant.vcorentsdk.config;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

import com.vivo.assistant.vcorentsdk.utils.LogUtils;
import com.vivo.vipc.databus.BusConfig;
import com.vivo.vipc.databus.interfaces.Subscriber;
import com.vivo.vipc.databus.request.Request;
import com.vivo.vipc.databus.request.Response;
import com.vivo.vipc.databus.request.StringBody;

import org.json.JSONObject;

class JoviStateHelper {

    public static final String SETTING_ASSISTANT_SWITCH = "vivo.assistant.jovi.switch";

    public static final String AI_SCENE_ENABLE = "status_bar_ai_enable";
    public static final int AI_DISABLE = 0;
    public static final int AI_ENABLE = 1;

    private static final String TAG = "JoviStateHelper";

    private static volatile boolean isJoviStateOn = false;
    private static volatile boolean isSettingListenOn = false;
    private static IVCoreNtConfigListener sConfigListener;

    private static final String REQUEST_BODY = "{cmd: 110000}"; //jovi 权限接口


    public static void queryAndObserverJoviState(final Context context, IVCoreNtConfigListener listener) {
        // The listener is held statically, so a later call replaces it and only the most recent
        // listener receives change callbacks.
        sConfigListener = listener;
        //第一次通过查询setting的方式获取一次权限状态
        isJoviStateOn = queryEnableState(context);
        Request.obtain("com.vivo.assistant","biz_permission").storage("mmkv").action(2).
                body(StringBody.create(REQUEST_BODY)).asyncCall().onSubscribe(new Subscriber() {
            @Override
            public void onResponse(Response response) {
                if (response != null && response.isSuccess()){
                    try {
                        String okValue = response.getStringData();
                        JSONObject jovbObject = new JSONObject(okValue);
                        int retValue = jovbObject.getInt("retcode");
                        if(retValue == 200) {
                            String data = jovbObject.getString("data");
                            JSONObject jsonObject = new JSONObject(data);
                            int permissionSwitch = jsonObject.getInt("assistant_permission_switch"); //3 开启
                            // Only value 3 counts as on; any other value makes currentVal false.
                            boolean currentVal = (permissionSwitch == 3); //如果要判断其它状态，这里要统一做转换。

                            LogUtils.i(TAG,"mJoviStateObserver onChange vipc original="+isJoviStateOn+ ", currentVal="+currentVal);
                            // The callback fires only on a real change: if settings gave true and
                            // the reply carries 3, nothing is sent.
                            if(currentVal != isJoviStateOn){ //状态和setting不一致
                                isJoviStateOn = currentVal;
                                if(sConfigListener != null) {
                                    sConfigListener.onJoviConfigChange();
                                }
                            }
                        } else {
                            // A non-200 retcode falls back to the settings values, read through
                            // the bus application context.
                            boolean currentVal = queryEnableState(BusConfig.getApplicationContext());
                            LogUtils.i(TAG,"mJoviStateObserver onChange vipc->setting original="+isJoviStateOn+ ", currentVal="+currentVal);
                            if(currentVal != isJoviStateOn){ //状态和setting不一致
                                isJoviStateOn = currentVal;
                                if(sConfigListener != null) {
                                    sConfigListener.onJoviConfigChange();
                                }
                            }
                        }
                    } catch (Exception e){
                        // Malformed JSON or missing keys land here; the flag keeps its previous
                        // value and no callback fires.
                        LogUtils.e(TAG,"onResponse Exception:"+e.getMessage());
                    }
                } else if(response != null && response.getCode() == -1 && !isSettingListenOn) {  //仅在返回码为 -1 时，才走监听setting的流程
                    observeJoviState(context);
                    isSettingListenOn = true;
                }
            }
        });
    }

    //查询setting数据库当前状态
    private static boolean queryEnableState(Context context) {
        // The Secure key defaults to 0 (off) and the System key to 1 (on). For example, Secure 1
        // with the System key absent gives true, while Secure absent gives false whatever the
        // System key holds.
        int sleveValue1 = Settings.Secure.getInt(context.getContentResolver(),
                SETTING_ASSISTANT_SWITCH, 0);

        int enableValue1 = Settings.System.getInt(context.getContentResolver(),
                AI_SCENE_ENABLE, 1);

        LogUtils.d(TAG,"queryEnableState joviAuthorize="+sleveValue1+", enable="+enableValue1);
        return (sleveValue1 == AI_ENABLE && enableValue1 == AI_ENABLE);
    }

    private static void observeJoviState(final Context context) {
        // Both URIs share one observer, so a change to either one re-evaluates the combined state.
        context.getContentResolver().registerContentObserver(
                Settings.System.getUriFor(AI_SCENE_ENABLE), false, mJoviStateObserver);
        context.getContentResolver().registerContentObserver(
                Settings.Secure.getUriFor(SETTING_ASSISTANT_SWITCH), false, mJoviStateObserver);
    }

    /**
     * new Handler() without arguments binds to the Looper of the thread that first initializes
     * this class; that thread must have a Looper or construction throws.
     */
    private static final ContentObserver mJoviStateObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            LogUtils.d(TAG,"mJoviStateObserver onChange original="+isJoviStateOn);
            boolean currentVal = queryEnableState(BusConfig.getApplicationContext());
            if(currentVal != isJoviStateOn){ //状态和setting不一致
                isJoviStateOn = currentVal;
                if(sConfigListener != null) {
                    sConfigListener.onJoviConfigChange();
                }
            }
        }
    };

    public static boolean isJoviStateOn() {
        LogUtils.i(TAG,"isJoviStateOn:"+isJoviStateOn);
        return isJoviStateOn;
    }
}
