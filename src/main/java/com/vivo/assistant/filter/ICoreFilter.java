package com.vivo.assistant.filter;

import android.content.Context;

import com.vivo.assistant.baseapp.entity.BaseDTO;

/**
 * v-core请求过滤接口
 *
 */
public interface ICoreFilter {
    /**
     * 过滤请求
     *
     * @param context
     * @param entity
     * @return
     */
    boolean doFilter(Context context, BaseDTO entity);
}
