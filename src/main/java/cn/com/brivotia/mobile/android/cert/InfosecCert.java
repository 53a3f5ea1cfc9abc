/*
 * Validates arguments in Java, then hands them to native code that builds a PKCS#10 certificate
 * request or imports a PKCS#7 certificate. Each wrapper first sets the shared IMSSdk.resultCode to
 * 1111. When an argument is empty or out of range, it sets 2003 and returns null or false without
 * calling native code. Otherwise the native call gives the result.
 */
package cn.com.brivotia.mobile.android.cert;

import android.text.TextUtils;

import cn.com.brivotia.mobile.android.IMSSdk;

public class InfosecCert {


    /**
     * Declared native, so the loaded library supplies the body. Callers go through createPkcs10,
     * which checks its arguments before this call.
     */
    public final native String createP10Native(String subjectDn, String certPin, String alg, int keyLength);

    public final native boolean importCertNative(String pkcs7, String certPin);

    public String createPkcs10(String subjectDn, String certPin, String alg, int keyLength) {
        IMSSdk.resultCode = 1111;
            if (!TextUtils.isEmpty(subjectDn) && !TextUtils.isEmpty(certPin) && !TextUtils.isEmpty(alg) && keyLength != 0) {
                // RSA keys must be 1024 or 2048 bits and SM2 keys 256 bits. An alg ending in
                // neither suffix passes with any non-zero length.
                if (alg.endsWith("RSA")) {
                    if (1024 != keyLength && 2048 != keyLength) {
                        IMSSdk.resultCode = 2003;
                        return null;
                    }
                } else if (alg.endsWith("SM2") && 256 != keyLength) {
                    IMSSdk.resultCode = 2003;
                    return null;
                }

                return this.createP10Native(subjectDn, certPin, alg, keyLength);
            } else {
                IMSSdk.resultCode = 2003;
                return null;
            }
    }

    public boolean importCert(String pkcs7, String certPin) {
        IMSSdk.resultCode = 1111;
            if (!TextUtils.isEmpty(pkcs7) && !TextUtils.isEmpty(certPin)) {
                return this.importCertNative(pkcs7, certPin);
            } else {
                IMSSdk.resultCode = 2003;
                return false;
            }
    }
}
