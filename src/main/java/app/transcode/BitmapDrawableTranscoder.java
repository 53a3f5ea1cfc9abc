/*
 * Wraps a decoded Bitmap resource as a BitmapDrawable resource tied to the given Resources and
 * bitmap pool.
 */
package app.transcode;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import app.bitmap.BitmapDrawableResource;
import com.bumptech.glide.util.Preconditions;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.Resource;

public class BitmapDrawableTranscoder implements Transcoder<Bitmap, BitmapDrawable> {
    public final Resources resources;
    public final BitmapPool bitmapPool;

    public BitmapDrawableTranscoder(Resources resources, BitmapPool bitmapPool) {
        // A null Resources or pool fails here, when the transcoder is built, rather than later
        // during a transcode.
        this.resources = Preconditions.checkNotNull(resources);
        this.bitmapPool = Preconditions.checkNotNull(bitmapPool);
    }

    @Override
    public Resource<BitmapDrawable> transcode(Resource<Bitmap> toTranscode) {
        // The input resource is not recycled here; its bitmap is handed on inside the new drawable
        // resource.
        return BitmapDrawableResource.of(resources, bitmapPool, toTranscode.get());
    }
}
