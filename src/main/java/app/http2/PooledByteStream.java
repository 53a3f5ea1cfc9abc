/*
 * A ByteArrayOutputStream whose backing array is borrowed from a BytePool. Growing swaps arrays
 * through the same pool, and close hands the array back.
 */
package app.http2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PooledByteStream extends ByteArrayOutputStream {
	public final BytePool pool;

	public PooledByteStream(BytePool pool,int expectSize) {
		this.pool = pool;
		buf = pool.get(Math.max(expectSize, 256));
	}

	@Override
	public void close() throws IOException {
		pool.put(buf);
		buf = null;
		super.close();
	}

	@Override
	public void finalize() {
		// After close, buf is null, and put ignores null.
		pool.put(buf);
	}

	public final void ensureCapacity(int extra) {
		// Grow through the pool only when the current buffer is too small
		if (count + extra <= buf.length) {
			return;
		}
		byte[] newBuf = pool.get((count + extra) * 2);
		System.arraycopy(buf, 0, newBuf, 0, count);
		pool.put(buf);
		buf = newBuf;
	}

	@Override
	public synchronized void write(int oneByte) {
		ensureCapacity(1);
		super.write(oneByte);
	}

	@Override
	public synchronized void write(byte[] buffer, int offset, int len) {
		ensureCapacity(len);
		super.write(buffer, offset, len);
	}
}
