/*
 * A ByteArrayOutputStream whose backing arrays come from and go back to a ByteArrayPool. It grows
 * by taking a larger pooled array and returning the old one.
 */
package app.volley;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PooledByteArrayOutputStream extends ByteArrayOutputStream {

    public final ByteArrayPool pool;

    public PooledByteArrayOutputStream(ByteArrayPool pool, int size) {
        this.pool = pool;
        // Starts with at least 256 bytes, so a size of 0 still requests a 256-byte buffer.
        this.buf = pool.getBuf(Math.max(size, 256));
    }

    @Override
    public void close() throws IOException {
        this.pool.returnBuf(this.buf);
        this.buf = null;
        super.close();
    }

    @Override
    public void finalize() {
        this.pool.returnBuf(this.buf);
    }

    public final void ensureCapacity(int minCapacity) {
        int size = this.count;
        if (size + minCapacity <= this.buf.length) {
            return;
        }
        // Requests double the needed length. For example, count 200, buffer length 256 and a
        // 100-byte write: 300 > 256, so 600 bytes are requested and the 200 are copied over.
        byte[] newbuf = this.pool.getBuf((size + minCapacity) * 2);
        System.arraycopy(this.buf, 0, newbuf, 0, this.count);
        this.pool.returnBuf(this.buf);
        this.buf = newbuf;
    }

    @Override
    public synchronized void write(byte[] buffer, int offset, int len) {
        this.ensureCapacity(len);
        super.write(buffer, offset, len);
    }

    @Override
    public synchronized void write(int oneByte) {
        this.ensureCapacity(1);
        super.write(oneByte);
    }
}
