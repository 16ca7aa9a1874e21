/*
 * Holds a data-type string (primitive) and a value string and converts them to and from a
 * JSONObject with the keys "primitive" and "value". Both staticFrom factories return a new bean:
 * one sets the two fields directly, the other passes the JSONObject to fromJsonObj.
 */
package com.vivo.vipc.internal.producer.nuwa;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * NUWA設定のargs要素を表すbean
 */
public final class ArgsBean implements JsonFormat {

    // データ種類
    public String primitive;

    public String value;

    public static ArgsBean staticFrom(String primitive, String value) {
        ArgsBean argsBean = new ArgsBean();
        argsBean.primitive = primitive;
        argsBean.value = value;

        return argsBean;
    }

    public static ArgsBean staticFrom(JSONObject jsonObject) {
        ArgsBean argsBean = new ArgsBean();
        argsBean.fromJsonObj(jsonObject);
        return argsBean;
    }

    @Override
    public void fromJsonObj(JSONObject jsonObject) {
        // On null input both fields stay null, and a later toJsonObj then yields an empty object
        // because putOpt skips null values.
        if (jsonObject == null) {
            return;
        }

        // optString gives "" for a missing key, so an absent key becomes an empty string, not
        // null.
        primitive = jsonObject.optString("primitive");
        value = jsonObject.optString("value");
    }

    @Override
    public JSONObject toJsonObj() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.putOpt("primitive", primitive);
        jsonObject.putOpt("value", value);
        return jsonObject;
    }

    @Override
    public String toString() {
        return "ArgsBean{" +
                "primitive='" + primitive + '\'' +
                ", value='" + value + '\'' +
                '}';
    }
}
