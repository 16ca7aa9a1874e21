/*
 * Rejects a request unless its calling package is on a fixed allow list and that package's signing
 * certificate digest matches the digest of the system settings app's certificate. Filters return
 * true to reject, so doFilter inverts the combined check, and any entity that is not a RequestDTO
 * is rejected outright. Digests are SHA-256, rendered as lowercase hex.
 */
package com.vivo.assistant.filter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import com.vivo.assistant.baseapp.entity.BaseDTO;
import com.vivo.assistant.baseapp.entity.RequestDTO;
import com.vivo.assistant.vcorentsdk.utils.LogUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 权限请求过滤器
 *
 *
 */
class PermissionFilter implements ICoreFilter {
    private static final String TAG = "CoreWd_PermissionFliter";

    @Override
    public boolean doFilter(Context context, BaseDTO entity) {
        if (!(entity instanceof RequestDTO)) {
            LogUtils.d(TAG, "data isn' match RequestDTO");
            return true;
        }
        RequestDTO request = (RequestDTO) entity;
        // The && short-circuits, so the package manager is only queried for package names already
        // on the allow list.
        return !(isClientPkgValid(request.getRequestPkg()) && isSignedValid(context, request.getRequestPkg()));
    }

    /**
     * 判断请求是否被允许
     *
     * @param clientPkg 客户端的包名
     * @return true:权限验证通过， false:权限认证不通过
     */
    private boolean isClientPkgValid(String clientPkg) {
        boolean isPermited = false;
        // These are exact, case-sensitive string matches against four names, and a null package
        // matches none of them.
        if ("com.vivo.hiboard".equals(clientPkg)//权限校验
                || "com.evmerel.launcher2".equals(clientPkg)
                || "com.evmerel.SuperPowerSave".equals(clientPkg)
                || "com.vivo.launchercopilot".equals(clientPkg)) {
            isPermited = true;
        }
        LogUtils.d(TAG, "isClientPkgAllowed:" + isPermited);
        return isPermited;
    }

    /**
     * 核查签名是否一致
     *
     * @param context
     * @param callerApk 客户端包名
     * @return
     */
    private boolean isSignedValid(Context context, String callerApk) {
        String appSig = getSignHash(context, "com.android.settings");
        String callerApkSig = getSignHash(context, callerApk);
        boolean isSignSame = TextUtils.equals(appSig, callerApkSig);
        LogUtils.d(TAG, "isSignSame:" + isSignSame);
        return isSignSame;
    }

    /**
     * 获取签名
     *
     * @param context
     * @param packageName
     * @return
     */
    private static String getSignHash(Context context, String packageName) {
        String strSigs = "";
        try {
            // An exception, for example a package name that is not installed, is caught below, and
            // the initial value is returned.
            Signature[] sigArray = context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES).signatures;
            if (null != sigArray) {
                // Each pass overwrites strSigs, so when there are several signatures the result is
                // the digest of the last one.
                for (Signature sig : sigArray) {
                    strSigs = getSignatureString(sig, "SHA-256");
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "getSignatures2 exception : " + e);
        }
        return strSigs;
    }

    /**
     * 获取签名的十六进制摘要
     *
     * @param sig
     * @param hashALG
     * @return
     */
    private static String getSignatureString(Signature sig, String hashALG) {
        byte[] hash = sig.toByteArray();
        String encryString;
        try {
            MessageDigest e = MessageDigest.getInstance(hashALG);
            byte[] digest = e.digest(hash);
            StringBuilder hexString = new StringBuilder();
            byte[] digestBytes = digest;
            int length = digest.length;
            for (int i = 0; i < length; ++i) {
                byte aDigest = digestBytes[i];
                // ORing with 256 forces a three-digit hex string, and substring(1, 3) keeps the
                // low two digits, giving a zero-padded byte: 0x05 becomes 105 and then 05, and -1
                // (masked to 255) becomes 1ff and then ff.
                hexString.append(Integer.toHexString(256 | aDigest & 255).substring(1, 3));
            }
            encryString = hexString.toString();
        } catch (NoSuchAlgorithmException ex) {
            LogUtils.e(TAG, "getSignatureString exception : " + ex);
            encryString = "error!";
        }
        return encryString;
    }
}
