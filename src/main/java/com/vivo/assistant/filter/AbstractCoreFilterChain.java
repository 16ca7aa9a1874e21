/*
 * Runs a request through an ordered list of filters and reports whether any of them rejected it;
 * subclasses fill the list in their constructors and supply the log tag.
 */
package com.vivo.assistant.filter;

import android.content.Context;

import com.vivo.assistant.baseapp.entity.BaseDTO;
import com.vivo.assistant.vcorentsdk.utils.LogUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * v-core filter调度器
 *
 */
public abstract class AbstractCoreFilterChain {
    /**
     * 请求过滤链列表
     */
    private final List<ICoreFilter> mFilters;

    public AbstractCoreFilterChain() {
        mFilters = new LinkedList<>();
    }

    /**
     * 添加一个filter
     *
     * @param filter
     */
    public void addFilter(ICoreFilter filter) {
        mFilters.add(filter);
    }

    /**
     * 通知所有请求处理filter
     *
     * @param context
     * @param entity
     * @return
     */
    public boolean doFilter(Context context, BaseDTO entity) {
        LogUtils.d(getTag(), "doFilter,entity:" + entity.toString());
        // Filters run in insertion order, and the first one returning true ends the loop, so later
        // ones never run. Null entries are skipped, and entity must be non-null for the log call
        // above.
        for (ICoreFilter filter : mFilters) {
            if (filter != null && filter.doFilter(context, entity)) {
                return true;
            }
        }
        return false;
    }

    protected abstract String getTag();

}
