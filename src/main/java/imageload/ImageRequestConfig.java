/*
 * Bundles the settings for one image load: the target that receives the result, a BitmapPool, the
 * decode format, and a Handler on the main looper for posting work back to the UI thread.
 */
package imageload;

import android.os.Handler;
import android.os.Looper;

import bitmappool.BitmapPool;

import imagetarget.ImageTarget;

import com.bumptech.glide.load.DecodeFormat;

public final class ImageRequestConfig
{
    /**
     * Each config creates its own Handler, bound to the main Looper whichever thread builds it.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final ImageTarget target;
    @SuppressWarnings("rawtypes")
    public final BitmapPool table;
    public final DecodeFormat format;

    @SuppressWarnings("rawtypes")
    public ImageRequestConfig(ImageTarget target, BitmapPool table, DecodeFormat format) 
    {
        this.target = target;
        this.table = table;
        this.format = format;
    }
}
