/*
 * Wraps a Resources object so that id-based lookups first pass through a MapInterface helper, then
 * reach the wrapped base, which serves the value of the mapped id. The bridge shares the base's
 * internal ResourcesImpl, which checkImpl copies in by reflection, so both read the same assets.
 * from chooses the constructor: on API 35 and above with ResMapManager.isFitClassLoad it uses the
 * class-loader form, and falls back to the asset form if that throws. A domestic-pattern flag is
 * stored here and pushed into the helper before each mapping.
 */
package com.torviria.resmap.bridge;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;

import com.torviria.core.utils.VLogUtils;
import com.torviria.resmap.ResMapManager;
import com.torviria.resmap.map.MapInterface;

import java.io.InputStream;
import java.lang.reflect.Field;

public class ResourcesBridge extends Resources {
    static final String TAG = "ResourcesBridge";

    private final Resources mBase;
    /**
     * Starts as the identity helper, so a bridge used before resMapHelper runs returns every id
     * unchanged.
     */
    private MapInterface mapHelper = ContextBridge.EmptyResHelper.INSTANCE;
    /**
     * Static, so the reflective field lookup happens once and is shared by every bridge.
     */
    private static Field mResourcesImplField;
    private boolean mIsDemesticPattern;
    /**
     * Set while the class-loader constructor runs checkImpl, since that bridge has no impl of its own.
     */
    private boolean mNeedsBaseImpl;

    public ResourcesBridge(Resources base) {
        // Builds a working Resources from the base's assets, metrics and configuration; checkImpl
        // then replaces its impl with the base's so both stay in step.
        super(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration());
        mBase = base;
        checkImpl();
    }

    public ResourcesBridge(Resources base, Context context) {
        // This form constructs with only a class loader and no impl, so it depends on checkImpl
        // succeeding. Setting mNeedsBaseImpl first makes a reflection failure throw instead of
        // being ignored.
        super(context.getClassLoader());
        mBase = base;
        mNeedsBaseImpl = true;
        checkImpl();
        // Cleared afterwards so that later checkImpl calls from ContextBridge swallow failures, as
        // in the other form.
        mNeedsBaseImpl = false;
    }

    static ResourcesBridge from(Resources resources, Context context) {
        ResourcesBridge bridge;
        try {
            if (Build.VERSION.SDK_INT >= 35 && ResMapManager.isFitClassLoad()) {
                bridge = new ResourcesBridge(resources, context);
            } else {
                bridge = new ResourcesBridge(resources);
            }
        } catch (Exception e) {
            VLogUtils.e(TAG, "ResourcesBridge init error:", e);
            bridge = new ResourcesBridge(resources);
        }
        return bridge;
    }

    // Keeps this bridge's ResourcesImpl in sync with the base Resources
    void checkImpl() {
        // The field is found by name through reflection. If that fails during the class-loader
        // constructor the exception is rethrown, since that bridge has no impl of its own;
        // otherwise it is swallowed and the bridge keeps its current impl. This runs on each
        // ContextBridge.getResources(), so an
        // impl swapped on the base is picked up on the next access.
        try {
            if (mResourcesImplField == null) {
                mResourcesImplField = Resources.class.getDeclaredField("mResourcesImpl");
                mResourcesImplField.setAccessible(true);
            }
            Object baseImpl = mResourcesImplField.get(mBase);
            Object ownImpl = mResourcesImplField.get(this);
            // The comparison is by identity, so the field is written only when the base now holds
            // a different impl object.
            if (baseImpl != ownImpl) {
                mResourcesImplField.set(this, baseImpl);
                VLogUtils.d(TAG, "checkImpl(), impl changed");
            }
        } catch (Exception e) {
            if (mNeedsBaseImpl) {
                throw new IllegalStateException("ResourcesImpl not available", e);
            }
        }
    }

    ResourcesBridge resMapHelper(MapInterface resHelper) {
        mapHelper = resHelper != null ? resHelper : ContextBridge.EmptyResHelper.INSTANCE;
        return this;
    }

    Resources getBase() {
        return mBase;
    }

