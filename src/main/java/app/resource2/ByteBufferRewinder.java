/*
 * Lets Glide reread a ByteBuffer from the start: the Factory wraps each buffer in a rewinder, and
 * rewindAndGet resets the position to 0 and returns that same buffer.
 */
package app.resource2;

import java.io.IOException;
import java.nio.ByteBuffer;

import com.bumptech.glide.load.data.DataRewinder;

public class ByteBufferRewinder implements DataRewinder<ByteBuffer> {

    public final ByteBuffer buffer;

    public static class Factory implements DataRewinder.Factory<ByteBuffer> {
        @Override
        public Class<ByteBuffer> getDataClass() {
            return ByteBuffer.class;
        }

        @Override
        public DataRewinder<ByteBuffer> build(ByteBuffer byteBuffer) {
            return new ByteBufferRewinder(byteBuffer);
        }
    }

    public ByteBufferRewinder(ByteBuffer byteBuffer) {
        this.buffer = byteBuffer;
    }

    @Override
    public void cleanup() {
    }

    @Override
    public ByteBuffer rewindAndGet() throws IOException {
        // Only the position resets; the limit is kept, so every byte up to it is readable again.
        this.buffer.position(0);
        return this.buffer;
    }
}
