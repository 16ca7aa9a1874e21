/*
 * Dispatches token requests to per-enum factories registered by enum class. getToken looks up the
 * factory for the argument's runtime class and delegates to it, so each enum class must be
 * registered before its tokens are requested.
 */
package com.torviria.vbaseres.token;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UniversalTokenFactory<T extends Enum<T> & IToken> implements TokenFactory<T>{

    private final Map<Class<?>, TokenFactory<?>> factoryRegistry = new ConcurrentHashMap<>();

    public <T extends Enum<T> & IToken> void registerFactory(Class<T> type, TokenFactory<T> factory) {
        // Registering the same class again replaces the earlier factory.
        factoryRegistry.put(type, factory);
    }

    @Override
    public IToken getToken(T enum_token) {
        TokenFactory factory = factoryRegistry.get(enum_token.getClass());
        // An unregistered class fails with IllegalArgumentException instead of returning null.
        if (factory == null) {
            throw new IllegalArgumentException("Unregistered token type: " + enum_token.getClass());
        }
        return factory.getToken(enum_token);
    }
}
