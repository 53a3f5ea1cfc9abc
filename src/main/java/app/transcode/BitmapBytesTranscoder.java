/*
 * Encodes a decoded Bitmap resource into image bytes using the configured compression format and
 * quality.
 */
package app.transcode;

import com.bumptech.glide.load.engine.Resource;
import app.resource2.ByteArrayResource;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapBytesTranscoder implements Transcoder<Bitmap, byte[]> {
    public final Bitmap.CompressFormat format;
    public final int quality;

    public BitmapBytesTranscoder() {
        // The default encodes as JPEG at quality 100, the highest on the 0 to 100 scale.
        this(Bitmap.CompressFormat.JPEG, 100);
    }

    public BitmapBytesTranscoder(Bitmap.CompressFormat compressFormat, int quality) {
        this.format = compressFormat;
        this.quality = quality;
    }

    @Override
    public Resource<byte[]> transcode(Resource<Bitmap> toTranscode) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        toTranscode.get().compress(format, quality, outputStream);
        // The bitmap resource is recycled right after compression, so the caller must not use
        // toTranscode afterwards.
        toTranscode.recycle();
        return new ByteArrayResource(outputStream.toByteArray());
    }
}
