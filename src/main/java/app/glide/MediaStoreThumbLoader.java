/*
 * For MediaStore video Uris, opens a MediaStore thumbnail stream, but only when the requested size
 * passes MediaStoreUtil.isThumbnailSize and the Options set VideoBitmapDecoder.TARGET_FRAME to -1.
 * In every other case buildLoadData returns null. The Factory keeps a Context and builds a new
 * loader on each call, and each loader keeps the application context for
 * MediaStoreStreams.openThumbnailStream.
 */
package app.glide;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;

import app.bitmap.VideoBitmapDecoder;
import app.glide.media.MediaStoreStreams;
import app.glide.media.MediaStoreUtil;
import app.glide.model.ModelLoader;
import app.glide.model.ModelLoaderFactory;
import app.glide.model.MultiModelLoaderFactory;
import app.key.ObjectKey;
import image.options.Options;

import java.io.InputStream;

public class MediaStoreThumbLoader implements ModelLoader<Uri, InputStream> {
  public final Context appContext;

  /** The default factory for {@link MediaStoreThumbLoader}s. */
  public static class Factory implements ModelLoaderFactory<Uri, InputStream> {
    public final Context context;

    public Factory(Context context) {
      this.context = context;
    }

    @Override
    public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
      return new MediaStoreThumbLoader(context);
    }
  }

  public MediaStoreThumbLoader(Context context) {
    // Keeps the application context rather than the given one, so an Activity is not held.
    appContext = context.getApplicationContext();
  }

  @Override
  @Nullable
  public LoadData<InputStream> buildLoadData(Uri uri, int width, int height, Options options) {
    // Both checks must pass; for example, a thumbnail-sized request with TARGET_FRAME unset still
    // gets null.
    if (MediaStoreUtil.isThumbnailSize(width, height) && isThumbnailRequested(options)) {
      return new LoadData<>(new ObjectKey(uri),
            MediaStoreStreams.openThumbnailStream(appContext, uri));
    }
    return null;
  }

  @Override
  public boolean handles(Uri uri) {
    // Only video Uris are claimed, so other MediaStore Uris are never passed to buildLoadData.
    return MediaStoreUtil.isMediaStoreVideoUri(uri);
  }

  /**
   * The null check must come first, because comparing a null Long with -1L unboxes it and throws
   * NullPointerException. Unset gives false, -1 gives true and 1000 gives false.
   */
  public final boolean isThumbnailRequested(Options options) {
    Long targetFrame = options.get(VideoBitmapDecoder.TARGET_FRAME);
    return targetFrame != null && targetFrame == -1L;
  }
}
