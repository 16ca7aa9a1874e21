/*
 * Holds one shortcut's id, type, title, action, target component, optional URI and value, gathered
 * through the nested Builder and turned into a JSONObject for transfer. The Builder takes id and
 * title up front and the rest through chained setters, build() copies every field into a new
 * instance, and convertJson() then writes them under fixed keys.
 */
package com.evmerel.widget.common.util;

import android.content.ComponentName;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 系统的deep shortcut
 * */

public final class WidgetDeepShortcutInfo {

    public static final String TAG = "WidgetDeepShortcutInfo";

    public int mId;
    /**
     * The constructor overwrites this with the Builder's type, which has no setter, so it stays 1.
     */
    public int mType = 1;
    public String mTitle;
    public String mAction;
    public ComponentName mComponent;
    public String mUri;
    public String mValue;

    public WidgetDeepShortcutInfo(Builder builder) {
        mId = builder.mId;
        mTitle = builder.mTitle;
        mType = builder.mType;
        mAction = builder.mAction;
        mComponent = builder.mComponent;
        mUri      = builder.mUri;
        mValue    = builder.mValue;
    }

    public JSONObject convertJson() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("id", mId);
            obj.put("type", mType);
            obj.put("title", mTitle);
            obj.put("action", mAction);
            // A null component becomes an empty string rather than a missing key, so "component"
            // is always present.
            obj.put("component", mComponent != null ? mComponent.flattenToString() : "");
            if (!TextUtils.isEmpty(mUri)) {  //这个字段为可选，当uri为空时不传递此字段
                obj.put("uri", mUri);
            }

            // JSONObject.put with a null value removes the key, so a null title, action or value
            // leaves that key out.
            obj.put("value", mValue);
            return obj;
        } catch (Exception e) {
            VivoLog.d(TAG, "convert to Json error " + e.getMessage(), e);
        }
        // Reached only after an exception, so callers get null rather than a partly filled object.
        return null;
    }

    public static class Builder  {
        public int mId;
        public int mType = 1; //默认类型为1
        public String mTitle;
        public String mAction;
        public ComponentName mComponent;
        public String mUri;
        public String mValue;

        public Builder(int id, String title) {
            mId = id;
            mTitle = title;
        }

        public Builder setAction(String action) {
            mAction = action;
            return this;
        }

        public Builder setComponentName(ComponentName component) {
            mComponent = component;
            return this;
        }

        public Builder setData(String uri) {
            mUri = uri;
            return this;
        }

        public Builder setValue(String value) {
            mValue= value;
            return this;
        }

        public WidgetDeepShortcutInfo build() {
            return new WidgetDeepShortcutInfo(this);
        }
    }
}
