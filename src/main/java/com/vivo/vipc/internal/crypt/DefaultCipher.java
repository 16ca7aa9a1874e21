/*
 * Wraps a SecurityKeyCipher to turn strings into Base64 AES cipher text and back. The constructor
 * builds the cipher once from a context and a fixed token, and if that fails the field stays null
 * for the object's lifetime. decrypt is lenient: on empty input, a missing cipher or any failure
 * it returns the input unchanged. encrypt is strict: empty input comes back as given, but a
 * missing cipher or failed encryption throws IllegalStateException.
 */
package com.vivo.vipc.internal.crypt;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.vivo.seckeysdk.SecurityKeyCipher;
import com.vivo.seckeysdk.utils.SecurityKeyException;
import com.vivo.vipc.internal.utils.LogUtils;

import java.io.UnsupportedEncodingException;

class DefaultCipher implements Cipher {
    private final String TAG = "DefaultCipher";
    private static final String VIPC_TOKEN = "AAAAeQAAAAAd3whvAAEAAAAEDmZvckNvbnN0cnVjdG9yDW" +
             "NvbS52aXZvLnZpcGMQNG01eWVOOGNsZmF2TUVQeglFbmZvcmNpbmcteyJwcm90ZWN0aW9uVGhyZWFkTW9kZSI6" +
             "MSwic2VjdXJpdHlNb2RlIjoxOTV9AA";

    private final int KEY_VERSION_1 = 1;
    /**
     * Null when construction failed; decrypt then passes text through while encrypt throws.
     */
    private SecurityKeyCipher mSecurityKeyCipher;

    /**
     * Catching Error as well as Exception means a missing or mismatched SDK at runtime still
     * yields a constructed object, just with a null cipher.
     */
    DefaultCipher(Context context) {
        try {
            mSecurityKeyCipher = SecurityKeyCipher.getInstance(context, VIPC_TOKEN, true, true);
            mSecurityKeyCipher.setCipherMode(4);
        } catch (SecurityKeyException e) {
            LogUtils.e(TAG, "CipherHolder: SecurityKeyException e=" + e);
        } catch (Exception e) {
            LogUtils.e(TAG, "CipherHolder: Exception e=" + e);
        } catch (NoSuchMethodError e) {
            LogUtils.e(TAG, "CipherHolder: NoSuchMethodError e=" + e);
        } catch (Error e) {
            LogUtils.e(TAG, "CipherHolder: Error e=" + e);
        }
    }

    @Override
    public String decrypt(String data) {
        // Starting from the input means every early return and every caught failure hands back the
        // original text, so a value that was never encrypted reads back as itself.
        String result = data;
        if (TextUtils.isEmpty(data)) {
            LogUtils.d(TAG, "decrypt: data=null");
            return result;
        }
        LogUtils.pii(TAG, "decrypt: data=" + data);
        if (mSecurityKeyCipher == null) {
            LogUtils.e(TAG, "decrypt: mSecurityKeyCipher=null");
            return result;
        }
        try {
            // A string that is not valid Base64 makes decode throw IllegalArgumentException,
            // caught below, so the input is returned.
            byte[] decryptBytes = mSecurityKeyCipher.aesDecrypt(Base64.decode(data, Base64.DEFAULT));
            if (decryptBytes != null) {
                result = new String(decryptBytes);
            }
        } catch (SecurityKeyException e) {
            LogUtils.e(TAG, "decrypt: SecurityKeyException e=" + e);
        } catch (Exception e) {
            LogUtils.e(TAG, "decrypt: Exception e=" + e);
        } catch (NoSuchMethodError e) {
            LogUtils.e(TAG, "decrypt: NoSuchMethodError e=" + e);
        } catch (Error e) {
            LogUtils.e(TAG, "decrypt: Error e=" + e);
        }
        LogUtils.pii(TAG, "decrypt: result=" + result);
        return result;
    }

    @Override
    public String encrypt(String data) {
        String result = null;
        // Null or empty input skips the cipher: encrypt("") gives "" and encrypt(null) gives null.
        if (TextUtils.isEmpty(data)) {
            LogUtils.d(TAG, "encrypt: data=null");
            return data;
        }
        LogUtils.pii(TAG, "encrypt: data=" + data);
        if (mSecurityKeyCipher == null) {
            LogUtils.e(TAG, "encrypt: mSecurityKeyCipher=null");
            throw new IllegalStateException("encrypt: mSecurityKeyCipher=null");
        }
        try {
            // DEFAULT flags wrap the output into lines and end it with a newline; decrypt's
            // DEFAULT decode skips those line breaks.
            byte[] encryptBytes = Base64.encode(mSecurityKeyCipher.aesEncrypt(data.getBytes("UTF-8"), KEY_VERSION_1), Base64.DEFAULT);
            result = new String(encryptBytes);
        } catch (SecurityKeyException e) {
            LogUtils.e(TAG, "encrypt: SecurityKeyException e=" + e);
        } catch (UnsupportedEncodingException e) {
            LogUtils.e(TAG, "encrypt: UnsupportedEncodingException e=" + e);
        } catch (Exception e) {
            LogUtils.e(TAG, "encrypt: Exception e=" + e);
        } catch (NoSuchMethodError e) {
            LogUtils.e(TAG, "encrypt: NoSuchMethodError e=" + e);
        } catch (Error e) {
            LogUtils.e(TAG, "decrypt: Error e=" + e);
        }
        // The plain text never stands in for the cipher text: the caller's insert, update or
        // query fails instead.
        if (result == null) {
            throw new IllegalStateException("encrypt failed");
        }
        LogUtils.pii(TAG, "encrypt: result=" + result);
        return result;
    }
}
