package com.torviria.widget.responsive;

import android.app.Activity;
import android.content.res.Configuration;

/**
 * Responsive interface
 */
public interface IResponsive {
    /**
     * 绑定响应式信息
     *
     * @param subject 响应式状态
     */
    default void onBindResponsive(ResponsiveState subject) {
    }

    /**
     * 设置当前Activity
     *
     * @param activity 当前Activity
     */
    default void setActivity(Activity activity) {
    }

    /**
     * 获取响应式主体
     *
     * @return 当前主体Activity
     */
    default Activity getResponsiveSubject() {
        // Null means no Activity is bound. Implementers that use setActivity should override this
        // to return the stored Activity.
        return null;
    }

    /**
     * 响应式布局回调
     */
    default void onResponsiveLayout(Configuration newConfig, ResponsiveState responsiveState, boolean isHierarchyChange) {
    }
}
