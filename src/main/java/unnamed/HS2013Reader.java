/*
 * Splits a packed buffer into name/value pairs and stores each pair in a target HS2013 with
 * SetBytes.
 */
package unnamed;

import TelneTia.HS2013;
import TelneTia.TStream;

/**
 * 解析应答包体：重复的 u16 名称长度 + 名称 | u32 值长度 + 值（小端）
 */
public class HS2013Reader {
	private final HS2013 owner;
	private final byte[] buf;

	public HS2013Reader(HS2013 owner, byte[] buf) {
		this.owner = owner;
		this.buf = buf;
	}

	/**
	 * 字段逐个写入 target；长度越界时停止，已读字段保留
	 */
	public void readInto(HS2013 target) {
		if (buf == null)
			return;
		int pos = 0;
		while (pos + 2 <= buf.length) {
			int nameLen = TStream.ConvertArrayToInt(buf, pos, 2);
			pos += 2;
			// Both the name and the 4-byte value length must fit before either is read.
			if (pos + nameLen + 4 > buf.length)
				break;
			String name = new String(buf, pos, nameLen);
			pos += nameLen;
			int valLen = TStream.ConvertArrayToInt(buf, pos, 4);
			pos += 4;
			// A negative or overlong value length stops the walk, and the pairs read so far stay
			// in target.
			if (valLen < 0 || pos + valLen > buf.length)
				break;
			byte[] value = new byte[valLen];
			System.arraycopy(buf, pos, value, 0, valLen);
			pos += valLen;
			target.SetBytes(name, value);
		}
	}
}
