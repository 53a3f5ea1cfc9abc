/*
 * Holds a list of SignAlg values; the list is null until assigned, and reset() sets it back to
 * null.
 */
package app.idcard.data;

import cn.telvotec.defines.SignAlg;

import java.util.List;

public class SignAlgList {
	public List<SignAlg> signAlgs;
	
	public SignAlgList() {
		reset();
	}
	
	public void reset() {
		this.signAlgs = null;
	}
}
