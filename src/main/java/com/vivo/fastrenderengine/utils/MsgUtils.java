/*
 * Process-wide message bus: listeners register per integer code in one static map. sendMsg calls
 * every listener for that code synchronously, on the caller's thread and in registration order,
 * passing the same varargs array to each. Nothing removes listeners, so each registration lasts as
 * long as the class does. The map and lists have no locking, so registration and dispatch must
 * stay on one thread or be synchronized by the caller.
 */
package com.vivo.fastrenderengine.utils;

import java.util.ArrayList;
import java.util.HashMap;

public class MsgUtils {
    /**
     * Codes only need to be distinct, since they are map keys; they are grouped by thousands for
     * property changes, scene-node operations and scene or editor state.
     */
    public static final int EDITOR_TEST_USE_ONLY = 1000;
    public static final int POSITION_X_CHANGED = 1001;
    public static final int POSITION_Y_CHANGED = 1002;
    public static final int POSITION_Z_CHANGED = 1003;
    public static final int ROTATION_X_CHANGED = 1004;
    public static final int ROTATION_Y_CHANGED = 1005;
    public static final int ROTATION_Z_CHANGED = 1006;
    public static final int SCALE_X_CHANGED = 1007;
    public static final int SCALE_Y_CHANGED = 1008;
    public static final int SCALE_Z_CHANGED = 1009;
    public static final int WIDTH_CHANGED = 1010;
    public static final int HEIGHT_CHANGED = 1011;
    public static final int PROPERTY_CHANGED = 1012;
    public static final int GET_SCENE_NODE_PROPERTY = 2004;
    public static final int PUT_SCENE_NODE_PROPERTY = 2005;
    public static final int GET_SCENE_NODE_SHADER_SOURCE = 2006;
    public static final int PUT_SCENE_NODE_SHADER_SOURCE = 2007;
    public static final int UPDATE_SCENE_NODE_FRAGMENT_SHADER = 2008;
    public static final int UPDATE_SCENE_NODE_MATERIAL_TEXTURE = 2009;

    public static final int ADD_SCENE_NODE_BY_EDITOR = 2000;
    public static final int ADD_SCENE_NODE = 2001;
    public static final int REMOVE_SCENE_NODE = 2002;
    public static final int UPDATE_CANVAS = 2003;

    public static final int RELOAD_SCENE = 3001;
    public static final int RESET_EDITOR_STATE = 3002;
    public static final int GET_SCENE_CONFIG = 3003;
    public static final int PUT_SCENE_CONFIG = 3004;
    private static final String TAG = "MsgUtils";
    private static final HashMap<Integer, ArrayList<Callback>> sMsgCallbackMap = new HashMap<>();

    public static void sendMsg(int what, Object ... params) {
        ArrayList<Callback> callbacks = sMsgCallbackMap.get(what);
        if (callbacks != null) {
            // A callback that registers for the same code during dispatch makes this loop throw
            // ConcurrentModificationException.
            for (Callback callback : callbacks) {
                callback.onHandleMsg(params);
            }
        }
    }

    public static void addMsgListener(int what, Callback callback) {
        ArrayList<Callback> callbacks = sMsgCallbackMap.get(what);
        if (callbacks == null) {
            callbacks = new ArrayList<>();
            sMsgCallbackMap.put(what, callbacks);
        }

        // There is no duplicate check, so adding one callback twice makes it run twice per
        // message.
        callbacks.add(callback);
    }

    public interface Callback {
        void onHandleMsg(Object... params);
    }
}
