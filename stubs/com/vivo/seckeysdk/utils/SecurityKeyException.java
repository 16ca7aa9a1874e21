// Stand-in for com.vivo.seckeysdk.utils.SecurityKeyException, the vendor security-key SDK's
// failure (see com.vivo.seckeysdk.SecurityKeyCipher).
package com.vivo.seckeysdk.utils;

public class SecurityKeyException extends Exception {
    public SecurityKeyException(String message) {
        super(message);
    }

    public SecurityKeyException(String message, Throwable cause) {
        super(message, cause);
    }
}
