/*
 * Models the JSON content that updates a card in two lists: value updates for resources, such as
 * text or image, and method calls on views, here only setVisibility. Content can be built from a
 * JSONObject with fromJsonObj, or assembled with the Builder and written back out with toJsonObj.
 * Each Builder setter appends one entry, so entries keep the order in which they were added. The
 * element beans come from ArgsBean, FunctionsBean and UpdateCommonValuesBean.
 */
package com.vivo.vipc.producer.api;

import com.vivo.vipc.internal.producer.nuwa.ArgsBean;
import com.vivo.vipc.internal.producer.nuwa.FunctionsBean;
import com.vivo.vipc.internal.producer.nuwa.JsonFormat;
import com.vivo.vipc.internal.producer.nuwa.UpdateCommonValuesBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON字符串转为javabean  JSON 转 javabean
 */

public class NuwaJsonContent implements JsonFormat {

    /**
     * These lists are public and mutable. Both serialize under the matching JSON keys
     * "updateCommonValues" and "functions".
     */
    public List<UpdateCommonValuesBean> updateCommonValues = new ArrayList<>();
    public List<FunctionsBean> functions = new ArrayList<>();

    public NuwaJsonContent() {
    }

    /**
     * Keeps the builder's own list objects rather than copies, so setters called on the same
     * builder after build also change this instance.
     */
    private NuwaJsonContent(Builder builder) {
        updateCommonValues = builder.updateCommonValues;
        functions = builder.functions;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static NuwaJsonContent staticFrom(JSONObject jsonObject) {
        NuwaJsonContent nuwaJsonContent = new NuwaJsonContent();
        nuwaJsonContent.fromJsonObj(jsonObject);
        return nuwaJsonContent;
    }

    @Override
    public void fromJsonObj(JSONObject jsonObject) {
        // A null object leaves both lists untouched.
        if (jsonObject == null) {
            return;
        }
        // Entries are appended to the existing lists and never replace them. Parsing twice into
        // one instance therefore doubles every entry, and a missing or empty array adds nothing.
        JSONArray commonValues = jsonObject.optJSONArray("updateCommonValues");
        if (commonValues != null && commonValues.length() > 0) {
            for (int i = 0; i < commonValues.length(); i++) {
                // optJSONObject returns null for an element that is not an object, and that null
                // is passed straight to staticFrom.
                UpdateCommonValuesBean updateCommonValuesBean = UpdateCommonValuesBean.staticFrom(commonValues.optJSONObject(i));
                this.updateCommonValues.add(updateCommonValuesBean);

            }
        }
        JSONArray functions = jsonObject.optJSONArray("functions");
        if (functions != null && functions.length() > 0) {
            for (int i = 0; i < functions.length(); i++) {
                FunctionsBean functionsBean = FunctionsBean.staticFrom(functions.optJSONObject(i));
                this.functions.add(functionsBean);

            }
        }
    }

    @Override
    public JSONObject toJsonObj() throws JSONException {
        // Both keys are always written, even as empty arrays, so output from a new instance is an
        // object holding two empty arrays.
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonUpdateCommonValues = new JSONArray();
        for (UpdateCommonValuesBean updateCommonValuesBean : this.updateCommonValues) {
            jsonUpdateCommonValues.put(updateCommonValuesBean.toJsonObj());
        }
        jsonObject.putOpt("updateCommonValues", jsonUpdateCommonValues);

        JSONArray jsonFunctions = new JSONArray();
        for (FunctionsBean FunctionsBean : this.functions) {
            jsonFunctions.put(FunctionsBean.toJsonObj());
        }
        jsonObject.putOpt("functions", jsonFunctions);
        return jsonObject;
    }


    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("NuwaJsonContent{");
        sb.append("updateCommonValues=").append(updateCommonValues);
        sb.append(", functions=").append(functions);
        sb.append('}');
        return sb.toString();
    }

    /**
     * {@code NuwaJsonContent} builder static inner class.
     */
    public static final class Builder {
        /**
         * Each builder starts with its own empty lists, which build hands to the new content
         * object.
         */
        private List<UpdateCommonValuesBean> updateCommonValues = new ArrayList<>();
        private List<FunctionsBean> functions = new ArrayList<>();

        private Builder() {
        }

