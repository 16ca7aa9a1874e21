/*
 * Single-method hook taking one untyped argument; RequestSender runs one with a request result.
 */
package com.vivo.launchercopilot.dataprocess.callback;

public interface Callback {

    void run(Object obj);
}
