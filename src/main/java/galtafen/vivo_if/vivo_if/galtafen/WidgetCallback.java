/*
 * Declares the widget lifecycle notifications a host receives: bind, create, delete, disable,
 * enable, remove, unbind and update. Each passes the component activity, an int type and a
 * ComponentName, with no return value.
 */
package galtafen.vivo_if.vivo_if.galtafen;

import android.content.ComponentName;

import com.evmerel.widget.common.VivoComponentActivity;

public interface WidgetCallback {

    void onWidgetBind(VivoComponentActivity activity, int type, ComponentName componentName);

    void onWidgetCreate(VivoComponentActivity activity,int type, ComponentName componentName);

    void onWidgetDelete(VivoComponentActivity componentActivity, int type, ComponentName componentName);

    void onWidgetDisable(VivoComponentActivity activity, int type, ComponentName componentName);

    void onWidgetEnable(VivoComponentActivity activity, int type, ComponentName componentName);

    void onWidgetRemove(VivoComponentActivity activity,int type, ComponentName componentName);

    void onWidgetUnbind(VivoComponentActivity activity, int type, ComponentName componentName);

    void onWidgetUpdate(VivoComponentActivity activity, int type, ComponentName componentName);
}
