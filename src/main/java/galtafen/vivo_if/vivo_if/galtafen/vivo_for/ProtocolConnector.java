package galtafen.vivo_if.vivo_if.galtafen.vivo_for;

import android.content.ComponentName;

import com.evmerel.widget.common.VivoComponentActivity;

/**
 * Lifecycle of a component activity (the window a launcher widget opens), as told to the launcher:
 * the activity, its window (widget) id and the component that asked for it.
 */
public interface ProtocolConnector {
    /**
     * These are the same eight lifecycle events as in IEventProcessProxy, but this interface takes
     * the activity object, not a ComponentName.
     */
    void onActivityCreate(VivoComponentActivity activity, int windowId, ComponentName caller);

    void onActivityStart(VivoComponentActivity activity, int windowId, ComponentName caller);

    void onActivityResume(VivoComponentActivity activity, int windowId, ComponentName caller);

    void onActivityPause(VivoComponentActivity activity, int windowId, ComponentName caller);

    void onActivityStop(VivoComponentActivity activity, int windowId, ComponentName caller);

    void onActivityDestroy(VivoComponentActivity activity, int windowId, ComponentName caller);

    void onActivityNewIntent(VivoComponentActivity activity, int windowId, ComponentName caller);

    /**
     * Unlike the other methods, this one is not a platform lifecycle callback; it reports a widget
     * being shown.
     */
    void onActivityShowWidget(VivoComponentActivity activity, int windowId, ComponentName caller);
}
