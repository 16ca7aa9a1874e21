/*
 * Receives IPC requests sent to this app's schema, parses their JSON string payload into a
 * ResponseDTO, validates it, and hands it to the listener that VCoreWdConfig holds. The class is a
 * lazily created singleton, and every getInstance call refreshes the static context and package
 * name that getSchema and isValid read. registerServer and unRegisterServer forward to the base
 * Server's register and unRegister; VCoreWdConfig calls them on init and release.
 */
package com.vivo.assistant.vcorewdsdk.config;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.assistant.baseapp.entity.ResponseDTO;
import com.vivo.assistant.vcorewdsdk.api.IVCoreWdListener;
import com.vivo.assistant.vcorewdsdk.entity.VCoreWdDTOTHOLD;
import com.vivo.vipc.databus.request.Param;
import com.vivo.vipc.databus.request.Response;
import com.vivo.vipc.databus.request.Server;
import com.vivo.vipc.internal.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

class VCoreWdServer extends Server {
    private static final String SCHEMA_SUFFIX = ".coreWidget";
    private static final String TAG = "CoreWd_VCoreWdServer";
    /**
     * Static and overwritten by every getInstance call, so the schema and package checks follow
     * the context passed in most recently, not the one used to build the instance.
     */
    private static Context sContext;
    private static String sClientPkg;

    private VCoreWdServer(Context context) {
        sContext = context;
    }

    private volatile static VCoreWdServer mInstance;

    /**
     * Double-checked locking on the volatile mInstance yields a single instance even when several
     * threads call at once; the constructor's context matters only on the first call.
     */
    protected static VCoreWdServer getInstance(Context context) {
        sContext = context;
        sClientPkg = context.getPackageName();
        if (mInstance == null) {
            synchronized (VCoreWdServer.class) {
                if (mInstance == null) {
                    mInstance = new VCoreWdServer(context);
                }
            }
        }
        return mInstance;
    }

    @Override
    public String getSchema() {
        // For example, package "com.example.app" gives the schema "com.example.app.coreWidget".
        LogUtils.d(TAG, "getSchema:" + sContext.getPackageName() + SCHEMA_SUFFIX);
        return sContext.getPackageName() + SCHEMA_SUFFIX;
    }

    @Override
    public String getStorage() {
        return "memory";
    }

    @Override
    public Response process(Param param) {
        if (param == null) {
            return Response.obtainError("param is null");
        }
        String strData = param.getStringData();
        if (TextUtils.isEmpty(strData)) {
            return Response.obtainError("strData is empty");
        }
        LogUtils.d(TAG, "process:" + strData);
        IVCoreWdListener listener = VCoreWdConfig.getListener();
        if (listener != null) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(strData);
            } catch (JSONException e) {
                LogUtils.e(TAG, "data:" + e.getMessage());
            }
            if (jsonObject == null) {
                return Response.obtainError("jsonObject is null");
            }
            // Each field is read in its own try block, so a missing or mistyped field only logs
            // and keeps its default: code 0, serviceId -404, responseTime 0, strings null. A
            // payload without serviceId therefore fails isValid, which requires exactly 2.
            int code = 0;
            try {
                code = jsonObject.getInt("code");
            } catch (JSONException e) {
                LogUtils.e(TAG, "code:" + e.getMessage());
            }
            String msg = null;
            try {
                msg = jsonObject.getString("msg");
            } catch (JSONException e) {
                LogUtils.e(TAG, "msg:" + e.getMessage());
            }
            int serviceId = -404;
            try {
                serviceId = jsonObject.getInt("serviceId");
            } catch (JSONException e) {
                LogUtils.e(TAG, "serviceId:" + e.getMessage());
            }
            String action = null;
            try {
                action = jsonObject.getString("action");
            } catch (JSONException e) {
                LogUtils.e(TAG, "action:" + e.getMessage());
            }
            String responseId = null;
            try {
                responseId = jsonObject.getString("responseId");
            } catch (JSONException e) {
                LogUtils.e(TAG, "responseId:" + e.getMessage());
            }
            String responsePkg = null;
            try {
                responsePkg = jsonObject.getString("responsePkg");
            } catch (JSONException e) {
                LogUtils.e(TAG, "responsePkg:" + e.getMessage());
            }
            String schema = null;
            try {
                schema = jsonObject.getString("schema");
            } catch (JSONException e) {
                LogUtils.e(TAG, "schema:" + e.getMessage());
            }
            String data = null;
            try {
                data = jsonObject.getString("data");
            } catch (JSONException e) {
                LogUtils.e(TAG, "data:" + e.getMessage());
            }
            String extra = null;
            try {
                extra = jsonObject.getString("extra");
            } catch (JSONException e) {
                LogUtils.e(TAG, "extra:" + e.getMessage());
            }
            long responseTime = 0;
            try {
                responseTime = jsonObject.getLong("responseTime");
            } catch (JSONException e) {
                LogUtils.e(TAG, "responseTime:" + e.getMessage());
            }
            ResponseDTO<?, ?> responseDTO = new ResponseDTO.Builder<>()
                    .setCode(code)
                    .setMsg(msg)
                    .setServiceId(serviceId)
                    .setAction(action)
                    .setResponseId(responseId)
                    .setResponsePkg(responsePkg)
                    .setSchema(schema)
                    .setData(data)
                    .setResponseTime(responseTime)
                    .setExtra(extra).build();
            // Validation runs on the fully built DTO, so the listener only ever sees responses
            // that passed every check.
            if (!isValid(responseDTO)) {
                LogUtils.w(TAG, "the response data isn't valid");
                return Response.obtainError("data isn't valid");
            }
            // An exception thrown by onResponse is not caught here and leaves process.
            listener.onResponse(responseDTO);
        }
        return Response.obtainData("OK");
    }

    protected void registerServer() {
        register();
    }

    protected void unRegisterServer() {
        unRegister();
    }

    /**
     * Checks, in order, that the action passes VCoreWdDTOTHOLD.isActionMatch, that serviceId is
     * exactly 2, that responseId and responsePkg are non-empty, and that responsePkg contains this
     * app's package name. The last check is a substring test, so for package "com.example.app"
     * both "com.example.app" and "com.example.app2" pass.
     */
    private boolean isValid(ResponseDTO<?, ?> responseDTO) {
        if (!VCoreWdDTOTHOLD.isActionMatch(responseDTO.getAction())) {
            LogUtils.d(TAG, "action isn't match:" + responseDTO.getAction());
            return false;
        }
        if (responseDTO.getServiceId() != 2) {
            LogUtils.d(TAG, "serviceId isn't match:" + responseDTO.getServiceId());
            return false;
        }
        // The responsePkg empty check must stay ahead of the contains call below, which would
        // throw on a null responsePkg.
        if (TextUtils.isEmpty(responseDTO.getResponseId())) {
            LogUtils.d(TAG, "responseId is empty");
            return false;
        }
        if (TextUtils.isEmpty(responseDTO.getResponsePkg())) {
            LogUtils.d(TAG, "responsePkg is empty");
            return false;
        }
        if (!responseDTO.getResponsePkg().contains(sContext.getPackageName())) {
            LogUtils.d(TAG, "responsePkg isn't match:" + responseDTO.getResponsePkg());
            return false;
        }
        return true;
    }
}
