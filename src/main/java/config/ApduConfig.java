package config;

import app.idcard.data.ByteBlock;

/**
 * A card reader: powers the card, and sends it command APDUs. Each call returns 0 or an error
 * code; sendApdu puts the answer's data in rec and its two status bytes (SW1 SW2) in recStatus.
 */
public abstract class ApduConfig {

	/** The reader device this transport drives (an IsoDep tag, a Bluetooth reader ...). */
	public Object device;

	public ApduConfig(Object device) {
		this.device = device;
	}

	public abstract long openDevice();

	public abstract long closeDevice();

	public abstract long lock();

	public abstract long unlock();

	public abstract long reset();

	/** 0 while the card is powered and ready, else the reason. */
	public abstract long getDeviceState();

	public abstract byte[] getCardATS();

	/** The card's answer to the application select done when powering it, or null. */
	public abstract byte[] getSelectResponse();

	public abstract long sendApdu(byte[] send, ByteBlock rec, ByteBlock recStatus);
}