        /**
         * Returns a {@code NuwaJsonContent} built from the parameters previously set.
         *
         * @return a {@code NuwaJsonContent} built with parameters of this {@code NuwaJsonContent.Builder}
         */
        public NuwaJsonContent build() {
            return new NuwaJsonContent(this);
        }

        /**
         * 以给定参数集合为目标控件添加 setVisibility 调用
         *
         * @param resourceId 目标控件资源名称
         * @param argsList   待设置值的集合
         * @return {@code Builder}
         */
        public Builder setArgs(String resourceId, List<ArgsBean> argsList) {
            // Adds one setVisibility call for resourceId that carries the caller's whole argument
            // list, instead of the single fixed value used by setGone, setInvisible and
            // setVisible.
            FunctionsBean functionsBean = FunctionsBean.staticFrom(resourceId, "setVisibility", argsList);
            functions.add(functionsBean);
            return this;
        }

        /**
         * 指定控件设为 GONE
         *
         * @param resourceId 目标控件资源名称
         * @return {@code Builder}
         */

        public Builder setGone(String resourceId) {
            // The argument is typed "Integer" with the text "8", which is the value of Android's
            // View.GONE.
            ArgsBean argsBean = ArgsBean.staticFrom("Integer", "8");
            FunctionsBean functionsBean = FunctionsBean.staticFrom(resourceId, "setVisibility", argsBean);
            functions.add(functionsBean);
            return this;
        }

        /**
         * 设置图片
         *
         * @param resourceId 目标控件资源名称
         * @return {@code Builder}
         */
        public Builder setImg(String resourceId, String src) {
            // The hash is null in this overload; the three-argument form passes one through to
            // UpdateCommonValuesBean.
            UpdateCommonValuesBean updateCommonValuesBean = UpdateCommonValuesBean.staticFrom(resourceId, "image", src, null);
            updateCommonValues.add(updateCommonValuesBean);
            return this;
        }

        /**
         * 设置图片
         *
         * @param resourceId 目标控件资源名称
         * @return {@code Builder}
         */
        public Builder setImg(String resourceId, String src, String hash) {
            UpdateCommonValuesBean updateCommonValuesBean = UpdateCommonValuesBean.staticFrom(resourceId, "image", src, hash);
            updateCommonValues.add(updateCommonValuesBean);
            return this;
        }

        /**
         * 指定控件设为 INVISIBLE
         *
         * @param resourceId 目标控件资源名称
         * @return {@code Builder}
         */
        public Builder setInvisible(String resourceId) {
            // "4" is the value of Android's View.INVISIBLE, sent as an Integer-typed argument to
            // setVisibility.
            ArgsBean argsBean = ArgsBean.staticFrom("Integer", "4");
            FunctionsBean functionsBean = FunctionsBean.staticFrom(resourceId, "setVisibility", argsBean);
            functions.add(functionsBean);
            return this;
        }

        /**
         * 设置文字
         *
         * @param resourceId 目标控件资源名称
         * @return {@code Builder}
         */

        public Builder setText(String resourceId, String text) {
            // Adds a "text" value update with a null hash. Calling it again for the same
            // resourceId appends a second entry rather than replacing the first.
            UpdateCommonValuesBean updateCommonValuesBean = UpdateCommonValuesBean.staticFrom(resourceId, "text", text, null);
            updateCommonValues.add(updateCommonValuesBean);
            return this;
        }

        /**
         * 设置文字
         *
         * @param resourceId 目标控件资源名称
         * @return {@code Builder}
         */

        public Builder setText(String resourceId, String text, String hash) {
            UpdateCommonValuesBean updateCommonValuesBean = UpdateCommonValuesBean.staticFrom(resourceId, "text", text, hash);
            updateCommonValues.add(updateCommonValuesBean);
            return this;
        }

        /**
         * 指定控件设为 VISIBLE
         *
         * @param resourceId 目标控件资源名称
         * @return {@code Builder}
         */
        public Builder setVisible(String resourceId) {
            // "0" is the value of Android's View.VISIBLE, sent the same way as in setGone and
            // setInvisible.
            ArgsBean argsBean = ArgsBean.staticFrom("Integer", "0");
            FunctionsBean functionsBean = FunctionsBean.staticFrom(resourceId, "setVisibility", argsBean);
            functions.add(functionsBean);
            return this;
        }
    }
}
