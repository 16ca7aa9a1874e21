/*
 * Holds one fetch request's command, id, origin package, schema and parameters, built only through
 * create, and times it: onBegin records an uptime start, and onEnd clears the text and parameter
 * fields and adds the elapsed milliseconds to LiveDataMananger.gFetchTotalTime.
 */
package com.vivo.vipc.internal.livedata;

import android.content.ContentValues;
import android.os.SystemClock;

import com.vivo.vipc.internal.utils.LogUtils;

public class LiveDataFectchRequest {

    private static final String TAG = "LiveDataFectchRequest";

    public long fetchId;
    public String fromPkgName;
    public String schema;
    public ContentValues param;
    public int cmd;

    private long startTime = 0;
    private volatile boolean hasEnd = false;

    private LiveDataFectchRequest() {

    }

    /**
     * A null param becomes an empty ContentValues, so param is non-null until onEnd clears it.
     */
    public static LiveDataFectchRequest create(long fetchId, String bizId, int cmd, String fromPkg, ContentValues param) {
        LiveDataFectchRequest request = new LiveDataFectchRequest();

        request.schema = bizId;
        request.fetchId = fetchId;
        request.cmd = cmd;
        request.fromPkgName = fromPkg;

        if (param == null) {
            param = new ContentValues();
        }
        request.param = param;

        return request;
    }

    public void onBegin() {
        LogUtils.d(TAG, " onBegin: " + this.toString());
        startTime = SystemClock.uptimeMillis();
    }


    public void onEnd() {
        // The check and set share the instance lock, so only one concurrent caller sees hasEnd
        // false; a repeat call logs an error but still runs on.
        synchronized (this) {
            if (hasEnd) {
                LogUtils.e(TAG, " onEnd() must call only once!!");
            }
            hasEnd = true;
        }

        LogUtils.d(TAG, " onEnd: " + this.toString());

        fromPkgName = null;
        param = null;
        schema = null;

        // Example: begun at uptime 1000 ms and ended at 1250 adds 250 to the total.
        long delta = SystemClock.uptimeMillis() - startTime;
        LiveDataMananger.gFetchTotalTime += delta;
    }

    @Override
    public String toString() {
        // After onEnd, fromPkgName, schema and param print as null.
        return "LiveDataFectchRequset{" +
                "cmd=" + cmd +
                ", fromPkgName='" + fromPkgName + '\'' +
                ", fetchId=" + fetchId +
                ", schema='" + schema + '\'' +
                ", param=" + param +
                '}';
    }
}
