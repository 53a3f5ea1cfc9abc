/*
 * Holds a list of HashAlg values; the list is null until assigned, and reset() sets it back to
 * null.
 */
package app.idcard.data;

import cn.telvotec.defines.HashAlg;

import java.util.List;

public class HashAlgList {
	public List<HashAlg> hashAlgs;
	
	public HashAlgList() {
		reset();
	}
	
	public void reset() {
		this.hashAlgs = null;
	}
}
