/*
 * Connects a Server to the content-observer based bus. It watches one URI, "<provider
 * package>.vipc" plus the schema and "data_bus_server", and turns each matching notification into
 * a call of Server.process. For a request it reads the client's payload from the storage the
 * client names, runs process() with a version check and exception guard, and writes the parcelled
 * Response into the server's own storage. It then notifies a "data_bus_client" URI whose query
 * says which storage and keyword hold the answer. notifyChange and notifyData use the same client
 * URI format to push without a request. State is fixed at construction except async, which
 * register() sets.
 */
package com.vivo.vipc.databus.request;

import android.content.UriMatcher;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.vivo.vipc.common.database.constants.VipcDbConstants;
import com.vivo.vipc.databus.BusConfig;
import com.vivo.vipc.databus.interfaces.Bus;
import com.vivo.vipc.databus.storage.Storage;
import com.vivo.vipc.databus.utils.BusUtil;
import com.vivo.vipc.databus.utils.ParcelHelp;
import com.vivo.vipc.internal.utils.LogUtils;

import java.util.HashMap;

public class ServerProxy extends ContentObserver implements Bus {
    private static final String TAG = "ServerProxy";
    private Server mServer;
    private String mTargetAuthority;
    private String mSchema;
    private String mStorageKey; // server使用的存储媒介的key。
    private Uri serverUri;
    private boolean async = true;
    /**
     * Holds exactly one pattern, serverUri with code 1, so onChange ignores notifications for any
     * other path.
     */
    private UriMatcher mMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    private ServerProxy(Server server, Handler handler) {
        super(handler);
        mServer = server;
        mSchema = mServer.getSchema();
        BusUtil.checkString(mSchema, "the schema of server can not be null");
        mStorageKey = mServer.getStorage();
        BusUtil.checkString(mStorageKey, "the storage of server can not be null");
        String targetPkgName = mServer.getContentProviderPkgName();
        BusUtil.checkString(targetPkgName, "contentProviderPkgName can not be null");
        // For example, a package "a.b" gives the authority "a.b.vipc". register() requires a
        // provider with that authority to exist.
        mTargetAuthority = targetPkgName + ".vipc";
        serverUri = BusUtil.build(mTargetAuthority, mSchema, "data_bus_server").build();
        // UriMatcher compares only authority and path, so the query parameters clients append do
        // not stop a match.
        mMatcher.addURI(serverUri.getAuthority(), serverUri.getPath(), 1);
    }

    /**
     * The storage parameter is always this server's key, because every caller has just written, or
     * chosen not to write, into mStorageKey's storage. The keyword parameter is where the client
     * should take the payload from.
     */
    private Uri buildClientUri(String schema, String clientInitSign, String clientInitKeyword, String serverAuthority,
                               String serverAction) {
        return BusUtil.build(serverAuthority, schema, "data_bus_client")
                .appendQueryParameter("schema", schema)
                .appendQueryParameter("action", serverAction)
                .appendQueryParameter("storage", mStorageKey)
                // 客户端第一次请求的KeyWord
                .appendQueryParameter("keyword", clientInitKeyword)
                .appendQueryParameter("sign", clientInitSign)
                .build();
    }
    public static ServerProxy create(Server server) {
        return create(server, null);
    }

    public static ServerProxy create(Server server, Handler handler){
        BusUtil.checkNull(server, "server can not be null");
        return new ServerProxy(server, handler);
    }

