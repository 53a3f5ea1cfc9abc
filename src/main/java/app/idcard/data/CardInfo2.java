package app.idcard.data;

/**
 * The eID card's device information (its 64-byte device file): maker and chip, COS version,
 * issuer code, card serial number, limits, PIN retries, and the file-system type that decides
 * where the keys and certificates are (101 or 103). A copy is kept per session.
 */
public class CardInfo2 {
	public int cardType;
	public int chipType;
	public int cosVersion;
	/** Issuer code, 2 bytes. */
	public byte[] issuerInfo = new byte[2];
	/** Card (carrier) serial number, 8 bytes. */
	public byte[] serialNumber = new byte[8];
	public int maxReadSize;
	public int maxWriteSize;
	public int maxApduSize;
	public short pinRetryLimit;
	public int vendorId;
	public int productId;
	public int fileSystemType;
	public int maxKeyCount;
	public int maxCertCount;
	public int pinRetries;
	public int pukRetries;
	public int appVersion;
	public int manufacturerId;
	public int reserved;
	/** Key algorithm of the user's key (cn.telvotec.enums.AsymAlgorithm value; device file byte 16). */
	public int asymAlgType;
	/** Digest algorithms the card offers (cn.telvotec.enums.HashAlgorithm bits; device file byte 26). */
	public int hashAlgMask;

	public CardInfo2() {
		clear();
	}

	public void clear() {
		cardType = chipType = cosVersion = 0;
		java.util.Arrays.fill(issuerInfo, (byte) 0);
		java.util.Arrays.fill(serialNumber, (byte) 0);
		pinRetryLimit = 0;
		maxReadSize = maxWriteSize = maxApduSize = vendorId = productId = fileSystemType = 0;
		maxKeyCount = maxCertCount = pinRetries = pukRetries = appVersion = manufacturerId = reserved = 0;
		asymAlgType = hashAlgMask = 0;
	}
}
