/*
 * Creates a StringBuilder preloaded with the given text so callers can keep appending to it.
 */
package galtafen.galtafen.galtafen.galtafen;

public class StringBuilderHelper {
    public static StringBuilder newStringBuilder(String text) {
        return new StringBuilder().append(text);
    }
}
