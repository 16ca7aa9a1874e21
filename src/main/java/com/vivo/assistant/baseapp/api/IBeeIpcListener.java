package com.vivo.assistant.baseapp.api;

/**
 * 用于不同的App注册监听使用。
 */

public interface IBeeIpcListener {
}
