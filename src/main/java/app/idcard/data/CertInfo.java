package app.idcard.data;

/**
 * The fields of the card's signing certificate that the eID calls report: issuer name, the
 * issuer's serial number, subject, serial number, validity and signature algorithm.
 */
public class CertInfo {
	public String issuerCommonName = "";
	public String issuerSerial = "";
	public String subjectName = "";
	public String serialNumber = "";
	public String version = "";
	public String notBefore = "";
	public String notAfter = "";
	public String sigAlgName = "";
	public String sigAlgOid = "";
	public String sigAlgParams = "";

	public void setIssuerCommonName(String issuerCommonName) { this.issuerCommonName = issuerCommonName; }
	public void setIssuerSerial(String issuerSerial) { this.issuerSerial = issuerSerial; }
	public void setSubjectName(String subjectName) { this.subjectName = subjectName; }
	public void setSerialNumber(String serialNumber) { this.serialNumber = serialNumber; }
	public void setVersion(String version) { this.version = version; }
	public void setNotBefore(String notBefore) { this.notBefore = notBefore; }
	public void setNotAfter(String notAfter) { this.notAfter = notAfter; }
	public void setSigAlgName(String sigAlgName) { this.sigAlgName = sigAlgName; }
	public void setSigAlgOid(String sigAlgOid) { this.sigAlgOid = sigAlgOid; }
	public void setSigAlgParams(String sigAlgParams) { this.sigAlgParams = sigAlgParams; }

	/** The issuer's common name. */
	public String getIssuer() { return issuerCommonName; }

	/** The certificate's serial number (hex). */
	public String getSn() { return serialNumber; }

	/** The signer id of SM2 signatures: the certificate's serial number (hex). */
	public String getHex() { return serialNumber; }

	/** The issuer's serial number from its DN. */
	public String getIssuerSn() { return issuerSerial; }
}
