/*
 * Signs a byte array through native code, with the wrapper that is called choosing sign type 1 or
 * 2. Both wrappers set IMSSdk.resultCode to 1111. If the source is null or empty, or the key index
 * or PIN is empty, they set 2003 and return null before any native call.
 */
package cn.com.brivotia.mobile.android.sign;

import android.text.TextUtils;

import cn.com.brivotia.mobile.android.IMSSdk;

public class InfosecSign {
    public final native String signNative(byte[] source, String keyIndex, String certPin, int signType);

    public String signDataType1(byte[] source, String keyindex, String certPin) {
        IMSSdk.resultCode = 1111;
                if (source != null && source.length > 0 && !TextUtils.isEmpty(keyindex) && !TextUtils.isEmpty(certPin)) {
                    return this.signNative(source, keyindex, certPin, 1);
                } else {
                    IMSSdk.resultCode = 2003;
                    return null;
                }
    }

    public String signDataType2(byte[] source, String keyIndex, String certPin) {
        IMSSdk.resultCode = 1111;
                if (source != null && source.length > 0 && !TextUtils.isEmpty(keyIndex) && !TextUtils.isEmpty(certPin)) {
                    return this.signNative(source, keyIndex, certPin, 2);
                } else {
                    IMSSdk.resultCode = 2003;
                    return null;
                }
    }

}
