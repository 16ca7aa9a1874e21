/*
 * Drives CopilotWidgetProvider with update broadcasts and reads back two things: the state the
 * data center stored for the first widget, and what the app widget manager shadow shows for it.
 * setUp connects peers and adds two widgets through CopilotHost, and stateAfterUpdate clears all
 * stored UI states first so the result reflects only the latest update. A second part sends
 * corner-radius JSON in an update extra, then checks the parsing and the drawn corner of the order
 * box.
 */
package com.vivo.launchercopilot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.vivo.launchercopilot.data.CopilotDataCenter;
import com.vivo.launchercopilot.ui.WidgetRootView;
import com.vivo.launchercopilot.utils.ColorValueParameter;
import com.vivo.launchercopilot.widgetstate.AbnormalState;
import com.vivo.launchercopilot.widgetstate.CopilotWidgetState;
import com.vivo.launchercopilot.widgetstate.LoadState;
import com.vivo.launchercopilot.widgetstate.NotInstallCopilotClientState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The widget picks its state on update; the corner-radius update. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CopilotHost.Phone.class, shadows = CopilotHost.BinderParcel.class)
public class CopilotWidgetProviderTest {
    /**
     * The application context, shared with the provider, so broadcasts and settings reach the same
     * process state.
     */
    private Context mContext;
    private CopilotDataCenter mDataCenter;
    private int mWidgetId;

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
        // getInstance hands back the data center that the provider also uses, so any state the
        // provider stores is visible here.
        mDataCenter = CopilotDataCenter.getInstance(mContext);
        // the start's launcher with its two widgets
        CopilotHost.connectPeers(null);
        CopilotHost.addWidgets(Robolectric.buildActivity(Activity.class).setup().get());
        mWidgetId = CopilotHost.WIDGET_IDS[0];
    }

    /**
     * Clearing first stops a state left by an earlier update from passing the check. The broadcast
     * names the provider explicitly and lists every widget id, and CopilotHost.idle runs the work
     * it queues.
     */
    private CopilotWidgetState stateAfterUpdate() {
        mDataCenter.clearAllUiState();
        mContext.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setComponent(new ComponentName(mContext, CopilotWidgetProvider.class))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, CopilotHost.WIDGET_IDS));
        CopilotHost.idle();
        return mDataCenter.findUiStateById(mWidgetId);
    }

    private String shown() {
        return shown(mWidgetId);
    }

    /**
     * CopilotHost.describe turns the view tree the shadow reports for the widget into bracketed
     * text, which the tests compare with string resources.
     */
    private String shown(int widgetId) {
        return CopilotHost.describe(shadowOf(AppWidgetManager.getInstance(mContext)).getViewFor(widgetId));
    }

    @Test
    public void updatePicksLoadingAbnormalOrNotInstalled() {
        assertTrue(stateAfterUpdate() instanceof LoadState);

        // an account under review is abnormal code 104: the widget shows its vacancy text and action;
        // the AI switch off wins over it with 105
        CopilotHost.putSetting(Settings.System.getUriFor("copilot_account_status"), 2);
        // With the account status at 2 the state is abnormal with code 104, and the shown text
        // starts with the action label followed by the reviewing description.
        assertTrue(stateAfterUpdate() instanceof AbnormalState);
        assertEquals(104, mDataCenter.getAbnormalState());
        assertTrue(shown(), shown().startsWith("[" + mContext.getString(R.string.view_action) + "] ["
                + mContext.getString(R.string.widget_permission_reviewing_des) + "]"));
        // Turning the Secure privacy switch to 0 keeps the state abnormal but changes the code to
        // 105.
        CopilotHost.putSetting(Settings.Secure.getUriFor("vivo_aie_privacy_switch"), 0);
        assertTrue(stateAfterUpdate() instanceof AbnormalState);
        assertEquals(105, mDataCenter.getAbnormalState());

        // Removing the client package overrides both settings and leaves a single not-installed
        // text.
        CopilotHost.uninstall(CopilotHost.COPILOT_CLIENT);
        assertTrue(stateAfterUpdate() instanceof NotInstallCopilotClientState);
        assertEquals("[" + mContext.getString(R.string.copilot_widget_not_install) + "]", shown());

        // the client is back on a phone set up as before: each widget leaves the not-installed view for loading
        shadowOf(mContext.getPackageManager()).getDeletedPackages().remove(CopilotHost.COPILOT_CLIENT);
        CopilotHost.setUpPhone(mContext);
        mContext.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + CopilotHost.COPILOT_CLIENT)));
        CopilotHost.idle();
        assertTrue(stateAfterUpdate() instanceof LoadState);
        for (int id : CopilotHost.WIDGET_IDS) {
            assertEquals("[" + mContext.getString(R.string.copilot_widget_loading) + "]", shown(id));
        }
    }

    /**
     * The widget_type and RADIUS_CHANGED extras ride along with a normal update for the first
     * widget only; the JSON is passed exactly as given.
     */
    private void sendRadius(String json) {
        mContext.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setComponent(new ComponentName(mContext, CopilotWidgetProvider.class))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{mWidgetId})
                .putExtra("widget_type", 8)
                .putExtra("RADIUS_CHANGED", json));
        CopilotHost.idle();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void radiusJsonReachesTheWidgetOnlyWhenItParses() {
        // The field is static and may hold data from an earlier test, so it is reset first. An
        // empty string, broken JSON and an empty array must all leave it null.
        WidgetRootView.sRadiusChangedData = null;
        sendRadius("");
        sendRadius("{not json");
        sendRadius("[]");
        assertNull(WidgetRootView.sRadiusChangedData);

        // laid out by the launcher, the order boxes take the outer corner less the 41.8 px margin: 1.8 px,
        // so a corner pixel that the resource's 12 dp leaves clear is filled
        WidgetRootView widget = (WidgetRootView) shadowOf(AppWidgetManager.getInstance(mContext)).getViewFor(mWidgetId);
        // Lays the widget out as a square of CopilotHost.WIDGET_PX on each side before its corner
        // is sampled.
        layOut(widget, CopilotHost.WIDGET_PX, CopilotHost.WIDGET_PX);
        assertEquals(0, Color.alpha(orderBoxCorner(widget)));
        // A single entry matching the widget id, with outer corner 40, icon corner 20 and scale
        // 0.8. It parses into the static field, and the sampled corner pixel becomes fully opaque.
        sendRadius("[{\"id\":\"" + mWidgetId + "\",\"outter_corner_value\":\"40\",\"icon_corner_value\":\"20\","
                + "\"scale_value\":\"0.8\"}]");
        assertEquals(mWidgetId, WidgetRootView.sRadiusChangedData.getId());
        assertEquals(40.0, WidgetRootView.sRadiusChangedData.getOutterCornerValue(), 0.0);
        assertEquals(255, Color.alpha(orderBoxCorner(widget)));
        // and keep it when the theme recolours them
        widget.updateWidgetSimpleColorChange(new ColorValueParameter(1, 0xFF202020, 0xFFFFCC00, 0xFF00AAFF, false, false));
        assertTrue(Color.alpha(orderBoxCorner(widget)) > 0);
    }

    private static void layOut(View view, int w, int h) {
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, w, h);
    }

    /**
     * Lays the order box background out at 100 × 40, draws it into a fresh bitmap of that size,
     * and samples pixel (2, 2) near the top-left corner. That pixel is transparent when the corner
     * is rounded off and opaque when the corner is filled.
     */
    private static int orderBoxCorner(WidgetRootView widget) {
        Bitmap bitmap = Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888);
        View box = widget.getOrderDownText().findViewById(R.id.background_image);
        layOut(box, 100, 40);
        box.draw(new Canvas(bitmap));
        return bitmap.getPixel(2, 2);
    }
}
