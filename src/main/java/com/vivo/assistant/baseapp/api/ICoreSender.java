/*
 * Single-method contract for forwarding an entity with an optional callback, either synchronously
 * or asynchronously.
 */
package com.vivo.assistant.baseapp.api;

import android.content.Context;

import com.vivo.assistant.baseapp.entity.BaseDTO;
import com.vivo.assistant.vcorentsdk.transfer.ITransferCallback;

/**
 * 发送消息接口，App统一调用CoreDispatcher的接口。
 */

public interface ICoreSender {
	void doRequest(Context context, BaseDTO entity, ITransferCallback.Stub callback, boolean sync);
}
