package com.torviria.vbaseres.token;

/**
 * A design token: a named value of the design system (a colour, a symbol weight and size) that
 * widgets ask for by name instead of holding the value.
 */
public interface IToken {
}
