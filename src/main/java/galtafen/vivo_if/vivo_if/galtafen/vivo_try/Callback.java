/*
 * Single-method interface for handing over a parameterless action to run.
 */
package galtafen.vivo_if.vivo_if.galtafen.vivo_try;

public interface Callback {
    void run();
}
