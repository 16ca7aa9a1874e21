/*
 * Turns toolbar icon resource ids into font symbol drawables and symbol sizes, falling back to
 * plain resources. Registrations go into a map keyed by the info object itself, while lookups go
 * through the shared VToolbarSymbolIconUtils instance. A symbol is produced only when the ROM uses
 * domestic style 16 and no global theme is applied. getDrawableForId loads the resource id
 * directly whenever the symbol path yields no valid drawable.
 */
package com.torviria.widget.toolbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SizeF;

import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.vbaseres.token.ColorType;
import com.torviria.vbaseres.token.SymbolType;
import com.torviria.widget.vfontsymbol.FontSymbolHelper;

import java.util.HashMap;
import java.util.Map;

public class VToolbarSymbolBaseUtils {
    /**
     * 原生传统图标映射表
     */
    int ICON_CODE_SAVE = 1060957;
    int ICON_CODE_EDIT = 1060928;
    int ICON_CODE_MENU = 1060954;
    int ICON_CODE_BACK = 1073247;
    int ICON_CODE_SHARE = 1060934;
    int ICON_CODE_MORE = 1060881;
    int ICON_CODE_TIMER = 1060941;
    int ICON_CODE_UNLOCK = 1060948;
    int ICON_CODE_CONTACT = 1061430;
    int ICON_CODE_LIST = 1060952;
    int ICON_CODE_SORT = 1060953;
    int ICON_CODE_SCAN = 1060939;
    int ICON_CODE_DELETE = 1060956;
    int ICON_CODE_PREVIOUS = 1060931;
    int ICON_CODE_NEXT = 1060932;
    int ICON_CODE_SETTINGS = 1060927;
    int ICON_CODE_VIDEO = 1060951;
    int ICON_CODE_SEARCH = 1060873;
    int ICON_CODE_ADD = 1060930;// 新建
    int ICON_CODE_COMPLETE = 1060960;
    int ICON_CODE_MESSAGE = 1060946;
    int ICON_CODE_OPTION = 1060935;
    int ICON_CODE_CHOOSE = 1060929;
    int ICON_CODE_EMAIL = 1060949;
    int ICON_CODE_VOICE = 1060942;
    int ICON_CODE_ADJUST_FONT = 1060961;
    int ICON_CODE_CAMERA = 1061117;
    int ICON_CODE_CONVERT_DOC = 1060958;
    int ICON_CODE_DELIVERY = 1060969;
    int ICON_CODE_DETAILS = 1060968;
    int ICON_CODE_EXPORT = 1060974;
    int ICON_CODE_FILTER = 1060964;
    int ICON_CODE_FUN_DESC = 1060933;
    int ICON_CODE_GAME_DATA = 1060955;
    int ICON_CODE_HELP = 1060972;
    int ICON_CODE_HISTORY = 1060973;
    int ICON_CODE_HOME = 1060970;
    int ICON_CODE_LABEL = 1060962;
    int ICON_CODE_LIKE = 1060967;
    int ICON_CODE_LISTEN_OFF = 1060944; // 禁听
    int ICON_CODE_LISTEN_ON = 1060943;
    int ICON_CODE_MUSIC_RECOGNIZER = 1060963;
    int ICON_CODE_PALACE_GRID = 1061236;
    int ICON_CODE_PICTURE = 1060950;
    int ICON_CODE_PROJECTION_SCREEN = 1061510;
    int ICON_CODE_SCAN_CARD = 1060940;
    int ICON_CODE_SCHEDULE = 1060965;
    int ICON_CODE_SHOP_CART = 1060947;
    int ICON_CODE_TRAFFIC_SWITCH = 1060945;

    /**
     * Hold the same values as ICON_CODE_EDIT and ICON_CODE_ADD.
     */
    int ICON_CODE_EDIT_MERG_OS = 1060928;
    int ICON_CODE_ADD_MERG_OS = 1060930;
    int ICON_CODE_RING_BELL = 1060975;
    int ICON_CODE_CLOSE_X = 1060978;
    /**
     * 原子化图标映射表
     */
    protected final Map<VToolbarSymbolIconInfo, VToolbarSymbolIconInfo> defaultIconMaps = new HashMap<VToolbarSymbolIconInfo, VToolbarSymbolIconInfo>();


    /**
     * The info is both key and value, and equality ignores isAutoMirror. Re-registering the same
     * type, color, symbol type and id therefore replaces the stored value and returns the previous
     * one; a new entry returns null.
     */
    public synchronized VToolbarSymbolIconInfo putSymbolIconInfos(int iconType, ColorType colorType, SymbolType symbolType, int iconResId) {
        VToolbarSymbolIconInfo iconInfo = new VToolbarSymbolIconInfo(iconType, colorType, symbolType, iconResId);
        return defaultIconMaps.put(iconInfo, iconInfo);
    }

