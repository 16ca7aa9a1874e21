/*
 * Wraps a String as a body whose bytes are produced when data() is called.
 */
package com.vivo.vipc.databus.request;

import com.vivo.vipc.databus.interfaces.Body;

/**
 * 字符串数据体，按平台默认字符集编码，与{@link Response#getStringData()}的解码一致。
 */
public class StringBody implements Body {
    private final String content;

    private StringBody(String content) {
        this.content = content;
    }

    public static StringBody create(String content) {
        return new StringBody(content);
    }

    @Override
    public byte[] data() {
        // Null content yields null; otherwise the String is encoded on every call.
        return content == null ? null : content.getBytes();
    }
}
