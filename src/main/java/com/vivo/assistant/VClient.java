/*
 * Static entry point that apps call. init sets up config for an appId, release tears down only
 * appId 2, and every send and sendSync overload ends in realSend. realSend fills the unset fields
 * of a RequestDTO from the context and appId, then passes the entity, callback and sync flag to
 * VCoreWdFilterManager.filterRequest. isVCoreEnable asks the module chosen by moduleId whether the
 * app is enabled. A null context or entity is logged and dropped without throwing.
 */
package com.vivo.assistant;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.assistant.baseapp.api.IBeeIpcListener;
import com.vivo.assistant.baseapp.entity.BaseDTO;
import com.vivo.assistant.baseapp.entity.RequestDTO;
import com.vivo.assistant.filter.VCoreWdFilterManager;
import com.vivo.assistant.vcorentsdk.config.Config;
import com.vivo.assistant.vcorentsdk.transfer.ITransferCallback;
import com.vivo.assistant.vcorentsdk.utils.LogUtils;
import com.vivo.assistant.vcorewdsdk.config.VCoreWdConfig;

/**
 * 各App调用CoreDispatcher的接入类。
 */

public class VClient {
	private static final String TAG = "VClient";

	/**
	 * 初始化配置
	 */
	public static void init(Context applicationContext, int appId, IBeeIpcListener listener) {
		if (applicationContext == null) {
			LogUtils.w(TAG, "init context does not allow null");
			return;
		}

		// A null listener is only logged, and init still runs, so ConfigWrapper receives null.
		if (listener == null) {
			LogUtils.w(TAG, "listener does not allow null");
		}
		ConfigWrapper.init(applicationContext, listener, appId);
	}

	public static void release(Context context, int appId) {
		if (context == null) {
			LogUtils.w(TAG, "release context does not allow null");
			return;
		}
		// Only appId 2 has anything to release; every other id, including 1, returns without
		// action.
		switch (appId) {
			case 2:
				VCoreWdConfig.releaseCoreWd(context);
				break;
			default:
				break;
		}
	}

	/**
	 * 异步接口
	 */
	public static void send(Context context, int appId, BaseDTO entity) {
		if (context == null) {
			LogUtils.w(TAG, "send context does not allow null");
			return;
		}

		if (entity == null) {
			LogUtils.w(TAG, "send entity does not allow null");
			return;
		}
		send(context, appId, entity, null);
	}

	/**
	 * 异步接口
	 */
	public static void send(Context context, int appId, BaseDTO entity, ITransferCallback.Stub callback) {
		// Unlike the other overloads, this one does no null checks of its own and relies on the
		// ones in realSend.
		realSend(context, appId, entity, callback, false);
	}

	/**
	 * 同步接口
	 */
	public static void sendSync(Context context, int appId, BaseDTO entity) {
		if (context == null) {
			LogUtils.w(TAG, "sendSync context does not allow null");
			return;
		}

		if (entity == null) {
			LogUtils.w(TAG, "sendSync entity does not allow null");
			return;
		}
		sendSync(context, appId, entity, null);
	}

	/**
	 * 同步接口
	 */
	public static void sendSync(Context context, int appId, BaseDTO entity, ITransferCallback.Stub callback) {
		if (context == null) {
			LogUtils.w(TAG, "sendSync context does not allow null");
			return;
		}

		if (entity == null) {
			LogUtils.w(TAG, "sendSync entity does not allow null");
			return;
		}
		realSend(context, appId, entity, callback, true);
	}


	private static void realSend(Context context, int appId, BaseDTO entity, ITransferCallback.Stub callback, boolean isSync) {
		if (context == null) {
			LogUtils.w(TAG, "send2 context does not allow null");
			return;
		}

		if (entity == null) {
			LogUtils.w(TAG, "send2 entity does not allow null");
			return;
		}

		// Only RequestDTO instances are completed here; any other BaseDTO goes to the filter
		// unchanged.
		if (entity instanceof RequestDTO) {
			wrapCoreDTO(context, appId, (RequestDTO<?>) entity);
		}

		// isSync is false from send and true from sendSync, and this flag is the only difference
		// between the two paths.
		VCoreWdFilterManager.filterRequest(context, entity, appId, callback, isSync);
	}

	/**
	 * 判断vcore是否接入
	 *
	 * @param moduleId 1:vcoreNT ; 2:coreWD
	 * @param appId App的Id
	 * @return true表示可用，false表示未接入。
	 */
	public static boolean isVCoreEnable(int moduleId, int appId) {
		// Any moduleId other than 1 or 2 returns false.
		if (moduleId == 1) {
			return Config.isVCoreNtEnabled(appId);
		} else if (moduleId == 2) {
			return VCoreWdConfig.isVCoreWdEnable(appId);
		}
		return false;
	}

	/**
	 * Changes the given request in place and fills only fields that are still unset, so values set
	 * on the Builder are kept. For example, a Builder without setServiceId keeps -404 and gets
	 * serviceId = appId here, while one built with setServiceId(7) keeps 7.
	 */
	private static void wrapCoreDTO(Context context, int serviceId, RequestDTO<?> requestDTO) {
		if (requestDTO == null) {
			return;
		}

		// -404 表示未设置 serviceId
		if (requestDTO.getServiceId() == -404) {
			requestDTO.setServiceId(serviceId);
		}

		if (TextUtils.isEmpty(requestDTO.getRequestPkg())) {
			requestDTO.setRequestPkg(context.getPackageName());
		}

		if (TextUtils.isEmpty(requestDTO.getRequestId())) {
			// The id is the package name, an underscore and a random UUID, made by
			// RequestDTO.randomId.
			requestDTO.setRequestId(RequestDTO.randomId(context));
		}

		if (TextUtils.isEmpty(requestDTO.getSchema())) {
			requestDTO.setSchema("biz_assistant_ipc_schema");
		}
	}

}
