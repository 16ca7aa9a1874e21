/*
 * Validates a request for SERVICE_TYPE_CORE_WD field by field and rejects it on the first failed
 * check. It must be a RequestDTO with that service id, come from this app's own package, and carry
 * an action accepted by VCoreWdDTOTHOLD.isActionMatch. It must also have a non-empty request id
 * and non-null data.
 */
package com.vivo.assistant.filter;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.assistant.baseapp.entity.BaseDTO;
import com.vivo.assistant.baseapp.entity.RequestDTO;
import com.vivo.assistant.baseapp.entity.ServiceId;
import com.vivo.assistant.vcorentsdk.utils.LogUtils;
import com.vivo.assistant.vcorewdsdk.entity.VCoreWdDTOTHOLD;

import java.util.Objects;

/**
 * v-core 请求过滤
 *
 */
class VCoreWdFilter implements ICoreFilter {
    private static final String TAG = "CoreWd_VCoreWdFilter";

    @Override
    public boolean doFilter(Context context, BaseDTO data) {
        if (!(data instanceof RequestDTO)) {
            LogUtils.d(TAG, "data isn' match RequestDTO");
            return true;
        }
        RequestDTO entity = (RequestDTO) data;
        if (entity == null) {
            LogUtils.d(TAG, "entity is null");
            return true;
        }
        if (ServiceId.SERVICE_TYPE_CORE_WD != entity.getServiceId()) {
            LogUtils.d(TAG, "serviceId don't match");
            return true;
        }
        // In the chain this runs after PermissionFilter, so a request reaches here only if its
        // package is also on that filter's allow list.
        if (!Objects.equals(entity.getRequestPkg(), context.getPackageName())) {
            LogUtils.d(TAG, "requestPkg don't match:" + entity.getRequestPkg() + " context pkg:" + context.getPackageName());
            return true;
        }
        if (!VCoreWdDTOTHOLD.isActionMatch(entity.getAction())) {
            LogUtils.d(TAG, "action don't match");
            return true;
        }
        if (TextUtils.isEmpty(entity.getRequestId())) {
            LogUtils.d(TAG, "requestId is empty");
            return true;
        }
        if (entity.getData() == null) {
            LogUtils.d(TAG, "data is empty");
            return true;
        }

        return false;
    }
}
