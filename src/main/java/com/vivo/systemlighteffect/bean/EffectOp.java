/*
 * Defines integer op codes for light-effect parameters, one public static final int per setting,
 * with no behaviour of their own. The thousands digit groups the codes by family, e.g. 1xxx for
 * full flow, 2xxx for trail flow, 3xxx for random full flow, 4xxx for surface light and 16xxx for
 * shutter. A caller passes only the number, so two codes with the same value could not be told
 * apart. As written, every value in the class is distinct.
 */
package com.vivo.systemlighteffect.bean;

public class EffectOp {
    /**
     * The 5xxx block is shared by the voice amplitude and input box codes. INPUT_BOX_EFFECT_DEBUG
     * instead sits at 6010 among the keyguard codes.
     */
    public static final int VOICE_AMPLITUDE_SPRING_UP = 5001;
    public static final int VOICE_AMPLITUDE_SPRING_DOWN = 5002;
    /**
     * Constants are not declared in numeric order, so a new code must be checked against the whole
     * class, not just the neighbouring lines. Here 6010 appears between 5002 and 5003.
     */
    public static final int INPUT_BOX_EFFECT_DEBUG = 6010;
    public static final int INPUT_BOX_PARTICLE_EMITTER = 5003;
    public static final int INPUT_BOX_BORDER_HDR = 5004;
    /**
     * Keyguard codes run from 6001 to 6013, with ICON_EFFECT_DEBUG at 6011 inside that run. The
     * four hump codes take 6001 to 6004 in a row.
     */
    public static final int KEYGUARD_SCAN_HUMP_X = 6001;
    public static final int KEYGUARD_SCAN_HUMP_H = 6002;
    public static final int KEYGUARD_SCAN_HUMP_W = 6003;
    public static final int KEYGUARD_SCAN_HUMP_BASE = 6004;
    public static final int KEYGUARD_SCAN_BLUR = 6005;
    public static final int KEYGUARD_SCAN_GET_INFO = 6006;
    public static final int KEYGUARD_SCAN_PARTICLE_EMITTER = 6007;
    public static final int KEYGUARD_PANEL_EFFECT_DEBUG = 6008;
    public static final int KEYGUARD_SCAN_EFFECT_DEBUG = 6009;
    /**
     * Declared before KEYGUARD_SCAN_HDR although its value is one higher: 6013 against 6012.
     */
    public static final int KEYGUARD_SCAN_ENABLE_BLUR = 6013;
    public static final int KEYGUARD_SCAN_HDR = 6012;
    public static final int ICON_EFFECT_DEBUG = 6011;
    /**
     * Full flow codes run from 1001 to 1009 with no gaps.
     */
    public static final int FULL_FLOW_STROKE_WIDTH = 1001;
    public static final int FULL_FLOW_STROKE_BLUR_RADIUS = 1002;
    public static final int FULL_FLOW_HDR = 1003;
    public static final int FULL_FLOW_STROKE_ALPHA = 1004;
    public static final int FULL_FLOW_BLUR_RADIUS = 1005;
    public static final int FULL_FLOW_DIFFUSION_IN_CONFIG = 1006;
    public static final int FULL_FLOW_VIBRANCY = 1007;
    public static final int FULL_FLOW_WIDTH = 1008;
    public static final int FULL_FLOW_INNER_OFFSET = 1009;
    /**
     * Random full flow codes start at 3001. No constant uses 3004, so the run jumps from ALPHA at
     * 3003 to HDR at 3005.
     */
    public static final int RANDOM_FULL_FLOW_DIR = 3001;
    public static final int RANDOM_FULL_FLOW_BLUR_RADIUS = 3002;
    public static final int RANDOM_FULL_FLOW_ALPHA = 3003;
    public static final int RANDOM_FULL_FLOW_HDR = 3005;
    public static final int RANDOM_FULL_FLOW_HL_WAVE_CURVE = 3006;
    public static final int RANDOM_FULL_FLOW_DIF_WAVE_CURVE = 3007;
    public static final int RANDOM_FULL_FLOW_DIF_WAVE_HEIGHT = 3008;
    public static final int RANDOM_FULL_FLOW_DIF_WAVE_ENABLE = 3009;
    public static final int RANDOM_FULL_FLOW_SHADOW_SIZE = 3010;
    public static final int RANDOM_FULL_FLOW_SHADOW_INTENSITY = 3011;
    public static final int RANDOM_FULL_FLOW_MIN_DURATION = 3012;
    public static final int RANDOM_FULL_FLOW_MAX_DURATION = 3013;
    /**
     * Minimum and maximum bounds come as adjacent pairs, with the minimum on the lower number.
     * MIN_DURATION is 3012 and MAX_DURATION 3013, and the same pattern holds for amplitude 0 and
     * 1, length 0 and 1, and delay up to 3023.
     */
    public static final int RANDOM_FULL_FLOW_MIN_AMPLITUDE0 = 3014;
    public static final int RANDOM_FULL_FLOW_MAX_AMPLITUDE0 = 3015;
    public static final int RANDOM_FULL_FLOW_MIN_AMPLITUDE1 = 3016;
    public static final int RANDOM_FULL_FLOW_MAX_AMPLITUDE1 = 3017;
    public static final int RANDOM_FULL_FLOW_MIN_LENGTH0 = 3018;
    public static final int RANDOM_FULL_FLOW_MAX_LENGTH0 = 3019;
    public static final int RANDOM_FULL_FLOW_MIN_LENGTH1 = 3020;
    public static final int RANDOM_FULL_FLOW_MAX_LENGTH1 = 3021;
    public static final int RANDOM_FULL_FLOW_MIN_DELAY = 3022;
    public static final int RANDOM_FULL_FLOW_MAX_DELAY = 3023;
    /**
     * Start and end positions follow at 3024 and 3025, and the height offset closes the block at
     * 3026.
     */
    public static final int RANDOM_FULL_FLOW_START_POS = 3024;
    public static final int RANDOM_FULL_FLOW_END_POS = 3025;
    public static final int RANDOM_FULL_FLOW_HEIGHT_OFFSET= 3026;
    /**
     * Outer trail codes take 2001 to 2015 in a row.
     */
    public static final int TRAIL_FLOW_WIDTH = 2001;
    public static final int TRAIL_FLOW_HDR = 2002;
    public static final int TRAIL_FLOW_BLUR_RADIUS = 2003;
    public static final int TRAIL_FLOW_LENGTH = 2004;
    public static final int TRAIL_FLOW_SPEED = 2005;
    public static final int TRAIL_FLOW_VER_INDENT_CURVE = 2006;
    public static final int TRAIL_FLOW_VER_GRADIENT_CURVE = 2007;
    public static final int TRAIL_FLOW_HOR_GRADIENT_CURVE = 2008;
    public static final int TRAIL_FLOW_HIGHLIGHT_WIDTH_RATIO = 2009;
    public static final int TRAIL_FLOW_HIGHLIGHT_ALPHA = 2010;
    public static final int TRAIL_FLOW_BRIGHTNESS = 2011;
    public static final int TRAIL_FLOW_SATURATION = 2012;
    public static final int TRAIL_FLOW_ALPHA = 2013;
    public static final int TRAIL_FLOW_HIGHLIGHT_BRIGHTNESS = 2014;
    public static final int TRAIL_FLOW_HIGHLIGHT_SATURATION = 2015;
    /**
     * Inner trail codes restart at 2030 and reuse the outer names, but not at a fixed offset, so
     * each must be looked up by name. Width is 2001 outer and 2030 inner, HDR is 2002 and 2038,
     * and alpha is 2013 and 2036.
     */
    public static final int TRAIL_FLOW_INNER_WIDTH = 2030;
    public static final int TRAIL_FLOW_INNER_LENGTH = 2031;
    public static final int TRAIL_FLOW_INNER_SPEED = 2032;
    public static final int TRAIL_FLOW_INNER_VER_INDENT_CURVE = 2033;
    public static final int TRAIL_FLOW_INNER_VER_GRADIENT_CURVE = 2034;
    public static final int TRAIL_FLOW_INNER_HOR_GRADIENT_CURVE = 2035;
    public static final int TRAIL_FLOW_INNER_ALPHA = 2036;
    public static final int TRAIL_FLOW_INNER_BLUR_RADIUS = 2037;
    public static final int TRAIL_FLOW_INNER_HDR = 2038;
    public static final int TRAIL_FLOW_INNER_BRIGHTNESS = 2039;
    public static final int TRAIL_FLOW_INNER_SATURATION = 2040;
    /**
     * Surface light codes use 4001 to 4015 except 4010, which no constant takes.
     */
    public static final int SURFACE_LIGHT_BLUR_RADIUS = 4001;
    public static final int SURFACE_LIGHT_BALL_COLOR = 4002;
    public static final int SURFACE_LIGHT_BALL_BACKGROUND_COLOR = 4003;
    public static final int SURFACE_LIGHT_PARTICLE_EMITTER = 4004;
    /**
     * The bounded scan emitter sits in the surface light block at 4005.
     */
    public static final int BOUNDED_SCAN_LIGHT_PARTICLE_EMITTER = 4005;
    public static final int SURFACE_LIGHT_ALPHA = 4006;
    public static final int SURFACE_LIGHT_ADD_BALL_CONFIG = 4007;
    public static final int SURFACE_LIGHT_DIFFUSION_IN_CONFIG = 4008;
    public static final int SURFACE_LIGHT_BALL_ACTUAL_NUM = 4009;
    public static final int SURFACE_LIGHT_HDR = 4011;
    public static final int SURFACE_LIGHT_BRIGHTNESS = 4012;
    public static final int SURFACE_LIGHT_SATURATION = 4013;
    public static final int SURFACE_LIGHT_LINEAR_BRIGHTNESS = 4014;
    public static final int SURFACE_LIGHT_CHARGING_SWEEP_LIGHT_INIT_RADIUS_FACTOR = 4015;
    /**
     * These two global surface mask debug codes are the only ones in the 8xxx range.
     */
    public static final int GLOBAL_SURFACE_MASK_EXPAND_DEBUG = 8001;
    public static final int GLOBAL_SURFACE_MASK_NO_EXPAND_DEBUG = 8002;
    /**
     * Inner stroke highlight codes start at 7000 rather than 7001. BUBBLE_AMBIENT_LIGHT continues
     * the same run at 7007.
     */
    public static final int INNER_STROKE_HIGH_LIGHT_ANGLE = 7000;
    public static final int INNER_STROKE_HIGH_LIGHT_SHAPE = 7001;
    public static final int INNER_STROKE_HIGH_LIGHT_EFFECT = 7002;
    public static final int INNER_STROKE_HIGH_LIGHT_L_ANGLE = 7003;
    public static final int INNER_STROKE_HIGH_LIGHT_R_ANGLE = 7004;
    public static final int INNER_STROKE_HIGH_LIGHT_ROTATE_TYPE = 7005;
    public static final int INNER_STROKE_HIGH_LIGHT_CORNER_STYLE = 7006;
    public static final int BUBBLE_AMBIENT_LIGHT = 7007;
    /**
     * Icon text and bubble codes take the 12xxx and 13xxx blocks and are declared ahead of the
     * 11xxx image and music codes.
     */
    public static final int ICON_TEXT_BLUR_RADIUS = 12001;
    public static final int ICON_TEXT_SCALE_RATIO = 12002;
    public static final int ICON_TEXT_BRIGHTNESS = 12003;
    public static final int ICON_TEXT_SATURATION = 12004;
    public static final int BUBBLE_BRIGHTNESS = 13001;
    public static final int BUBBLE_SATURATION = 13002;
    public static final int IMAGE_AMBIENT_LIGHT = 11001;
    public static final int MUSIC_MESH = 11002;
    /**
     * The only code in the 10xxx range.
     */
    public static final int GENERATING_GET_OBJECT = 10001;
    /**
     * Edge codes use 14001 to 14008. The 14006 slot belongs to ARC_OUTER_GROW_GET_OBJECT further
     * down, not to an edge code.
     */
    public static final int EDGE_STROKE_WIDTH = 14001;
    public static final int EDGE_HDR = 14002;
    public static final int EDGE_START_ANGLE = 14003;
    public static final int EDGE_SWEEP_ANGLE = 14004;
    public static final int EDGE_OPACITY = 14005;
    /**
     * Declared before EDGE_SATURATION although its number is higher: 14008 against 14007.
     */
    public static final int EDGE_BRIGHTNESS = 14008;
    public static final int EDGE_SATURATION = 14007;
    /**
     * Moon codes fill 15001 to 15007 but are declared out of numeric order, beginning with 15002.
     */
    public static final int MOON_EDGE_GRADIENT = 15002;
    public static final int MOON_RATIO = 15001;
    public static final int MOON_OPACITY = 15003;
    public static final int MOON_HDR = 15005;
    public static final int MOON_ANGLE = 15004;
    public static final int MOON_BRIGHTNESS = 15006;
    public static final int MOON_SATURATION = 15007;
    /**
     * Shutter codes run from 16001 to 16015 in declaration order. Most come as background and
     * foreground pairs on adjacent numbers, e.g. BG_ALPHA 16001 and FG_ALPHA 16002.
     */
    public static final int SHUTTER_BG_ALPHA = 16001;
    public static final int SHUTTER_FG_ALPHA = 16002;
    public static final int SHUTTER_BG_BLUR_RADIUS = 16003;
    public static final int SHUTTER_FG_BLUR_RADIUS = 16004;
    public static final int SHUTTER_BG_STROKE_WIDTH = 16005;
    public static final int SHUTTER_FG_STROKE_WIDTH = 16006;
    public static final int SHUTTER_PARTICLE_SIZE = 16007;
    public static final int SHUTTER_PARTICLE_ALPHA = 16008;
    public static final int SHUTTER_OUTER_HDR = 16009;
    public static final int SHUTTER_PARTICLE_COUNT = 16010;
    public static final int SHUTTER_COLOR_PANEL_WIDTH = 16011;
    public static final int SHUTTER_PARTICLE_SPEED = 16012;
    public static final int SHUTTER_PARTICLE_AREA = 16013;
    public static final int SHUTTER_INNER_HDR = 16014;
    public static final int SHUTTER_EXIT_ALPHA = 16015;
    /**
     * The blocks from 20xxx down to 17xxx are declared in descending order of their thousands
     * digit.
     */
    public static final int GLOBAL_LIGHT_BOTTOM_WAVE_HEIGHT = 20001;
    public static final int GLOBAL_LIGHT_SWEEP_MASK_EDGE_BLUR = 20002;
    public static final int LENS_SURFACE_MESH_WIDTH = 19001;
    public static final int LENS_SURFACE_MESH_ALPHA = 19002;
    public static final int HIGHLIGHT_SURFACE_BLUR_RADIUS = 18001;
    public static final int HIGHLIGHT_SURFACE_ALPHA = 18002;
    public static final int HIGHLIGHT_SURFACE_HDR = 18003;
    public static final int CIRCLE_SURFACE_START_BLUR_RADIUS = 17001;
    public static final int CIRCLE_SURFACE_END_BLUR_RADIUS = 17002;
    public static final int CIRCLE_SURFACE_GRADIENT_INTENSITY = 17003;
    public static final int CIRCLE_SURFACE_DISPERSION_INTENSITY = 17004;
    public static final int CIRCLE_SURFACE_DISPERSION_ALPHA = 17005;
    public static final int CIRCLE_SURFACE_BORDER_DIFFUSION_FACTOR = 17006;
    public static final int CIRCLE_SURFACE_COLOR_PLANE_DIFFUSION_FACTOR = 17007;
    public static final int CIRCLE_SURFACE_FINAL_ALPHA = 17008;
    /**
     * Fills the 14006 slot that the edge codes skip.
     */
    public static final int ARC_OUTER_GROW_GET_OBJECT = 14006;
    /**
     * Recognition codes use 9001 to 9009 and then 9012 to 9016. No constant takes 9010 or 9011.
     */
    public static final int RECOGNITION_EFFECT_ALPHA1_DEBUG = 9001;
    public static final int RECOGNITION_EFFECT_ALPHA2_DEBUG = 9002;
    public static final int RECOGNITION_EFFECT_HDR_DEBUG = 9003;
    public static final int RECOGNITION_EFFECT_COLOR_EDGE_MAX = 9004;
    public static final int RECOGNITION_EFFECT_HL_EDGE_MAX = 9005;
    public static final int RECOGNITION_EFFECT_OFFSET_STRENGTH = 9006;
    public static final int RECOGNITION_EFFECT_WAKE_UP_DURATION = 9007;
    public static final int RECOGNITION_EFFECT_AFTER_WAKE_DURATION = 9008;
    public static final int RECOGNITION_EFFECT_HL_OPTICAL = 9009;
    public static final int RECOGNITION_EFFECT_ENABLE_SURFACE_REDUCE_FOR_LITE = 9012;
    public static final int RECOGNITION_EFFECT_ENABLE_LOCAL_BLUR_FOR_LITE = 9013;
    public static final int RECOGNITION_EFFECT_ENABLE_ONLY_ONE_COLOR_PLATE = 9014;
    public static final int RECOGNITION_EFFECT_ENABLE_LOCAL_DISPERSION = 9015;
    public static final int RECOGNITION_EFFECT_ENABLE_SHARED_RIPPLE_MASK = 9016;
}
