/*
 * Holds the details read from one X.509 certificate as public fields with setters: version, serial
 * number, validity window, subject and issuer names, signature algorithm name and the Base64 form
 * of the encoded certificate.
 */
package app.cert;

import java.util.Date;

public class CertificateInfo {
    /**
     * 证书的版本号
     */
    public String version;
    /**
     * 序列号
     */
    public String serialNumber;
    /**
     * 有效期开始
     */
    public Date notBefore;
    /**
     * 有效期结束
     */
    public Date notAfter;
    /**
     * 使用者
     */
    public String subjectDn;
    /**
     * 颁发者
     */
    public String issuerDn;
    /**
     * 签名算法
     */
    public String signAlgName;
    /**
     * base64编码字符串
     */
    public String certBase64;

    /**
     * When encoding fails in CertificateSigner.loadCertificate, this is set to an empty string,
     * not null; on success the newlines are stripped out first.
     */
    public void setCertBase64(String certBase64) {
        this.certBase64 = certBase64;
    }

    public void setSubjectDn(String subjectDn) {
        this.subjectDn = subjectDn;
    }

    public void setIssuerDn(String issuerDn) {
        this.issuerDn = issuerDn;
    }

    public void setNotAfter(Date notAfter) {
        this.notAfter = notAfter;
    }

    public void setNotBefore(Date notBefore) {
        this.notBefore = notBefore;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setSignAlgName(String signAlgName) {
        this.signAlgName = signAlgName;
    }

    /**
     * Stored as the decimal text of the integer version, for example 3 becomes "3".
     */
    public void setVersion(String version) {
        this.version = version;
    }
}
