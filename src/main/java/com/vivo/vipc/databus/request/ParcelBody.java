/*
 * Wraps a Parcelable as a request or response body. The Parcelable is serialized to bytes by
 * ParcelHelp only when data() is called.
 */
package com.vivo.vipc.databus.request;

import android.os.Parcelable;

import com.vivo.vipc.databus.interfaces.Body;
import com.vivo.vipc.databus.utils.ParcelHelp;

/**
 * Parcelable数据体，读取方用{@link ParcelHelp#getParcelable}按类还原。
 */
public class ParcelBody implements Body {
    private final Parcelable content;

    private ParcelBody(Parcelable content) {
        this.content = content;
    }

    public static ParcelBody create(Parcelable content) {
        return new ParcelBody(content);
    }

    @Override
    public byte[] data() {
        // Null content yields null; otherwise the bytes are rebuilt on every call.
        return content == null ? null : ParcelHelp.parcelData(content);
    }
}
