package hash;

import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * SM4 (ECB, no padding) of whole 16-byte blocks with a 16-byte key: the PIN block of cards that
 * use the national algorithms.
 */
public final class SymmetricCipher {

	private byte[] key;

	public static SymmetricCipher getInstance() {
		return new SymmetricCipher();
	}

	public void init(byte[] key) {
		this.key = key.clone();
	}

	public byte[] encrypt(byte[] data) {
		return run(true, data);
	}

	public byte[] decrypt(byte[] data) {
		return run(false, data);
	}

	private byte[] run(boolean encrypt, byte[] data) {
		SM4Engine engine = new SM4Engine();
		engine.init(encrypt, new KeyParameter(key));
		byte[] out = new byte[data.length];
		for (int i = 0; i + 16 <= data.length; i += 16) {
			engine.processBlock(data, i, out, i);
		}
		return out;
	}
}
