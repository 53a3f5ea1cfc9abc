/*
 * Builds an EidSession over an EidCardApdu for the stored ApduConfig, and packs two bytes into a
 * short.
 */
package app.card;

import app.card2.EidCardApdu;
import config.ApduConfig;

public class CardConnector {
	
	public ApduConfig reader = null;

	public CardConnector(ApduConfig _reader)
	{
		reader = _reader;
	}
	
	public final EidSession createSession()
	{
		if (reader == null) {
			return null;
		}
		
		EidCardApdu dev = new EidCardApdu(reader);
		
		return new EidSession(dev);
	}
	
	/**
	 * first becomes the low byte and seconds the high byte, so 0x34 and 0x12 give 0x1234.
	 */
	public static short combineBytes(byte first, byte seconds)
	{
	    return (short) ((first & 0xff) | ((seconds & 0xff) << 8));
	}
}
