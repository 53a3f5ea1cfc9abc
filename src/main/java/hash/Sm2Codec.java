package hash;

/**
 * The SM2 signer's digest Z: SM3 over the id length, the id, the curve parameters and the public
 * key, as SignSession lays them out.
 */
public final class Sm2Codec {

	private Sm2Codec() {
	}

	public static byte[] encode(byte[] signerData) {
		return Sm3Hasher.sm3(signerData);
	}
}
