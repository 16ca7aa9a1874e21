/*
 * Converts card content to and from org.json objects; fromJsonObj fills the receiver in place.
 */
package com.vivo.vipc.internal.producer.nuwa;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 与JSON对象互相转换的Nuwa卡片内容。
 */
public interface JsonFormat {
    void fromJsonObj(JSONObject jsonObject);

    JSONObject toJsonObj() throws JSONException;
}
