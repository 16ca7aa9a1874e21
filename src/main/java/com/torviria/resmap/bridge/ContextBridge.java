/*
 * Wraps a Context so that resource lookups and layout inflation made through it pass each resource
 * id through a MapInterface helper before reaching the real resources. getResources hands out a
 * ResourcesBridge built over the base Resources that carries the current helper. getSystemService
 * swaps the LayoutInflater for a LayoutInflaterBridge bound to this wrapper, so inflated views
 * read mapped values too. The helper lives in mResHelper and is pushed into the bridge whenever
 * either of them changes.
 */
package com.torviria.resmap.bridge;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.LayoutInflater;

import com.torviria.resmap.ConfigMonitor;
import com.torviria.resmap.map.MapInterface;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashSet;
import java.util.Set;

public class ContextBridge extends ContextWrapper {

    /**
     * Reused while the base keeps returning the same Resources object, and rebuilt once it returns
     * a different one.
     */
    private ResourcesBridge resourceBridge;
    private boolean fitConfig;
    private MapInterface mResHelper;
    private LayoutInflater mInflaterBridge;

    public ContextBridge(Context originContext) {
        super(originContext);
    }

    public ContextBridge setResourceHelper(MapInterface helper) {
        mResHelper = helper != null ? helper : EmptyResHelper.INSTANCE;
        // Calling getResources here creates the bridge if none exists yet, so the new helper
        // applies to the very next lookup.
        Resources current = getResources();
        if (current instanceof ResourcesBridge) {
            ((ResourcesBridge) current).resMapHelper(mResHelper);
        }
        return this;
    }

    public ContextBridge fitConfig(boolean fitConfig) {
        this.fitConfig = fitConfig;
        if (fitConfig) {
            ConfigMonitor.get().registerConfigChange(getBaseContext());
        } else {
            ConfigMonitor.get().unregisterConfigChange(getBaseContext());
        }
        return this;
    }

    public boolean isFitConfig() {
        return fitConfig;
    }

    @Override
    public Resources getResources() {
        Resources originResources = super.getResources();
        // The identity comparison detects a base that swapped its Resources object. In that case a
        // fresh bridge is built and handed the current helper; otherwise the existing bridge only
        // resyncs its impl.
        if (resourceBridge != null && resourceBridge.getBase() == originResources) {
            resourceBridge.checkImpl();
        } else {
            resourceBridge = ResourcesBridge.from(originResources, this).resMapHelper(mResHelper);
        }
        return resourceBridge;
    }

    @Override
    public Object getSystemService(String name) {
        Object result = getBaseContext().getSystemService(name);
        // Only the framework inflater is wrapped, and an inflater that is already a bridge is
        // returned as is, so wrapping never nests.
        if (result instanceof LayoutInflater && !(result instanceof LayoutInflaterBridge)) {
            if (mInflaterBridge == null) {
                mInflaterBridge = LayoutInflaterBridge.from((LayoutInflater) result, this);
            }
            result = mInflaterBridge;
        }
        return result;
    }

    /**
     * Isolates the resources an XML lists (each element's {@code android:name} refers to one, for
     * example {@code <item android:name="@color/x"/>}): they keep the exact id the widget asks
     * for, whatever the map helper would choose, so a widget under a global theme draws with its
     * own values.
     */
    public ContextBridge loadIsolateResourceXml(int xmlResId) {
        final Set<Integer> isolated = new HashSet<>();
        // Reads the list through the base context's own Resources, so xmlResId itself is never
        // remapped.
        try (XmlResourceParser parser = getBaseContext().getResources().getXml(xmlResId)) {
            AttributeSet attrs = Xml.asAttributeSet(parser);
            int type;
            while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (type != XmlPullParser.START_TAG) {
                    continue;
                }
                int id = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "name", 0);
                if (id != 0) {
                    isolated.add(id);
                }
            }
        } catch (Exception e) {
            // A parse failure discards the ids gathered so far and leaves the helper unchanged.
            return this;
        }
        if (!isolated.isEmpty()) {
            // The fallback helper is captured once. A later setResourceHelper replaces this
            // wrapper outright, and calling this method again stacks a second wrapper over the
            // first. Example: with @color/x isolated and the base helper mapping x to y,
            // getMapId(x) returns x, while every other id still goes through the base helper.
            final MapInterface base = mResHelper != null ? mResHelper : EmptyResHelper.INSTANCE;
            setResourceHelper(new MapInterface() {
                @Override
                public int getMapId(Resources res, int resId) {
                    return isolated.contains(resId) ? resId : base.getMapId(res, resId);
                }

                @Override
                public void setDemesticPattern(boolean isDemesticPattern) {
                    base.setDemesticPattern(isDemesticPattern);
                }
            });
        }
        return this;
    }

    public int getResMapId(int resId) {
        Resources resources = getResources();
        if (resources instanceof ResourcesBridge) {
            resId = ((ResourcesBridge) resources).getMapId(resId);
        }
        return resId;
    }

    // 空实现，
    static class EmptyResHelper implements MapInterface{
        public static final EmptyResHelper INSTANCE = new EmptyResHelper();

        @Override
        public int getMapId(Resources res, int resId) {
            return resId;
        }
    }
}
