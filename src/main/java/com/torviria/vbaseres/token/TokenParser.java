/*
 * Abstract base that keeps the TokenFactory passed at construction for subclasses to use.
 */
package com.torviria.vbaseres.token;

public abstract class TokenParser {

    protected TokenFactory mToken;

    protected TokenParser(TokenFactory token) {
        mToken = token;
    }

    public void parse(Enum<?> token) {

    }
}
