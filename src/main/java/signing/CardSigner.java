/*
 * Thin front for a SignSession: each method forwards to one engine call, or two in sequence, and
 * returns the engine's long status. Method names here do not match the calls they make, so go by
 * the forwarded call. For example, encryptData lists the supported sign algorithms and exportKey
 * verifies a PIN.
 */
package signing;

import config.ApduConfig;
import app.card.SignSession;
import cn.telvotec.defines.FinancialCardInfo;
import cn.telvotec.defines.HashAlg;
import cn.telvotec.defines.HashDataFrom;
import cn.telvotec.defines.SignAlg;
import app.idcard.data.CardInfo2;
import app.idcard.data.CertInfo;
import app.idcard.data.Flag;
import app.idcard.data.HashResult;
import app.idcard.data.SignAlgList;
import app.idcard.data.SignResult;
import app.idcard.data.SwitchState;
import app.idcard.data.TextHolder;
import util.DebugLog;

public class CardSigner {
    public SignSession engine = null;
    public ApduConfig callback = null;

    /**
     * Creates its own SignSession, keeps the ApduConfig for getStatus, and switches logging off
     * through the static DebugLog setting.
     */
    public CardSigner(ApduConfig cb) {
        this.engine = new SignSession();
        this.callback = cb;
        DebugLog.setEnabled(false);
    }

    /**
     * Reads the PIN retries first. A non-zero status is returned at once; only a zero status goes
     * on to getCardInfo.
     */
    public long getResult() {
        long ret = this.engine.getPinRetries();
        if (0 != ret) {
            return ret;
        }

        return this.engine.getCardInfo();
    }

    public long hashWithAlgorithm(CardInfo2 info) {
        return this.engine.readDeviceInfo(info);
    }

    public long signWithPin(TextHolder pin) {
        return this.engine.importKey(pin);
    }

    public long verifyHash(CertInfo cert) {
        return this.engine.getSignature(cert);
    }

    public long readCardInfo(FinancialCardInfo info) {
        return this.engine.loadCardInfo(info);
    }

    public long encryptData(SignAlgList alg) {
        return this.engine.getSupportedSignAlgs(alg);
    }

    public long decryptData(HashResult result) {
        return this.engine.getHashValue(result);
    }

    /**
     * The hash calls are initHash via digestData, updateHash via recoverSignature and getHashValue
     * via decryptData.
     */
    public long digestData(HashAlg alg, HashDataFrom hashDataFrom) {
        return this.engine.initHash(alg, hashDataFrom);
    }

    public long recoverSignature(byte[] hash) {
        return this.engine.updateHash(hash);
    }

    public long checkCertificate(Flag flag) {
        return this.engine.readContainer(flag);
    }

    public long exportKey(String pin, SwitchState attr) {
        return this.engine.verifyPin(pin, attr);
    }

    public long getErrorCode() {
        return this.engine.getVersion();
    }

    /**
     * Passes the ApduConfig to the engine's exportKey. A non-zero status stops there; otherwise
     * the status from getDeviceStatus is returned.
     */
    public long getStatus() {
        long ret = this.engine.exportKey(this.callback);

        if (0 != ret) {
            return ret;
        }

        return this.engine.getDeviceStatus();
    }

    public long importKey(SignResult result) {
        return this.engine.signFinal(result);
    }

    /**
     * The signing calls are initSign via signData (always with true as the third argument),
     * updateSign via sealData and signFinal via importKey.
     */
    public long signData(SignAlg alg, HashDataFrom hashDataFrom) {
        return this.engine.initSign(alg, hashDataFrom, true);
    }

    public long sealData(byte[] data) {
        return this.engine.updateSign(data);
    }
}
