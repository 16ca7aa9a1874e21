/*
 * Lazily creates a single DefaultCipher per process and routes encrypt and decrypt through it.
 */
package com.vivo.vipc.internal.crypt;

import android.content.Context;

/**
 * 进程内共用一个{@link DefaultCipher}，首次使用时用应用上下文创建。
 */
public final class CipherHolder {
    private static volatile Cipher sCipher;

    private CipherHolder() {
    }

    private static Cipher get(Context context) {
        // The volatile field and the second check inside the lock ensure that concurrent first
        // calls create only one cipher.
        if (sCipher == null) {
            synchronized (CipherHolder.class) {
                if (sCipher == null) {
                    // Only the first caller's context is used; contexts passed on later calls are
                    // ignored.
                    sCipher = new DefaultCipher(context.getApplicationContext() != null
                            ? context.getApplicationContext() : context);
                }
            }
        }
        return sCipher;
    }

    public static String encrypt(Context context, String data) {
        return get(context).encrypt(data);
    }

    public static String decrypt(Context context, String data) {
        return get(context).decrypt(data);
    }
}
