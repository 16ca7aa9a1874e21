/*
 * Tests ROM-version resource mapping. ResMapManager.from wraps the application context, and
 * setResourceHelper with a RomVersionResMap built for a version returns a ContextBridge. The
 * bridge's getResMapId and Resources turn an id named for one ROM version into the variant for the
 * map's version. The attribute parsers are tested through parseAttr, which feeds them a
 * one-attribute set read through the bridge's resources. attach then lays the views out in an
 * activity before their margins and paddings are read.
 */
package com.torviria.resmap;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.resmap.attr.ConfigAttrParser;
import com.torviria.resmap.attr.BaseAttrParser;
import com.torviria.resmap.attr.MarginAttrParser;
import com.torviria.resmap.attr.PaddingAttrParser;
import com.torviria.resmap.bridge.ContextBridge;
import com.torviria.resmap.bridge.ResourcesBridge;
import com.torviria.resmap.map.RomVersionResMap;
import com.torviria.widget.toolbar.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Resource mapping: a resource named for one ROM version resolves to the variant of the device's
 * version, through the context a widget reads its resources from.
 */
@RunWith(RobolectricTestRunner.class)
public class ResMapManagerTest {
    /**
     * The plain application context. Bridges wrap it, and px reads the expected sizes from it
     * directly, without any mapping.
     */
    private final Context mContext = RuntimeEnvironment.getApplication();

    @After
    public void restoreVersion() {
        // Builds a map for the device's merged ROM version after each test, so the next test does
        // not start from a version that a test here set.
        new RomVersionResMap(VRomVersionUtils.getMergedRomVersion(mContext));
    }

    @Test
    public void versionedResourceResolvesToTheDevicesVariant() {
        // With version 16.0, the rom13_5 height maps to its rom16_0 variant. The second assertion
        // checks that the bridge's Resources apply the same mapping when they read a pixel size.
        ContextBridge bridge = ResMapManager.from(mContext).setResourceHelper(new RomVersionResMap(16.0f));
        assertEquals(R.dimen.torviria_vtoolbar_default_height_rom16_0,
                bridge.getResMapId(R.dimen.torviria_vtoolbar_default_height_rom13_5));
        assertEquals(mContext.getResources().getDimensionPixelSize(R.dimen.torviria_vtoolbar_default_height_rom16_0),
                bridge.getResources().getDimensionPixelSize(R.dimen.torviria_vtoolbar_default_height_rom13_5));
    }

    @Test
    public void namesWithoutVersionAndOldRomsStayAsTheyAre() {
        ContextBridge bridge = ResMapManager.from(mContext).setResourceHelper(new RomVersionResMap(16.0f));
        // An id resource comes back unchanged even though its name has a version suffix, and so
        // does an attr whose name has none.
        assertEquals(R.id.torviria_vtoolbar_normal_title_rom14_0, bridge.getResMapId(R.id.torviria_vtoolbar_normal_title_rom14_0));
        assertEquals(R.attr.vToolbarNavigationButtonStyle, bridge.getResMapId(R.attr.vToolbarNavigationButtonStyle));
        // Domestic ROMs before 10 have no variants.
        ContextBridge old = ResMapManager.from(mContext).setResourceHelper(new RomVersionResMap(9.0f));
        // With a 9.0 map, the suffixed dimension keeps its own id.
        assertEquals(R.dimen.torviria_vtoolbar_default_height_rom13_5, old.getResMapId(R.dimen.torviria_vtoolbar_default_height_rom13_5));
    }

    @Test
    public void aLaterMapLeavesAnEarlierBridgesVersion() {
        ContextBridge bridge = ResMapManager.from(mContext).setResourceHelper(new RomVersionResMap(16.0f));
        // Built only for its side effect. The earlier bridge must still resolve to rom16_0, so a
        // bridge keeps the version it was created with.
        new RomVersionResMap(9.0f);
        assertEquals(R.dimen.torviria_vtoolbar_default_height_rom16_0,
                bridge.getResMapId(R.dimen.torviria_vtoolbar_default_height_rom13_5));
    }

