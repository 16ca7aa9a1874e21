/*
 * Sets up the shared bus once per process through initVipc3, then hands the listener to the module
 * picked by appId. For appId 1 the listener is cast for Config, for appId 2 it is cast for
 * VCoreWdConfig, and any other value gets only the bus setup.
 */
package com.vivo.assistant;

import android.content.Context;

import com.vivo.assistant.baseapp.api.IBeeIpcListener;
import com.vivo.assistant.vcorentsdk.config.Config;
import com.vivo.assistant.vcorentsdk.config.IVCoreNtConfigListener;
import com.vivo.assistant.vcorentsdk.utils.LogUtils;
import com.vivo.assistant.vcorewdsdk.api.IVCoreWdListener;
import com.vivo.assistant.vcorewdsdk.config.VCoreWdConfig;
import com.vivo.vipc.databus.BusConfig;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 配置包装类
 */

class ConfigWrapper {

	/**
	 * Set after the first BusConfig.init, so any later init call only logs a warning and skips the
	 * bus setup.
	 */
	private static volatile AtomicBoolean hasVipcInit = new AtomicBoolean(false);

	protected static void init(Context context, IBeeIpcListener listener, int appId) {
		initVipc3(context);
		switch (appId) {
			case 1:
				// A listener that does not implement the cast type throws ClassCastException here.
				Config.init((IVCoreNtConfigListener) listener);
				break;
			case 2:
				VCoreWdConfig.initCoreWD(context, (IVCoreWdListener) listener);
				break;
			default:
				break;
		}
	}

	private static final String TAG = "ConfigWrapper";
	private static void initVipc3(Context context) {
		if (hasVipcInit.get()) {
			LogUtils.w(TAG,"vipc3 has init");
			return;
		}
		BusConfig.init(context.getApplicationContext(), new BusConfig.Builder()
				.supportStorage("memory", "mmkv").defaultStorage("memory"));
		hasVipcInit.set(true);
	}
}
