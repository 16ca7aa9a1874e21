package com.torviria.widget.responsive.grid.container;

import android.util.AttributeSet;
import android.view.View;

import com.torviria.core.utils.VLogUtils;
import com.torviria.widget.responsive.IGridContainer;
import com.torviria.widget.responsive.VGridDelegate;
import com.torviria.widget.responsive.grid.controller.GridRule;
import com.torviria.widget.responsive.grid.option.BreakPointChangeListener;
import com.torviria.widget.responsive.grid.option.ViewBreakPointChangeListener;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps one grid delegate per {@link IGridView}, so list rows need no delegate field of their own.
 * The container last parsed or bound is the one {@link #getGridContainer()} returns.
 */
public class GridManager {
    private static final String TAG = "GridManager";
    /**
     * volatile lets the double-checked creation below hand other threads a fully built instance.
     */
    private static volatile GridManager sInstance;

    /**
     * Keys are weak references, so a view is not kept alive by being a key here.
     */
    private final Map<View, VGridDelegate> mDelegates = new WeakHashMap<>();
    private final Map<View, BreakPointChangeListener> mListeners = new WeakHashMap<>();
    private VGridDelegate mCurrent;

    public static GridManager getInstance() {
        if (sInstance == null) {
            synchronized (GridManager.class) {
                if (sInstance == null) {
                    sInstance = new GridManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Creates the view's delegate from its attributes; a second call for the same view replaces it.
     */
    public void gridAttrParse(View view, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        VGridDelegate delegate = new VGridDelegate(view, view.getContext(), attrs, defStyleAttr, defStyleRes);
        mDelegates.put(view, delegate);
        mCurrent = delegate;
    }

    /**
     * Binds the rule to the view's delegate and filters its breakpoint at once.
     *
     * @param followRule when true the view itself follows the rule: its width and start margin are
     *                   set from the chosen option (or the view hears the change, if it listens)
     */
    public void bindGridRule(View view, GridRule rule, boolean followRule) {
        // A null view or rule is ignored: no delegate is created and the current container stays
        // as it was.
        if (view == null || rule == null) {
            return;
        }
        // Also makes this view's delegate the one getGridContainer returns.
        VGridDelegate delegate = getOrCreate(view);
        if (followRule) {
            BreakPointChangeListener listener = mListeners.get(view);
            // One listener per view is kept and reused, so each bind hands the rule the same
            // object.
            if (listener == null) {
                // A view that listens itself is used as it is; any other view gets a wrapper that
                // sets its width and start margin.
                listener = view instanceof BreakPointChangeListener ? (BreakPointChangeListener) view : new ViewBreakPointChangeListener(view);
                mListeners.put(view, listener);
            }
            // Added before the filter below, so a change found by this bind already reaches the
            // view.
            rule.addBreakPointChangeListener(listener);
        }
        delegate.bindGridRule(rule);
        // Component rules reset to the component default width, all other references to the window
        // default.
        int resetWidth = GridRule.Reference.COMPONENT.equals(rule.getReference()) ? GridRule.COMPONENT_DEFAULT_WIDTH : GridRule.WINDOW_DEFAULT_WIDTH;
        boolean changed = delegate.filterBreakPoint(resetWidth, view.getContext().getResources().getConfiguration(), delegate.getResponsiveState(), null);
        VLogUtils.d(TAG, "bindGridRule view=" + view + " changed=" + changed);
    }

    public GridRule getGridRule(View view) {
        VGridDelegate delegate = mDelegates.get(view);
        // Null for a view never parsed or bound.
        return delegate == null ? null : delegate.getGridRule();
    }

    /**
     * The delegate of the view last parsed or bound; null before any.
     */
    public IGridContainer getGridContainer() {
        return mCurrent;
    }

    private VGridDelegate getOrCreate(View view) {
        VGridDelegate delegate = mDelegates.get(view);
        if (delegate == null) {
            delegate = new VGridDelegate(view);
            mDelegates.put(view, delegate);
        }
        mCurrent = delegate;
        return delegate;
    }
}
