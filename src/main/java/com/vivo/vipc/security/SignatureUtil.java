/*
 * Looks up a package's signatures through PackageManager and returns a lowercase hex SHA-256
 * digest. The result is an empty string when the package is unknown or lists no signatures, and
 * "error!" when the algorithm is unavailable.
 */
package com.vivo.vipc.security;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.vivo.vipc.internal.utils.LogUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignatureUtil {

    /**
     * 获取应用的签名的哈希值
     *
     * @param context 上下文对象
     * @param pkn     包名
     * @return 应用签名的哈希值
     */
    public static String getSignatureHash(final Context context, String pkn) {
        Signature[] sg = getSignatures(context, pkn);
        String digestStr = "";
        // Each pass overwrites digestStr, so with several signatures only the last one's digest is
        // returned.
        if (sg != null)
            for (Signature signature : sg) {
                digestStr = digestSignature(signature, "SHA-256");
            }
        return digestStr;
    }

    private static String digestSignature(Signature signature, String algorithm) {
        // 将签名转换为字节数组流
        byte[] signBytes = signature.toByteArray();
        String digestStr = "";
        try {
            // 计算签名的哈希值
            MessageDigest md = MessageDigest.getInstance(algorithm);
            byte[] digestBytes = md.digest(signBytes);

            StringBuilder sb = new StringBuilder();
            for (byte b : digestBytes) {
                // OR-ing 0x100 forces three hex digits and the first is cut off, keeping a leading
                // zero: 0x0a becomes 0x10a, "10a", then "0a".
                sb.append(Integer.toHexString(b & 0xff | 0x100).substring(1, 3));
            }
            digestStr = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            digestStr = "error!";
            LogUtils.e("SecureSignUtil", "getSignatureString exception : " + e);
        }
        return digestStr;
    }

    private static Signature[] getSignatures(Context context, String pkn) {
        try {
            PackageManager pm = context.getPackageManager();
            // Null on an unknown package name, which getSignatureHash turns into an empty string.
            PackageInfo pi = pm.getPackageInfo(pkn, PackageManager.GET_SIGNATURES);
            return pi.signatures;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e("SecureSignUtil", "getSignatures2 exception : " + e);
            return null;
        }
    }

}
