/*
 * Static helpers shared by the attribute parsers. They check resource ids, walk ContextWrapper
 * chains to find an Activity or ContextBridge, create and read the BaseViewAttr stored as a view
 * tag, and apply padding and margin ids to a view. EdgeParam carries per-side resource ids. MapVal
 * wraps one id and reports whether the ResourcesBridge maps it, giving either the mapped pixel
 * size or a supplied default. Parsers build MapVal objects from ids read out of a TypedArray and
 * store an EdgeParam copy on the view's tag.
 */
package com.torviria.resmap.attr;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torviria.core.utils.VLogUtils;
import com.torviria.resmap.R;
import com.torviria.resmap.bridge.ContextBridge;
import com.torviria.resmap.bridge.ResourcesBridge;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ParserUtil {

    private static final String TAG = "ParserUtil";
    private static final String ID_PREFIX = "7f";
    private static final String ID_PREFIX_1 = "7e";

    private static final String ID_PREFIX_2 = "77";

    /**
     * 判断是否为有效资源Id：非 0、非 -1，且十六进制以 7f、7e 或 77 开头
     *
     * @param resId 资源id
     * @return 是否正常Id
     */
    public static boolean isValidResId(int resId) {
        if (resId == 0 || resId == View.NO_ID) {
            return false;
        }
        // Integer.toHexString drops leading zeros, so the prefix check applies to the printed
        // form.
        String idHex = Integer.toHexString(resId);
        return idHex.startsWith(ID_PREFIX) || idHex.startsWith(ID_PREFIX_1) || idHex.startsWith(ID_PREFIX_2);
    }

    /**
     * Iterates the entries until the callback returns true, which stops the loop early. A null or
     * empty map does nothing.
     */
    public static <K, V> void forEach(Map<K, V> map, MapEach<? super K, ? super V> each) {
        if (map == null || map.size() == 0) {
            return;
        }
        Iterator<Map.Entry<K, V>> iterator = map.entrySet().iterator();

        K k;
        V v;
        while (iterator.hasNext()) {
            Map.Entry<K, V> next = iterator.next();
            try {
                k = next.getKey();
                v = next.getValue();
            } catch (Exception e) {
                VLogUtils.e(TAG, "forEach(), fail", e);
                return;
            }
            if (each.accept(k, v)) {
                return;
            }
        }
    }

    /**
     * The key combines the class name with the hash code in hex; a null object yields the empty
     * string.
     */
    private static String getObjKey(Object key) {
        return key != null ? key.getClass().getName() + "@" + Integer.toHexString(key.hashCode()) : "";
    }


    /**
     * Walks base contexts recursively and returns the first one the consumer accepts. The wrapper
     * itself is never tested, only its bases. judgeSet records each wrapper already visited, so a
     * chain that loops back ends with null instead of recursing forever.
     */
    private static Context getContext(ContextWrapper wrapper, Set<String> judgeSet, Consumer<Context> consumer) {
        Context context = wrapper.getBaseContext();
        if (consumer.accept(context)) {
            return context;
        }
        String wrapperKey = getObjKey(wrapper);
        if (judgeSet.contains(wrapperKey)) {
            return null;
        }
        judgeSet.add(wrapperKey);
        if (context instanceof ContextWrapper) {
            return getContext((ContextWrapper) context, judgeSet, consumer);
        } else {
            return null;
        }
    }

    private static ContextBridge getContextBridge(ContextWrapper wrapper, Set<String> judgeSet) {
        Context base = wrapper.getBaseContext();
        if (base instanceof ContextBridge) {
            return (ContextBridge) base;
        }
        String wrapperKey = getObjKey(wrapper);
        if (judgeSet.contains(wrapperKey)) {
            return null;
        }
        judgeSet.add(wrapperKey);
        if (base instanceof ContextWrapper) {
            return getContextBridge((ContextWrapper) base, judgeSet);
        } else {
            return null;
        }
    }

    /**
     * The context itself is checked first because getContext only tests base contexts.
     */
    public static Activity getActivity(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        }
        if (context instanceof ContextWrapper) {
            return (Activity) getContext((ContextWrapper) context, new HashSet<>(), new Consumer<Context>() {
                @Override
                public boolean accept(Context context) {
                    return context instanceof Activity;
                }
            });
        }
        return null;
    }

    public static ContextBridge findBridge(Context context) {
        if (context instanceof ContextBridge) {
            return (ContextBridge) context;
        } else if (context instanceof ContextWrapper) {
            return (ContextBridge) ParserUtil.getContext((ContextWrapper) context, new HashSet<>(), new Consumer<Context>() {
                @Override
                public boolean accept(Context context) {
                    return context instanceof ContextBridge;
                }
            });
        } else {
            return null;
        }
    }


    /**
     * Returns the existing tag if there is one. Otherwise it creates a tag only when a
     * ContextBridge is found and reports isFitConfig, so callers must handle null.
     */
    public static BaseViewAttr getOrCreateViewAttr(View view) {
        BaseViewAttr viewAttr = getBaseViewAttr(view);
        if (viewAttr != null) {
            return viewAttr;
        }
        ContextBridge bridge = findBridge(view.getContext());
        if (bridge == null || !bridge.isFitConfig()) {
            return viewAttr;
        }
        // TextView is checked before ImageView, so any TextView subclass gets TextViewAttr; all
        // other views get the base type.
        if (view instanceof TextView) {
            viewAttr = new TextViewAttr();
        } else if (view instanceof ImageView) {
            viewAttr = new ImageViewAttr();
        } else {
            viewAttr = new BaseViewAttr();
        }
        // The tag is stored before the config is filled in, and the current screen and UI mode are
        // recorded as the state the ids were applied under.
        view.setTag(R.id.tag_origin_res_map_view_attrs, viewAttr);
        String curScreenInfo = BaseViewAttr.Config.getScreenInfo(view);
        String curUiModeInfo = BaseViewAttr.Config.getUiModeInfo(view);

        viewAttr.getConfig().setUiMode(curUiModeInfo);
        viewAttr.getConfig().setScreen(curScreenInfo);
        return viewAttr;
    }

    /**
     * Records the four ids on the view's attr, then reads back the resulting EdgeParam to decide
     * between relative and absolute padding. Dimensions come from the view's own Resources, not
     * the bridge.
     */
    public static void setViewPadding(View view, int start, int top, int end, int bottom) {
        if (view == null) {
            return;
        }
        BaseViewAttr viewAttr = getOrCreateViewAttr(view);
        if (viewAttr == null) {
            return;
        }

        viewAttr.setPaddings(start, top, end, bottom);

        EdgeParam padding = viewAttr.getPaddings();

        Resources resources = view.getResources();

        if (padding.fitRtl) {
            view.setPaddingRelative(getDimen(resources, padding.start) , getDimen(resources, padding.top),
                    getDimen(resources, padding.end), getDimen(resources, padding.bottom));
        } else {
            view.setPadding(getDimen(resources, padding.left), getDimen(resources, padding.top),
                    getDimen(resources, padding.right), getDimen(resources, padding.bottom));
        }

    }

    /**
     * Invalid ids, including 0, resolve to 0px, so an unset side becomes zero padding or margin
     * here.
     */
    private static int getDimen(Resources resources, int id) {
        return isValidResId(id) ? resources.getDimensionPixelSize(id) : 0 ;
    }

    /**
     * The ids are recorded even when the layout params are not MarginLayoutParams; in that case no
     * margin is applied and no layout is requested.
     */
    public static void setViewMargin(View view, int start, int top,  int end, int bottom) {
        if (view == null) {
            return;
        }
        BaseViewAttr viewAttr = getOrCreateViewAttr(view);
        if (viewAttr == null) {
            return;
        }

        viewAttr.setMargins(start, top, end, bottom);

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            Resources resources = view.getResources();

            EdgeParam margins = viewAttr.getMargins();

            marginLayoutParams.topMargin = getDimen(resources, margins.top);
            marginLayoutParams.bottomMargin = getDimen(resources, margins.bottom) ;
            if (margins.fitRtl) {
                marginLayoutParams.setMarginStart(getDimen(resources , margins.start));
                marginLayoutParams.setMarginEnd(getDimen(resources, margins.end));
            } else {
                marginLayoutParams.leftMargin = getDimen(resources, margins.left);
                marginLayoutParams.rightMargin = getDimen(resources, margins.right);
            }
            view.requestLayout();
        }
    }


    public static BaseViewAttr getBaseViewAttr(View view) {
        Object tag = (view != null) ? view.getTag(R.id.tag_origin_res_map_view_attrs) : null;
        if (tag instanceof BaseViewAttr) {
            return (BaseViewAttr) tag;
        } else {
            return null;
        }
    }

    /**
     * Per-side resource ids for padding or margins. When useEdge is set, edge applies to all
     * sides. fitRtl chooses start and end over left and right, and top and bottom are used in both
     * modes.
     */
    static class EdgeParam {
        boolean useEdge = false;
        int edge;

        int left;
        int right;
        int top;
        int bottom;

        int start;
        int end;
        boolean fitRtl = false;

        /**
         * A field-by-field copy, so a stored snapshot is not changed when the parser reuses its
         * instance.
         */
        EdgeParam copy() {
            EdgeParam param = new EdgeParam();
            param.edge = edge;
            param.useEdge = useEdge;
            param.left = left;
            param.right = right;
            param.top = top;
            param.bottom = bottom;
            param.start = start;
            param.end = end;
            param.fitRtl = fitRtl;

            return param;
        }


    }

    /**
     * The boolean result means "this is the one": it stops the search in getContext.
     */
    public interface Consumer<T> {
        boolean accept(T t);
    }


    /**
     * Pairs an id with the bridge. The mapping check runs once in the constructor, so changed() is
     * fixed for the object's lifetime.
     */
    static class MapVal {

        private final int originId;
        private final boolean hasMapId;

        private final ResourcesBridge bridge;

        MapVal(ResourcesBridge bridge, int id) {
            super();
            originId = id;
            // Ids that fail isValidResId, such as 0 or -1, are never looked up and count as
            // unmapped.
            this.hasMapId = isValidResId(id) ? bridge.hasMapId(id) : false;
            this.bridge = bridge;
        }


        boolean changed() {
            return hasMapId;
        }

        int getMapDimen() {
            return bridge.getDimensionPixelSize(originId);
        }

        /**
         * Example: an id of 0 is unmapped, so the value passed in is returned unchanged.
         */
        int getMapDimen(int defaultVal) {
            return changed() ? getMapDimen() : defaultVal;
        }

    }

    /**
     * Returning true stops forEach after the current entry.
     */
    public interface MapEach<K, V> {
        boolean accept(K k, V v);
    }


}
