/*
 * Boots the app on a phone that is set up beforehand, connects the assistant and the bound widget
 * service over the IPC, hosts two widgets in a launcher activity, asks for suggestions, and then
 * reports and screenshots what each widget and each settings screen shows. Phone.onCreate clears
 * leftover singletons and configures packages, properties and settings before the app's own
 * startup runs. start then calls connectPeers, addWidgets and requestSuggestions in that order.
 * Because the looper mode is PAUSED, nothing posted runs by itself, so idle is called after each
 * step to drain the worker loopers, the IPC pool and the main looper.
 */
package com.vivo.launchercopilot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evmerel.launcher2.LauncherAppWidgetHostView;
import com.vivo.assistant.AssistantStandIn;
import com.vivo.launchercopilot.ipc.WidgetLauncherService;
import com.vivo.launchercopilot.ui.WidgetRootView;
import com.vivo.vipc.VipcTestHosts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: a phone with the assistant, the engine and the copilot client set up, and a launcher
 * that hosts two copilot widgets. The assistant answers the widget's requests with the reply file
 * given as -Dcopilot.reply (default src/test/resources/replies/double_order.json). Screenshots go
 * to target/screens/, what the widgets show to the console.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CopilotHost.Phone.class, shadows = CopilotHost.BinderParcel.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class CopilotHost {
    public static final String COPILOT_CLIENT = "com.vivo.ai.copilot";
    public static final String ENGINE = "com.vivo.aiengine";
    /**
     * Both ids are bound to the provider, hosted side by side, and listed together in one
     * suggestion request.
     */
    public static final int[] WIDGET_IDS = {1, 2};
    /**
     * Side length in pixels of each hosted widget and of its screenshot.
     */
    public static final int WIDGET_PX = 440;

    /**
     * As on a phone, marshalling a parcel that holds a binder fails with a RuntimeException (VIPC
     * then keeps the request bundle as it is); Robolectric would raise an Error instead.
     */
    @org.robolectric.annotation.Implements(android.os.Parcel.class)
    public static class BinderParcel extends org.robolectric.shadows.ShadowParcel {
        @org.robolectric.annotation.Implementation
        protected static byte[] nativeMarshall(long nativePtr) {
            try {
                // Any outcome of the default shadow other than an Error passes through unchanged.
                return org.robolectric.shadows.ShadowParcel.nativeMarshall(nativePtr);
            } catch (Error e) {
                throw new RuntimeException("Tried to marshall a Parcel that contained Binder objects.");
            }
        }
    }

    /**
     * As on a phone, each widget gets its own copy of the RemoteViews, parcelled across processes;
     * Robolectric would apply one object (and the state it carries) to every widget id.
     */
    @org.robolectric.annotation.Implements(AppWidgetManager.class)
    public static class WidgetService extends ShadowAppWidgetManager {
        @Override
        @org.robolectric.annotation.Implementation
        protected void updateAppWidget(int appWidgetId, android.widget.RemoteViews views) {
            // Writing the views out and reading them back gives each id a new RemoteViews object
            // before the default shadow applies it.
            android.os.Parcel parcel = android.os.Parcel.obtain();
            views.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            super.updateAppWidget(appWidgetId, android.widget.RemoteViews.CREATOR.createFromParcel(parcel));
            // The parcel is recycled only after createFromParcel has read it.
            parcel.recycle();
        }
    }

    /** The phone as set up by its user; then the real application starts. */
    public static class Phone extends LauncherCopilotApplication {
        @Override
        public void onCreate() {
            // Singletons are cleared before setup and before super.onCreate, so the app's startup
            // builds them again against the phone configured here.
            freshProcess();
            setUpPhone(this);
            super.onCreate();
        }
    }

    /** A new process: the app's singletons start empty (Robolectric keeps statics between tests). */
    public static void freshProcess() {
        // Names starting with - are full class names, and the rest are relative to the app's base
        // package.
        String[] singletons = {"data.CopilotDataCenter", "ipc.KeepWidgetAliveManager", "dataprocess.VipcUtils",
                "dataprocess.RefreshController", "SettingsObserver", "VSuggestObserver", "CopilotProcessManager",
                "ipc.SimpleColorManager", "data.DataPersistenceManager", "widgetsetting.apputil.AppInfoUtil",
                "lastresort.LastResortManager", "datareport.VCodeDataReport", "dataprocess.callback.CallbackManager",
                "-com.vivo.assistant.vcorewdsdk.config.VCoreWdServer",
                "-com.vivo.assistant.vcorewdsdk.config.VCoreWdSwitchSupport",
                "-com.vivo.assistant.vcorewdsdk.config.VCoreWdConfig", "-com.vivo.assistant.ConfigWrapper"};
        try {
            // Singleton is a holder class, and its own instance field is what gets cleared for
            // each holder found below.
            java.lang.reflect.Field instance = com.vivo.launchercopilot.datareport.Singleton.class.getDeclaredField("instance");
            instance.setAccessible(true);
            for (String name : singletons) {
                Class<?> c = Class.forName(name.startsWith("-") ? name.substring(1) : "com.vivo.launchercopilot." + name);
                for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                    int mod = f.getModifiers();
                    // Only static fields are touched, since instance fields belong to objects that
                    // are no longer reachable through a cleared static.
                    if (!java.lang.reflect.Modifier.isStatic(mod)) {
                        continue;
                    }
                    f.setAccessible(true);
                    // A static field of the class's own type is its cached instance; a final one
                    // cannot be set and is left, and an AtomicBoolean flag is reset to false in
                    // place.
                    if (f.getType() == c && !java.lang.reflect.Modifier.isFinal(mod)) {
                        f.set(null, null);
                    } else if (f.getType() == java.util.concurrent.atomic.AtomicBoolean.class) {
                        ((java.util.concurrent.atomic.AtomicBoolean) f.get(null)).set(false);
                    } else if (f.getType() == com.vivo.launchercopilot.datareport.Singleton.class) {
                        // Clears the instance inside a Singleton holder rather than the holder
                        // field itself, which may be final.
                        instance.set(f.get(null), null);
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            // A class name that no longer resolves, or a field that cannot be accessed, stops the
            // whole run at once.
            throw new IllegalStateException(e);
        }
    }

    /** The peers' side of VIPC: both providers, the assistant answering with the reply, the bound service. */
    public static AssistantStandIn connectPeers(String reply) {
        Context context = RuntimeEnvironment.getApplication();
        // Providers are installed for this app and for the assistant's package so that either side
        // can be addressed on the bus.
        VipcTestHosts.installProvider(context.getPackageName());
        VipcTestHosts.installProvider(AssistantStandIn.PKG);
        AssistantStandIn assistant = new AssistantStandIn(reply);
        assistant.register();
        // Binding is set up last, after the assistant object is registered.
        connectWidgetService(context);
        return assistant;
    }

    public static void setUpPhone(Context context) {
        // Each peer is installed with the metadata its application info carries; the assistant and
        // the launcher get none.
        Bundle clientMeta = new Bundle();
        clientMeta.putBoolean("support_launcher_icon", true);
        install(context, COPILOT_CLIENT, clientMeta);
        install(context, AssistantStandIn.PKG, null);
        install(context, LauncherAppWidgetHostView.PKG, null);
        Bundle engineMeta = new Bundle();
        engineMeta.putInt("aiengine.appwidget.support.version", 4);
        install(context, ENGINE, engineMeta);
        // the user's own apps, each with its icon in the launcher's app list
        String[][] apps = {{"com.example.mail", "Mail"}, {"com.example.maps", "Maps"},
                {"com.example.music", "Music"}, {"com.example.calendar", "Calendar"},
                {"com.example.camera", "Camera"}, {"com.example.weather", "Weather"}};
        for (String[] app : apps) {
            installLauncherApp(context, app[0], app[1]);
        }
        // and many more, so that the settings' app list spans several screens
        for (String label : ("Alarm Albums Atlas Audiobooks Authenticator Banking Books Browser Budget Bus "
                + "Calculator Chess Clock Contacts Cooking Diary Dictionary Docs Downloads Drive "
                + "Email Events Expenses Exercise Explorer Files Finance Fitness Flashlight Flights "
                + "Gallery Games Garden Golf Guitar Health Hiking Home Horoscope Hotels "
                + "Ideas Inbox Insurance Invoices Itinerary Jigsaw Jobs Jokes Journal Jukebox "
                + "Karaoke Keyboard Kids Kitchen Knitting Language Library Lights Lottery Lyrics "
                + "Magnifier Meditation Messages Movies Museum Navigator Network News Notes Nutrition "
                + "Office Opera Orchestra Origami Outdoors Paint Parking Phone Photos Podcasts Quilting Quiz Quotes "
                + "Radio Recipes Recorder Reminders Running Scanner Shopping Sketch Sleep Stocks "
                + "Taxi Tennis Timer Translate Tuner Ukulele Units Uploads Utilities "
                + "Video Vinyl Vocabulary Voice Volleyball Wallet Watch Wellness Whiteboard Workout "
                + "Xylophone Yearbook Yoga Zip Zodiac Zoo").split(" ")) {
            // Package names are the lower-cased labels, e.g. com.example.calendar; Locale.ROOT
            // keeps the lower-casing independent of the default locale.
            installLauncherApp(context, "com.example." + label.toLowerCase(java.util.Locale.ROOT), label);
        }
        // Set here, inside Phone.onCreate, so it is in place before the app's own onCreate runs.
        org.robolectric.shadows.ShadowSystemProperties.override("ro.vivo.rom.version", "rom_15.0");
        Settings.System.putString(context.getContentResolver(), "copilot_float_service_setting", "open");
        Settings.System.putInt(context.getContentResolver(), "copilot_settings_privacy_status", 1);
        // 3 is the signed-in default, and start may later overwrite it from a system property.
        Settings.System.putInt(context.getContentResolver(), "copilot_account_status", 3);
        Settings.Secure.putInt(context.getContentResolver(), "vivo_aie_privacy_switch", 1);
    }

    public static void install(Context context, String pkg, Bundle metaData) {
        PackageInfo pi = packageInfo(pkg);
        // metaData may be null, as it is for packages with no flags.
        pi.applicationInfo.metaData = metaData;
        shadowOf(context.getPackageManager()).installPackage(pi);
    }

    private static PackageInfo packageInfo(String pkg) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        // Marked enabled so that the package manager reports the application as enabled.
        pi.applicationInfo.enabled = true;
        return pi;
    }

    /** An app with a label and a main activity that the launcher lists (ACTION_MAIN, CATEGORY_LAUNCHER). */
    public static void installLauncherApp(Context context, String pkg, String label) {
        PackageInfo pi = packageInfo(pkg);
        pi.applicationInfo.nonLocalizedLabel = label;
        org.robolectric.shadows.ShadowPackageManager spm = shadowOf(context.getPackageManager());
        spm.installPackage(pi);
        // Each app gets one main activity named pkg.MainActivity, e.g.
        // com.example.mail.MainActivity.
        ComponentName main = new ComponentName(pkg, pkg + ".MainActivity");
        // addActivityIfNotPresent leaves an existing entry in place, so a second install of the
        // same package does not add the activity twice.
        spm.addActivityIfNotPresent(main);
        android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        spm.addIntentFilterForActivity(main, filter);
    }

    /** A settings change as the settings provider makes it: written, then observers notified. */
    public static void putSetting(android.net.Uri uri, int value) {
        Context context = RuntimeEnvironment.getApplication();
        // The setting's name is the URI's last path segment; a URI containing /secure/ goes to
        // Settings.Secure, and any other goes to Settings.System.
        String name = uri.getLastPathSegment();
        if (uri.toString().contains("/secure/")) {
            Settings.Secure.putInt(context.getContentResolver(), name, value);
        } else {
            Settings.System.putInt(context.getContentResolver(), name, value);
        }
        // Observers registered on this URI are notified, and idle then lets the work they post
        // run.
        context.getContentResolver().notifyChange(uri, null);
        idle();
    }

    /** One switch of the app's switch tables by its key; -1 when no row has the key. */
    public static int switchValue(android.net.Uri table, String column, String keyColumn, String key) {
        // Selects the column from the table where keyColumn equals key, passing key as a bound
        // argument; try-with-resources closes the cursor.
        try (android.database.Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(table,
                new String[]{column}, keyColumn + " = ?", new String[]{key}, null)) {
            // Only the first matching row is read.
            return c.moveToFirst() ? c.getInt(0) : -1;
        }
    }

    /** The package manager removes a package and tells the apps. */
    public static void uninstall(String pkg) {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).deletePackage(pkg);
        // The removal broadcast carries a package: URI, e.g. package:com.example.mail, from which
        // receivers read the name.
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, android.net.Uri.parse("package:" + pkg)));
        idle();
    }

    /** The system side of binding: the launcher's bindService reaches the app's service. */
    public static void connectWidgetService(Context context) {
        // The service is created and bound once here, and its binder is registered for that
        // component so that a later bindService gets it directly.
        Intent bind = new Intent(WidgetLauncherService.ACTION_BIND);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context, WidgetLauncherService.class),
                Robolectric.buildService(WidgetLauncherService.class, bind).create().get().onBind(bind));
    }

    /** Binds the widget ids to the provider and sends the update broadcast, as the launcher does. */
    public static List<LauncherAppWidgetHostView> addWidgets(Activity launcher) {
        Context context = RuntimeEnvironment.getApplication();
        AppWidgetManager awm = AppWidgetManager.getInstance(context);
        ShadowAppWidgetManager shadow = shadowOf(awm);
        ComponentName provider = new ComponentName(context, CopilotWidgetProvider.class);
        // the widget's code runs in the launcher's process, whose application is the launcher
        com.vivo.launchercopilot.ipc.KeepWidgetAliveManager.getInstance(
                LauncherAppWidgetHostView.launcherApplication(context));
        // Registering a provider info with the widget's layout lets the ids be bound to the
        // provider.
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = provider;
        info.initialLayout = R.layout.copilot_widget;
        shadow.addInstalledProvider(info);
        for (int id : WIDGET_IDS) {
            shadow.bindAppWidgetId(id, provider);
        }
        // The update broadcast makes the provider build RemoteViews for both ids, and idle lets
        // that happen.
        context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setComponent(provider).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, WIDGET_IDS));
        idle();
        ViewGroup screen = new android.widget.LinearLayout(launcher);
        launcher.setContentView(screen);
        List<LauncherAppWidgetHostView> hosts = new ArrayList<>();
        for (int id : WIDGET_IDS) {
            LauncherAppWidgetHostView host = new LauncherAppWidgetHostView(launcher);
            host.setAppWidget(id, awm.getAppWidgetInfo(id));
            // getViewFor gives the view built from each id's RemoteViews.
            View widget = shadow.getViewFor(id);
            // A view can have only one parent, so it is detached from wherever the shadow placed
            // it before the host takes it.
            if (widget.getParent() != null) {
                ((ViewGroup) widget.getParent()).removeView(widget);
            }
            // The root view is told its id directly.
            if (widget instanceof WidgetRootView) {
                ((WidgetRootView) widget).updateWidgetId(id);
            }
            host.addView(widget, new ViewGroup.LayoutParams(WIDGET_PX, WIDGET_PX));
            screen.addView(host, new ViewGroup.LayoutParams(WIDGET_PX, WIDGET_PX));
            hosts.add(host);
        }
        // A second idle runs the attach and layout work that the new views posted.
        idle();
        return hosts;
    }

    /** Runs what the app's worker threads and the main looper have queued. */
    public static void idle() {
        // Six rounds, because work on one thread can post to another; each round drains the worker
        // loopers, waits for the IPC pool, and then advances the main looper.
        for (int i = 0; i < 6; i++) {
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (t instanceof android.os.HandlerThread && t.isAlive()) {
                    Looper l = ((android.os.HandlerThread) t).getLooper();
                    // The main looper is left out here and advanced by time at the end of the
                    // round instead.
                    if (l != null && l != Looper.getMainLooper()) {
                        shadowOf(l).idle();
                    }
                }
            }
            // the IPC's pool threads are RUNNABLE only while they carry a message
            for (int wait = 0; wait < 100 && busyPool(); wait++) {
                // Waits at most 100 × 20 ms = 2 s per round for busy pool threads.
                sleep(20);
            }
            // A short pause gives threads that have just picked up work time to run.
            sleep(50);
            // Advances the paused main looper's clock by 1.5 s, which also runs delayed messages
            // that fall due within that span.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));
        }
    }

    private static boolean busyPool() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // A pool thread counts as busy only while it is RUNNABLE; waiting or blocked pool
            // threads do not count.
            if (t.getName().startsWith("vipc_pool_") && t.getState() == Thread.State.RUNNABLE) {
                return true;
            }
        }
        return false;
    }

    private static void sleep(long millis) {
        try {
            // An interrupt is swallowed, and callers simply check again.
            Thread.sleep(millis);
        } catch (InterruptedException ignored) {
        }
    }

    /** The launcher shows the widgets and asks for suggestions for its screen (states 10 and 601). */
    public static void requestSuggestions(List<LauncherAppWidgetHostView> hosts, AssistantStandIn assistant) {
        // The count taken beforehand lets the wait below target exactly one new request.
        int before = assistant.getRequests().size();
        StringBuilder widgets = new StringBuilder();
        for (LauncherAppWidgetHostView host : hosts) {
            // State 10 goes to every host, while the suggestion request goes once, through the
            // first host, and lists every widget.
            host.sendWidgetState(10, null);
            // Builds comma-separated entries, e.g. for ids 1 and 2:
            // {"widgetId":1,...},{"widgetId":2,...}.
            widgets.append(widgets.length() == 0 ? "" : ",")
                    .append("{\"widgetId\":").append(host.getAppWidgetId()).append(",\"widgetType\":1,\"itemInfoList\":[]}");
        }
        Bundle request = new Bundle();
        // Every widget is placed on screen 0 with an empty item list.
        request.putString("ai_widget_rd", "{\"screenInfoList\":[{\"screenId\":0,\"widgetInfoList\":[" + widgets + "]}]}");
        request.putString("request_business_key", "request_load");
        hosts.get(0).sendWidgetState(601, request);
        awaitRequests(assistant, before + 1);
        idle();
    }

    /** Idles until the assistant holds {@code count} requests (they travel on the IPC's thread pool). */
    public static void awaitRequests(AssistantStandIn assistant, int count) {
        // At most 20 idle rounds; if no further request arrives it returns with fewer, and the
        // caller's own checks show that.
        for (int i = 0; i < 20 && assistant.getRequests().size() < count; i++) {
            idle();
        }
    }

    /**
     * Collects packageName from items of type 1 or 2 that belong to the given widget, across every
     * screen of the reply; e.g. a widget whose items have types 1, 3 and 2 yields two packages, in
     * that order.
     */
    static List<String> suggestedApps(String reply, int widgetId) {
        List<String> apps = new ArrayList<>();
        try {
            org.json.JSONArray screens = new org.json.JSONObject(reply).getJSONArray("screenInfoList");
            for (int i = 0; i < screens.length(); i++) {
                org.json.JSONArray widgets = screens.getJSONObject(i).getJSONArray("widgetInfoList");
                for (int j = 0; j < widgets.length(); j++) {
                    org.json.JSONObject w = widgets.getJSONObject(j);
                    org.json.JSONArray items = w.optJSONArray("itemInfoList");
                    // The loop bound also checks the widget-id match and a missing itemInfoList,
                    // so other widgets add nothing.
                    for (int k = 0; w.optInt("widgetId") == widgetId && items != null && k < items.length(); k++) {
                        int type = items.getJSONObject(k).optInt("type");
                        if (type == 1 || type == 2) {
                            apps.add(items.getJSONObject(k).optString("packageName"));
                        }
                    }
                }
            }
        } catch (org.json.JSONException e) {
            // Malformed JSON is reported, and whatever was collected up to that point is returned,
            // possibly an empty list.
            System.out.println("reply is not JSON: " + e.getMessage());
        }
        return apps;
    }

    public static String describe(View view) {
        StringBuilder sb = new StringBuilder();
        collectTexts(view, sb);
        // Each text is bracketed with a leading space, so trim removes only the first one; e.g.
        // two labels give [A] [B].
        return sb.toString().trim();
    }

    private static void collectTexts(View view, StringBuilder sb) {
        // A hidden or fully transparent view hides its whole subtree, so its children are not
        // visited.
        if (view.getVisibility() != View.VISIBLE || view.getAlpha() == 0f) {
            return;
        }
        // Empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    public static void screenshot(View view, int w, int h, String name) throws Exception {
        // Measuring and laying out exactly at w×h makes the view draw at the screenshot size
        // whatever its parent gave it.
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // An opaque background colour shows through wherever the view itself is transparent in the
        // PNG.
        bitmap.eraseColor(0xFF6A8CAF);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // The result of mkdirs is ignored, since a directory that already exists is fine.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screens/" + name + ".png");
    }

    public static void report(List<LauncherAppWidgetHostView> hosts, String when) {
        for (LauncherAppWidgetHostView host : hosts) {
            // Casts the host's first child, which is where addWidgets placed the widget root.
            WidgetRootView root = (WidgetRootView) host.getChildAt(0);
            System.out.println("widget " + host.getAppWidgetId() + " (" + when + "): state="
                    + com.vivo.launchercopilot.data.CopilotDataCenter.getInstance(RuntimeEnvironment.getApplication()).findUiStateById(host.getAppWidgetId()) + " shows:" + describe(root));
        }
    }

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The reply file is read relative to the working directory.
        String replyPath = System.getProperty("copilot.reply", "src/test/resources/replies/double_order.json");
        String reply = new String(Files.readAllBytes(Paths.get(replyPath)), StandardCharsets.UTF_8);
        System.out.println("reply file: " + replyPath);
        // the phone's account as -Dcopilot.account_status gives it: 3 signed in, 2 under review (an abnormal state)
        idle();
        // Integer.getInteger reads the system property and falls back to 3 when it is unset or not
        // a number.
        putSetting(Settings.System.getUriFor("copilot_account_status"), Integer.getInteger("copilot.account_status", 3));

        AssistantStandIn assistant = connectPeers(reply);
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        List<LauncherAppWidgetHostView> hosts = addWidgets(launcher);
        report(hosts, "added");
        screenshot(hosts.get(0), WIDGET_PX, WIDGET_PX, "widget-added");

        // the launcher knows the app icons it is to place for a suggestion reply
        for (LauncherAppWidgetHostView host : hosts) {
            // The icons come from the same reply, so each host holds the packages that the reply
            // lists for its id.
            host.setIcons(suggestedApps(reply, host.getAppWidgetId()));
        }
        requestSuggestions(hosts, assistant);
        System.out.println("assistant received " + assistant.getRequests().size() + " request(s)");
        for (LauncherAppWidgetHostView host : hosts) {
            System.out.println("launcher commands for widget " + host.getAppWidgetId() + ": "
                    + host.getCommands().size());
        }
        report(hosts, "replied");
        for (LauncherAppWidgetHostView host : hosts) {
            screenshot(host, WIDGET_PX, WIDGET_PX, "widget-" + host.getAppWidgetId());
        }

        // the assistant's and the engine's switch providers, which the settings screens read
        Robolectric.setupContentProvider(SwitchSeedSyncTest.PeerSwitches.class, "com.vivo.assistant.switchstateprovider");
        Robolectric.setupContentProvider(SwitchSeedSyncTest.PeerSwitches.class, "com.vivo.aiengine.AppLearnSwitchProvider");
        // the settings screens, opened the way the phone resolves their intents
        Intent[] screens = {new Intent("com.vivo.launchercopilot.widget.setting.jump"),
                new Intent("com.vivo.launchercopilot.widget.setting.jump.new"),
                new Intent().setClassName(context, "com.vivo.launchercopilot.widgetsetting.WidgetSettingAppSuggestActivity")};
        for (Intent screen : screens) {
            // Restricting the intent to this package keeps resolution among the app's own
            // activities.
            screen.setPackage(context.getPackageName());
            android.content.pm.ResolveInfo ri = context.getPackageManager().resolveActivity(screen, 0);
            String name = ri.activityInfo.name;
            String shortName = name.substring(name.lastIndexOf('.') + 1);
            Class<? extends Activity> cls;
            try {
                // An activity that the manifest names but that is absent from the classpath is
                // reported and skipped.
                cls = Class.forName(name).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                System.out.println("settings " + shortName + ": not in the build");
                continue;
            }
            Activity activity;
            try {
                // setup runs create, start and resume; a failure in any of them, or a class it
                // fails to link, is reported and the next screen is tried.
                activity = Robolectric.buildActivity(cls, screen).setup().get();
                idle();
            } catch (RuntimeException | LinkageError e) {
                System.out.println("settings " + shortName + ": does not open: " + e);
                continue;
            }
            View decor = activity.getWindow().getDecorView();
            System.out.println("settings " + shortName + ":" + describe(decor));
            // Each screen is shot at 720×1280.
            screenshot(decor, 720, 1280, "settings-" + shortName);
            useScreen(activity, shortName);
        }
    }

    /** The user flings the app list, or swipes the sketch pager on, and the screen is shot again. */
    static void useScreen(Activity activity, String shortName) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // A screen is handled as either a list or a pager, and the list takes precedence if both
        // are found.
        androidx.recyclerview.widget.RecyclerView list = activity.findViewById(R.id.app_list_rv);
        androidx.viewpager2.widget.ViewPager2 pager = activity.findViewById(R.id.sketch_map_vp);
        if (list != null) {
            // Scrolls down two list heights, e.g. 2400 px for a list 1200 px high.
            list.scrollBy(0, 2 * list.getHeight());
            // the thumb fades in (150 ms) and hides 3 s after the last scroll
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
            // the scroller draws in an overlay of the list or a parent; a phone's hardware drawing shows
            // every overlay, Robolectric's software drawing skips those of views that draw nothing
            for (View v = list; v != null && v != decor; v = (View) v.getParent()) {
                v.setWillNotDraw(false);
            }
            screenshot(decor, 720, 1280, "settings-" + shortName + "-scrolled");
            // The thumb state is private, so it is read by reflection.
            java.lang.reflect.Field thumb = com.torviria.widget.scrollbar.VFastScroller.class.getDeclaredField("mFastThumbShowing");
            thumb.setAccessible(true);
            // The cast assumes the list view is a VRecyclerView.
            com.torviria.widget.scrollbar.VFastScroller scroller = ((com.torviria.widget.recyclerview.VRecyclerView) list).getVFastScroller();
            System.out.println("app list: " + list.getAdapter().getItemCount() + " rows, scrolled to "
                    + list.computeVerticalScrollOffset() + " of " + list.computeVerticalScrollRange() + " px (screen "
                    + list.computeVerticalScrollExtent() + " px), fast scroller "
                    + (scroller == null ? "none" : thumb.getBoolean(scroller) ? "thumb shown" : "thumb hidden"));
        } else if (pager != null) {
            // Smooth-scrolls to the next page, and idle lets the animation finish before the shot.
            pager.setCurrentItem(pager.getCurrentItem() + 1, true);
            idle();
            screenshot(decor, 720, 1280, "settings-" + shortName + "-page2");
            System.out.println("sketch pager: page " + pager.getCurrentItem() + " of " + pager.getAdapter().getItemCount());
        }
    }
}
