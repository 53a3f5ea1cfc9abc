// Stand-in for a vendor DES helper (not served): DES (ECB, PKCS5 padding) under the stand-in's own key, Base64 out.
// Whatever reads ENDATA must use this class too.
package com.szkingdom.util.des;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class KDDes {
    private static final byte[] KEY = "standin1".getBytes(StandardCharsets.US_ASCII);

    /** Encrypts text. */
    public String a(String text) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "DES"));
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
