package com.vivo.vipc.internal.crypt;

/**
 * 数据库文本列的加解密。失败时原样返回输入。
 */
public interface Cipher {
    /**
     * Returns the input unchanged on failure, so the result alone does not show whether encryption
     * happened.
     */
    String encrypt(String data);

    String decrypt(String data);
}
