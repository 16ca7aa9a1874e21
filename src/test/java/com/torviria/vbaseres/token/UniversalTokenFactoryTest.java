/*
 * Plain JUnit tests, with no Robolectric runner, of token lookup in UniversalTokenFactory. One
 * test registers factories for ColorType and SymbolType and resolves a token of each kind. The
 * other asks an empty factory for a token and expects IllegalArgumentException.
 */
package com.torviria.vbaseres.token;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.torviria.vbaseres.R;

import org.junit.Test;

/**
 * Design tokens: a token name resolves, through the factory registered for its kind, to one
 * shared token holding its value.
 */
public class UniversalTokenFactoryTest {

    @Test
    public void tokensResolveThroughTheirKindsFactory() {
        UniversalTokenFactory factory = new UniversalTokenFactory();
        factory.registerFactory(ColorType.class, new ColorTokenFactory());
        factory.registerFactory(SymbolType.class, new SymbolTokenFactory());

        ColorToken color = (ColorToken) factory.getToken(ColorType.ICON_G2);
        assertEquals(R.color.torviria_g2_color_rom16_0, color.getColorRes());
        // assertSame shows that a second lookup of the same name returns the instance made by the
        // first, not a new token.
        assertSame(color, factory.getToken(ColorType.ICON_G2));

        SymbolToken symbol = (SymbolToken) factory.getToken(SymbolType.VBANNERTIP_ARROW);
        // The banner-tip arrow token reports the same weight and size as the list-item icon type,
        // so both tokens carry one value pair.
        assertEquals(SymbolType.VLISTITEM_ICON.getWght(), symbol.getWght());
        assertEquals(SymbolType.VLISTITEM_ICON.getSize(), symbol.getSize());
    }

    @Test(expected = IllegalArgumentException.class)
    public void unregisteredKindFails() {
        new UniversalTokenFactory().getToken(SymbolType.VTOOLBAR_ICON);
    }
}
