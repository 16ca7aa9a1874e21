/*
 * Holds ready-made spring configs as tension/friction pairs, for callers to pass to addConfig or
 * to a spring. In the bounce set, tension stays at 100 while friction falls from 30 to 5, so less
 * damping gives more overshoot. The fling set has zero tension, so nothing pulls toward an end
 * value and friction alone slows the motion.
 */
package com.vivo.springkit.config;

import com.vivo.springkit.rebound.SpringConfig;

/**
 * <p>
 * Class for SpringConfig.
 * </p>
 */
public class Config {
    public static final SpringConfig BOUNCE_LOW_CONFIG = new SpringConfig(100, 30);
    public static final SpringConfig BOUNCE_MEDIUM_CONFIG = new SpringConfig(100, 20);
    public static final SpringConfig BOUNCE_HIGH_CONFIG = new SpringConfig(100, 10);
    public static final SpringConfig BOUNCE_MAX_CONFIG = new SpringConfig(100, 5);
    public static final SpringConfig EASING_LOW_CONFIG = new SpringConfig(300, 22);
    public static final SpringConfig EASING_MEDIUM_CONFIG = new SpringConfig(100, 20);
    public static final SpringConfig EASING_HIGH_CONFIG = new SpringConfig(100, 15);
    public static final SpringConfig FLING_LOW_CONFIG = new SpringConfig(0, 1.5);
    public static final SpringConfig FLING_MEDIUM_CONFIG = new SpringConfig(0, 2.5);
    public static final SpringConfig FLING_HIGH_CONFIG = new SpringConfig(0, 3.5);
}
