// Stand-in for the launcher's widget host view (com.evmerel.launcher2): the widget calls it back through onCommandToLauncherExtra(int, Bundle) and reads getViewAttribute(); the launcher sends widget states and answers the icon handshake (605 -> 600).
package com.evmerel.launcher2;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.view.View;

import com.evmerel.widget.common.IVivoWidgetBase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LauncherAppWidgetHostView extends AppWidgetHostView {
    private final List<Pair<Integer, Bundle>> mCommands = new CopyOnWriteArrayList<>();
    private final Bundle mViewAttribute = new Bundle();

    public LauncherAppWidgetHostView(Context context) {
        super(context);
    }

    /** Commands the widget sent to the launcher, in order. */
    public List<Pair<Integer, Bundle>> getCommands() {
        return mCommands;
    }

    public void onCommandToLauncherExtra(int command, Bundle extras) {
        mCommands.add(new Pair<>(command, extras));
        if (command == 605 && extras != null) {
            // the response id is known: the launcher tells the widget which icons it keeps (none here)
            final Bundle reply = new Bundle();
            reply.putString("response_id_from_host", extras.getString("response_id_to_host"));
            reply.putInt("copilot_update_widget_id", getAppWidgetId());
            reply.putStringArrayList("copilot_update_add_list", new ArrayList<>());
            reply.putStringArrayList("copilot_update_delete_list", new ArrayList<>());
            reply.putStringArrayList("copilot_update_recommend_list", new ArrayList<>());
            new Handler(Looper.getMainLooper()).post(() -> sendWidgetState(600, reply));
        }
    }

    public Bundle getViewAttribute() {
        return mViewAttribute;
    }

    /** Sends a widget state (10 active, 11 inactive, 600/601/602 ...) to the widget's root view. */
    public boolean sendWidgetState(int code, Bundle bundle) {
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        if (child instanceof IVivoWidgetBase) {
            ((IVivoWidgetBase) child).onWidgetStateChange(code, bundle);
            return true;
        }
        return false;
    }
}
