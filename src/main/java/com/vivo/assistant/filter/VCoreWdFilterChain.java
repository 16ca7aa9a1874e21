/*
 * Chain for SERVICE_TYPE_CORE_WD: the permission and signature check runs first, then field
 * validation, then rate limiting, so only fully valid requests update the limiter's timestamp.
 */
package com.vivo.assistant.filter;

/**
 * VCoreWdFilterChain
 *
 */
class VCoreWdFilterChain extends AbstractCoreFilterChain {

    private static final String TAG = "CoreWd_VCoreWdFilterChain";

    protected VCoreWdFilterChain() {
        super();
        //请求过滤器
        addFilter(new PermissionFilter());
        addFilter(new VCoreWdFilter());
        addFilter(new ReqLimitingFilter());
    }

    @Override
    protected String getTag() {
        return TAG;
    }
}
