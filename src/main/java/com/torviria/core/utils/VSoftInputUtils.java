/*
 * Helpers that decide whether a touch falls outside an EditText and that hide or show the soft
 * keyboard through InputMethodManager. The show path can be delayed and can toggle the window's
 * keep-screen-on flag before focusing the field.
 */
package com.torviria.core.utils;

import android.content.Context;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class VSoftInputUtils {
    private static final String TAG="VSoftInputUtils";
    /**
     * 判断事件是否位于input外
     */
    public static boolean isShouldHideInput(View v, MotionEvent event) {
        // For any view that is not an EditText, this returns false, so the caller never hides the
        // keyboard for it.
        if (v instanceof EditText) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            //事件是否位于editText外
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        //如果不是EditText则忽略
        return false;
    }

    /**
     * 隐藏软键盘
     *
     * @param editText 当前焦点的editText
     */
    public static void hideSoftInput(EditText editText) {
        if(editText==null){
            return;
        }
        // A field that is not attached to a window yields a null token, and the call below then
        // does nothing.
        hideSoftInput(editText.getWindowToken(), editText.getContext());
    }

    /**
     * 隐藏软键盘
     */
    public static void hideSoftInput(IBinder token, Context context) {
        if (token != null && context!=null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS is used as the hide flag.
            imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 显示软键盘
     */
    public static void showSoftInput(EditText editText) {
        // By default the call is delayed and the keep-screen-on flag is cleared if present.
        showSoftInput(null,editText,true,false);
    }
    /**
     * 显示软键盘
     */
    public static void showSoftInput(Window window,EditText editText) {
        showSoftInput(window,editText,true,false);
    }

    /**
     * 显示软键盘
     * @param window 所在的window，可null，为null时不处理保持常亮
     * @param postDelay 是否延时执行
     * @param isKeepShow 是否要保持键盘常亮
     */
    public static void showSoftInput(Window window,EditText editText, boolean postDelay, boolean isKeepShow) {
        if (editText == null) {
            return;
        }
        if (!postDelay) {
            showSoftInputInternal(window,editText,isKeepShow);
        } else {
            // The work runs 300 ms later on the field's message queue, with the same window and
            // flag that were passed in.
            editText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showSoftInputInternal(window,editText,isKeepShow);
                }
            }, 300);
        }
    }

    private static void showSoftInputInternal(Window window,EditText editText,boolean isKeepShow) {
        if(window!=null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            // The flag and the ALWAYS_VISIBLE input mode are set only when keep-screen-on is
            // absent; when the flag is already present, neither is changed.
            if (isKeepShow) {
                if (!VStringUtils.hasFlag(attributes.flags, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            } else {
                if (VStringUtils.hasFlag(attributes.flags, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)) {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        }
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED is used when the keyboard should stay, and SHOW_IMPLICIT otherwise.
        imm.showSoftInput(editText, isKeepShow? InputMethodManager.SHOW_FORCED : InputMethodManager.SHOW_IMPLICIT);
    }
}