    /**
     * Turns a Param into a Response and never lets an exception from process() escape: a version
     * mismatch gives ERROR_VERSION (-4), and a throw gives SERVER_UNKNOW_ERROR (-2).
     */
    private Response proceed(Param param) {
        Response response;

        HashMap<String, String> headers = param.getHeaders();
        String clientVersion = headers.get("version");
        // The client's "version" header must be exactly "bus/1.0.0". A missing header is null and
        // also fails.
        if (!TextUtils.equals(clientVersion, "bus/1.0.0")) {
            String errorMsg = "server proceed Version incompatible!! clientVersion=" + clientVersion
                    + ", serverVersion=bus/1.0.0";
            LogUtils.e(TAG, errorMsg);
            response = Response.obtainError(Response.Code.ERROR_VERSION, errorMsg);
        } else {
            try {
                response = mServer.process(param);
            } catch (Throwable throwable) {
                String errorMsg = "server proceed request exception: " + throwable.getMessage();
                LogUtils.e(TAG, errorMsg);
                response = Response.obtainError(Response.Code.SERVER_UNKNOW_ERROR, errorMsg);
            }
            // A null Response from process() is rejected here through BusUtil.checkNull.
            BusUtil.checkNull(response, "the schema:" + mSchema + " of Server's method process can not return a null response");
            // The Param is recycled only after process() has run; the version-error path leaves it
            // as is.
            param.recycle();
        }
        return response;
    }
    /*
    真正的实现业务逻辑
     */
    private void realReceive(String realStorage, String authority, String schema, String clientInitSign, String clientReqKeyword) {
        LogUtils.d(TAG, "server onReceive authority=" + authority
                + ", schema=" + schema + ", clientInitSign="+ clientInitSign
                + ", clientReqKeyword=" + clientReqKeyword + ", storage=" + realStorage
                + ", serverUri=" + serverUri + ", obj=" + this);
        // This is the client's storage named in the notification, which can differ from
        // mStorageKey, the storage used for writing the reply.
        Storage storage = BusConfig.getStorage(realStorage);

        if (storage == null) {
            String errorMsg = "server onReceive schema=" + schema
                    + ", can't not find realStorage " + realStorage;
            LogUtils.e(TAG, errorMsg);
            mServer.onError(Response.Code.TAKE_DATA_ERROR, errorMsg);
            return;
        }
        // The request is first looked up as plain bytes holding a parcelled Param.
        byte[] resultData = storage.take(authority, schema, clientReqKeyword);
        Bundle complexData = null;
        if (resultData == null) {
            // 取不到普通数据时，尝试取复合数据
            complexData = storage.takeComplex(authority, schema, clientReqKeyword);
            if (complexData == null) {
                String errorMsg = "server onReceive resultData=null&&complexData=null , storage="
                        + realStorage + ", authority=" + authority
                        + ", schema=" + schema + ", clientReqKeyword=" + clientReqKeyword;
                LogUtils.e(TAG, errorMsg);
                mServer.onError(Response.Code.TAKE_DATA_ERROR, errorMsg);
                return;
            }
        }
        Param param = null;
        if (resultData != null) {
            // 解析参数
            param = (Param) ParcelHelp.getParcelable(Param.class, resultData);
        }
        LogUtils.d(TAG, "server onReceive first query resultData=" + resultData + ", second query complexData=" + complexData
                + ", param=" + param);
        // A Bundle request has no headers of its own, so the matching version header is added here
        // to let proceed() accept it.
        if (param == null && complexData != null) {
            HashMap<String, String> headers = new HashMap<>();

            headers.put("version", "bus/1.0.0");

            param = Param.obtain(headers, null, complexData);
        }
        if (param != null) {
            // 取服务端的存储，用于写回响应
            Storage realStorage1 = BusConfig.getStorage(mStorageKey);

            if (realStorage1 == null) {
                String errorMsg = "server onReceive can't not find realStorage=" + mStorageKey
                        + ", authority=" + authority
                        + ", schema=" + schema + ", clientReqKeyword=" + clientReqKeyword;
                LogUtils.e(TAG, errorMsg);
                mServer.onError(Response.Code.PUT_DATA_ERROR, errorMsg);
                return;
            }
            // The reply is stored as a parcelled Response, which the client unparcels with
            // Response.CREATOR.
            resultData = ParcelHelp.parcelData(proceed( param));

            String authCode;
            // If the client took its request from a separate keyword, the reply gets a fresh
            // random key. If the keyword was just the sign, the reply reuses it. For example, sign
            // "s" with keyword "s" stores the reply under "s", while sign "s" with keyword "k"
            // stores it under a new key.
            if (!TextUtils.equals(clientInitSign, clientReqKeyword)) {
                // 使用新的keycode值
                authCode = BusUtil.getRandomStr(schema);
            } else {
                // 若请求和返回为同一key
                authCode = clientInitSign;
            }

            boolean result = realStorage1.put(authority, schema, authCode, resultData);
            if (!result) {
                String errorMsg = "server onReceive put response failure, realStorage=" + mStorageKey
                        + ", authority=" + authority
                        + ", schema=" + schema + ", clientReqKeyword=" + clientReqKeyword;
                LogUtils.e(TAG, errorMsg);
                mServer.onError(Response.Code.PUT_DATA_ERROR, errorMsg);
                return;
            }
            // 通知客户端
            Uri clientUri = buildClientUri(schema, clientInitSign, authCode, authority, "RETURN_DATA");
            LogUtils.d(TAG, "server handle request and put response data successfully. response=" + resultData + ", clientReqKeyword="
                    + clientReqKeyword +", notify clientUri=" + clientUri);
            BusConfig.notifyChange(BusConfig.getApplicationContext(), clientUri);
            return;
        }
        String errorMsg = "server onReceive take param error!!! authority=" + authority
                + ", schema=" + schema + ", clientReqKeyword=" + clientReqKeyword;
        LogUtils.e(TAG, errorMsg);
        mServer.onError(Response.Code.TAKE_DATA_ERROR, errorMsg);
    }
    /**
     * Sends a NOTIFY_ONLY notice with one random value used as both sign and keyword. Nothing is
     * stored under that key.
     */
    public final void notifyChange() {
        String schema = mSchema;
        String authCode = BusUtil.getRandomStr(schema);
        Uri clientUri = buildClientUri(schema, authCode, authCode,
                serverUri.getAuthority(), "NOTIFY_ONLY");
        LogUtils.d(TAG, "server notifyChange clientUri=" + clientUri);

        BusConfig.notifyChange(BusConfig.getApplicationContext(), clientUri);
    }

