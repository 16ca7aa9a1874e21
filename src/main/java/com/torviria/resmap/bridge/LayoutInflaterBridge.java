/*
 * Replaces the framework LayoutInflater so that views it creates are handed, with their XML
 * attributes, to ResMapManager.parseAttr. A FactoryBox is installed as the Factory2 and holds the
 * factory an app sets later. It asks that factory first, then builds fully qualified class names
 * itself, then runs the attribute parser. Bare names left unresolved reach the onCreateView
 * overrides, which try the widget, webkit and app packages before the framework default. With
 * ResMapManager.isFitCustom on, the wrapped inflater is kept and factory changes are forwarded to
 * it.
 */
package com.torviria.resmap.bridge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.torviria.resmap.ResMapManager;

public class LayoutInflaterBridge extends LayoutInflater {
    private static final String[] CLASS_PREFIX_LIST = {"android.widget.", "android.webkit.", "android.app."};
    /**
     * Initialized after the super constructor runs, so in the copying constructor it starts with
     * the Factory2 that the super constructor took from the original inflater.
     */
    private final FactoryBox factoryBox = new FactoryBox(this);
    private LayoutInflater mOriginalLayoutInflater;


    protected LayoutInflaterBridge(Context context) {
        super(context);
        // From here on the framework treats a factory as already set, so later factories can only
        // enter through FactoryBox.setFactoryMain.
        super.setFactory2(factoryBox);
    }

    protected LayoutInflaterBridge(LayoutInflater original, Context newContext) {
        super(original, newContext);
        if (ResMapManager.isFitCustom()) {
            factoryBox.setFactoryMain(original.getFactory2());
        }
        super.setFactory2(factoryBox);
        if (ResMapManager.isFitCustom()) {
            this.mOriginalLayoutInflater = original;
        }
    }

    static LayoutInflater from(LayoutInflater original, Context context) {
        LayoutInflaterBridge bridge = new LayoutInflaterBridge(original, context);
        return bridge;
    }

    static void doLayoutAttrParser(View view, AttributeSet attrs) {
        ResMapManager.parseAttr(view, attrs, 0, 0);
    }

    @Override
    protected View onCreateView(String name, AttributeSet attrs) throws ClassNotFoundException {
        // Example: "TextView" resolves on the first prefix as android.widget.TextView. "WebView"
        // fails there with a swallowed ClassNotFoundException and then resolves as
        // android.webkit.WebView. Names matching none of the three prefixes fall to the framework
        // default.
        for (String prefix : CLASS_PREFIX_LIST) {
            try {
                if (mOriginalLayoutInflater != null) {
                    mOriginalLayoutInflater.createView(name, prefix, attrs);
                }
                View view = createView(name, prefix, attrs);
                if (view != null) {
                    doLayoutAttrParser(view, attrs);
                    return view;
                }
            } catch (ClassNotFoundException ignore) { }
        }
        return super.onCreateView(name, attrs);
    }

    @Override
    protected View onCreateView(View parent, String name, AttributeSet attrs) throws ClassNotFoundException {
        // Without the kept original inflater, no prefixes are tried here and the framework default
        // alone resolves the name.
        if (mOriginalLayoutInflater != null) {
            for (String prefix : CLASS_PREFIX_LIST) {
                try {
                    // Views made here are passed through doLayoutAttrParser before they are returned.
                    View view = createView(name, prefix, attrs);
                    if (view != null) {
                        doLayoutAttrParser(view, attrs);
                        return view;
                    }
                } catch (ClassNotFoundException ignore) { }
            }
        }
        View view = super.onCreateView(parent, name, attrs);
        doLayoutAttrParser(view, attrs);
        return view;
    }

    View createViewWithPrefix(String name, AttributeSet attrs) {
        // A bare name such as "Button" returns null so that the inflater's own onCreateView can
        // add a package prefix; only dotted names are created here.
        if (-1 == name.indexOf('.')) {
            return null;
        }
        try {
            return createView(name, null, attrs);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    @Override
    public void setFactory2(LayoutInflater.Factory2 factory) {
        if (mOriginalLayoutInflater != null) {
            mOriginalLayoutInflater.setFactory2(factory);
        }
        // A factory goes into the first empty FactoryBox slot. If that slot is already filled, the
        // call reaches the framework, which rejects a second factory.
        Factory2 origin = getFactory2();
        if (origin instanceof FactoryBox) {
            if (((FactoryBox) origin).setFactoryMain(factory)) {
                return;
            }
        } else {
            if (factoryBox.setFactoryMain(factory)) {
                return;
            }
        }
        super.setFactory2(factory);
    }

    @Override
    public LayoutInflater cloneInContext(Context newContext) {
        // Without the fit-custom flag the clone starts fresh with only its own FactoryBox, so
        // factories set on this inflater are not carried over.
        if (ResMapManager.isFitCustom()) {
            return new LayoutInflaterBridge(this, newContext);
        } else {
            return new LayoutInflaterBridge(newContext);
        }
    }

    private static class FactoryBox implements LayoutInflater.Factory2 {

        private final LayoutInflaterBridge inflater;
        private Factory2 factoryMain;

        public FactoryBox(LayoutInflaterBridge inflater) {
            this.inflater = inflater;
            factoryMain = inflater.getFactory2();
        }

        boolean setFactoryMain(Factory2 factoryMain) {
            // A factory is accepted only while the slot is empty; passing null fills nothing and
            // leaves the slot open.
            boolean result = this.factoryMain == null;
            if (result) {
                this.factoryMain = factoryMain;
            }
            return result;
        }

        @Override
        public View onCreateView(View parent, String name,
                                 Context context, AttributeSet attrs) {
            View view = factoryMain != null ? factoryMain.onCreateView(parent, name, context, attrs) : null;
            // A null from the wrapped factory, or having no factory, means the view is built here
            // when its name is fully qualified; otherwise null goes back to the framework.
            if (view == null) {
                view = inflater.createViewWithPrefix(name, attrs);
            }
            LayoutInflaterBridge.doLayoutAttrParser(view, attrs);
            return view;
        }

        @Override
        public View onCreateView(String name, Context context,
                                 AttributeSet attrs) {
            View view = factoryMain != null ? factoryMain.onCreateView(name, context, attrs) : null;
            if (view == null) {
                view = inflater.createViewWithPrefix(name, attrs);
            }
            LayoutInflaterBridge.doLayoutAttrParser(view, attrs);
            return view;
        }
    }
}
