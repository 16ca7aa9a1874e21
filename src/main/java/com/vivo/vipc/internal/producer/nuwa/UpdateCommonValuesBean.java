/*
 * Carries one common-value update made of four strings (id, type, value and valueId) and maps each
 * one to a JSON key of the same name. staticFrom either takes the four strings directly or parses
 * a JSONObject through fromJsonObj. toJsonObj writes the fields back, and toString prints the
 * value only when the log flag for personal data is on.
 */
package com.vivo.vipc.internal.producer.nuwa;

import com.vivo.vipc.internal.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * NUWA設定の共通値更新を表すbean
 */
public final class UpdateCommonValuesBean implements JsonFormat {

    // 参数ID
    public String id;

    // 参数类型
    public String type;

    // 参数值
    public String value;

    // 参数ValueID
    public String valueId;

    public static UpdateCommonValuesBean staticFrom(String id, String type, String value, String valueId) {
        UpdateCommonValuesBean updateCommonValuesBean = new UpdateCommonValuesBean();
        updateCommonValuesBean.id = id;
        updateCommonValuesBean.type = type;
        updateCommonValuesBean.value = value;
        updateCommonValuesBean.valueId = valueId;
        return updateCommonValuesBean;
    }

    public static UpdateCommonValuesBean staticFrom(JSONObject jsonObject) {
        UpdateCommonValuesBean updateCommonValuesBean = new UpdateCommonValuesBean();
        updateCommonValuesBean.fromJsonObj(jsonObject);
        return updateCommonValuesBean;
    }

    @Override
    public void fromJsonObj(JSONObject jsonObject) {
        // With null input all four fields stay null.
        if (jsonObject == null) {
            return;
        }

        // Missing keys read as "" through optString, so a parsed bean never has null fields.
        id = jsonObject.optString("id");
        type = jsonObject.optString("type");
        value = jsonObject.optString("value");
        valueId = jsonObject.optString("valueId");
    }

    @Override
    public JSONObject toJsonObj() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // putOpt drops null fields, so a bean built with null arguments serialises without those
        // keys.
        jsonObject.putOpt("id", id);
        jsonObject.putOpt("type", type);
        jsonObject.putOpt("value", value);
        jsonObject.putOpt("valueId", valueId);
        return jsonObject;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        // valueId is printed before value, unlike the field order. With the flag off, the output
        // ends after valueId and the value never reaches the log.
        result.append("UpdateCommonValuesBean{")
                .append("id='").append(id).append('\'')
                .append(", type='").append(type).append('\'')
                .append(", valueId='").append(valueId).append('\'');
        // valueは個人情報ログ許可時のみ出力
        if (LogUtils.sLogPiiEnable) {
            result.append(", value='").append(value).append('\'');
        }
        result.append('}');
        return result.toString();
    }
}
