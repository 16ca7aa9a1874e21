/*
 * Collects the constants used to call Wd: action strings, a success response code and caller
 * location values. Each group is declared inside an annotation type, so the values act as named
 * compile-time constants. isActionMatch tells whether a given action string is one of the
 * recognised actions.
 */
package com.vivo.assistant.vcorewdsdk.entity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Objects;

public final class VCoreWdDTOTHOLD {


    /**
     * This annotation defines the actions that Wd uses.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface VCoreWdAction {

        /**
         * Eight of the actions are content URIs under one authority; ACTION_SWITCH and
         * ACTION_WX_JUMP are plain words. Annotation fields are implicitly public static final, so
         * callers inline these values.
         */
        String ACTION_REQUEST = "content://com.vivo.aiengine.decision/AppSuggestConvener/APP_SUGGEST_REQUEST";

        String ACTION_UN_RECOMMEND = "content://com.vivo.aiengine.decision/AppSuggestConvener/APP_SUGGEST_LOSE_INTEREST";

        String ACTION_CLICK = "content://com.vivo.aiengine.decision/AppSuggestConvener/APP_SUGGEST_CLICK";

        String ACTION_BATCH_UNINSTALL = "content://com.vivo.aiengine.decision/AppSuggestConvener/APP_SUGGEST_BATCH_UNINSTALL";

        String ACTION_ADD_REMOVE = "content://com.vivo.aiengine.decision/AppSuggestConvener/APP_SUGGEST_WIDGET_ADD_REMOVE";

        String ACTION_SWITCH = "switch";

        String ACTION_PASSIVE_REQUEST = "content://com.vivo.aiengine.decision/DecisionNotify/APP_SUGGEST_UPDATE_NOTIFY";

        String ACTION_COPILOT_REQUEST = "content://com.vivo.aiengine.decision/AppSuggestConvener/COPILOT_SUGGEST_REQUEST";

        String ACTION_MIT_REQUEST = "content://com.vivo.aiengine.decision/AppSuggestConvener/MIX_SUGGEST_REQUEST";

        String ACTION_WX_JUMP = "wx_jump";
    }

    public static boolean isActionMatch(String action) {
        // Checks the string against every VCoreWdAction constant with exact, case-sensitive
        // equality. Because no constant is null, Objects.equals makes a null action return false
        // instead of throwing. A new action constant must also be added here, or it will not
        // match.
        return Objects.equals(action, VCoreWdAction.ACTION_REQUEST)
                || Objects.equals(action, VCoreWdAction.ACTION_UN_RECOMMEND)
                || Objects.equals(action, VCoreWdAction.ACTION_CLICK)
                || Objects.equals(action, VCoreWdAction.ACTION_BATCH_UNINSTALL)
                || Objects.equals(action, VCoreWdAction.ACTION_ADD_REMOVE)
                || Objects.equals(action, VCoreWdAction.ACTION_PASSIVE_REQUEST)
                || Objects.equals(action, VCoreWdAction.ACTION_COPILOT_REQUEST)
                || Objects.equals(action, VCoreWdAction.ACTION_MIT_REQUEST)
                || Objects.equals(action, VCoreWdAction.ACTION_SWITCH)
                || Objects.equals(action, VCoreWdAction.ACTION_WX_JUMP);
    }

    /**
     * This annotation defines the response codes that can be received from calling interfaces
     * of Wd.
     */
    public @interface ResponseCode {

        int SUCCESS = 0;
    }

    /**
     * Define the location from where Wd is called.
     */
    public @interface Location {

        /**
         * Each value is a single distinct bit, 1 shifted left by 0, 4, 8 and so on up to 28.
         * Locations can therefore be combined with bitwise OR and tested with AND without
         * overlapping.
         */
        int LOC_ASSISTANT = 1;

        int LOC_AIE = 16;

        int LOC_HIBOARD = 256;

        int LOC_LAUNCHER2 = 4096;

        int LOC_ASSISTANT_AUTH = 65536;

        int LOC_ASSISTANT_SWITCH = 1048576;

        int LOC_POWERSAVE = 16777216;

        int LOC_LAUNCHERCOPILOT = 268435456;
    }
}
