package com.torviria.widget.toolbar;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToolbarDbgTmp {
    @Test
    public void dbg() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VToolbar toolbar = new VToolbar(activity);
        activity.setContentView(toolbar);
        toolbar.setTitle("Suggested apps");
        toolbar.addMenuTextItem("Done", 7, 0);
        toolbar.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        toolbar.layout(0, 0, 720, toolbar.getMeasuredHeight());
        TextView t = (TextView) toolbar.getMenuItemView(7);
        System.out.println("DBG text=" + t.getText() + " color=" + Integer.toHexString(t.getCurrentTextColor()) + " alpha=" + t.getAlpha()
                + " paintAlpha=" + t.getPaint().getAlpha() + " size=" + t.getTextSize() + " pad=" + t.getPaddingLeft() + "," + t.getPaddingTop() + "," + t.getPaddingRight() + "," + t.getPaddingBottom()
                + " wh=" + t.getWidth() + "x" + t.getHeight() + " scroll=" + t.getScrollX() + " vis=" + t.getVisibility() + " layout=" + (t.getLayout() == null ? "null" : t.getLayout().getLineCount() + "/" + t.getLayout().getWidth())
                + " ellipsize=" + t.getEllipsize() + " maxW=" + t.getMaxWidth() + " gravity=" + Integer.toHexString(t.getGravity()) + " parentH=" + ((View) t.getParent()).getHeight() + " top=" + t.getTop());
    }
}
