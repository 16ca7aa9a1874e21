package com.torviria.vbaseres.token;

/**
 * Turns a token name of type T into the token that holds its value.
 */
public interface TokenFactory<T> {
    /**
     * Returns the token that holds the value named by type.
     */
    IToken getToken(T type);
}
