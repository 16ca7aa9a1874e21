/*
 * Client side of the content-observer bus for one Request. The constructor derives the server
 * authority from the server package, a client URI under it, and a random sign. realExecuteRequest
 * parcels the request into the chosen Storage under a fresh key and notifies a server URI that
 * carries schema, storage, keyword and sign. Replies arrive as change notifications on the client
 * URI. onChange validates their query parameters and, depending on the notify action and the
 * request action, either re-sends or has onReceive read and unparcel a Response from storage on
 * the io executor. Errors go to the subscriber, and call status goes to the request's call
 * listener.
 */
package com.vivo.vipc.databus.request;

import android.content.Context;
import android.content.UriMatcher;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.vipc.common.database.constants.VipcDbConstants;
import com.vivo.vipc.databus.BusConfig;
import com.vivo.vipc.databus.interfaces.Body;
import com.vivo.vipc.databus.interfaces.Bus;
import com.vivo.vipc.databus.interfaces.Scheduler;
import com.vivo.vipc.databus.interfaces.Subscriber;
import com.vivo.vipc.databus.storage.Storage;
import com.vivo.vipc.databus.utils.BusUtil;
import com.vivo.vipc.databus.utils.ParcelHelp;
import com.vivo.vipc.internal.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class CallProxy extends ContentObserver implements Bus, Runnable {
    private static final String TAG = "Client_CallProxy";
    private Subscriber mSubscriber;
    /**
     * Knows only the client URI, as code 1; any other URI that reaches onChange is ignored.
     */
    private UriMatcher mMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Created once per proxy; RETURN_DATA notifications are accepted only when their sign equals
     * it.
     */
    private String mClientInitSign = null;

    private Uri mClientUri;
    protected String mServerAuthority;
    private int mReqAction;
    private Request mRequest;

    CallProxy(Subscriber subscriber, Request request) {
        // No Handler is passed, so onChange is not posted to a Looper; the storage read is moved
        // to the io executor in onReceive.
        super(null);
        // A null subscriber is replaced by Subscriber.Default(), so every later onResponse call
        // has a target.
        this.mSubscriber = subscriber != null ? subscriber : Subscriber.Default();
        this.mRequest = request;
        mClientInitSign = BusUtil.getRandomStr(mRequest.getServerSchema());
        mReqAction = mRequest.getAction();
        // For server package a.b.server the authority is a.b.server.vipc; isProviderExist checks
        // this same authority.
        mServerAuthority = mRequest.getServerPkgName() + ".vipc";
        mClientUri = BusUtil.build(mServerAuthority, mRequest.getServerSchema(), "data_bus_client")
                .build();
        mMatcher.addURI(mClientUri.getAuthority(), mClientUri.getPath(), 1);
    }

    private Param getParam(Request request) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("version", "bus/1.0.0");
        Body body = request.getBody();
        return Param.obtain(headers, body != null ? body.data() : null, request.getBundle());
    }

    private boolean isMatch(String sign) {
        return TextUtils.equals(sign,mClientInitSign);
    }

    private void onReceive(final String storage, final String authority, final String schema, final String keyword, final String action) {
        Scheduler scheduler = BusConfig.getScheduler();
        // Storage access and the subscriber callback both happen on the io executor.
        scheduler.io().execute(new Runnable() {
            @Override
            public void run() {
                LogUtils.d(TAG, "client onReceive authority=" + authority + ", schema=" + schema + ", action="
                        + action
                        + ", keyword=" + keyword + " , storage=" + storage + ", mClientUri=" + mClientUri
                        + ", mAction=" + mReqAction + ", mRequest=" + mRequest + ", obj=" + CallProxy.this);

                String errorMsg = "";
                Storage target = BusConfig.getStorage(storage);
                if (target != null){
                    byte[] resultData = target.take(authority, schema, keyword);
                    if (resultData != null){
                        Response response = (Response)ParcelHelp.getParcelable(Response.class,resultData);
                        if (response != null){
                            try {
                                mSubscriber.onResponse(response);
                            } catch (Throwable throwable) {
                                LogUtils.e(TAG, "client handle response onReceive exception: " + throwable.getMessage());
                            }
                            return;//只有返回正常response才返回
                        }else {
                            errorMsg = "client onReceive response=null storage=";
                        }
                    }else {
                        errorMsg = "client onReceive resultData=null storage=";
                    }
                    errorMsg += storage + ", authority=" + authority + ", schema=" + schema + ", keyword=" + keyword;
                }else {
                    errorMsg = "client onReceive Schema=" + schema + ", storage=" + storage + " not found";
                }
                // Error -5 covers three cases: an unknown storage key, no stored bytes for the
                // keyword, and bytes that do not unparcel into a Response. A subscriber exception
                // after a good response is only logged.
                onCallErrorResponse(-5, errorMsg);
            }
        });
    }

    /**
     * 将请求数据写入存储，并通知服务端读取
     */
    private void realExecuteRequest() {
        Storage target = BusConfig.getStorage(mRequest.getStorage());
        // An unknown storage key ends the call with error -7 and status 1 before anything is
        // written.
        if (target == null) {
            onCallErrorResponse(-7,
                    "client serverSchema=" + mRequest.getServerSchema() + ", can't not find storage " + mRequest.getStorage());
                onCallStatus(1);
                return;
        }
        Param content = getParam(mRequest);
        Bundle bundle = content.getBundle();
        byte[] byteBody = null;
        try {
            byteBody = ParcelHelp.parcelData(content);
            content.recycle();
        }catch (Exception ex){
            LogUtils.e(TAG,"client run exception=" + ex.getMessage());
        }

        // A fresh key is drawn for each send while the sign stays the same, so each send of this
        // proxy is stored under its own keyword.
        String uniqueId = BusUtil.getRandomStr(mRequest.getServerSchema());
        // When parcelling throws, byteBody stays null and the raw Bundle is stored through
        // putComplex instead.
        boolean result = byteBody != null ?
                target.put(mServerAuthority,mRequest.getServerSchema(),uniqueId, byteBody):
                target.putComplex(mServerAuthority,mRequest.getServerSchema(),uniqueId, bundle);
        if (!result) {
            onCallErrorResponse(-7,
                    "client put failure serverSchema=" + mRequest.getServerSchema() + ", storage=" + mRequest.getStorage() + ", result=" + result);
            onCallStatus(1);
        }else {
            // These query parameters carry everything needed to locate the stored request. The
            // sign is the value later checked by isMatch on RETURN_DATA.
            Uri serverUri = BusUtil.build(mServerAuthority, mRequest.getServerSchema(), "data_bus_server")
                    .appendQueryParameter("schema", mRequest.getServerSchema())
                    .appendQueryParameter("storage", mRequest.getStorage())
                    .appendQueryParameter("keyword", uniqueId)
                    .appendQueryParameter("sign", mClientInitSign).build();

            LogUtils.d(TAG, "client send request data success. notify serverUri=" + serverUri + ", mRequest=" + mRequest);
            Context appCtx = BusConfig.getApplicationContext();
            BusConfig.notifyChange(appCtx, serverUri);
            // Status 2 here means the data was stored and the server notified, not that a reply
            // arrived.
            onCallStatus(2);
        }
    }

    void execute() {
        // Request mode 2 sends on the io executor through run(); any other mode sends on the
        // calling thread.
        if (mRequest.getRequestMode() == 2) {
            BusConfig.getScheduler().io().execute(this);
        } else {
            realExecuteRequest();
        }
    }

    public boolean isProviderExist(){
        return VipcDbConstants.checkProviderExist(BusConfig.getApplicationContext(),mServerAuthority);
    }

    /**
     * A whitelisted server package lets AsyncCallImp proceed even when isProviderExist is false.
     */
    public boolean isWhiteList(){
        boolean isWhiteList = false;
        ArrayList<String> whiteList = mRequest.getWhiteList();
        if (whiteList != null && whiteList.contains(mRequest.getServerPkgName())){
            isWhiteList = true;
        }
        return isWhiteList;
    }

    public void onCallErrorResponse(int code, String message) {
        LogUtils.e(TAG, "onCallErrorResponse errorMsg=" + message);
        try {
            mSubscriber.onResponse(Response.obtainError(code, message));
        } catch (Throwable throwable) {
            LogUtils.e(TAG, "client handle response onCallErrorResponse exception: " + throwable.getMessage());
        }
    }

    public void onCallStatus(int status) {
        if (mRequest.getCallListener() == null) {
            return;
        }

        mRequest.getCallListener().onCallStatus(status);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        int token = mMatcher.match(uri);
        if(token == UriMatcher.NO_MATCH){
            return;
        }
        String authority = uri.getAuthority();
        String schema = uri.getQueryParameter("schema");
        String notifyAction = uri.getQueryParameter("action");
        String sign = uri.getQueryParameter("sign");
        String storage = uri.getQueryParameter("storage");
        String keyword = uri.getQueryParameter("keyword");

        // All four of schema, sign, action and storage must be non-empty; keyword is optional.
        if (TextUtils.isEmpty(schema) || TextUtils.isEmpty(sign)|| TextUtils.isEmpty(notifyAction) || TextUtils.isEmpty(storage)) {
            LogUtils.e(TAG,"client  onchange error param schema=" + schema + ", sign=" + sign + ", action=" + notifyAction + " , storage=" + storage + ", mClientUri=" + mClientUri + ", obj=" + CallProxy.this);
            return;
        }
        // Example: a client-URI notification with schema=s, action=RETURN_DATA, sign=X,
        // storage=memory and no keyword reads the stored data under key X.
        if (TextUtils.isEmpty(keyword)){
            keyword = sign;
        }
        // NOTIFY_ONLY and NOTIFY_DATA are acted on only for request actions 2 and 3, and need no
        // sign match. NOTIFY_ONLY re-sends the request, while NOTIFY_DATA reads data the server
        // stored.
        if (TextUtils.equals(notifyAction, "NOTIFY_ONLY")) {
            if (mReqAction == 2 || mReqAction == 3) {
                LogUtils.d(TAG, "client onChange NOTIFY_ONLY, ready request again");
                execute();
            }

        } else if (TextUtils.equals(notifyAction, "NOTIFY_DATA")) {
            if (mReqAction == 2 || mReqAction == 3) {
                onReceive(storage, authority, schema, keyword,"NOTIFY_DATA");
            }
        } else if (TextUtils.equals(notifyAction, "RETURN_DATA") && isMatch(sign)) {
            // Reached only when the sign matches; a RETURN_DATA carrying another proxy's sign ends
            // in the refusal log below.
            onReceive(storage, authority, schema, keyword,"RETURN_DATA");
            // 收到返回数据后注销监听
            if (mReqAction == 1) {
                // For action 1 the observer is removed once the read is scheduled, so later
                // notifications are not seen; other actions keep listening.
                unRegister();
            }
        } else {
            LogUtils.e(TAG, "client onChange refuse!! mClientInitSign=" +  mClientInitSign + ", receive server sign=" + sign + ", mReqAction=" + mReqAction + ", notifyAction=" + notifyAction + ", obj=" + CallProxy.this);
        }
    }

    public void register() {
        // notifyForDescendants is false, so only the client URI itself is observed, not paths
        // below it.
        BusConfig.registerContentObserver(mClientUri, false, this);
        LogUtils.d(TAG, "client register observer for mClientUri=" + mClientUri + ", obj=" + this);
    }

    @Override
    public void run() {
        realExecuteRequest();
    }

    void unRegister() {
        // Unregistering also recycles the Request; both AsyncCallImp.unSubscribe and action-1
        // replies end here.
        BusConfig.unregisterContentObserver(this);
        mRequest.recycle();
        LogUtils.d(TAG, "client unRegister observer for mClientUri=" + mClientUri + ", obj=" + this);
    }
}
