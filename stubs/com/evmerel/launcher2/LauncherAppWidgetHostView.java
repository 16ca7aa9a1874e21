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
    private final ArrayList<String> mIcons = new ArrayList<>();

    public static final String PKG = "com.evmerel.launcher2";

    /** The launcher process's application context: widget code running in the launcher sees this package. */
    public static Context launcherApplication(Context base) {
        return new android.content.ContextWrapper(base) {
            @Override
            public String getPackageName() {
                return PKG;
            }

            @Override
            public Context getApplicationContext() {
                return this;
            }
        };
    }

    public LauncherAppWidgetHostView(Context context) {
        super(context);
    }

    /** The app icons (package names) the launcher places in the widget for a suggestion reply. */
    public void setIcons(List<String> packages) {
        mIcons.clear();
        mIcons.addAll(packages);
    }

    /** Commands the widget sent to the launcher, in order. */
    public List<Pair<Integer, Bundle>> getCommands() {
        return mCommands;
    }

    public void onCommandToLauncherExtra(int command, Bundle extras) {
        mCommands.add(new Pair<>(command, extras));
        if (command == 605 && extras != null) {
            // the response id is known: on its main thread the launcher puts its icons into the
            // widget's new-icon container and tells the widget which to add and which it recommends
            final String responseId = extras.getString("response_id_to_host");
            new Handler(Looper.getMainLooper()).post(() -> {
                Bundle reply = new Bundle();
                reply.putString("response_id_from_host", responseId);
                reply.putInt("copilot_update_widget_id", getAppWidgetId());
                reply.putStringArrayList("copilot_update_add_list", placeIcons());
                reply.putStringArrayList("copilot_update_delete_list", new ArrayList<>());
                reply.putStringArrayList("copilot_update_recommend_list", new ArrayList<>(mIcons));
                sendWidgetState(600, reply);
            });
        }
    }

    private ArrayList<String> placeIcons() {
        ArrayList<String> added = new ArrayList<>();
        View widget = getChildCount() > 0 ? getChildAt(0) : null;
        int id = widget == null ? 0 : widget.getResources().getIdentifier("new_icon_container", "id",
                widget.getContext().getPackageName());
        View container = id == 0 ? null : widget.findViewById(id);
        if (!(container instanceof android.widget.FrameLayout)) {
            return added;
        }
        int size = (int) (48 * widget.getResources().getDisplayMetrics().density);
        for (int i = 0; i < mIcons.size(); i++) {
            String pkg = mIcons.get(i);
            if (container.findViewWithTag(pkg) != null) {
                continue;
            }
            android.widget.ImageView icon = new android.widget.ImageView(getContext());
            icon.setTag(pkg);
            // a plain placeholder for the app's icon: one coloured disc per app
            android.graphics.drawable.GradientDrawable shape = new android.graphics.drawable.GradientDrawable();
            shape.setShape(android.graphics.drawable.GradientDrawable.OVAL);
            shape.setColor(new int[]{0xFF3D7BF7, 0xFF2BB673, 0xFFF5A623, 0xFFD0021B}[i % 4]);
            shape.setSize(size, size);
            icon.setImageDrawable(shape);
            android.widget.FrameLayout.LayoutParams lp = new android.widget.FrameLayout.LayoutParams(size, size);
            lp.leftMargin = size / 2 + i * (size + size / 3);
            lp.topMargin = size / 2;
            ((android.widget.FrameLayout) container).addView(icon, lp);
            added.add(pkg);
        }
        return added;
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
