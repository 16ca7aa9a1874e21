/*
 * Keeps a registry from View classes to attribute parser classes and runs the matching parsers
 * over a view. A lazily created singleton registers four base parsers for View, and more can be
 * added through registerParser. doParser only proceeds when the view's resources are a
 * ResourcesBridge. Each matching parser is then created fresh, given a TypedArray built from its
 * own styleable array, and handed the bridge to read attribute ids.
 */
package com.torviria.resmap;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.torviria.core.utils.VLogUtils;
import com.torviria.resmap.attr.BaseAttrParser;
import com.torviria.resmap.attr.ConfigAttrParser;
import com.torviria.resmap.attr.MarginAttrParser;
import com.torviria.resmap.attr.PaddingAttrParser;
import com.torviria.resmap.attr.ParserUtil;
import com.torviria.resmap.attr.WidthHeightAttrParser;
import com.torviria.resmap.bridge.ResourcesBridge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class AttrParserFactory {
    private static final String TAG = "AttrParserFactory";
    /**
     * Marked volatile and paired with the double check in get, so a thread never sees a partly
     * built instance.
     */
    private static volatile AttrParserFactory instance;

    /**
     * Within one key, parsers keep registration order; the order between keys follows HashMap
     * iteration and is not fixed.
     */
    private final Map<Class<? extends View>, List<Class<? extends BaseAttrParser<View>>>> parserMap;

    private AttrParserFactory() {
        parserMap = new HashMap<>();
        // These defaults are keyed on View itself, so every view class matches them.
        registerParser(View.class, ConfigAttrParser.class);
        registerParser(View.class, WidthHeightAttrParser.class);
        registerParser(View.class, PaddingAttrParser.class);
        registerParser(View.class, MarginAttrParser.class);
    }

    static AttrParserFactory get() {
        if (instance == null) {
            synchronized (AttrParserFactory.class) {
                if (instance == null) {
                    instance = new AttrParserFactory();
                }
            }
        }
        return instance;
    }

    private void addParserMap(Map<Class<? extends View>, List<Class<? extends BaseAttrParser<View>>>> parserMap,
                              Class<? extends View> clazz, Class<? extends BaseAttrParser<View>> parser) {
        // A duplicate registration adds a second entry, so that parser would run twice.
        List<Class<? extends BaseAttrParser<View>>> parsers = parserMap.get(clazz);
        if(parsers == null) {
            parsers = new ArrayList<>();
            parserMap.put(clazz, parsers);
        }
        parsers.add(parser);
    }

    void registerParser(Class<? extends View> clazz, Class<? extends BaseAttrParser<View>> parser) {
        // Locks the map so concurrent registrations cannot corrupt the HashMap or a per-class
        // list.
        synchronized (parserMap) {
            addParserMap(parserMap, clazz,  parser);
        }
    }

    private ResourcesBridge getResourceBridge(View view) {
        Context context = view != null ? view.getContext() : null;
        Resources res = context != null ? context.getResources() : null;
        // Yields null for a null view, a missing context or ordinary Resources, which makes
        // doParser return early.
        return  res instanceof ResourcesBridge ? (ResourcesBridge) res : null;
    }

    void doParser(final View view, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        final ResourcesBridge resourceBridge = getResourceBridge(view);
        final Context context = view.getContext();
        if(resourceBridge == null) {
            return;

        } else {
            // Runs before any parser, so the per-view attribute holder exists by the time parsers
            // use it.
            ParserUtil.getOrCreateViewAttr(view);
        }
        Class<? extends View> cls = view.getClass();
        doParserWithMap(parserMap, view, attrs, defStyleAttr, defStyleRes, resourceBridge, context, cls);
    }

    private void doParserWithMap(Map<Class<? extends View>, List<Class<? extends BaseAttrParser<View>>>> parserMap,
                                 final View view, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes,
                                 final ResourcesBridge resourceBridge, final Context context,
                                 final Class<? extends View> cls) {
        ParserUtil.forEach(parserMap, new ParserUtil.MapEach<Class<? extends View>, List<Class<? extends BaseAttrParser<View>>>>() {
            @Override
            public boolean accept(Class<? extends View> clazz, List<Class<? extends BaseAttrParser<View>>> parserList) {
                // Matches the registered class and all its subclasses; a TextView, for example,
                // picks up all four View parsers.
                if (clazz.isAssignableFrom(cls)) {
                    for(Class<? extends BaseAttrParser<View>> parser: parserList) {
                        try {
                            // A new parser object per view and per call, made through its
                            // no-argument constructor, so parsers carry no state from one view to
                            // the next.
                            BaseAttrParser<View> attrParser = parser.newInstance();
                            TypedArray typedArray = context.obtainStyledAttributes(attrs,
                                    attrParser.getStyleableAttr(), defStyleAttr, defStyleRes);
                            attrParser.parserAttrIds(view, typedArray, resourceBridge);
                            // Only the two reflection instantiation errors are caught; any other
                            // exception from parsing propagates and skips this recycle.
                            typedArray.recycle();
                        } catch (IllegalAccessException | InstantiationException e) {
                            VLogUtils.e(TAG, "doParser(), fail:", e);
                        }
                    }
                }
                return false;
            }
        });
    }
}
