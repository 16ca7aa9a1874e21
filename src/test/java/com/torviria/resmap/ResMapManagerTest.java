/*
 * Checks that a ContextBridge from ResMapManager, given a RomVersionResMap for a version, maps
 * resource ids named for one ROM version to another version's variant, and leaves other ids, older
 * ROMs and layouts without mapped attributes alone.
 */
package com.torviria.resmap;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.resmap.attr.ConfigAttrParser;
import com.torviria.resmap.bridge.ContextBridge;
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
    private final Context mContext = RuntimeEnvironment.getApplication();

    /**
     * Builds a map for the device's own merged ROM version after each test, so the 16.0 and 9.0
     * maps the tests build are not the last ones made.
     */
    @After
    public void restoreVersion() {
        new RomVersionResMap(VRomVersionUtils.getMergedRomVersion(mContext));
    }

    @Test
    public void versionedResourceResolvesToTheDevicesVariant() {
        // Under version 16.0 the rom13_5 dimension id comes back as the rom16_0 id, and reading it
        // through the bridge's resources gives the rom16_0 size.
        ContextBridge bridge = ResMapManager.from(mContext).setResourceHelper(new RomVersionResMap(16.0f));
        assertEquals(R.dimen.torviria_vtoolbar_default_height_rom16_0,
                bridge.getResMapId(R.dimen.torviria_vtoolbar_default_height_rom13_5));
        assertEquals(mContext.getResources().getDimensionPixelSize(R.dimen.torviria_vtoolbar_default_height_rom16_0),
                bridge.getResources().getDimensionPixelSize(R.dimen.torviria_vtoolbar_default_height_rom13_5));
    }

    @Test
    public void namesWithoutVersionAndOldRomsStayAsTheyAre() {
        ContextBridge bridge = ResMapManager.from(mContext).setResourceHelper(new RomVersionResMap(16.0f));
        // An id already ending in rom14_0 and an attribute without a version suffix both come back
        // unchanged under 16.0.
        assertEquals(R.id.torviria_vtoolbar_normal_title_rom14_0, bridge.getResMapId(R.id.torviria_vtoolbar_normal_title_rom14_0));
        assertEquals(R.attr.vToolbarNavigationButtonStyle, bridge.getResMapId(R.attr.vToolbarNavigationButtonStyle));
        // Domestic ROMs before 10 have no variants.
        ContextBridge old = ResMapManager.from(mContext).setResourceHelper(new RomVersionResMap(9.0f));
        assertEquals(R.dimen.torviria_vtoolbar_default_height_rom13_5, old.getResMapId(R.dimen.torviria_vtoolbar_default_height_rom13_5));
    }

    @Test
    public void aLaterMapLeavesAnEarlierBridgesVersion() {
        ContextBridge bridge = ResMapManager.from(mContext).setResourceHelper(new RomVersionResMap(16.0f));
        // Building a second map for 9.0 after the bridge exists does not change it: the bridge
        // still maps to rom16_0.
        new RomVersionResMap(9.0f);
        assertEquals(R.dimen.torviria_vtoolbar_default_height_rom16_0,
                bridge.getResMapId(R.dimen.torviria_vtoolbar_default_height_rom13_5));
    }

    @Test
    public void applyingALayoutWithoutMappedAttributesLeavesIt() {
        FrameLayout layout = new FrameLayout(mContext);
        layout.addView(new TextView(mContext));
        // A plain FrameLayout with one TextView holds no mapped attributes, so applying it keeps
        // its one child.
        ConfigAttrParser.onApplyView(layout);
        assertEquals(1, layout.getChildCount());
    }
}
