/*
 * Static entry point that wraps a Context in a ContextBridge backed by a resource map chosen by
 * device type or ROM version, plus helpers that wrap TypedArrays and run view attribute parsing.
 * Each view is parsed through AttrParserFactory at most once, and only when its resources are a
 * ResourcesBridge. Two static flags are exposed for other code to set and read.
 */
package com.torviria.resmap;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.resmap.attr.BaseAttrParser;
import com.torviria.resmap.bridge.ContextBridge;
import com.torviria.resmap.bridge.ResourcesBridge;
import com.torviria.resmap.bridge.TypedArrayBridge;
import com.torviria.resmap.map.DeviceResMap;
import com.torviria.resmap.map.RomVersionResMap;

@SuppressWarnings("all")
public class ResMapManager {
    private static final String TAG = "vresmap_6.0.0.2";
    // 是否打开兼容模式
    private static boolean sFitCustom = false;
    private static boolean sFitClassLoad = false;

    public static void setFitCustom(boolean useIt) {
        ResMapManager.sFitCustom = useIt;
    }

    public static boolean isFitCustom() {
        return ResMapManager.sFitCustom;
    }

    public static void setFitClassLoad(boolean fitClassLoad) {
        ResMapManager.sFitClassLoad = fitClassLoad;
    }

    public static boolean isFitClassLoad() {
        return ResMapManager.sFitClassLoad;
    }

    public static ContextBridge from(Context context) {
        return new ContextBridge(context);
    }

    /**
     * Each call makes a new ContextBridge; the map comes from DeviceResMap.get for that context.
     */
    public static ContextBridge byDeviceType(Context context) {
        return new ContextBridge(context).setResourceHelper(DeviceResMap.get(context));
    }

    public static ContextBridge byRomVer(Context context) {
        return byRomVer(context, false);
    }

    @SuppressWarnings("all")
    public static ContextBridge byRomVer(Context context, boolean useDefault) {
        ContextBridge info = null;
        // Prefers the application context for the map lookup, though the bridge still wraps the
        // context passed in.
        if (context.getApplicationContext() != null) {
            info = new ContextBridge(context)
                    .setResourceHelper(RomVersionResMap.get(context.getApplicationContext()));
        } else {
            info = new ContextBridge(context)
                    .setResourceHelper(RomVersionResMap.get(context));
        }
        // The cast needs getResources to return a ResourcesBridge after setResourceHelper;
        // useDefault is then stored through setDemesticPattern.
        ResourcesBridge res = (ResourcesBridge) info.getResources();
        res.setDemesticPattern(useDefault);

        return info;
    }

    public static ContextBridge byRealRomVer(Context context) {
        return new ContextBridge(context)
                .setResourceHelper(RomVersionResMap.getRealVer());
    }

    public static void parseAttr(View view, AttributeSet attrs, int defSyAttr, int defStyleRes) {
        doLayoutAttrParser(view, attrs, defSyAttr, defStyleRes);
    }

    public static void registerParser(Class<? extends View> clazz, Class<? extends BaseAttrParser<View>> parser) {
        AttrParserFactory.get().registerParser(clazz, parser);
    }

    public static TypedArray obtainTypedArray(View view, AttributeSet set,
            int[] w, int defSyAttr, int defStyleRes) {
        Context viewContext = view.getContext();
        // The view's own context decides below whether the array gets wrapped.
        TypedArray array = viewContext.obtainStyledAttributes(set, w, defSyAttr, defStyleRes);

        return obtainTypedArray(viewContext, array);
    }

    public static TypedArray obtainTypedArray(Context context, AttributeSet set,
            int[] w, int defSyAttr, int defStyleRes) {
        TypedArray array = context.obtainStyledAttributes(set, w, defSyAttr, defStyleRes);

        return obtainTypedArray(context, array);
    }

    public static TypedArray obtainTypedArray(Context context, TypedArray src) {
        try {
            // The source array is returned untouched unless the context is a ContextBridge and the
            // VDeviceUtils device check passes.
            if (!(context instanceof ContextBridge) || !VDeviceUtils.isVivoPhone()) {
                return src;
            }

            return new TypedArrayBridge((ContextBridge) context, src, context.getResources());
        } catch (Throwable t) {
            VLogUtils.e(TAG, "obtainTypedArray()", t);
        }

        return src;
    }

    private static void doLayoutAttrParser(View view, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        if(view == null) {
            return;
        }
        int tag_origin_res_map_parse = R.id.tag_origin_res_map_parser;
        // The tag marks a view as already parsed, so any repeated call for the same view does
        // nothing.
        if(view.getTag(tag_origin_res_map_parse) != null) {
            return;
        }
        if (!(view.getContext().getResources() instanceof ResourcesBridge)) {
            return;
        }

        // The tag is set before parsing, so a view whose parse throws is not parsed again; views
        // that returned early above stay untagged and can still be parsed by a later call.
        view.setTag(tag_origin_res_map_parse, true);
        AttrParserFactory.get().doParser(view, attrs, defStyleAttr, defStyleRes);
        VLogUtils.d(TAG, "doLayoutAttrParser(), View:" + view);
    }
}
