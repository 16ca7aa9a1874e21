/*
 * Hands out one shared ColorToken per ColorType, built from that type's color resource on the
 * first request and reused after that. The cache is static, so every factory instance shares it.
 */
package com.torviria.vbaseres.token;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ColorTokenFactory implements TokenFactory<ColorType>{

    private static final Map<ColorType, ColorToken> TOKEN_CACHE = new ConcurrentHashMap<>();

    @Override
    public ColorToken getToken(ColorType type) {
        return TOKEN_CACHE.computeIfAbsent(type, k -> new ColorToken(k.getColorRes()));
    }
}
