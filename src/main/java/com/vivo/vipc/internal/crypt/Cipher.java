/*
 * Declares two String-to-String operations, encrypt and decrypt, for implementations to supply.
 */
package com.vivo.vipc.internal.crypt;

/**
 * 数据库文本列的加解密。解密失败时原样返回输入；加密失败时抛出IllegalStateException，不以明文代替密文。
 */
public interface Cipher {
    String encrypt(String data);

    String decrypt(String data);
}
