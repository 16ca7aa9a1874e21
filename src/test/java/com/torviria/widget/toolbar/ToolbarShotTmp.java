package com.torviria.widget.toolbar;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToolbarShotTmp {
    @Test
    public void shot() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VToolbar toolbar = new VToolbar(activity);
        activity.setContentView(toolbar);
        toolbar.setTitle("Suggested apps");
        toolbar.setNavigationIcon(VToolBarDefaultIcon.ICON_BACK);
        toolbar.addMenuTextItem("Done", 7, 0);
        toolbar.setTitleDividerVisibility(true);
        toolbar.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        toolbar.layout(0, 0, 720, toolbar.getMeasuredHeight());
        Bitmap b = Bitmap.createBitmap(720, Math.max(1, toolbar.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.LTGRAY);
        toolbar.draw(c);
        try (FileOutputStream out = new FileOutputStream(new File("/tmp/ui1/toolbar.png"))) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("SHOT " + toolbar.getMeasuredHeight() + " title=" + toolbar.getTitleTextView().getLeft() + "," + toolbar.getTitleTextView().getWidth()
                + " size=" + toolbar.getTitleTextView().getTextSize() + " nav=" + toolbar.getNavButtonView().getWidth());
    }
}
