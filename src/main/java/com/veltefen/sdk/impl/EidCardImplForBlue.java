/*
 * Implements EidCard over a CardSigner: reads card identity and certificate data, checks PINs, and
 * computes signatures and MACs on the card. A single instance is shared, and newInstance replaces
 * the static signer it uses. Each card call returns 0 on success, and its code is kept in ret. A
 * failure becomes an EidCardException: mostly 500, with 100 for a non-eID card, 300 for an
 * unsupported algorithm, 400/401 for PIN failures and 900 for unexpected errors.
 */
package com.veltefen.sdk.impl;

import android.util.Base64;

import cn.telvotec.defines.FinancialCardInfo;
import cn.telvotec.defines.HashAlg;
import cn.telvotec.defines.HashDataFrom;
import cn.telvotec.defines.SignAlg;

import com.veltefen.sdk.EidCard;
import com.veltefen.sdk.EidCardException;
import com.veltefen.sdk.entity.VelteFenSignAlg;
import com.veltefen.sdk.utils.ConverterUtil;

import signing.CardSigner;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import app.idcard.data.CardInfo2;
import app.idcard.data.CertInfo;
import app.idcard.data.Flag;
import app.idcard.data.HashResult;
import app.idcard.data.SignAlgList;
import app.idcard.data.SignResult;
import app.idcard.data.SwitchState;
import app.idcard.data.TextHolder;

public class EidCardImplForBlue implements EidCard {
	private static EidCardImplForBlue instance = new EidCardImplForBlue();

	private static CardSigner device = null;

	private SwitchState pinInfo = null;

	/**
	 * Code from the most recent signer call; every method that talks to the card overwrites it.
	 */
	public long ret = -1;

	public static EidCard newInstance(CardSigner device) throws EidCardException {
		// openDevice's boolean result is discarded, so the instance is returned even when the
		// signer reports a nonzero status.
		instance.openDevice(device);

		return instance;
	}
	
	/**
	 * 打开智能卡设备。
	 * 
	 * @param device
	 */
	public boolean openDevice(CardSigner device) {
		EidCardImplForBlue.device = device;
		device.getResult();

		if (0 != EidCardImplForBlue.device.getStatus()) {
			return false;
		}

		return true;
	}

	@Deprecated
	public boolean closeDevice() {
		if (0 != device.getResult()) {
			return false;
		}

		return true;
	}

	@Override
	public boolean isActivated() throws EidCardException {
		
		// True only when getCertInfo finds a certificate, that is, when verifyHash returned 0; a
		// failure gives false, not an exception.
		return (getCertInfo() == null) ? false : true;
	}
	
	@Override
	public boolean isFinancialICCard() throws EidCardException {
		FinancialCardInfo fCardInfo = new FinancialCardInfo();
		if (0 != device.readCardInfo(fCardInfo)) {
			throw new EidCardException(500, "");
		}
		
		return fCardInfo.isAuthenticated();
	}
	
	// 是否为eID卡
	@Override
	public boolean isEidCard() throws EidCardException {
		Flag flag = new Flag();

		// Any nonzero result counts as not an eID card and is reported as false; the Flag contents
		// are not read.
		if (0 == (ret = device.checkCertificate(flag))) {
			return true;
		}

		return false;
	}

	@Override
	public String getCarrierId() throws EidCardException {

		try {
			if (!isEidCard()) {
				throw new EidCardException(100, "非eID卡");
			}

			CardInfo2 cardInfo = new CardInfo2();
			if (0 != (ret = device.hashWithAlgorithm(cardInfo))) {
				throw new EidCardException(500, "");
			}

			return getBASE64(cardInfo.serialNumber);
		} catch (EidCardException e) {
			throw e;
		} catch (Throwable e) {
			throw new EidCardException(900, e.getMessage());
		}
	}

	@Override
	public String getCarrierNumber() throws EidCardException {
		TextHolder textHolder = new TextHolder();
		if (0 != (ret = device.signWithPin(textHolder))) {
			throw new EidCardException(101, "获取卡号失败");
		}

		return textHolder.text;
	}

	@Override
	public void verifyPIN(String pin) throws EidCardException {
		pinInfo = new SwitchState();

		// A fresh SwitchState on each attempt lets getPinNum report the latest result; its enabled
		// flag selects code 401 over 400.
		if (0 != (ret = device.exportKey(pin, pinInfo))) {
			if (pinInfo.enabled) {
				throw new EidCardException(401, "");
			} else {
				throw new EidCardException(400, "");
			}
		}

		return;
	}

	@Override
	public String getPinNum() {
		if (pinInfo == null) {
			return null;
		} else {
			// Returns the level from the last verifyPIN as decimal text, so 3 gives "3"; it stays
			// null until verifyPIN has run, and sign does not update it.
			return String.valueOf(pinInfo.level);
		}
	}

