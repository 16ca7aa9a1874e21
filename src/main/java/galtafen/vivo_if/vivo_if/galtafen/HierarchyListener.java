/*
 * Watches a widget host view's children: each added child is logged and, once the host's animation
 * state is initialized, gets the animated-view setup applied to it; removals are ignored.
 */
package galtafen.vivo_if.vivo_if.galtafen;

import android.view.View;
import android.view.ViewGroup;

import com.evmerel.widget.common.util.VivoLog;

public class HierarchyListener implements ViewGroup.OnHierarchyChangeListener {
    public final AnimWidgetHostView host;

    public HierarchyListener(AnimWidgetHostView host) {
        this.host = host;
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        VivoLog.d("VivoAppWidgetHostView", "onChildViewAdded " + child + "; " + AnimWidgetHostView.isAnimInitialized(this.host));
        // Children added before the animation state is initialized get no setup here.
        if (AnimWidgetHostView.isAnimInitialized(this.host)) {
            AnimWidgetHostView.applyAnimViewsInit(this.host, child);
        }
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
    }
}
