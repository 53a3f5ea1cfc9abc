/*
 * Computes the app's signing-certificate fingerprint and checks it against a given value. The
 * constructor reads the package's first signature at once, parses it as an X.509 certificate and
 * stores its SHA-1 digest as colon-separated uppercase hex. verifySignature later hashes that
 * string again with MD5 and compares the uppercase hex result with the stored expected value.
 */
package app.codes;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class SignatureChecker {
	public String signatureSha1 = null;
	public String expectedSha1 = null;
	public Context context;

	public SignatureChecker(Context context, String realSignatureSha1) {
		this.context = context;
		expectedSha1 = realSignatureSha1;
		signatureSha1 = readSignatureSha1();
	}
	public static String toHexString(byte[] b) {
		StringBuilder sb = new StringBuilder();
		// Each signed byte is shifted into 0..255 and padded to two digits, e.g. -1 becomes 255
		// and "ff", and 10 becomes "0a". The whole string is uppercased at the end.
		for (int i = 0; i < b.length; i++) {
			int v = b[i];
			if (v < 0) {
				v += 256;
			}
			if (v < 16) {
				sb.append("0");
			}
			sb.append(Integer.toHexString(v));
		}
		return sb.toString().toUpperCase();
	}
	public static String md5Hex(String md5) {
		try {
			java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
			byte[] array = md.digest(md5.getBytes("UTF-8"));
			return toHexString(array);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
	// 签名转成大写（Sha1 字符串）
	public final String toColonHex(byte[] sb) {
		StringBuilder sf = new StringBuilder(sb.length * 2);
		for (int i = 0; i < sb.length; i++) {
			// toHexString of a negative byte gives eight digits, e.g. -100 gives "ffffff9c", so
			// only the last two are kept. A single digit such as 5 gets a leading zero, giving
			// "05".
			String tmpStr = Integer.toHexString(sb[i]);
			int len = tmpStr.length();
			if (len == 1) {
				tmpStr = "0" + tmpStr;
			}
			if (len > 2) {
				tmpStr = tmpStr.substring(len - 2, len);
			}
			sf.append(tmpStr.toUpperCase());
			if (i < sb.length - 1) {
				sf.append(':');
			}
		}
		return sf.toString();
	}
	// 校验 MD5 值
	public boolean verifySignature() {
		if (expectedSha1 != null) {
			// Both values are trimmed and stored back, and the comparison is case-sensitive. The
			// expected value must therefore be the 32-digit uppercase MD5 hex of the
			// colon-separated fingerprint.
			signatureSha1 = signatureSha1.trim();
			expectedSha1 = expectedSha1.trim();
			String nowSignMD5 = md5Hex(signatureSha1);
			if (nowSignMD5.equals(expectedSha1)) {
				return true;
			}
		} else {
			Log.e("tztSignCheckUtil", "未给定真实的签名 SHA-1 值");
		}
		return false;
	}
	// 读取签名的 Sha1 值
	public String readSignatureSha1() {
		PackageManager pm = context.getPackageManager();
		String packageName = context.getPackageName();
		/**
		 * 必须的flag：PackageManager.GET_SIGNATURES，不然无法获取signatures
		 */
		int flags = PackageManager.GET_SIGNATURES;
		PackageInfo packageInfo = null;
		String retSignSha1 = null;
		try {
			packageInfo = pm.getPackageInfo(packageName, flags);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Only the first signature in the array is used.
		Signature[] signatures = packageInfo.signatures;
		byte[] cert = signatures[0].toByteArray();
		InputStream input = new ByteArrayInputStream(cert);
		CertificateFactory cf = null;
		try {
			cf = CertificateFactory.getInstance("X509");
		} catch (Exception e) {
			e.printStackTrace();
		}
		X509Certificate c = null;
		try {
			c = (X509Certificate) cf.generateCertificate(input);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			byte[] byteArray = MessageDigest.getInstance("SHA1").digest(
					c.getEncoded());
			retSignSha1 = toColonHex(byteArray);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (CertificateEncodingException e) {
			e.printStackTrace();
		}
		return retSignSha1;
	}
}
