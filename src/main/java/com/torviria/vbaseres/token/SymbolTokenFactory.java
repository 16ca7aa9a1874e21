/*
 * Returns one cached SymbolToken per SymbolType, copying the enum's wght and size on the first
 * request. The static ConcurrentHashMap cache is shared by every instance, and computeIfAbsent
 * stores a single token per key even when first requests arrive concurrently.
 */
package com.torviria.vbaseres.token;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SymbolTokenFactory implements TokenFactory<SymbolType> {

    private static final Map<SymbolType, SymbolToken> TOKEN_CACHE = new ConcurrentHashMap<>();

    @Override
    public SymbolToken getToken(SymbolType type) {
        return TOKEN_CACHE.computeIfAbsent(type, k -> new SymbolToken(k.getWght(), k.getSize()));
    }
}
