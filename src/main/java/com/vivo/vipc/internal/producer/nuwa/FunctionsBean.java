/*
 * Represents one function entry made of an id, a function name and an ordered list of ArgsBean
 * arguments, and maps it to and from JSON in which "args" is an array of argument objects.
 * fromJsonObj builds each argument with ArgsBean.staticFrom. toJsonObj calls each argument's own
 * toJsonObj in list order, so a round trip keeps the argument order.
 */
package com.vivo.vipc.internal.producer.nuwa;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * NUWA設定のfunction要素を表すbean
 */
public final class FunctionsBean implements JsonFormat {

    public String id;
    public String function;
    /**
     * The list is created up front so the factories and fromJsonObj can append without null
     * checks. fromJsonObj appends rather than replaces, so calling it twice on one instance
     * accumulates arguments.
     */
    public List<ArgsBean> args = new ArrayList<>();

    public static FunctionsBean staticFrom(String id, String function, ArgsBean argsBean) {
        FunctionsBean functionsBean = new FunctionsBean();
        functionsBean.id = id;
        functionsBean.function = function;
        // The resulting list holds exactly the one given bean.
        functionsBean.args.add(argsBean);

        return functionsBean;
    }

    public static FunctionsBean staticFrom(String id, String function, List<ArgsBean> argsBeanList) {
        FunctionsBean functionsBean = new FunctionsBean();
        functionsBean.id = id;
        functionsBean.function = function;
        // addAll copies the element references into this bean's own list, so later changes to the
        // caller's list do not alter args.
        functionsBean.args.addAll(argsBeanList);

        return functionsBean;
    }

    public static FunctionsBean staticFrom(JSONObject jsonObject) {
        FunctionsBean functionsBean = new FunctionsBean();
        functionsBean.fromJsonObj(jsonObject);
        return functionsBean;
    }

    @Override
    public void fromJsonObj(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        id = jsonObject.optString("id");
        function = jsonObject.optString("function");
        JSONArray argsArray = jsonObject.optJSONArray("args");
        // A missing or empty "args" array leaves the list empty.
        if (argsArray != null && argsArray.length() > 0) {
            for (int index = 0; index < argsArray.length(); index++) {
                // optJSONObject returns null for an element that is not an object, and
                // ArgsBean.staticFrom(null) gives a bean with null fields. Each array slot
                // therefore still yields one entry; for example, [{"primitive":"int","value":"3"},
                // 5] produces two beans, the second one empty.
                ArgsBean argsBean = ArgsBean.staticFrom(argsArray.optJSONObject(index));
                args.add(argsBean);
            }
        }
    }

    @Override
    public JSONObject toJsonObj() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.putOpt("id", id);
        jsonObject.putOpt("function", function);

        JSONArray argsArray = new JSONArray();
        for (ArgsBean argsBean : args) {
            argsArray.put(argsBean.toJsonObj());
        }
        // "args" is always written, as an empty array when the list is empty.
        jsonObject.putOpt("args", argsArray);
        return jsonObject;
    }

    @Override
    public String toString() {
        return "FunctionsBean{" +
                "id='" + id + '\'' +
                ", function='" + function + '\'' +
                ", args=" + args +
                '}';
    }
}
