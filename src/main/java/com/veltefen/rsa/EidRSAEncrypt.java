/*
 * Turns a key pair and a card number into the certificate-request fields of the JSON request,
 * using BouncyCastle for the PKCS#10 request and SHA-256. eIDRSAForHK puts the card number's
 * digest into the subject name, then builds and Base64-encodes a PKCS#10 request signed with the
 * key pair. It also adds a SHA256WithRSA signature, made by sign, over the PIN text. sign is also
 * called on its own to sign other data with encoded private-key bytes.
 */
package com.veltefen.rsa;

import android.util.Base64;

import com.veltefen.sdk.EidCardException;

import java.io.UnsupportedEncodingException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Security;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.json.JSONObject;

import org.bouncycastle.jce.PKCS10CertificationRequest;

import encoding.TextBytes;

public class EidRSAEncrypt {

	/**
	 * Converts the card number to UTF-8, encodes it as Base64 without line breaks, takes SHA-256
	 * over that text, and returns uppercase hex: always 64 characters, or an empty string if UTF-8
	 * is unsupported.
	 */
	private static String digestBase64Hex(String OU) {
		String bizCardID = "";
		try {
			bizCardID = new String(Base64.encodeToString(OU.getBytes("UTF-8"), Base64.NO_WRAP).getBytes("UTF-8"));
			byte[] sha256HashBytes = sha256(bizCardID.getBytes("UTF-8"));

			return toHexUpper(sha256HashBytes);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return "";
	}

	private static String toHexUpper(byte[] bytes) {

		String sb = "";
		for (int i = 0; i < bytes.length; i++) {
			// Masking with 0xFF keeps negative bytes positive, and one-digit results get a leading
			// zero: byte 0x0A gives "a", which is padded to "0a" and upper-cased to "0A".
			String hex = Integer.toHexString(bytes[i] & 0xFF);

			if (hex.length() == 1) {
				sb = sb + "0" + hex;
			} else {
				sb = sb + hex;
			}
		}

		return sb.toUpperCase();
	}

	public static JSONObject eIDRSAForHK(JSONObject json, String esealPin, String username, String cardNo, KeyPair keyPair)
			throws EidCardException {

		try {

			// P10
			String subject = "CN=" + username + ",O=idvendor.example,OU=" + digestBase64Hex(cardNo) + ",C=CN";
			Security.addProvider(new BouncyCastleProvider());
			PKCS10CertificationRequest p10Builder = new PKCS10CertificationRequest("SHA256WithRSA",
					new X500Principal(subject), keyPair.getPublic(),
					null, keyPair.getPrivate());
			String base64P10 = Base64.encodeToString(p10Builder.getEncoded(), Base64.NO_WRAP);

			// The same json object is filled in and returned; any exception while building these
			// fields becomes code 900.
			json.put("prikey_sign", sign(esealPin, keyPair.getPrivate().getEncoded()));
			json.put("p10", base64P10);
			json.put("pubkey_algorithm", 30);

			return json;
		} catch (Exception e) {
			throw new EidCardException(900,"");
		}

	}

	public static String sign(String random, byte[] privKey) throws EidCardException {

		try {
			// privKey must hold PKCS#8-encoded RSA key bytes, such as PrivateKey.getEncoded
			// returns; any failure here or in signing becomes code 900.
			PKCS8EncodedKeySpec privPKCS8 = new PKCS8EncodedKeySpec(privKey);
			KeyFactory keyf = KeyFactory.getInstance("RSA");
			PrivateKey priv = keyf.generatePrivate(privPKCS8);

			Signature signature = Signature.getInstance("SHA256WithRSA");
			signature.initSign(priv);
			signature.update(TextBytes.toBytes(random));
			byte[] signatureBytes = signature.sign();
			String base64Rand = Base64.encodeToString(signatureBytes, Base64.NO_WRAP);

			return base64Rand;
		} catch (Exception e) {
			throw new EidCardException(900,"");
		}
	}

	private static byte[] sha256(byte[] data) {
		try {
			return MessageDigest.getInstance("SHA-256", new BouncyCastleProvider()).digest(data);

		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("不支持的算法:" + "SHA-256");
		}
	}
}
