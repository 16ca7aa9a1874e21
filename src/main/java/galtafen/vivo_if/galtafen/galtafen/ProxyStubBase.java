/*
 * Receives the launcher's binder calls through the generated Stub and routes each one to a renamed
 * abstract method. Callback holds the mapping: seven Stub methods forward their arguments
 * unchanged, returning the result for key, touch and list calls. updateExtraData stays abstract
 * with no forwarding method. A widget side subclasses Callback and implements only the renamed
 * methods.
 */
package galtafen.vivo_if.galtafen.galtafen;

import android.content.ComponentName;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.evmerel.launcher2.event.WidgetColorParams;

import java.util.List;

/**
 * The widget side's end of IComponentEventProcessCallback: the binder the launcher calls. Callback
 * names each of the launcher's transactions for what it does to the widgets.
 */
public abstract class ProxyStubBase extends IComponentEventProcessCallback.Stub {

    /**
     * Concrete subclasses implement all eight abstract methods; the Stub overrides below are
     * already done.
     */
    public abstract static class Callback extends ProxyStubBase {
        public abstract void updateExtraData(Bundle bundle);

        public abstract void onCommand(int type, ComponentName componentName, int[] widgetIds, Bundle data);

        public abstract void onWidgetsRemoved(ComponentName componentName, int[] widgetIds, Bundle data);

        public abstract void onWidgetsUpdated(ComponentName componentName, int[] widgetIds, boolean isInnerAction, int type, int curPage);

        public abstract void onColorParamsChanged(WidgetColorParams params);

        public abstract boolean dispatchKeyEvent(ComponentName caller, int windowId, KeyEvent event);

        public abstract boolean dispatchTouchEvent(ComponentName caller, int windowId, MotionEvent event);

        public abstract List<String> getWidgetList(ComponentName componentName, int screenIndex, ComponentName filter);

        @Override
        public void onComponentEvent(int type, ComponentName componentName, int[] widgetIds, Bundle data) {
            onCommand(type, componentName, widgetIds, data);
        }

        @Override
        public void notifyComponent(ComponentName componentName, int[] widgetIds, Bundle data) {
            // notifyComponent is handled as a removal of the listed widgets.
            onWidgetsRemoved(componentName, widgetIds, data);
        }

        @Override
        public void setComponentState(ComponentName componentName, int[] widgetIds, boolean isInnerAction, int type, int curPage) {
            // Forwards the inner-action flag, type and current page in the same order they arrive.
            onWidgetsUpdated(componentName, widgetIds, isInnerAction, type, curPage);
        }

        @Override
        public void setWidgetColor(WidgetColorParams params) {
            onColorParamsChanged(params);
        }

        @Override
        public boolean processKeyEvent(ComponentName caller, int windowId, KeyEvent event) {
            // The subclass's boolean goes straight back to the caller as the binder result.
            return dispatchKeyEvent(caller, windowId, event);
        }

        @Override
        public boolean processMotionEvent(ComponentName caller, int windowId, MotionEvent event) {
            return dispatchTouchEvent(caller, windowId, event);
        }

        @Override
        public List<String> getComponentList(ComponentName componentName, int screenIndex, ComponentName filter) {
            return getWidgetList(componentName, screenIndex, filter);
        }
    }
}
