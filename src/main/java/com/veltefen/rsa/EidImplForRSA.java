/*
 * Produces the request data for opening an account with an eID card and a fresh RSA key.
 * newInstance generates a 2048-bit key pair into the static pendingKeyPair and returns the shared
 * singleton. eIDBrokerageAccountForHK has the card sign a challenge, builds a JSON request, and
 * passes it with the key pair to EidRSAEncrypt, which adds a PKCS#10 request. eIDSignCertificate
 * then signs data with that key's private half and clears it. The calls must come in that order,
 * because both later methods read pendingKeyPair.
 */
package com.veltefen.rsa;

import android.util.Base64;

import com.veltefen.sdk.EidCard;
import com.veltefen.sdk.EidCardException;
import com.veltefen.sdk.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class EidImplForRSA implements EIDBrokerageAccount {
	private static EidImplForRSA instance = new EidImplForRSA();
	/**
	 * Shared by every caller of the singleton; it is replaced on each newInstance call and set to
	 * null after eIDSignCertificate, so each signing needs a fresh newInstance first.
	 */
	private static KeyPair pendingKeyPair;

	private static KeyPair generateRsaKeyPair() {
		KeyPairGenerator gen = null;
		try {
			gen = KeyPairGenerator.getInstance("RSA");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		gen.initialize(2048, new SecureRandom());

		return gen.generateKeyPair();
	}

	public static EIDBrokerageAccount newInstance() throws EidCardException {
		pendingKeyPair = generateRsaKeyPair();

		return instance;
	}

	@Override
	public JSONObject eIDBrokerageAccountForHK(EidCard eidlinkcard, String esealPin, String eidPin, String appId, String username, String cardNo)
			throws EidCardException {

		if (!eidlinkcard.isEidCard()) {
			throw new EidCardException(100,"");
		}
		
		String sequenceId = UUID.randomUUID().toString();
		String bizTime = String.valueOf(Utils.getBizTime());
		
		// The card signs this challenge, whose fields are joined by colons: bizTime T, sequenceId
		// S, appId A and PIN P give "T:S:A:P". Its UTF-8 bytes are also sent Base64-encoded as
		// dataToSign.
		String toSign = bizTime + ":" + sequenceId + ":" + appId + ":" + eidPin;
		byte[] toSignBytes = null;
		try {
			toSignBytes = toSign.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e2) {
			throw new EidCardException(900,"");
		}
		
		String eidCarrierId = eidlinkcard.getCarrierId();
		String eidCertId = eidlinkcard.getEidCertId();

		eidlinkcard.verifyPIN(esealPin);
		
		byte[] signature = eidlinkcard.sign(esealPin, toSignBytes, 20);

		// Any failure here is reported as code 500; a non-eID card was already rejected with 100,
		// and encoding or JSON errors give 900.
		if (!Utils.isAllNotNull(eidCarrierId, eidCertId) || signature == null) {
			throw new EidCardException(500, "");
		}

		JSONObject input = new JSONObject();
		try {
			input.put("sequenceId", sequenceId);
			input.put("appId", appId);
			input.put("idType", "01");
			input.put("name", username);
			input.put("idnum", cardNo);
			input.put("idCarrier", eidCarrierId);
			input.put("dataToSign", Base64.encodeToString(toSignBytes, Base64.NO_WRAP));
			input.put("eidSign", Base64.encodeToString(signature, Base64.NO_WRAP));
			input.put("eidSignAlgorithm", "20");
			input.put("eidCertId", eidCertId);
			input.put("extension", "");
		} catch (JSONException e) {
			throw new EidCardException(900,"");
		}

		return EidRSAEncrypt.eIDRSAForHK(input, eidPin, username, cardNo, pendingKeyPair);
	}

	@Override
	public String eIDSignCertificate(String eidJsonData) throws EidCardException {
		String signature = EidRSAEncrypt.sign(eidJsonData, pendingKeyPair.getPrivate().getEncoded());
		pendingKeyPair = null;

		return signature;
	}

}
