/*
 * Base class a service extends to answer data-bus requests: a subclass supplies getSchema() and
 * process(). Each Server owns a ServerProxy, which listens for client notifications, runs
 * process() and stores and announces the Response. register() must be called before requests are
 * served, and unRegister() stops them. notifyChange() and notifyData() push notifications to
 * clients without a request.
 */
package com.vivo.vipc.databus.request;

import android.os.Handler;

import com.vivo.vipc.databus.BusConfig;
import com.vivo.vipc.databus.interfaces.IOnError;
import com.vivo.vipc.databus.utils.BusUtil;
import com.vivo.vipc.internal.utils.LogUtils;

/*
服务端收到请求后，根据keyword取出请求数据，处理后存储响应数据，然后通过authority通知客户端来取
 */
public abstract class Server implements IOnError {
    private static final String TAG="Server";

    private ServerProxy mProxy;
    public Server() { this(null); }

    /**
     * ServerProxy.create calls getSchema(), getStorage() and getContentProviderPkgName() right
     * away, while this constructor is still running. Overrides must therefore not depend on
     * subclass fields, which are not yet set. The handler becomes the one the observer callbacks
     * are delivered on.
     */
    public Server(Handler handler) {
        mProxy = ServerProxy.create(this, handler);
    }
    /**
     * 服务端的ContentProvider {@link android.content.ContentProvider}所在的包名，默认为当前应用的包名。
     */
    public String getContentProviderPkgName() {
        return BusUtil.pkgName();
    }

    /**
     * 返回schema。
     */
    public abstract String getSchema();

    /**
     * 返回存储媒介的key，默认为数据总线框架默认的
     * @return
     */
    public String getStorage() {
        // The server writes its responses under this key, and clients are told the key in the
        // storage query parameter.
        return BusConfig.getDefaultStorageKey();
    }

    /**
     * 通知客户端数据有变化，不携带数据。
     *
     */
    public final void notifyChange() {
        mProxy.notifyChange();
    }

    /**
     * 将指定的数据传递给Client。
     * @param response
     */
    public final void notifyData(Response response) {
        BusUtil.checkNull(response, "response can not be null");
        mProxy.notifyData(response);
    }

    /**
     * 服务处理请求中发生错误时回调。
     * @param code 错误码，见{@link Response.Code}
     * @param msg 错误信息。
     */
    @Override
    public void onError(int code, String msg) {
        // The default only logs. The proxy calls this when taking the request or storing the
        // response fails.
        LogUtils.e(TAG, "onError code=" + code + ", msg="+msg);
    }

    /**
     * 实现服务端相关逻辑。
     *
     * @param param {@link Param}
     * @return {@link  Response}
     */
    public abstract Response process(Param param);

    /*
    注册服务，默认异步处理请求
     */
    public final boolean register() {
        // Passing true means requests are handled on the scheduler's io executor, not on the
        // observer's callback thread.
        return register(true);
    }
    /**
     * 注册服务。
     * @param async true在io线程处理请求， false在通知所在线程处理
     * @return
     */
    public final boolean register(boolean async) {
        return mProxy.register(async);
    }

    /**
     * 解注册服务。
     */
    public final void unRegister() {
        mProxy.unRegister();
    }
}
