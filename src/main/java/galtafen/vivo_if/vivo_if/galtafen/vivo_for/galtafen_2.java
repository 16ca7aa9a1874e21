package galtafen.vivo_if.vivo_if.galtafen.vivo_for;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;

/**
 * Connection-side contract; methods are overloads distinguished only by parameter types.
 */
public interface galtafen_2 {
    void galtafen(int widgetId, int loadDataState, ComponentName componentName, Bundle extra);

    boolean galtafen();

    boolean galtafen(int appWidgetId, ComponentName componentName, int type, ComponentName target);

    boolean galtafen(Context context);

    void galtafen(int appWidgetId, ComponentName componentName, Bundle extra);

    void galtafen(ComponentName widgetComponentName, int uid, ComponentName pkg, Bundle extra);

    void vivo_if(ComponentName widgetComponentName, int uid, ComponentName pkg, Bundle extra);
}
