/*
 * Holds the VClient connection as a process-wide singleton. initVipc registers a ResponseListener
 * once and keeps the context, releaseVipc undoes both, and mVipcInit gates sending and id
 * generation. sendRequest picks a DataSender by strategy type and returns its result, or fixed
 * codes when VClient is not initialised or no sender exists. The callback methods delegate to
 * CallbackManager, and the switch query delegates to VCoreWdConfig for three accepted app ids.
 */
package com.vivo.launchercopilot.dataprocess;

import android.content.Context;

import com.vivo.assistant.VClient;
import com.vivo.assistant.baseapp.entity.RequestDTO;
import com.vivo.assistant.vcorewdsdk.config.VCoreWdConfig;
import com.vivo.launchercopilot.dataprocess.callback.Callback;
import com.vivo.launchercopilot.dataprocess.callback.CallbackManager;
import com.vivo.launchercopilot.dataprocess.datastructure.DataBuilder;
import com.vivo.launchercopilot.dataprocess.datastructure.RequestResultObject;
import com.vivo.launchercopilot.dataprocess.receiver.ResponseListener;
import com.vivo.launchercopilot.dataprocess.sender.DataSender;
import com.vivo.launchercopilot.dataprocess.sender.SenderStrategyManager;
import com.vivo.launchercopilot.utils.Logit;

/**
 * 用于处理vipc的工具类，对vipc的初始化和释放，数据建构，数据发送等操作进行统一管理
 */
public class VipcUtils {

    private static final String TAG = "VipcUtils";

    // 单例相关
    private volatile static VipcUtils sInstance;
    /**
     * Volatile so initVipc, releaseVipc and sendRequest can check it without the lock.
     */
    private volatile boolean mVipcInit = false;
    private static final Object INIT_LOCK = new Object();
    private Context mContext;

    private VipcUtils() {}

    /**
     * 获取VipcUtils单例对象
     * @return VipcUtils单例对象
     */
    public static VipcUtils getInstance() {
        if (sInstance == null) {
            synchronized (VipcUtils.class) {
                if (sInstance == null) {
                    sInstance = new VipcUtils();
                }
            }
        }
        return sInstance;
    }

    /**
     * vipc模块初始化函数
     * @param context 需要传入实际的context，若为null则初始化失败
     */
    public void initVipc(Context context) {
        // A null context leaves the module uninitialised, so a later call with a real context can
        // still initialise it.
        if (mVipcInit) {
            return;
        }

        if (context == null) {
            return;
        }

        // Rechecked under INIT_LOCK so concurrent callers call VClient.init only once.
        synchronized (INIT_LOCK) {
            if (!mVipcInit) {
                Logit.d(TAG, "init vipc");
                VClient.init(context, 2, new ResponseListener());
                mVipcInit = true;
                mContext = context;
            }
        }
    }

    /**
     * vipc模块释放函数
     * @param context 需要传入实际的context，若为null则释放失败
     */
    public void releaseVipc(Context context) {
        if (!mVipcInit) {
            return;
        }

        if (context == null) {
            return;
        }

        synchronized (INIT_LOCK) {
            if (mVipcInit) {
                Logit.d(TAG, "release vipc");
                // Releases with the context passed in here, not the stored mContext.
                VClient.release(context, 2);
                mVipcInit = false;
                mContext = null;
            }
        }
    }

    /**
     * 获取vipc模块的初始化状态
     * @return vipc模块初始化状态，true：已初始化，false：未初始化
     */
    public boolean isVipcInit() {
        return mVipcInit;
    }

    /**
     * 获取vipc初始化中传入的context
     * @return vipc初始化中传入的context
     */
    public Context getContext() {
        return mContext;
    }

    /**
     * 添加回调
     * @param type 回调类型
     * @param callback 回调
     */
    public void setCallback(int type, Callback callback) {
        CallbackManager.getInstance().addCallback(type, callback);
    }

    /**
     * 根据回调类型获取回调
     * @param type 回调类型
     * @return 目标回调对象
     */
    public Callback getCallback(int type) {
        return CallbackManager.getInstance().getCallback(type);
    }

    /**
     * 释放所有回调的函数
     */
    public void releaseAllCallback() {
        CallbackManager.getInstance().clearAllCallbacks();
    }

    /**
     * 向数据处理中心发送数据的请求
     * @param senderStrategyType 触发不同发送源头的策略
     * @param action 数据的uri
     * @param data 发送的数据
     * @param caller 调用地信息
     * @return 请求结果对象，包含请求结果信息
     */
    public RequestResultObject sendRequest(
            int senderStrategyType, String action, Object data, String caller) {
        // Returns -200 before initVipc succeeds or after releaseVipc, and -101 when no sender is
        // registered for the strategy type.
        if (!mVipcInit) {
            return DataBuilder.getInstance().buildRequestResultObject(
                    -200, null, null);
        }

        DataSender sender = SenderStrategyManager.getInstance().getSender(senderStrategyType);
        if (sender == null) {
            return DataBuilder.getInstance().buildRequestResultObject(
                    -101, null, null);
        }
        return sender.sendRequest(action, data, caller);
    }

    /**
     * 生成请求id
     * @return 请求id
     */
    public String generateRequestId() {
        // Gives an empty id before initialisation, because no stored context exists then.
        if (!mVipcInit) {
            return "";
        }

        return RequestDTO.randomId(mContext);
    }

    /**
     * 获取耦合app的开关状态
     * @param appId 耦合app的类型id
     * @return 1：开启，0：关闭，-1：不支持的appId
     */
    public int getCouplingAppSwitchState(int appId) {
        // Any other id returns -1 without querying VCoreWdConfig.
        if (appId != 16 &&
            appId != 65536 &&
            appId != 1048576) {
            return -1;
        }

        if (VCoreWdConfig.isVCoreWdSwitchSupport(appId)) {
            return 1;
        }

        return 0;
    }
}