    @Test
    public void applyingALayoutWithoutMappedAttributesLeavesIt() {
        FrameLayout layout = new FrameLayout(mContext);
        layout.addView(new TextView(mContext));
        // A plain TextView has no mapped attributes, so onApplyView must walk the layout without
        // adding or removing children.
        ConfigAttrParser.onApplyView(layout);
        assertEquals(1, layout.getChildCount());
    }

    @Test
    public void viewsParsedBeforeAttachEachKeepTheirOwnMargins() {
        MarginAttrParser parser = new MarginAttrParser();
        // One parser instance parses both views before attach lays either of them out, so any
        // value it keeps between calls must stay tied to its own view.
        View tall = parseAttr(parser, android.R.attr.layout_marginTop, "@dimen/torviria_vtoolbar_default_height_rom13_5");
        View thin = parseAttr(parser, android.R.attr.layout_marginTop, "@dimen/torviria_vtoolbar_horizontal_divider_height_rom13_5");
        attach(tall, thin);
        assertEquals(px(R.dimen.torviria_vtoolbar_default_height_rom16_0), topMargin(tall));
        // Expected values: under 16.0, the height's rom13_5 name resolves to rom16_0, and the
        // divider's rom13_5 name resolves to its rom15_0 variant.
        assertEquals(px(R.dimen.torviria_vtoolbar_horizontal_divider_height_rom15_0), topMargin(thin));
    }

    @Test
    public void leftEdgeAppliesAfterAViewWithAStartEdge() {
        MarginAttrParser parser = new MarginAttrParser();
        // This view is discarded. It only makes the parser see a start edge before it parses the
        // left-edge view.
        parseAttr(parser, android.R.attr.layout_marginStart, "@dimen/torviria_vtoolbar_default_height_rom13_5");
        View left = parseAttr(parser, android.R.attr.layout_marginLeft, "@dimen/torviria_vtoolbar_horizontal_divider_height_rom13_5");
        attach(left);
        assertEquals(px(R.dimen.torviria_vtoolbar_horizontal_divider_height_rom15_0),
                ((ViewGroup.MarginLayoutParams) left.getLayoutParams()).leftMargin);

        PaddingAttrParser paddings = new PaddingAttrParser();
        // The same order is repeated for padding: a start value first, then a left value whose
        // width must still land in paddingLeft.
        parseAttr(paddings, android.R.attr.paddingStart, "@dimen/torviria_vtoolbar_default_height_rom13_5");
        View padded = parseAttr(paddings, android.R.attr.paddingLeft, "@dimen/torviria_vtoolbar_horizontal_divider_height_rom13_5");
        assertEquals(px(R.dimen.torviria_vtoolbar_horizontal_divider_height_rom15_0), padded.getPaddingLeft());
    }

    /**
     * Builds a bridge for version 16.0 and obtains a TypedArray that holds only the given
     * attribute, set to a dimen reference and filtered through the parser's styleable. The parser
     * records its values on a fresh view, and the array is recycled afterwards. The cast relies on
     * the bridge's getResources returning a ResourcesBridge.
     */
    private View parseAttr(BaseAttrParser<View> parser, int attr, String dimen) {
        ResourcesBridge res = (ResourcesBridge) ResMapManager.from(mContext)
                .setResourceHelper(new RomVersionResMap(16.0f)).getResources();
        View view = new View(mContext);
        TypedArray ta = mContext.obtainStyledAttributes(
                Robolectric.buildAttributeSet().addAttribute(attr, dimen).build(), parser.getStyleableAttr());
        parser.parserAttrIds(view, ta, res);
        ta.recycle();
        return view;
    }

    /**
     * Adds the views to a FrameLayout in a freshly set-up activity and makes that layout the
     * content view. addView gives each view FrameLayout.LayoutParams, a MarginLayoutParams
     * subclass, which the casts in topMargin and the left-edge test rely on.
     */
    private void attach(View... views) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        for (View view : views) {
            root.addView(view);
        }
        activity.setContentView(root);
    }

    /**
     * Reads the expected size straight from the application's resources, with no bridge involved.
     */
    private int px(int dimen) {
        return mContext.getResources().getDimensionPixelSize(dimen);
    }

    private static int topMargin(View view) {
        return ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin;
    }
}