	@Override
	public byte[] sign(String pin, byte[] message, int algorithm) throws EidCardException {
        SignAlg signAlg = SignAlg.TEID_ALG_AUTO;
		
        // Only 20 (SHA1 with RSA) and 21 (SM3 with SM2) are accepted; anything else fails with 300
        // before the card is touched.
        if (algorithm != 20 && algorithm != 21) {
			throw new EidCardException(300, "");
		}

		// This state is local, so a PIN check inside sign leaves pinInfo and getPinNum unchanged.
		SwitchState _pinInfo = new SwitchState();

		if (0 != (ret = device.exportKey(pin, _pinInfo))) {
			if (_pinInfo.enabled) {
				throw new EidCardException(401, "");
			} else {
				throw new EidCardException(400, "");
			}
		}
		
        if (algorithm == 20) {
            signAlg = SignAlg.TEID_ALG_SHA1_WITH_RSA;
        } else if (algorithm == 21) {
            signAlg = SignAlg.TEID_ALG_SM3_WITH_SM2;
        }
        
		// The steps run in this order: choose the algorithm, pass the message, read the
		// SignResult, then check the signer's error code. Each failure calls getResult before
		// throwing 500, and success calls it too.
		if (0 != (ret = device.signData(signAlg, HashDataFrom.DEFAULT))) {
			device.getResult();
			throw new EidCardException(500, "");
		}

		if (0 != (ret = device.sealData(message))) {
			device.getResult();
			throw new EidCardException(500, "");
		}

		SignResult signResult = new SignResult();

		if (0 != (ret = device.importKey(signResult))) {
			device.getResult();
			throw new EidCardException(500, "");
		}
		
		if( 0 != (ret = device.getErrorCode()) )
		{
			device.getResult();
			throw new EidCardException(500, "");
		}
		
		device.getResult();
		return signResult.signature;
	}

	@Override
	public byte[] mac(byte[] message, int algorithm) throws EidCardException {
		// Only algorithm 10 is accepted. The digest setup, passing the message and reading the
		// HashResult run in order, and each failure ends with getResult and code 500.
		if (algorithm != 10) {
			throw new EidCardException(300, "");
		}

		// 先计算摘要
		if (0 != (ret = device.digestData(HashAlg.TEID_ALG_AUTO, HashDataFrom.EXTERNAL_AND_CARD))) {
			device.getResult();
			throw new EidCardException(500, "");
		}

		if (0 != (ret = device.recoverSignature(message))) {
			device.getResult();
			throw new EidCardException(500, "");
		}

		HashResult hashResult = new HashResult();
		if (0 != (ret = device.decryptData(hashResult))) {
			device.getResult();
			throw new EidCardException(500, "");
		}

		device.getResult();
		return hashResult.hash;
	}

	/**
	 * 返回证书信息
	 * 
	 * @return 失败返回null
	 */
	public CertInfo getCertInfo() {
		CertInfo certInfo = new CertInfo();

		if (0 != (ret = device.verifyHash(certInfo))) {
			return null;
		}

		return certInfo;
	}

	@Override
	public String getEidCertId() throws EidCardException {
		try {
			CertInfo certInfo = getCertInfo();
			// Joins the values into JSON text as they are: issuer I, sn S and issuer sn N give
			// {"eid_issuer":"I","eid_sn":"S","eid_issuer_sn":"N"}. A null CertInfo raises a
			// NullPointerException, which is caught below as code 900.
			return "{" + "\"eid_issuer\":" + "\"" + certInfo.getIssuer() + "\"" + "," + "\"eid_sn\":" + "\"" + certInfo.getSn()
					+ "\"" + "," + "\"eid_issuer_sn\":" + "\"" + certInfo.getIssuerSn() + "\"" + "}";
		} catch (Throwable e) {
			if (e instanceof EidCardException) {
				throw (EidCardException) e;
			} else {
				throw new EidCardException(900, e.getMessage());
			}
		}
	}

	@Override
	public String getIssuerOrg() throws EidCardException {
		String issuer = "";

		CardInfo2 cardInfo = new CardInfo2();
		if (0 != (ret = device.hashWithAlgorithm(cardInfo))) {
			throw new EidCardException(500, "");
		}

		byte[] issuerOrgCode = cardInfo.issuerInfo;
		// Every byte of issuerInfo is rendered as hex through ConverterUtil.getHexString.
		issuer = ConverterUtil.getHexString(issuerOrgCode, issuerOrgCode.length);
		return issuer;
	}

	public static byte[] SHA1(byte[] data) {

		byte[] shaOut = null;
		try {
			MessageDigest shaDigest = MessageDigest.getInstance("SHA-1");
			shaDigest.update(data);
			shaOut = shaDigest.digest();
		} catch (NoSuchAlgorithmException e) {

		}

		return shaOut;
	}

	public String getBASE64(byte[] b) {

		// A null array gives null; NO_WRAP keeps the encoded text on one line.
		if (b == null)
			return null;

		return Base64.encodeToString(b, Base64.NO_WRAP);
	}

	@Override
	public String getCarrierIdTen() throws EidCardException {
		CardInfo2 cardInfo = new CardInfo2();
		if (0 != (ret = device.hashWithAlgorithm(cardInfo))) {
			throw new EidCardException(500, "");
		}

		byte[] authInfo = cardInfo.issuerInfo;
		byte[] idNumber = cardInfo.serialNumber;
		// Issuer bytes come first, then the serial number: 2 and 3 bytes give a 5-byte array,
		// which is then Base64-encoded.
		byte[] data = new byte[authInfo.length + idNumber.length];

		System.arraycopy(authInfo, 0, data, 0, authInfo.length);
		System.arraycopy(idNumber, 0, data, authInfo.length, idNumber.length);

		return getBASE64(data);
	}

	@Override
	public List<VelteFenSignAlg> getSignList() throws EidCardException {
		SignAlgList signList = new SignAlgList();
		if (0 != (ret = device.encryptData(signList))) {
			throw new EidCardException(500, "");
		}

        List<VelteFenSignAlg> signAlgs = new ArrayList<VelteFenSignAlg>();
		for (int i = 0; i < signList.signAlgs.size(); i++) {
		    VelteFenSignAlg algBean = new VelteFenSignAlg();
		    algBean.setSignAlgName(signList.signAlgs.get(i).name());
		    // Integer.parseInt throws NumberFormatException for a non-numeric value, and that
		    // exception is not turned into an EidCardException.
		    algBean.setSignAlgValue(Integer.parseInt(signList.signAlgs.get(i).getValue()));
			
			signAlgs.add(algBean);
		}
		
		return signAlgs;
	}
}
