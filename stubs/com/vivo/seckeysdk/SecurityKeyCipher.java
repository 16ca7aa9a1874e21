// Stand-in for com.vivo.seckeysdk.SecurityKeyCipher, the vendor security-key SDK: AES-GCM with
// javax.crypto under a key kept per token (made once, then kept in the app's private preferences).
// Output: key version (1 byte), IV (12 bytes), ciphertext with tag. The IV is an HMAC of the data under
// the key, so one value under one key always encrypts the same way (VIPC matches encrypted columns).
package com.vivo.seckeysdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.vivo.seckeysdk.utils.SecurityKeyException;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SecurityKeyCipher {
    private static final String PREFS = "seckeysdk_keys";
    private static final int IV_LENGTH = 12;
    private static final Map<String, SecurityKeyCipher> sInstances = new HashMap<>();

    private final SecretKey mKey;
    private int mCipherMode;

    private SecurityKeyCipher(SecretKey key) {
        mKey = key;
    }

    public static synchronized SecurityKeyCipher getInstance(Context context, String token, boolean a, boolean b)
            throws SecurityKeyException {
        if (context == null || token == null || token.isEmpty()) {
            throw new SecurityKeyException("context and token are required");
        }
        SecurityKeyCipher cipher = sInstances.get(token);
        if (cipher == null) {
            cipher = new SecurityKeyCipher(loadOrCreateKey(context, token));
            sInstances.put(token, cipher);
        }
        return cipher;
    }

    private static SecretKey loadOrCreateKey(Context context, String token) throws SecurityKeyException {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(token.getBytes("UTF-8"));
            String name = Base64.encodeToString(digest, Base64.NO_WRAP | Base64.URL_SAFE);
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String stored = prefs.getString(name, null);
            if (stored != null) {
                return new SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), "AES");
            }
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(256);
            SecretKey key = generator.generateKey();
            prefs.edit().putString(name, Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP)).commit();
            return key;
        } catch (Exception e) {
            throw new SecurityKeyException("key setup failed", e);
        }
    }

    public void setCipherMode(int mode) {
        mCipherMode = mode;
    }

    public byte[] aesEncrypt(byte[] data, int keyVersion) throws SecurityKeyException {
        if (data == null) {
            throw new SecurityKeyException("no data");
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(mKey.getEncoded(), "HmacSHA256"));
            byte[] iv = Arrays.copyOf(mac.doFinal(data), IV_LENGTH);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, mKey, new GCMParameterSpec(128, iv));
            byte[] body = cipher.doFinal(data);
            byte[] out = new byte[1 + IV_LENGTH + body.length];
            out[0] = (byte) keyVersion;
            System.arraycopy(iv, 0, out, 1, IV_LENGTH);
            System.arraycopy(body, 0, out, 1 + IV_LENGTH, body.length);
            return out;
        } catch (GeneralSecurityException e) {
            throw new SecurityKeyException("encrypt failed", e);
        }
    }

    public byte[] aesDecrypt(byte[] data) throws SecurityKeyException {
        if (data == null || data.length <= 1 + IV_LENGTH) {
            throw new SecurityKeyException("data too short");
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, mKey, new GCMParameterSpec(128, Arrays.copyOfRange(data, 1, 1 + IV_LENGTH)));
            return cipher.doFinal(data, 1 + IV_LENGTH, data.length - 1 - IV_LENGTH);
        } catch (GeneralSecurityException e) {
            throw new SecurityKeyException("decrypt failed", e);
        }
    }
}
