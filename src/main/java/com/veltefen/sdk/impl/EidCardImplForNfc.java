/*
 * Wraps an NFC IsoDep link in a CardSigner and exposes card operations through the EidCard
 * interface: passing a PIN, producing a signature over a supplied hash, hashing external data
 * together with card data, and reading card and certificate fields. newInstance must run first,
 * since every instance method goes through the card field it sets. All callers share one static
 * instance, so each newInstance call rebinds that instance to the new tag, and the public ret
 * field and the stored PIN state are shared too. Each card call returns a status where zero means
 * success; most methods store it in ret and turn any other value into an EidCardException whose
 * code marks the failing stage.
 */
package com.veltefen.sdk.impl;

import android.nfc.tech.IsoDep;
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

import app.nfc.IsoDepCard;

import app.idcard.data.CardInfo2;
import app.idcard.data.CertInfo;
import app.idcard.data.Flag;
import app.idcard.data.HashResult;
import app.idcard.data.SignAlgList;
import app.idcard.data.SignResult;
import app.idcard.data.SwitchState;
import app.idcard.data.TextHolder;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class EidCardImplForNfc implements EidCard {

    /**
     * Status code of the most recent card call that stored one, -1 until then. Every caller of the
     * singleton shares it, so it is only meaningful right after the call that set it.
     */
    public long ret = -1;
    /**
     * Filled by verifyPIN and read by getPinNum. It stays null until verifyPIN has run, and sign
     * does not update it.
     */
    private SwitchState pinResult = null;
    private CardSigner card;
    /**
     * Single shared instance: newInstance replaces its card instead of creating a new object, so
     * references handed out earlier see the new tag.
     */
    private static EidCardImplForNfc INSTANCE = new EidCardImplForNfc();

    /**
     * 计算sha1值
     * @param bs 要计算摘要的数据
     * @return 摘要，算法不可用时为null
     */
    public static byte[] SHA1(byte[] bs){
        byte[] digest=null;
        try
        {
            // A new MessageDigest is obtained per call, so concurrent calls share no digest state.
            MessageDigest  mDigest=MessageDigest.getInstance("SHA-1");
            mDigest.update(bs);
            digest=mDigest.digest();
        }catch(NoSuchAlgorithmException s){
            digest=null;
        }
        return digest;
    }

    public static EidCard newInstance(IsoDep isodep) throws EidCardException{

        // Each call builds a fresh IsoDepCard and CardSigner over the given tag and stores it in
        // the shared instance, replacing any earlier card.
        IsoDepCard isodepCard = new IsoDepCard(isodep);

        INSTANCE.card = new CardSigner(isodepCard);
        INSTANCE.card.getStatus();

        return INSTANCE;
    }

    /**
     * Base64编码（不换行）
     */
    public String getBASE64(byte[] bs) {
        // Null in gives null out. This uses the platform encoder without line breaks, not
        // com.veltefen.sdk.utils.Base64.
        if (bs == null)
            return null;
        return Base64.encodeToString(bs, Base64.NO_WRAP);
    }


    @Override
    public boolean isFinancialICCard() throws EidCardException {
        // 金融卡信息结构体
        FinancialCardInfo financialCardInfo = new FinancialCardInfo();

        // 读取金融卡信息
        if(0 != card.readCardInfo(financialCardInfo)){
            throw new EidCardException(500,"");
        }
        // Reached only when readCardInfo returned zero, a status not kept in ret; the answer is
        // the isAuthenticated flag that call filled in.
        return financialCardInfo.isAuthenticated();
    }

    @Override
    public boolean isEidCard() throws EidCardException {

        Flag result = new Flag();
        // Only the status counts: zero gives true and any other value gives false, without
        // throwing.
        ret = card.checkCertificate(result);
        if (0 == ret) {
            return true;
        }
        return false;

    }

    @Override
    public void verifyPIN(String pin) throws EidCardException {
        pinResult = new SwitchState();
        ret = card.exportKey(pin, pinResult);
        boolean isEnabled = pinResult.enabled;
        // On a nonzero status the enabled flag picks the error: 401 when set, 400 when clear.
        // pinResult keeps the filled state either way, so getPinNum also answers after a failed
        // attempt.
        if (0 != ret) {
            if (isEnabled) {
                throw new EidCardException(401,"");
            } else {
                throw new EidCardException(400,"");
            }
        }
    }

    @Override
    public String getPinNum() {
         if (pinResult == null)
            return null;
        // Reports the level field of the last verifyPIN state as a decimal string, e.g. 3 becomes
        // "3".
        return pinResult.level + "";
    }

    @Override
    public byte[] sign(String pin, byte[] hash, int signAlg)
            throws EidCardException {
        // Only 20 and 21 are accepted; any other value fails with 300 before any card call is
        // made.
        if (signAlg != 20 && signAlg != 21) {
            throw new EidCardException(300,"");
        }
        int AlgNum = signAlg;
        SwitchState switchState = new SwitchState();
        // Same PIN step and 400/401 mapping as verifyPIN, but into a local state, so pinResult and
        // getPinNum are left unchanged.
        ret = card.exportKey(pin, switchState);
        boolean isEnabled = switchState.enabled;
        if (0 != ret)
        {
            if (isEnabled) {
                throw new EidCardException(401,"");
            } else {
                throw new EidCardException(400,"");
            }
        }
        SignAlg alg;
        // 20 maps to SHA-1 with RSA and 21 to SM3 with SM2.
        if (AlgNum == 20) {
            alg = SignAlg.TEID_ALG_SHA1_WITH_RSA;
        } else if (AlgNum == 21) {
            alg = SignAlg.TEID_ALG_SM3_WITH_SM2;
        } else {
            alg = SignAlg.TEID_ALG_AUTO;
        }
        // Runs as a fixed sequence after the PIN step: choose the algorithm with the DEFAULT data
        // source, pass the hash, fetch the SignResult, then require getErrorCode to be zero. A
        // nonzero status at any step ends with 500, and ret holds that status.
        if (0 != (ret = card.signData(alg, HashDataFrom.DEFAULT))) {
            // 签名计算
            throw new EidCardException(500,"");
        }
        // 发送摘要数据。
        if (0 != (ret = card.sealData(hash))) {
            throw new EidCardException(500,"");
        }
        // 导出签名结果。
        SignResult signResult = new SignResult();
        if (0 != (ret = card.importKey(signResult))) {
            throw new EidCardException(500,"");
        }
        if (0 != (ret = card.getErrorCode())) {
            throw new EidCardException(500,"");
        }
        return signResult.signature;
    }

    // 用外部数据和卡内数据计算摘要
    @Override
    public byte[] mac(byte[] hash, int signAlg) throws EidCardException {
        // Only algorithm 10 is accepted; any other value fails with 300 before any card call.
        if (signAlg != 10) {
            throw new EidCardException(300,"");
        }
        // Sets up hashing with TEID_ALG_AUTO over external and card data, passes the caller's
        // bytes through recoverSignature, then reads the HashResult; each nonzero status fails
        // with 500.
        if (0 != (ret = card.digestData(HashAlg.TEID_ALG_AUTO, HashDataFrom.EXTERNAL_AND_CARD))) {
            throw new EidCardException(500,"");
        }
        if (0 != (ret = card.recoverSignature(hash))) {
            throw new EidCardException(500,"");
        }
        // 获取摘要结果
        HashResult result = new HashResult();
        if (0 != (ret = card.decryptData(result))) {
            throw new EidCardException(500,"");
        }
        return result.hash;
    }

    @Override
    public List<VelteFenSignAlg> getSignList() throws EidCardException {

        SignAlgList signAlgList = new SignAlgList();
        if (0 != (ret = card.encryptData(signAlgList))) {
            // 获取可用签名算法列表
            throw new EidCardException(500,"");
        }
        List<VelteFenSignAlg> list = new ArrayList<VelteFenSignAlg>();
        // One entry per algorithm in the list the card filled, in its order. Each value string is
        // parsed as a decimal int, so a non-numeric value throws NumberFormatException instead of
        // EidCardException.
        for (int i = 0; i < signAlgList.signAlgs.size(); i++) {
            VelteFenSignAlg velteFenSignAlg = new VelteFenSignAlg();
            velteFenSignAlg.setSignAlgName(signAlgList.signAlgs.get(i).name());
            velteFenSignAlg.setSignAlgValue(Integer.parseInt(signAlgList.signAlgs.get(i).getValue()));
            list.add(velteFenSignAlg);
        }
        return list;
    }

    @Override
    public String getIssuerOrg() throws EidCardException {
        CardInfo2 cardInfo = new CardInfo2();

        if (0 != (ret = card.hashWithAlgorithm(cardInfo))) {
            // 获取卡内的结构化信息
            throw new EidCardException(500,"");
        }
        byte[] issuer = cardInfo.issuerInfo;

        // Converts the whole issuerInfo array from the structured card info; a nonzero status has
        // already failed with 500 before this point.
        return ConverterUtil.getHexString(issuer, issuer.length);
    }

    @Override
    public String getCarrierIdTen() throws EidCardException {
        CardInfo2 cardInfo2 = new CardInfo2();
        if (0 != (ret = card.hashWithAlgorithm(cardInfo2))) {
            throw new EidCardException(500,"");
        }

        byte[] issuer = cardInfo2.issuerInfo;
        byte[] carrierId = cardInfo2.serialNumber;

        // Sized exactly to both arrays, so array() returns the issuer bytes followed by the serial
        // bytes with nothing spare. For example, a 4-byte issuer and an 8-byte serial give 12
        // bytes, encoded as 16 Base64 characters.
        ByteBuffer buffer = ByteBuffer.allocate(issuer.length + carrierId.length);
        buffer.put(issuer, 0, issuer.length);
        buffer.put(carrierId, 0, carrierId.length);

        return getBASE64(buffer.array());
    }

    @Override
    public boolean isActivated() throws EidCardException {
        // True exactly when verifyHash returns zero; failures come back as false and are not
        // thrown.
        return null != getCertInfo();
    }


    public CertInfo getCertInfo() {

        CertInfo result = new CertInfo();
        // Returns null instead of throwing on a nonzero status; ret keeps that status for the
        // caller.
        if (0 != (ret = card.verifyHash(result))) {
            // 获取证书结构化信息
            return null;
        }
        return result;
    }

    @Override
    public String getEidCertId() throws EidCardException {
        try{
            CertInfo info = getCertInfo();
            // If getCertInfo returns null, the dereference throws NullPointerException, and the
            // catch below rewraps it as code 900 with that exception's message.
            return "{\"eid_issuer\":\"" + info.getIssuer() + "\",\"eid_sn\":\"" + info.getSn() + "\",\"eid_issuer_sn\":\"" + info.getIssuerSn() + "\"}";
        }catch (Throwable e){
            if(e instanceof EidCardException){
                throw (EidCardException) e;
            }else{
                throw new EidCardException(900,e.getMessage());
            }
        }

    }

    @Override
    public String getCarrierId() throws EidCardException {
        try{
            // Refuses non-eID cards with code 100 before reading. A 100 or 500 thrown inside the
            // try is rethrown unchanged by the catch, and any other Throwable becomes 900.
            if(!isEidCard()){
                throw new EidCardException(100,"非eID卡");
            }

            CardInfo2 cardInfo2 = new CardInfo2();
            if (0 != (ret = card.hashWithAlgorithm(cardInfo2))) {
                throw new EidCardException(500,"");
            }

            // Only the serial number is encoded here, unlike getCarrierIdTen, which puts the
            // issuer bytes in front.
            return getBASE64(cardInfo2.serialNumber);
        }catch (Throwable e){
            if(e instanceof EidCardException){
                throw (EidCardException) e;
            }else{
                throw new EidCardException(900,e.getMessage());
            }
        }

    }

    @Override
    public String getCarrierNumber() throws EidCardException {
        // 读取卡号
        TextHolder pan = new TextHolder();
        // A nonzero status fails with 101 rather than 500; on success the result is the text field
        // the call filled in.
        if (0 != (ret = card.signWithPin(pan))) {
            throw new EidCardException(101,"获取卡号失败");
        }
        return pan.text;
    }

    /**
     * Same read as getCarrierId without the eID check or exceptions: a nonzero status gives null.
     */
    public String getIdCarrier() {
        CardInfo2 cardInfo2 = new CardInfo2();
        if (0 != (ret = card.hashWithAlgorithm(cardInfo2))) {
            return null;
        }
        return getBASE64(cardInfo2.serialNumber);
    }


}
