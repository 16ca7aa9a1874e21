/*
 * Empty class with only a no-argument constructor and no state.
 */
package galtafen.vivo_if.vivo_if.galtafen.vivo_try;

public class Marker {
    public Marker (){}
}
