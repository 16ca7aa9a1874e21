package com.torviria.widget.components.switches;

import android.view.View;

// 复杂场景需要实现此接口, 如开关需要必先与其他的条件联动的场景
public interface OnCheckedChangedListener {

    /**
     * 开关状态变化回调（动画）
     * @param button 需要复杂处理的开关
     * @param checked 是否选中
     */
    void onCheckChanged(View button, boolean checked);


    /**
     * performCLick引起的状态变化回调.
     * 一般用于自动恢复的时候,状态没有改变但是还需要联动处理的情况.
     * @param checked 是否选中
     */
    default void onPerformClickCheckedChanged(boolean checked){
    }
}
