/*
 * Groups the integer values that describe an effect request into nested annotation types. Each
 * type pairs its constants with an IntDef, so lint can flag an int passed where a member of that
 * set is expected. Retention is SOURCE, so nothing survives into compiled classes and nothing
 * rejects an out-of-set value at run time. The one method, isDarkColorMode, turns a COLOR_MODE
 * value into a dark or not-dark answer by comparing it directly against four constants.
 */
package com.vivo.systemlighteffect.bean;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class EffectVal {
    @IntDef({
            KEYBOARD_ANI.KEYBOARD_ANIM_ACTIVE,
            KEYBOARD_ANI.KEYBOARD_ANIM_WAKE_SURFACE,
            KEYBOARD_ANI.KEYBOARD_ANIM_WAKE_SCAN,
            KEYBOARD_ANI.KEYBOARD_ANIM_WAKE,
            KEYBOARD_ANI.KEYBOARD_ANIM_EXIT,
            KEYBOARD_ANI.KEYBOARD_ANIM_TO_FLOAT,
            KEYBOARD_ANI.KEYBOARD_ANIM_FROM_FLOAT,
            KEYBOARD_ANI.VOICE_ANIM_INPUT,
            KEYBOARD_ANI.VOICE_ANIM_READY_CANCEL
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface KEYBOARD_ANI {
        // Keyboard codes use 1001 to 1006, voice codes 2001 and 2002, and the exit code 3001, so
        // the thousands digit separates the three groups. Declaration order differs from numeric
        // order, e.g. WAKE_SCAN 1004 comes before WAKE_SURFACE 1003.
        int KEYBOARD_ANIM_ACTIVE = 1002;
        int KEYBOARD_ANIM_WAKE_SCAN = 1004;
        int KEYBOARD_ANIM_WAKE_SURFACE = 1003;
        int KEYBOARD_ANIM_WAKE = 1001;
        int KEYBOARD_ANIM_EXIT = 3001;
        int KEYBOARD_ANIM_TO_FLOAT = 1005;
        int KEYBOARD_ANIM_FROM_FLOAT = 1006;
        int VOICE_ANIM_INPUT = 2001;
        int VOICE_ANIM_READY_CANCEL = 2002;
    }

    @IntDef({
            KEYBOARD_ANI_EFFECT.KEYBOARD_EFFECT_ALL,
            KEYBOARD_ANI_EFFECT.KEYBOARD_EFFECT_INPUT_BOX,
            KEYBOARD_ANI_EFFECT.KEYBOARD_EFFECT_KEYBOARD,
            KEYBOARD_ANI_EFFECT.KEYBOARD_EFFECT_AI_ICON,
            KEYBOARD_ANI_EFFECT.KEYBOARD_EFFECT_SCAN_KEYBOARD,
            KEYBOARD_ANI_EFFECT.KEYBOARD_EFFECT_INPUT_BOX_BACKGROUND,
            KEYBOARD_ANI_EFFECT.KEYBOARD_EFFECT_INPUT_BOX_INNER_LIGHT
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface KEYBOARD_ANI_EFFECT {
        // Values run from 10 to 16, with the all-effects value at the bottom of the range.
        int KEYBOARD_EFFECT_ALL = 10;
        int KEYBOARD_EFFECT_INPUT_BOX = 11;
        int KEYBOARD_EFFECT_KEYBOARD = 12;
        int KEYBOARD_EFFECT_AI_ICON = 13;
        int KEYBOARD_EFFECT_SCAN_KEYBOARD = 14;
        int KEYBOARD_EFFECT_INPUT_BOX_BACKGROUND = 15;
        int KEYBOARD_EFFECT_INPUT_BOX_INNER_LIGHT = 16;
    }

    @IntDef({LEVEL.LOW, LEVEL.HIGH, LEVEL.MEDIUM})
    @Retention(RetentionPolicy.SOURCE)
    public @interface LEVEL {
        // Numeric order is the reverse of the names: HIGH is 0 and LOW is 2. A larger number
        // therefore means a lower level, so a test such as level >= MEDIUM selects MEDIUM and LOW.
        int HIGH = 0;

        int MEDIUM = 1;

        int LOW = 2;
    }

    /**
     * Returns true for exactly four modes: DARK (202), DARK_KEYBOARD_CANCEL (204), DARK_KEYBOARD
     * (206) and WEAK_DARK (302). Every other int returns false, including values outside
     * COLOR_MODE and the modes DARK_VCARD (208) and WEAK_DARK_IMPORTANT_CARD (304). A new mode
     * counts as dark only once it is added to this comparison.
     */
    public static boolean isDarkColorMode(int colorMode) {
        if (colorMode == COLOR_MODE.DARK_KEYBOARD
                || colorMode == COLOR_MODE.DARK_KEYBOARD_CANCEL
                || colorMode == COLOR_MODE.DARK
                    || colorMode == COLOR_MODE.WEAK_DARK) {
            return true;
        }
        // Reached by any value not matched above, e.g. LIGHT (201) or STRONG_LIGHT (101).
        return false;

    }

    @IntDef({
            COLOR_MODE.LIGHT,
            COLOR_MODE.DARK,
            COLOR_MODE.LIGHT_KEYBOARD_CANCEL,
            COLOR_MODE.DARK_KEYBOARD_CANCEL,
            COLOR_MODE.STRONG_LIGHT,
            COLOR_MODE.STRONG_LIGHT_HAND_REPLACE,
            COLOR_MODE.STRONG_LIGHT_HAND_REPLACE_MID,
            COLOR_MODE.STRONG_CANCEL,
            COLOR_MODE.STRONG_LOADING,
            COLOR_MODE.LIGHT_KEYBOARD,
            COLOR_MODE.DARK_KEYBOARD,
            COLOR_MODE.LIGHT_VCARD,
            COLOR_MODE.DARK_VCARD,
            COLOR_MODE.LIGHT_KEYBOARD_WITHOUT_HDR,
            COLOR_MODE.DARK_KEYBOARD,
            COLOR_MODE.STRONG_LIGHT_KEYBOARD_WITHOUT_HDR,
            COLOR_MODE.STRONG_LIGHT_KEYBOARD_WRITING_ICON,
            COLOR_MODE.WEAK_LIGHT,
            COLOR_MODE.WEAK_DARK,
            COLOR_MODE.WEAK_LIGHT_IMPORTANT_CARD,
            COLOR_MODE.WEAK_DARK_IMPORTANT_CARD,
            COLOR_MODE.STRONG_LIGHT_WITHOUT_HDR,
            COLOR_MODE.INNER_LIGHT_INPUT_WITHOUT_HDR
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface COLOR_MODE {
        // The hundreds digit groups the modes: 2xx for light and dark variants, 1xx for strong
        // modes and 3xx for weak modes. STRONG_LIGHT_WITHOUT_HDR is declared among the 2xx values
        // but is 108.
        int LIGHT = 201;
        int DARK = 202;
        int LIGHT_KEYBOARD_CANCEL = 203;
        int DARK_KEYBOARD_CANCEL = 204;
        int LIGHT_KEYBOARD = 205;
        int DARK_KEYBOARD = 206;
        int LIGHT_VCARD = 207;
        int DARK_VCARD = 208;
        int LIGHT_KEYBOARD_WITHOUT_HDR = 209;
        int INNER_LIGHT_INPUT_WITHOUT_HDR = 210;
        int STRONG_LIGHT_WITHOUT_HDR = 108;

        // Counting the 108 above, strong modes run from 101 to 108 with no gaps.
        int STRONG_LIGHT = 101;
        int STRONG_LIGHT_HAND_REPLACE = 102;
        int STRONG_LIGHT_HAND_REPLACE_MID = 103;
        int STRONG_CANCEL = 104;
        int STRONG_LOADING = 105;
        int STRONG_LIGHT_KEYBOARD_WITHOUT_HDR = 106;
        int STRONG_LIGHT_KEYBOARD_WRITING_ICON = 107;

        // Weak modes put light on odd numbers and dark on even ones, as the 2xx pairs from 201 to
        // 208 do.
        int WEAK_LIGHT = 301;
        int WEAK_DARK = 302;
        int WEAK_LIGHT_IMPORTANT_CARD = 303;
        int WEAK_DARK_IMPORTANT_CARD = 304;
    }

    @IntDef({VIEW_TYPE.BUTTON,
            VIEW_TYPE.PANEL,
            VIEW_TYPE.NORMAL_CARD,
            VIEW_TYPE.IMPORTANT_CARD,
            VIEW_TYPE.KEYBOARD,
            VIEW_TYPE.INPUT_BOX,
            VIEW_TYPE.ICON,
            VIEW_TYPE.LABEL,
            VIEW_TYPE.ARC_SCAN_SURFACE,
            VIEW_TYPE.BUBBLE_BUTTON,
            VIEW_TYPE.WAVE_NO_BOUND_SCAN_SURFACE,
            VIEW_TYPE.EXPANDED_IMAGE,
            VIEW_TYPE.GENERATING_CTRL,
            VIEW_TYPE.FLOATING_KEYBOARD,
            VIEW_TYPE.FLOATING_KEYBOARD_GRADIENT,
            VIEW_TYPE.DYNAMIC_ICON,
            VIEW_TYPE.LENS_SURFACE_LIGHT,
            VIEW_TYPE.DROP_GENERATING_CTRL,
            VIEW_TYPE.IMPORTANT_CARD_BLEND_SHAPE,
            VIEW_TYPE.NORMAL_CARD_BLEND_SHAPE,
            VIEW_TYPE.TEXT,
            VIEW_TYPE.INNER_BUBBLE_BUTTON,
            VIEW_TYPE.CIRCLE_BUTTON,
            VIEW_TYPE.KEYBOARD_GRADIENT,
            VIEW_TYPE.IMPORTANT_CARD_VIBRANCY,
            VIEW_TYPE.KEYBOARD_NO_SCAN_PARTICLE,
            VIEW_TYPE.IMPORTANT_CARD_BLEND_NO_VIBRANCY,
            VIEW_TYPE.GLOBAL_BACKGROUND_SURFACE,
            VIEW_TYPE.WAVE_BOUND_SCAN_SURFACE,
            VIEW_TYPE.LOADING_DIFFUSION,
            VIEW_TYPE.PARTICLE_PANEL,
            VIEW_TYPE.KEYBOARD_PARTICLE,
            VIEW_TYPE.KEYBOARD_GRADIENT,
            VIEW_TYPE.SHUTTER_BUTTON_OUTER_CIRCLE,
            VIEW_TYPE.SHUTTER_BUTTON_INNER_CIRCLE,
            VIEW_TYPE.CIRCLE_SURFACE
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface VIEW_TYPE {
        // Types are declared in numeric order from 0 to 36, so a new type can take 37. No constant
        // is assigned 15.
        int BUTTON = 0;
        int PANEL = 1;
        int NORMAL_CARD = 2;
        int IMPORTANT_CARD = 3;
        int KEYBOARD = 4;
        int INPUT_BOX = 5;
        int ICON = 6;
        int LABEL = 7;
        int ARC_SCAN_SURFACE = 8;
        int WAVE_NO_BOUND_SCAN_SURFACE = 9;
        int IMPORTANT_CARD_BLEND_SHAPE = 10;
        int NORMAL_CARD_BLEND_SHAPE = 11;
        int FLOATING_KEYBOARD = 12;
        int KEYBOARD_NO_SCAN_PARTICLE = 13;
        int IMPORTANT_CARD_VIBRANCY = 14;
        int SPRITES = 16;
        int LOADING_DIFFUSION = 17;
        int GLOBAL_BACKGROUND_SURFACE = 18;
        int IMPORTANT_CARD_BLEND_NO_VIBRANCY = 19;
        int BUBBLE_BUTTON = 20;
        int EXPANDED_IMAGE = 21;
        int GENERATING_CTRL = 22;
        int TEXT = 23;
        int INNER_BUBBLE_BUTTON = 24;
        int CIRCLE_BUTTON = 25;
        int KEYBOARD_GRADIENT = 26;
        int PARTICLE_PANEL = 27;
        int WAVE_BOUND_SCAN_SURFACE = 28;
        int KEYBOARD_PARTICLE = 29;

        // The inner circle takes the lower number, 30, and the outer circle 31. This is the
        // reverse of their order in the IntDef list above.
        int SHUTTER_BUTTON_INNER_CIRCLE = 30;
        int SHUTTER_BUTTON_OUTER_CIRCLE = 31;
        int FLOATING_KEYBOARD_GRADIENT = 32;
        int DYNAMIC_ICON = 33;
        int LENS_SURFACE_LIGHT = 34;
        int CIRCLE_SURFACE = 35;
        int DROP_GENERATING_CTRL = 36;
    }

    @IntDef({EFFECT_TYPE.SURFACE_LIGHT,
            EFFECT_TYPE.OUTER_GROW,
            EFFECT_TYPE.INNER_GROW,
            EFFECT_TYPE.BORDER_HIGHLIGHT,
            EFFECT_TYPE.AMBIENT,
            EFFECT_TYPE.IMAGE_AMBIENT,
            EFFECT_TYPE.DIFFUSE_AMBIENT,
            EFFECT_TYPE.EDGE_LIGHT
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface EFFECT_TYPE {

        // Values run from 0x0 to 0x7 with no gaps, so they equal decimal 0 to 7 and each fits in
        // three bits.
        int SURFACE_LIGHT = 0x0;
        int OUTER_GROW = 0x1;
        int INNER_GROW = 0x2;

        int BORDER_HIGHLIGHT = 0x3;

        int AMBIENT = 0x4;
        int IMAGE_AMBIENT = 0x5;
        int DIFFUSE_AMBIENT = 0x6;
        int EDGE_LIGHT = 0x7;
    }

    @IntDef({DRAW_ORDER.BACKGROUND,
            DRAW_ORDER.AFTER_BACKGROUND,
            DRAW_ORDER.AFTER_FOREGROUND,
            DRAW_ORDER.FOREGROUND
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface DRAW_ORDER {
        // Numeric order differs from declaration order: FOREGROUND is 2 and AFTER_FOREGROUND is 3.
        // Sorting by value gives BACKGROUND, AFTER_BACKGROUND, FOREGROUND, AFTER_FOREGROUND.
        int BACKGROUND = 0;
        int AFTER_BACKGROUND = 1;
        int AFTER_FOREGROUND = 3;
        int FOREGROUND = 2;
    }

    @IntDef({STROKE_STYLE.NORMAL,
            STROKE_STYLE.THIN
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface STROKE_STYLE {
        // NORMAL is 0, the value an int field holds before anything is assigned to it.
        int NORMAL = 0;
        int THIN = 1;
    }

    @IntDef({
            ANIMATION_TYPE.LOOP,
            ANIMATION_TYPE.LOADING,
            ANIMATION_TYPE.SCAN_ENTER,
            ANIMATION_TYPE.SCAN_EXIT,
            ANIMATION_TYPE.INPUT_BOX_PARTICLE_ENTER,
            ANIMATION_TYPE.INPUT_BOX_PARTICLE_EXIT,
            ANIMATION_TYPE.WAVE_SCAN_PARTICLE_ENTER,
            ANIMATION_TYPE.WAVE_SCAN_PARTICLE_EXIT,
            ANIMATION_TYPE.SHUTTER_BUTTON_PARTICLE_ENTER,

            ANIMATION_TYPE.ALPHA_ENTER,
            ANIMATION_TYPE.ALPHA_EXIT,
            ANIMATION_TYPE.DIFFUSION_IN,
            ANIMATION_TYPE.FOREGROUND_ALPHA_ENTER,
            ANIMATION_TYPE.FOREGROUND_ALPHA_EXIT,
            ANIMATION_TYPE.ZOOM_IN,
            ANIMATION_TYPE.ZOOM_OUT,

            ANIMATION_TYPE.LOADING_DIFFUSION_GENERATION,
            ANIMATION_TYPE.LOADING_DIFFUSION_DISAPPEAR,
            ANIMATION_TYPE.LOADING_DIFFUSION_CANCEL,

            ANIMATION_TYPE.ENTER_GENERATING,
            ANIMATION_TYPE.GENERATING,
            ANIMATION_TYPE.EXIT_GENERATING
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface ANIMATION_TYPE {
        //end type
        int EXIT_LOADING = 2002;

        //loop type
        int LOOP = 2000;
        // The thousands digit marks the family: 1xxx for enter, exit and zoom, 2xxx for loop and
        // loading, 3xxx for scan, 4xxx for particle enter and exit, 5xxx for generating, and 6xxx
        // for loading diffusion.
        int LOADING = 2001;

        int SCAN_ENTER = 3001;
        int SCAN_EXIT = 3002;
        int INPUT_BOX_PARTICLE_ENTER = 4001;
        int INPUT_BOX_PARTICLE_EXIT = 4002;
        int WAVE_SCAN_PARTICLE_ENTER = 4003;
        int WAVE_SCAN_PARTICLE_EXIT = 4004;
        int SHUTTER_BUTTON_PARTICLE_ENTER = 4005;

        //enter type
        int ALPHA_ENTER = 1001;
        //exit type
        int ALPHA_EXIT = 1002;
        // DIFFUSION_IN and the two foreground alpha values share the 1xxx family with ALPHA_ENTER
        // and ALPHA_EXIT.
        int DIFFUSION_IN = 1003;
        int FOREGROUND_ALPHA_ENTER = 1004;
        int FOREGROUND_ALPHA_EXIT = 1005;

        int ZOOM_IN = 1006;
        int ZOOM_OUT = 1007;


        // Generation, disappear and cancel are numbered 1 to 3 above 6000, in the same way as the
        // 5001 to 5003 enter, generating and exit sequence below.
        int LOADING_DIFFUSION_GENERATION = 6001;
        int LOADING_DIFFUSION_DISAPPEAR = 6002;
        int LOADING_DIFFUSION_CANCEL = 6003;

        int ENTER_GENERATING = 5001;
        int GENERATING = 5002;
        int EXIT_GENERATING = 5003;
    }

    @IntDef({
            REQUEST_SCENE.AI_COPILOT,
            REQUEST_SCENE.SYSTEM_UI,
            REQUEST_SCENE.AI_COPILOT_INNER,
            REQUEST_SCENE.AI_COPILOT_ASR,
            REQUEST_SCENE.GALLERY,
            REQUEST_SCENE.AI_WRITING,
            REQUEST_SCENE.AI_WRITING_PAD,
            REQUEST_SCENE.SOUND_RECORD,
            REQUEST_SCENE.EMAIL,
            REQUEST_SCENE.INNER_DROP_ROULETTE,
            REQUEST_SCENE.INNER_DROP_LENS,
            REQUEST_SCENE.INNER_DROP_ICON,
            REQUEST_SCENE.NONE
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface REQUEST_SCENE {
        // NONE is 0, and every other scene is a multiple of 1000 or a small step above one, e.g.
        // AI_COPILOT_ASR is 1002 in the 1000 family.
        int NONE = 0;
        int AI_COPILOT = 1000;
        int AI_COPILOT_INNER = 1001;
        int AI_COPILOT_ASR = 1002;

        // The 5000 and 6000 families are unused. GALLERY at 4000 is declared before the writing
        // scenes at 3000.
        int SYSTEM_UI = 2000;
        int GALLERY = 4000;
        int AI_WRITING = 3000;
        int AI_WRITING_PAD = 3001;
        int SOUND_RECORD = 7000;
        int EMAIL = 8000;
        // The three inner drop scenes share the 9000 family as 9000, 9001 and 9002.
        int INNER_DROP_ROULETTE = 9000;
        int INNER_DROP_LENS = 9001;
        int INNER_DROP_ICON = 9002;
    }

    @IntDef( {
            CIRCLE_BUTTON_DIR.LEFT_BOTTOM,
            CIRCLE_BUTTON_DIR.RIGHT_BOTTOM
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface CIRCLE_BUTTON_DIR {
        // Only two directions exist, both at the bottom, numbered 0 and 1.
        int LEFT_BOTTOM = 0;
        int RIGHT_BOTTOM = 1;
    }
}
