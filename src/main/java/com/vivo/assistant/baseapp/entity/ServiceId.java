package com.vivo.assistant.baseapp.entity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * serviceId
 *
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ServiceId {
    /**
     * VCoreNt Id
     */
    int SERVICE_TYPE_CORE_NT = 1;
    /**
     * VCoreWd Id
     */
    int SERVICE_TYPE_CORE_WD = 2;

    /**
     * VCore has not found flag
     */
    int SERVICE_TYPE_NO_FOUND = -404;
}
