// Stand-in for com.vivo.content.IconRedrawManger (sic), the vendor ROM's icon redrawer: draws the
// given icon into a bitmap of the launcher's icon size.
package com.vivo.content;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class IconRedrawManger {
    private static IconRedrawManger sInstance;

    private final int mIconSize;
    private boolean mSupportDarkIcon;

    private IconRedrawManger(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int density = am != null ? am.getLauncherLargeIconDensity() : context.getResources().getDisplayMetrics().densityDpi;
        mIconSize = Math.round(48f * density / 160f);
    }

    public static synchronized IconRedrawManger getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new IconRedrawManger(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return sInstance;
    }

    public void setSupportDarkIcon(boolean support) {
        mSupportDarkIcon = support;
    }

    public Bitmap createIconBitmap(Context context, Drawable icon, String packageName, String className, boolean doNothing) {
        return draw(icon);
    }

    public Bitmap createIconBitmap(Context context, Drawable icon, String packageName, String className, boolean round, int flags) {
        return draw(icon);
    }

    public Bitmap getDefaultVivoThemeIcon(Context context, String packageName, String className, boolean redraw) {
        try {
            return draw(context.getPackageManager().getApplicationIcon(packageName));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private Bitmap draw(Drawable icon) {
        if (icon == null) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(mIconSize, mIconSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        icon.setBounds(0, 0, mIconSize, mIconSize);
        icon.draw(canvas);
        return bitmap;
    }
}
