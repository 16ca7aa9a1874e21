package com.vivo.vipc.internal.crypt;

import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DefaultCipherTest {

    @Test
    public void encryptWithoutAKeyFailsInsteadOfReturningThePlainText() {
        // The key SDK refuses a null context, so the cipher is left without a key.
        DefaultCipher cipher = new DefaultCipher(null);
        assertThrows(IllegalStateException.class, () -> cipher.encrypt("{\"title\":\"hi\"}"));
    }
}
