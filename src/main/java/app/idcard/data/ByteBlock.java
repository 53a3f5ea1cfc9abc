/*
 * Mutable holder for a byte array that stays null until a caller fills it.
 */
package app.idcard.data;

public class ByteBlock {
	public byte[] data;
	
	public ByteBlock() {
		this.data = null;
	}
}