    public final void notifyData(Response response) {
        String schema = mSchema;
        // The Response is parcelled and stored under a random key, then announced as NOTIFY_DATA
        // with that key as sign and keyword. A missing storage or failed put reports
        // PUT_DATA_ERROR (-7) and sends no notification.
        byte[] responseData = ParcelHelp.parcelData(response);
        // 使用随机值当做关键字
        String authCode = BusUtil.getRandomStr(schema);
        String authority = serverUri.getAuthority();
        Storage realStorage1 = BusConfig.getStorage(mStorageKey);

        if (realStorage1 == null) {
            String errorMsg = "server notifyData Schema=" + mSchema
                    + ", can't not find realStorage " + mStorageKey;
            LogUtils.e(TAG, errorMsg);
            mServer.onError(Response.Code.PUT_DATA_ERROR, errorMsg);
            return;
        }
        boolean result = realStorage1.put(authority, schema, authCode, responseData);

        if (!result) {
            String errorMsg = "server notifyData put data Schema=" + mSchema
                    + ", Storage=" + mStorageKey + ", result=false";
            LogUtils.d(TAG, errorMsg);
            mServer.onError(Response.Code.PUT_DATA_ERROR, errorMsg);
            return;
        }
        Uri clientUri = buildClientUri(schema, authCode,
                authCode, authority, "NOTIFY_DATA");
        LogUtils.d(TAG, "server notifyData result=" + result + ", clientUri=" + clientUri);

        BusConfig.notifyChange(BusConfig.getApplicationContext(), clientUri);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        // Only notifications on serverUri itself reach the request handling below.
        int match = mMatcher.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            // 匹配不上的观察者不处理
            LogUtils.e(TAG, "server onChange uri not match!!");
            return;
        }
        String authority = uri.getAuthority();
        String schema = uri.getQueryParameter("schema");
        String storage = uri.getQueryParameter("storage"); // 客户端的存储媒介
        String keyword = uri.getQueryParameter("keyword"); // 客户端的请求Keyword
        String clientInitSign = uri.getQueryParameter("sign");
        // Schema, sign and storage must all be present. The keyword is optional because the sign
        // can stand in for it.
        if (TextUtils.isEmpty(schema) || TextUtils.isEmpty(clientInitSign) || TextUtils.isEmpty(storage)) {
            LogUtils.e(TAG, "server onchange error param schema=" + schema + ", " +
                    "clientInitSign=" + clientInitSign + ", storage=" + storage
                    + ", serverUri=" + serverUri + ", obj=" + this);
            return;
        }
        // 没有关键字时使用sign取数据
        if (TextUtils.isEmpty(keyword)) {
            // The client then stored its request under the sign, and the reply will reuse that
            // sign as its key, as in realReceive.
            keyword = clientInitSign;
        }
        onReceive(storage, authority, schema, clientInitSign, keyword);
    }

    public void onReceive(final String realStorage, final String authority,
                          final String schema, final String clientInitSign, final String clientReqKeyword) {

        // The async flag set by register() decides whether storage access and process() run on the
        // io executor or on the thread delivering onChange.
        if (async) {
            BusConfig.getScheduler().io().execute(new Runnable() {
                @Override
                public void run() {
                    realReceive(realStorage, authority, schema, clientInitSign, clientReqKeyword);
                }
            });
        } else {
            realReceive(realStorage, authority, schema, clientInitSign, clientReqKeyword);
        }
    }
    public final boolean register(boolean async) {
        // The observer is registered only if a provider exists for mTargetAuthority. Otherwise
        // nothing is registered and false is returned.
        if (VipcDbConstants.checkProviderExist(BusConfig.getApplicationContext(), mTargetAuthority)) {
            this.async = async;
            // notifyForDescendants is false, so only notifications for exactly serverUri are
            // delivered.
            BusConfig.registerContentObserver(serverUri, false, this);
            LogUtils.d(TAG, "server register observer for serverUri=" + serverUri + ", obj=" + this);
            return true;
        } else {
            LogUtils.e(TAG, "server register fail:can't not find target VipcProvider for "
                    + mTargetAuthority);
            return false;
        }
    }

    public final void unRegister() {
        // Unregisters whether or not register() succeeded earlier.
        BusConfig.unregisterContentObserver(this);
        LogUtils.d(TAG, "server unRegister observer for serverUri=" + serverUri + ", obj=" + this);
    }
}
