/*
 * Opens the copilot settings screen: it inflates the settings layout, sets up its toolbar with a
 * back button and uses the app name as the title. Decoding the app icon and setting the task
 * description, which is the label and icon shown for this task in recents, is posted to the shared
 * DataWorkerThread rather than done inline.
 */
package com.vivo.launchercopilot.widgetsetting;

import android.app.ActivityManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.torviria.widget.toolbar.VToolbar;
import com.vivo.launchercopilot.R;
import com.vivo.launchercopilot.utils.DataWorkerThread;

public class WidgetSettingJumpActivity extends BasePreferenceActivity {

    private static final String TAG = "Copilot.WidgetSettingJumpActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.copilot_widget_setting);
        VToolbar toolbar = (VToolbar) findViewById(R.id.settings_title);
        DataWorkerThread.getInstance().post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.app_icon);
                setTaskDescription(new ActivityManager.TaskDescription(
                    getResources().getString(R.string.app_name), bitmap));
            }
        });
        setVToolbar(toolbar);
        showVToolBackButton();
        setTitle(getString(R.string.app_name));
    }
}
