/*
 * Filter chain for SERVICE_TYPE_CORE_NT holding a single VCoreNtChecker; its constructor is
 * protected, so instances come from the factory in this package.
 */
package com.vivo.assistant.filter;

import com.vivo.assistant.vcorentsdk.transfer.check.VCoreNtChecker;

/**
 * VCoreNtFilterChain
 *
 */

public class VCoreNtFilterChain extends AbstractCoreFilterChain {

    private static final String TAG = "CoreWd_VCoreNtFilterChain";

    protected VCoreNtFilterChain() {
        super();
        //请求过滤器
        addFilter(new VCoreNtChecker());
    }

    @Override
    protected String getTag() {
        return TAG;
    }
}
