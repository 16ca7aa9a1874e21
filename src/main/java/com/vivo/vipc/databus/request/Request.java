/*
 * Describes one client request to a data-bus server and creates the call objects that execute it.
 * A caller starts with obtain(package, schema), chains setters that each return this, then calls
 * asyncCall(), syncCall() or timeoutAsyncCall(). Each of those wraps this Request, so later setter
 * calls can still change what the call reads. Package-private getters let the call implementations
 * in this package read the target, storage key, whitelist and action. recycle() puts the target,
 * payload and options back to the defaults they had at construction.
 */
package com.vivo.vipc.databus.request;

import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.vipc.databus.BusConfig;
import com.vivo.vipc.databus.interfaces.AsyncCall;
import com.vivo.vipc.databus.interfaces.Body;
import com.vivo.vipc.databus.interfaces.CallListener;
import com.vivo.vipc.databus.interfaces.SyncCall;
import com.vivo.vipc.databus.utils.BusUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

/**
 * 请求描述
 *
 */
public class Request {
    // 服务端的包名
    private String serverPkgName;
    // 服务端的schema
    private String serverSchema;
    // 媒介的key
    private String storage = BusConfig.getDefaultStorageKey();

    /**
     * Only stored and handed back by getWhiteList(); it stays null unless whiteList() is called.
     */
    private ArrayList whitelist = null;

    /**
     * A request is send-only until action() says otherwise, which is what lets syncCall() and
     * timeoutAsyncCall() accept a fresh Request.
     */
    private int action = Action.REQUEST_ONLY;

    // 请求提交的数据
    private Body body;
    // 通过bundle传递其它自定义的参数
    private Bundle bundle;
    private CallListener iCallListener;
    private int requestMode = RequestMode.REQUEST_ASYNC;

    /**
     * Private, so obtain() and its non-empty checks are the only way to build a Request.
     */
    private Request(String authority, String schema) {
        this.serverPkgName = authority;
        this.serverSchema = schema;
    }

    /**
     * 构建请求对象。
     *
     * @param serverPkgName
     * @param serverSchema
     * @return
     */
    public static Request obtain(String serverPkgName, String serverSchema) {
        // Both names are checked through BusUtil.checkString with these messages before any object
        // exists.
        BusUtil.checkString(serverPkgName, "serverPkgName can not be null");
        BusUtil.checkString(serverSchema, "serverSchema can not be null");
        return new Request(serverPkgName, serverSchema);
    }

    /**
     * Storage and action go back to the same defaults the field initialisers give.
     */
    private void pure() {
        this.serverPkgName = null;
        this.serverSchema = null;
        this.storage = BusConfig.getDefaultStorageKey();
        this.whitelist = null;
        this.action = Action.REQUEST_ONLY;
        this.body = null;
        this.bundle = null;
        requestMode = RequestMode.REQUEST_ASYNC;
    }

    /**
     * SOURCE retention only lets tools check arguments at compile time; nothing checks the value
     * at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Action {
        /**
         * 只发请求，请求即返回，不需要跟服务端回调数据。
         */
        int REQUEST_ONLY = 1;
        /**
         * 只监听服务器返回结果， 不发送请求。
         *
         */
        int LISTEN_ONLY = 2;
        /**
         * 同时发送请求并监听。
         */
        int REQUEST_AND_LISTEN = 3;
    }
    /**
     * Values for setRequestMode(); asynchronous is the default.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface RequestMode {
        int REQUEST_SYNC = 1;
        int REQUEST_ASYNC = 2;
    }

    /**
     * 设置Action
     *
     * @param action
     * @return
     */
    public Request action(@Action int action) {
        // Any int is accepted. syncCall() and timeoutAsyncCall() rely on the order 1 < 2 < 3 of
        // these values.
        this.action = action;
        return this;
    }

    public AsyncCall asyncCall() {
        return new AsyncCallImp(this);
    }

    /**
     * 设置body。
     *
     * @param body {@link Body}
     * @return
     */
    public Request body(Body body) {
        // A null body keeps whatever body was set earlier rather than clearing it.
        if (body != null) {
            this.body = body;
        }
        return this;
    }
    public Request body(String bodyData) {
        if (bodyData != null) {
            // The string is wrapped in a StringBody. A null string is ignored in the same way as a
            // null Body.
            this.body = StringBody.create(bodyData);
        }
        return this;
    }

    public Request bundle(Bundle bundle) {
        this.bundle = bundle;
        return this;
    }
    int getAction() {
        return action;
    }

    public Body getBody() {
        return body;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public CallListener getCallListener() {
        return iCallListener;
    }

    public int getRequestMode() {
        return requestMode;
    }

    String getServerPkgName() {
        TextUtils.isEmpty(serverPkgName);
        return serverPkgName;
    }

    String getServerSchema() {
        return serverSchema;
    }

    String getStorage() {
        return storage;
    }

    ArrayList getWhiteList() {
        return whitelist;
    }

    public Request onCallListener(CallListener iCallListener) {
        this.iCallListener = iCallListener;
        return this;
    }

    /**
     * The listener set through onCallListener is not among the fields pure() resets.
     */
    void recycle() {
        pure();
    }

    /**
     * Not annotated or checked, so any int is stored as given.
     */
    public Request setRequestMode(int requestMode) {
        this.requestMode = requestMode;
        return this;
    }

    /**
     * 指定媒介的key
     * @param storage
     * @return
     */
    public Request storage(String storage) {
        // Rejects a null or empty key through BusUtil.checkString, so the default key stays in
        // place on failure.
        BusUtil.checkString(storage, "storage can not be null");
        this.storage = storage;
        return this;
    }

    /**
     * 获取同步请求的执行对象。
     * @return
     */
    public SyncCall syncCall() {
        // Only REQUEST_ONLY (1) passes this check. For example, action(3).syncCall() throws,
        // because a blocking call cannot wait on a listen-only or request-and-listen exchange.
        if (action > Action.REQUEST_ONLY)
            throw new IllegalArgumentException("syncCall can not be Action.LISTEN_ONLY or Action.REQUEST_AND_LISTEN");
        return new SyncCallImp(asyncCall());
    }

    /**
     * 获取带超时机制的异步请求对象。
     * @return
     */
    public AsyncCallTimeoutExt timeoutAsyncCall() {
        if (action > Action.REQUEST_ONLY)
            throw new IllegalArgumentException("timeoutAsyncCall can not be Action.LISTEN_ONLY or Action.REQUEST_AND_LISTEN");
        // Applies the same action restriction as syncCall(), then wraps a new AsyncCallImp in the
        // timeout extension.
        return new AsyncCallTimeoutExt(new AsyncCallImp(this));
    }

    public Request whiteList(ArrayList whitelist) {
        this.whitelist = whitelist;
        return this;
    }
}
