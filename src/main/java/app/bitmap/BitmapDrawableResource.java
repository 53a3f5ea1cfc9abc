package app.bitmap;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.load.engine.Initializable;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Preconditions;
import com.bumptech.glide.util.Util;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

/**
 * A resource wrapping a {@link Bitmap} that hands out a new {@link BitmapDrawable} on each get.
 */
public class BitmapDrawableResource implements Resource<BitmapDrawable>, Initializable {
  public final BitmapPool bitmapPool;
  public final Bitmap bitmap;
  public final Resources resources;

  /**
   * Constructor for {@code BitmapDrawableResource} that takes a resources object, a bitmap pool
   * and a {@link Bitmap}.
   *
   * @param resources  The resources object used to create the {@link BitmapDrawable}.
   * @param bitmapPool The bitmap pool the bitmap is returned to when recycled.
   * @param bitmap     The bitmap to be wrapped.
   */
  public BitmapDrawableResource(Resources resources,
      BitmapPool bitmapPool, Bitmap bitmap) {
    // A null resources, pool or bitmap is rejected here, so get(), recycle() and initialize() can
    // use the fields without checks.
    this.resources = Preconditions.checkNotNull(resources);
    this.bitmapPool = Preconditions.checkNotNull(bitmapPool);
    this.bitmap = Preconditions.checkNotNull(bitmap);
  }

  /**
   * Returns a new instance.
   *
   * @param context The context from which to derive a Resources object and the default bitmap pool.
   * @param bitmap  The bitmap to be wrapped.
   */
  public static BitmapDrawableResource create(Context context, Bitmap bitmap) {
    return of(context.getResources(), Glide.get(context).getBitmapPool(), bitmap);
  }

  /**
   * Returns a new instance.
   *
   * @param res        The resource used to create the {@link BitmapDrawable}.
   * @param bitmapPool The bitmap pool to return the wrapped {@link Bitmap} to when recycled.
   * @param bitmap     The bitmap to wrap.
   */
  public static BitmapDrawableResource of(Resources res, BitmapPool bitmapPool,
      Bitmap bitmap) {
    return new BitmapDrawableResource(res, bitmapPool, bitmap);
  }

  @Override
  public Class<BitmapDrawable> getResourceClass() {
    return BitmapDrawable.class;
  }

  @Override
  public BitmapDrawable get() {
    // Every call builds a new drawable over the same bitmap: callers share the pixels but not
    // drawable state such as bounds or alpha.
    return new BitmapDrawable(resources, bitmap);
  }

  @Override
  public int getSize() {
    // The reported size is the wrapped bitmap's byte size, whatever drawables have been handed
    // out.
    return Util.getBitmapByteSize(bitmap);
  }

  @Override
  public void recycle() {
    // The bitmap goes back to the pool for reuse. Drawables from get() still point at it, so none
    // of them may be drawn after this.
    bitmapPool.put(bitmap);
  }

  @Override
  public void initialize() {
    // Called before use so the platform can get the bitmap ready ahead of its first draw.
    bitmap.prepareToDraw();
  }
}
