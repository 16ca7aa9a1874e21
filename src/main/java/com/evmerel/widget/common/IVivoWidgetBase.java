/*
 * Declares the callbacks a widget implements and the codes passed through them: state codes such
 * as ONACTIVE and SCREEN_CHANGE, command codes 4 and 30 to 37, click code 50, and four
 * colour-state strings that pair white or black with or without a shadow. An implementer must
 * provide updateWidgetId, the state and colour callbacks and getWidgetDeepShortcutsData, while
 * onCommandToWidgetExtra and getWidgetExtraData have defaults. COLOR_CHANGE and
 * UPDATE_WIDGET_TITLE_COMMAND both equal 30, so a receiver that compares only the id cannot tell
 * them apart.
 */
package com.evmerel.widget.common;

import android.os.Bundle;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 统一接口，统一定义接口所需的关键字
 */
public interface IVivoWidgetBase {

    /**
     * Kept only in source and listing no allowed values, so it marks commandId parameters without
     * restricting them.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface WidgetCommandDef {
    }

    /**
     * Works the same way for the colour-state strings, so any String still compiles.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface WidgetStateDef {
    }

    // ----------------------------------------组件变化状态--------------------------------------
    // 组件的激活回调
    int ONACTIVE = 10;
    // 组件的不激活回调
    int ONINACTIVE = 11;
    // 屏幕的显示变化回调
    int SCREEN_CHANGE = 20;
    // 颜色变化回调
    int COLOR_CHANGE = 30;

    // ----------------------------------------通信类型------------------------------------------
    // 小组件与小组件之间的事件，用于新旧小组件之间的数据通信
    int OLD_WIDGET_NEW_WIDGET = 4;
    // 小组件冻结状态回调
    int FROZEN_COMMAND = 31;
    // 允许进入视频小窗的回调
    int ALLOW_ENTER_PIP_MODE_COMMAND = 32;
    // 桌面动画状态的回调
    int LAUNCHER_ANIM_STATUS_COMMAND = 33;
    // 允许展开视频小窗的回调
    int ALLOW_EXPAND_PIP_COMMAND = 34;
    // 允许视频小窗显示的回调
    int ALLOW_SHOW_WINDOW = 35;
    // 允许关闭视频小窗的回调
    int ALLOW_CLOSE_WINDOW = 36;
    // 设定刷新数据的回调。
    int ALLOW_UPDATE_DATA = 37;
    // 更新widget title的回调
    int UPDATE_WIDGET_TITLE_COMMAND = 30;

    // ----------------------------------------通信类型------------------------------------------

    // ---------------------------------------组件状态------------------------------------------
    // 白色、有阴影
    String WHITE_HAVE_SHADOW = "white_have_shadow";
    // 黑色、有阴影
    String BLACK_HAVE_SHADOW = "black_have_shadow";
    // 白色、没有阴影
    String WHITE_NO_SHADOW = "white_no_shadow";
    // 黑色、没有阴影
    String BLACK_NO_SHADOW = "black_no_shadow";

    // 点击事件的回调
    int ON_CLICK_COMMAND = 50;

    // 更新widget内存中的id
    void updateWidgetId(int widgetId);

    // 状态变化回调
    void onWidgetStateChange(@WidgetCommandDef int commandId, Bundle bundle);

    // 组件的颜色回调
    void onWidgetColorChange(@WidgetStateDef String widgetState, Bundle bundle);

    // command 回调
    default void onCommandToWidgetExtra(@WidgetCommandDef int commandId, Bundle bundle) {
    }

    /**
     * Returns null unless overridden, so callers must handle a null bundle.
     */
    default Bundle getWidgetExtraData(@WidgetCommandDef int commandId, Bundle bundle) {
        return null;
    }

    // 关于widget的快捷入口
    String getWidgetDeepShortcutsData();
}
