/*
 * Pairs a SignAlg with its signature bytes; both start null, and reset() clears them again.
 */
package app.idcard.data;

import cn.telvotec.defines.SignAlg;

public class SignResult {
	public SignAlg signAlg;
	public byte[] signature;
	
	public SignResult() {
		reset();
	}
	
	public void reset() {
		this.signAlg = null;
		this.signature = null;
	}
}
