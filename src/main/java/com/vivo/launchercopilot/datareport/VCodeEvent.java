/*
 * Builds one analytics event fluently: create(), eventId, param or paramPierce, optional delay,
 * then one post method that hands the id and maps to the VCodeDataReport singleton. singlePost and
 * tracePost first add a random uuid and, when delay is at least 1, a regular-report value;
 * exposurePost adds neither. Param maps are created only when a valid entry arrives, and empty
 * keys or values are logged and dropped.
 */
package com.vivo.launchercopilot.datareport;

import android.text.TextUtils;

import com.vivo.launchercopilot.utils.Logit;

import java.util.HashMap;
import java.util.UUID;

public final class VCodeEvent {
    private static final String TAG = "VCodeEvent";
    /**
     * Stays empty when eventId is never called.
     */
    private String mEventId = "";
    /**
     * Stays null until a valid entry is added; in that case addNecessaryParams adds nothing and
     * the null map is passed on as is.
     */
    private HashMap<String,String> mParamsMap;
    private HashMap<String,String> mPierceParamsMap;
    private boolean mImmediate = false;
    private boolean mIsInterceptPierce = false; //是否拦截穿透
    private boolean mJump = false;
    private long eventTime;
    private int mDelay = 0;
    private VCodeEvent(){

    }
    public static VCodeEvent create(){
        return new VCodeEvent();
    }

    public VCodeEvent eventId(String id){
        mEventId = id;
        return this;
    }

    /**
     * Entries are copied without the empty-key or empty-value check, and they overwrite earlier
     * values under the same keys.
     */
    public VCodeEvent param(HashMap<String,String> map){
        if(map == null){
            Logit.d(TAG,"param: is null");
        }else{
            ensureParamMap();
            mParamsMap.putAll(map);
        }
        return this;
    }

    /**
     * Both key and value must be non-empty; a repeated key replaces the earlier value.
     */
    public VCodeEvent param(String key, String val){
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(val)){
            ensureParamMap();
            mParamsMap.put(key, val);
        }else{
            Logit.d(TAG, "param: is illegal");
        }
        return this;
    }

    /**
     * Returns nothing, so it cannot be chained like the builder methods.
     */
    public void remove(String key) {
        if (TextUtils.isEmpty(key)) {
            Logit.e(TAG, "remove illegal key: " + key);
            return;
        }
        if (mParamsMap == null) {
            Logit.e(TAG, "remove no initialized mParamsMap key! " + key);
            return;
        }
        mParamsMap.remove(key);
    }

    public VCodeEvent jump(){
        mJump = true;
        return this;
    }

    /**
     * Values below 1 add no regular-report entry.
     */
    public VCodeEvent delay(int time){
        mDelay = time;
        return this;
    }

    public VCodeEvent paramPierce(String key, String val){
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(val)){
            if (mPierceParamsMap == null) {
                mPierceParamsMap = new HashMap<>();
            }
            mPierceParamsMap.put(key, val);
        }else{
            Logit.d(TAG, "param: is illegal");
        }
        return this;
    }

    private void ensureParamMap() {
        if (mParamsMap == null) {
            mParamsMap = new HashMap<>();
        }
    }

    /**
     * Runs on every singlePost or tracePost, so posting the same event twice replaces its uuid.
     */
    private void addNecessaryParams(){
        if (mParamsMap == null){
            Logit.d(TAG,"mParamsMap is null");
            return;
        }
        mParamsMap.put("uuid", UUID.randomUUID().toString());
        if (mDelay >= 1) {
            mParamsMap.put("_vcode_regular_report", String.valueOf(mDelay));
        }
    }

    /**
     * Stamps the event time and catches only exceptions thrown before the worker task is queued;
     * the send itself happens later on the worker thread.
     */
    public void singlePost(){
        addNecessaryParams();
        eventTime = System.currentTimeMillis();
        try {
            VCodeDataReport.get().onSingleEvent(mEventId,mParamsMap,eventTime);
        }catch (Exception e){
            Logit.e(TAG,"report(), failed!",e);
        }
    }

    /**
     * Unlike singlePost, passes no event time along.
     */
    public void tracePost(){
        addNecessaryParams();
        try {
            VCodeDataReport.get().onTraceEvent(mEventId,mParamsMap,mPierceParamsMap);
        }catch (Exception e){
            Logit.e(TAG,"report(), failed!",e);
        }
    }

    /**
     * Sends the params without uuid or delay; the batch gets its single uuid in doReport.
     */
    public void exposurePost(boolean shouldPost){
        eventTime = System.currentTimeMillis();
        try {
            VCodeDataReport.get().reportExposureData(mEventId,mParamsMap,eventTime, shouldPost);
        }catch (Exception e){
            Logit.e(TAG,"report(), failed!",e);
        }
    }
    @Override
    public String toString() {
        return "UsageEvent [mEventId=" + mEventId + ", mParamsMap=" + mParamsMap + ", mPierceParamsMap= " + mPierceParamsMap + ", mImmediate= " + mImmediate + ", mJump= " + mJump + ", mIsInterceptPierce= " + mIsInterceptPierce + "]";
    }
}
