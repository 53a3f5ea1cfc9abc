package hash;

import app.hash.Digest;

/**
 * SM3 digest (32 bytes) over data fed in pieces, on the tree's own SM3 (app.hash.Digest).
 */
public final class Sm3Hasher {

	private Digest digest = new Digest();

	public void init() {
		reset();
	}

	public void reset() {
		digest = new Digest();
	}

	public void update(byte[] data) {
		digest.update(data, 0, data.length);
	}

	/** Writes the digest to out and starts over. */
	public int doFinal(byte[] out) {
		int n = digest.digestInto(out, 0);
		reset();
		return n;
	}

	public void digest(byte[] out) {
		doFinal(out);
	}

	public static byte[] sm3(byte[] data) {
		Sm3Hasher h = new Sm3Hasher();
		h.update(data);
		byte[] out = new byte[32];
		h.doFinal(out);
		return out;
	}
}
