/*
 * Pairs a HashAlg with its hash bytes; both start null, and reset() clears them again.
 */
package app.idcard.data;

import cn.telvotec.defines.HashAlg;

public class HashResult {
	public HashAlg hashAlg;
	public byte[] hash;
	
	public HashResult() {
		reset();
	}
	
	public void reset() {
		this.hashAlg = null;
		this.hash = null;
	}
}
