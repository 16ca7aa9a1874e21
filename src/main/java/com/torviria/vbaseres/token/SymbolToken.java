/*
 * Immutable pair of wght and size copied from a SymbolType; only package code, such as the
 * factory, can construct it.
 */
package com.torviria.vbaseres.token;

public class SymbolToken implements IToken{

    private final int wght;
    private final int size;

    SymbolToken(int wght, int size) {
        this.wght = wght;
        this.size = size;
    }


    public int getWght() {
        return wght;
    }

    public int getSize() {
        return size;
    }

}
