/*
 * Converts between SDK entities and their Parcelable subclasses by serializing the source to JSON
 * with JsonUtil and deserializing that text into the target class. Because each local type extends
 * its SDK type, both sides share field names, so the JSON mapping carries the same fields in both
 * directions. A field added to only one side would not carry over.
 */
package com.vivo.launchercopilot.parcelableitem;

import com.vivo.assistant.vcorewdsdk.entity.ItemInfo;
import com.vivo.launchercopilot.utils.JsonUtil;

/**
 * Parcelable转换工具
 * Parcelable为非持久化形式，用于传递参数
 */
public class ParcelableManager {

    /**
     * 将包装开发者提供接口的结构体ItemInfo，转为可以bundle的SuggestItemInfo
     */
    public static SuggestItemInfo vipcToLocal(ItemInfo info) {
        // Every conversion here builds a new object from the JSON text; for example, an ItemInfo
        // with priority 2 becomes a SuggestItemInfo with priority 2.
        String json = JsonUtil.bean2Json(info);
        return JsonUtil.json2Bean(json, SuggestItemInfo.class);
    }

    /**
     * 将可以bundle的SuggestItemInfo，转回开发者提供接口的结构体ItemInfo
     */
    public static ItemInfo localToVipc(SuggestItemInfo info) {
        String json = JsonUtil.bean2Json(info);
        return JsonUtil.json2Bean(json, ItemInfo.class);
    }

    /**
     * 同上
     */
    public static OriginInfo vipcToLocal(com.vivo.assistant.vcorewdsdk.entity.OriginInfo info) {
        String json = JsonUtil.bean2Json(info);
        return JsonUtil.json2Bean(json, OriginInfo.class);
    }

    /**
     * 同上
     */
    public static com.vivo.assistant.vcorewdsdk.entity.OriginInfo localToVipc(OriginInfo info) {
        String json = JsonUtil.bean2Json(info);
        return JsonUtil.json2Bean(json,
                com.vivo.assistant.vcorewdsdk.entity.OriginInfo.class);
    }

    /**
     * 同上
     */
    public static CommandInfo vipcToLocal(com.vivo.assistant.vcorewdsdk.entity.CommandInfo info) {
        String json = JsonUtil.bean2Json(info);
        return JsonUtil.json2Bean(json, CommandInfo.class);
    }

    /**
     * 同上
     */
    public static com.vivo.assistant.vcorewdsdk.entity.CommandInfo localToVipc(CommandInfo info) {
        String json = JsonUtil.bean2Json(info);
        return JsonUtil.json2Bean(json,
                com.vivo.assistant.vcorewdsdk.entity.CommandInfo.class);
    }
}
