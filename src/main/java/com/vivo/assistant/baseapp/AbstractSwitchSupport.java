/*
 * Tracks two system settings, an auth flag in Settings.Secure and a switch in Settings.System, in
 * static volatile fields that every subclass instance shares. The constructor reads all three
 * states at once. initSwitch registers content observers that run on the main looper, and
 * unInitSwitch unregisters them from the same context. When either setting changes, the matching
 * observer re-reads the combined enable state and its own flag, stores them, and calls
 * onSwitchResponse with a type string and the new value.
 */
package com.vivo.assistant.baseapp;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.vivo.assistant.vcorentsdk.utils.LogUtils;
import com.vivo.vipc.databus.BusConfig;

/**
 * AI功能开关状态监听，各业务组件可继承本类获取总开关和子开关的状态监听回调
 */

public abstract class AbstractSwitchSupport {
	private static final String TAG = "AbstractSwitchSupport";
	/**
	 * jovi授权开关
	 */
	public static final String ASSISTANT_AUTH = "vivo.assistant.jovi.auth";

	/**
	 * Jovi总开关
	 */
	public static final String AI_SCENE_ENABLE = "status_bar_ai_enable";

	/**
	 * AI disable
	 */
	public static final int AI_DISABLE = 0;

	/**
	 * AI enable
	 */
	public static final int AI_ENABLE = 1;

	/**
	 * True only when auth is 1 and the switch equals AI_ENABLE; both observers refresh it.
	 */
	public static volatile boolean isAssistantEnable;

	/**
	 * Mirrors the auth setting alone and is refreshed only by the auth observer.
	 */
	public static volatile boolean isAssistantAuth;
	/**
	 * Mirrors the switch setting alone, ignoring auth, and is refreshed only by the switch
	 * observer.
	 */
	public static volatile boolean isAssistantSwitch;
	public Context mContext;

	/**
	 * Takes the initial values without registering observers, so callbacks start only after
	 * initSwitch. Because the fields are static, constructing another instance overwrites them for
	 * all instances.
	 */
	public AbstractSwitchSupport(Context context) {
		mContext = context;
		isAssistantEnable = queryAssistantEnableState(context);
		isAssistantAuth = queryAssistantAuth(mContext);
		isAssistantSwitch = queryAssistantSwitch(mContext);

	}

	protected void initSwitch() {
		observerAssistant(mContext);
	}

	protected void unInitSwitch() {
		unObserverAssistant(mContext);
	}


	/**
	 * Runs on the main thread, with switchType "assistantSwitch" or "assistantAuth" and the
	 * updated flag.
	 */
	public abstract void onSwitchResponse(boolean selfChange, String switchType, boolean enable);


	private void unObserverAssistant(Context context) {
		context.getContentResolver().unregisterContentObserver(mJoviSwitchObserver);
		context.getContentResolver().unregisterContentObserver(mJoviAuthObserver);
	}

	private void observerAssistant(Context context) {
		// notifyForDescendants is false, so only changes to these exact URIs fire the observers.
		context.getContentResolver().registerContentObserver(Settings.System.getUriFor(AI_SCENE_ENABLE)
				, false, mJoviSwitchObserver);
		context.getContentResolver().registerContentObserver(Settings.Secure.getUriFor(ASSISTANT_AUTH)
				, false, mJoviAuthObserver);
	}


	/**
	 * jovi 开关状态监听
	 */
	private final ContentObserver mJoviSwitchObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
		@Override
		public void onChange(boolean selfChange) {
			// Reads through BusConfig.getApplicationContext() instead of mContext.
			boolean currentVal = queryAssistantEnableState(BusConfig.getApplicationContext());
			if (currentVal != isAssistantEnable) {
				isAssistantEnable = currentVal;
			}
			boolean currentSwitch = queryAssistantSwitch(BusConfig.getApplicationContext());
			// Logged after isAssistantEnable is updated, so "original" and "currentVal" print the
			// same value.
			LogUtils.d(TAG, "mJoviSwitchObserver onChange "
					+ "original:" + isAssistantEnable
					+ ",currentVal:" + currentVal
					+ ",isAssistantSwitch:" + isAssistantSwitch
					+ ",currentSwitch:" + currentSwitch);
			if (currentSwitch != isAssistantSwitch) {
				isAssistantSwitch = currentSwitch;
			}
			// Fires even when the value did not change, because the check above only guards the
			// assignment.
			onSwitchResponse(selfChange, "assistantSwitch", isAssistantSwitch);
		}
	};

	/**
	 * jovi 授权开关状态监听
	 */
	private final ContentObserver mJoviAuthObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
		@Override
		public void onChange(boolean selfChange) {
			boolean currentVal = queryAssistantEnableState(BusConfig.getApplicationContext());
			if (currentVal != isAssistantEnable) {
				isAssistantEnable = currentVal;
			}
			boolean currentAuth = queryAssistantAuth(BusConfig.getApplicationContext());

			LogUtils.d(TAG, "mJoviAuthObserver onChange "
					+ "original:" + isAssistantEnable
					+ ",currentVal:" + currentVal
					+ ",isAssistantAuth:" + isAssistantAuth
					+ ",currentAuth:" + currentAuth);
			if (currentAuth != isAssistantAuth) {
				isAssistantAuth = currentAuth;
			}
			onSwitchResponse(selfChange, "assistantAuth", isAssistantAuth);
		}
	};

	/**
	 * jovi开关状态
	 *
	 * @return 已授权且开关打开时为true，其他都为false
	 */
	protected boolean queryAssistantEnableState(Context context) {
		// Auth defaults to 0 when unset, while the switch defaults to AI_ENABLE. For example, with
		// both settings missing the values are 0 and 1, so the result is false.
		int joviAuthorize = Settings.Secure.getInt(context.getContentResolver(),
				ASSISTANT_AUTH, 0);
		int enable = Settings.System.getInt(context.getContentResolver(),
				AI_SCENE_ENABLE, AI_ENABLE);
		LogUtils.d(TAG, "queryAssistantEnableState joviAuthorize=" + joviAuthorize + ", enable=" + enable);

		return joviAuthorize == 1 && enable == AbstractSwitchSupport.AI_ENABLE;
	}

	/**
	 * 查询jovi授权状态
	 *
	 * @return 已授权时为true，其他都为false
	 */
	protected boolean queryAssistantAuth(Context context) {
		int joviAuthorize = Settings.Secure.getInt(context.getContentResolver(),
				ASSISTANT_AUTH, 0);
		LogUtils.d(TAG, "queryAssistantAuth joviAuthorize=" + joviAuthorize);
		return joviAuthorize == 1;
	}

	/**
	 * 查询jovi状态，不查询授权
	 */
	protected boolean queryAssistantSwitch(Context context) {
		int enable = Settings.System.getInt(context.getContentResolver(),
				AI_SCENE_ENABLE, AI_ENABLE);
		LogUtils.d(TAG, "queryAssistantSwitch enable=" + enable);

		return enable == AI_ENABLE;
	}
}
