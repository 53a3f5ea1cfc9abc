/*
 * Mutable record for one key slot: a 40-byte data area, two algorithm types and short fields;
 * reset, also run by the constructor, zeroes everything and nulls both algorithms.
 */
package app.card;

import cn.telvotec.internal.types.AlgorithmType;

import java.util.Arrays;

public final class KeyEntry {
	public byte data[] = new byte[40];
	public AlgorithmType primaryAlg;
	public AlgorithmType secondaryAlg;
	public short offset;
	public short length;
	public short keyId;
	public short usage;
	public short status;
	public short index;
	
	public KeyEntry() {
		reset();
	}
	
	public final void reset()
	{
		Arrays.fill(data, (byte) 0);
		primaryAlg = null;
		secondaryAlg = null;
		offset = length = keyId = usage = status = index = 0;
	}
}