    /**
     * Same as the four-argument form but also sets the mirror flag. The flag alone never creates a
     * separate map entry.
     */
    public synchronized VToolbarSymbolIconInfo putSymbolIconInfos(int iconType, ColorType colorType, SymbolType symbolType, int iconResId, boolean isAutoMirror) {
        VToolbarSymbolIconInfo iconInfo = new VToolbarSymbolIconInfo(iconType, colorType, symbolType, iconResId, isAutoMirror);
        return defaultIconMaps.put(iconInfo, iconInfo);
    }

    /**
     * Reads from the VToolbarSymbolIconUtils singleton, not from this object's map.
     */
    private VToolbarSymbolIconInfo getSymbolInfo(int iconResId) {
        return VToolbarSymbolIconUtils.get().getSymbolIconInfo(iconResId);
    }

    public Drawable getSymbolDrawable(Context context, int iconResId) {
        if (context == null) {
            return null;
        }
        // Negative ids are rejected, but 0 still reaches the symbol lookup.
        if (iconResId < 0) {
            return null;
        }
        boolean isApply16 = VRomVersionUtils.isDomesticStyle16(context);
        // A symbol needs domestic style 16, no global theme, and a font version above 1. Any other
        // case returns null so the caller can use the resource.
        if (!isApply16 || VGlobalThemeUtils.isApplyGlobalTheme(context) || FontSymbolHelper.getFontVersion() <= 1) {
            return null;
        }
        VToolbarSymbolIconInfo symbolIconInfo = getSymbolInfo(iconResId);
        if (symbolIconInfo == null) {
            return null;
        }
        // The info supplies the code point, token names and mirroring. The font limit is 3 on
        // overseas builds and 4 otherwise, and the original id is passed as the default resource.
        FontSymbolHelper.FontSymbolParams params = new FontSymbolHelper.FontSymbolParams()
                .setIsAutoMirror(symbolIconInfo.isAutoMirror())
                .setSymbolCodePoint(symbolIconInfo.getUnicode())
                .setTorviriaTokenName(symbolIconInfo.getType())
                .setTorviriaColorToken(symbolIconInfo.getColorRes())
                .setIsFixedDrawableSize(true)
                .setFontLimit(VRomVersionUtils.isOverSeas() ? 3 : 4)
                .setDefaultResId(iconResId);

        Object object = FontSymbolHelper.getInstance().getFontSymbolDrawable(context, params);
        // The helper returns Object, and anything other than a Drawable counts as no symbol.
        if (object instanceof Drawable) {
            return (Drawable) object;
        }
        return null;
    }

    public int[] getSymbolDrawableSize(Context context, int iconResId) {
        // Starts as {0, 0}, which every rejected case returns unchanged.
        int[] sizes = new int[2];
        if (iconResId < 0) {
            return sizes;
        }
        // Unlike getSymbolDrawable, this path has no null-context check and no font version check.
        if (!VRomVersionUtils.isDomesticStyle16(context) || VGlobalThemeUtils.isApplyGlobalTheme(context)) {
            return sizes;
        }
        VToolbarSymbolIconInfo symbolIconInfo = getSymbolInfo(iconResId);
        if (symbolIconInfo == null) {
            return sizes;
        }
        FontSymbolHelper fontSymbolHelper = FontSymbolHelper.getInstance();
        SizeF size = fontSymbolHelper.measureSymbolSize(symbolIconInfo.getUnicode(), 0, 0);
        if (size != null) {
            // Sizes are truncated toward zero, so a measured 23.8 by 23.8 becomes {23, 23}.
            sizes[0] = (int) (size.getWidth());
            sizes[1] = (int) (size.getHeight());
        }
        return sizes;
    }

    public Drawable getDrawableForId(Context context, int id, boolean shouldAutoMirror) {
        Drawable drawable = VToolbarSymbolIconUtils.get().getSymbolDrawable(context, id); // 内部会自行校验版本和全局主题
        // Falls back to the resource when the helper judges the symbol drawable not valid.
        // shouldAutoMirror applies only to this fallback, because the symbol path takes mirroring
        // from the registered info.
        if (!FontSymbolHelper.getInstance().isValid(drawable)) {
            drawable = VResUtils.getDrawable(context, id, shouldAutoMirror);
        }
        return drawable;
    }
}
