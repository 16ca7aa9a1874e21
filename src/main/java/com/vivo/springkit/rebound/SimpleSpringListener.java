package com.vivo.springkit.rebound;

/**
 * SpringListener with empty callbacks; override the ones you need.
 */
public class SimpleSpringListener implements SpringListener {
    /**
     * Runs on every advance and on every setCurrentValue, so overrides should stay cheap.
     */
    @Override
    public void onSpringUpdate(Spring spring) {
    }

    @Override
    public void onSpringAtRest(Spring spring) {
    }

    @Override
    public void onSpringActivate(Spring spring) {
    }

    @Override
    public void onSpringEndStateChange(Spring spring) {
    }
}