    int getMapId(int resId) {
        // The stored flag is pushed before every lookup, so the helper sees it even after
        // resMapHelper swapped in a helper that never received setDemesticPattern.
        mapHelper.setDemesticPattern(mIsDemesticPattern);
        int result = mapHelper.getMapId(mBase, resId);
        // Both ids are resolved to names only when the id actually changed and debug logging is
        // on.
        if (result != resId && VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "getMapId(), origin:" + mBase.getResourceName(resId) + ",  dest:" + mBase.getResourceName(result));
        }
        return result;
    }

    public boolean hasMapId(int resId) {
        // Example: a helper mapping @color/a to @color/b makes hasMapId(a) true. An id the helper
        // returns unchanged gives false, and so does any id under the identity helper.
        return getMapId(resId) != resId;
    }

    @Override
    public Configuration getConfiguration() {
        // Reads the base's configuration on each call, so changes applied to the base show here
        // without any copying.
        return getBase().getConfiguration();
    }

    @Override
    public float getDimension(int resId) throws NotFoundException {
        return getBase().getDimension(getMapId(resId));
    }

    @Override
    public int getDimensionPixelOffset(int resId) throws NotFoundException {
        return getBase().getDimensionPixelOffset(getMapId(resId));
    }

    @Override
    public String getResourceName(int resId) throws NotFoundException {
        // A mapped id reports the target's name: when a maps to b, getResourceName(a) returns the
        // name of b.
        return getBase().getResourceName(getMapId(resId));
    }

    @Override
    public int getDimensionPixelSize(int resId) throws NotFoundException {
        return getBase().getDimensionPixelSize(getMapId(resId));
    }

    @Override
    public void getValue(int resId, TypedValue outValue, boolean resolveRefs) throws NotFoundException {
        getBase().getValue(resId, outValue, resolveRefs);
    }

    @Override
    public void getValueForDensity(int resId, int density, TypedValue outValue, boolean resolveRefs) throws NotFoundException {
        getBase().getValueForDensity(resId, density, outValue, resolveRefs);
    }

    @Override
    public int getInteger(int resId) throws NotFoundException {
        return getBase().getInteger(getMapId(resId));
    }

    @Override
    public void getValue(String name, TypedValue outValue, boolean resolveRefs) throws NotFoundException {
        getBase().getValue(name, outValue, resolveRefs);
    }

    @Override
    public CharSequence getText(int resId) throws NotFoundException {
        return getBase().getText(getMapId(resId));
    }

    @Override
    public Typeface getFont(int id) throws NotFoundException {
        return getBase().getFont(getMapId(id));
    }

    @Override
    public CharSequence getQuantityText(int id, int quantity) throws NotFoundException {
        return getBase().getQuantityText(id, quantity);
    }

    @Override
    public String getString(int resId) throws NotFoundException {
        return getBase().getString(getMapId(resId));
    }

    @Override
    public String getString(int resId, Object... formatArgs) throws NotFoundException {
        return getBase().getString(getMapId(resId), formatArgs);
    }

    @Override
    public String getQuantityString(int resId, int quantity, Object... formatArgs) throws NotFoundException {
        return getBase().getQuantityString(getMapId(resId), quantity, formatArgs);
    }

    @Override
    public String getQuantityString(int resId, int quantity) throws NotFoundException {
        return getBase().getQuantityString(getMapId(resId), quantity);
    }

    @Override
    public CharSequence getText(int resId, CharSequence def) {
        return getBase().getText(getMapId(resId), def);
    }

    @Override
    public CharSequence[] getTextArray(int resId) throws NotFoundException {
        return getBase().getTextArray(getMapId(resId));
    }

    @Override
    public String[] getStringArray(int resId) throws NotFoundException {
        return getBase().getStringArray(getMapId(resId));
    }

    @Override
    public int[] getIntArray(int resId) throws NotFoundException {
        return getBase().getIntArray(getMapId(resId));
    }

    @Override
    public TypedArray obtainTypedArray(int resId) throws NotFoundException {
        return getBase().obtainTypedArray(getMapId(resId));
    }

    @Override
    public Drawable getDrawableForDensity(int resId, int density, Theme theme) {
        // The drawable is loaded from the mapped id and resolved against the caller's theme.
        return getBase().getDrawableForDensity(getMapId(resId), density, theme);
    }

    @Override
    public int getColor(int resId, Theme theme) throws NotFoundException {
        return getBase().getColor(getMapId(resId), theme);
    }

    @Override
    public ColorStateList getColorStateList(int resId, Theme theme) throws NotFoundException {
        return getBase().getColorStateList(getMapId(resId), theme);
    }

    @Override
    public boolean getBoolean(int resId) throws NotFoundException {
        return getBase().getBoolean(getMapId(resId));
    }

    @Override
    public float getFloat(int resId) {
        return getBase().getFloat(getMapId(resId));
    }

    @Override
    public XmlResourceParser getLayout(int resId) throws NotFoundException {
        return getBase().getLayout(getMapId(resId));
    }

    @Override
    public XmlResourceParser getAnimation(int resId) throws NotFoundException {
        return getBase().getAnimation(getMapId(resId));
    }

    @Override
    public XmlResourceParser getXml(int resId) throws NotFoundException {
        return getBase().getXml(getMapId(resId));
    }

    @Override
    public InputStream openRawResource(int resId) throws NotFoundException {
        return getBase().openRawResource(getMapId(resId));
    }

    @Override
    public InputStream openRawResource(int resId, TypedValue value) throws NotFoundException {
        return getBase().openRawResource(getMapId(resId), value);
    }

    @Override
    public AssetFileDescriptor openRawResourceFd(int resId) throws NotFoundException {
        return getBase().openRawResourceFd(getMapId(resId));
    }
    public void setDemesticPattern(boolean demesticPattern) {
        // The flag goes into the current helper immediately, and getMapId repeats the push before
        // each lookup.
        mIsDemesticPattern = demesticPattern;
        mapHelper.setDemesticPattern(demesticPattern);
    }
}
