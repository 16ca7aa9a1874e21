/*
 * Declares two init overloads, one with an IBeeIpcListener and one without, for a client to
 * implement.
 */
package com.vivo.assistant;

import android.content.Context;

import com.vivo.assistant.baseapp.api.IBeeIpcListener;

/**
 * 客户端接口，定义各App调用CoreDispatcher需要的方法。
 */

interface IClient {
    void init(Context context);

    void init(Context context, IBeeIpcListener listener);
}
