/*
 * Builds load data for MediaStore content Uris, but only when MediaStoreUtil.isThumbnailSize
 * accepts the requested width and height; any other size yields null. The nested Factory keeps the
 * Context it was given and builds a new loader on each build call. Each loader keeps the
 * application context and passes it, with the Uri, to MediaStoreStreams.openInputStream, keying
 * the result with an ObjectKey of the Uri.
 */
package app.glide;

import android.content.Context;
import android.net.Uri;

import app.glide.media.MediaStoreStreams;
import app.glide.media.MediaStoreUtil;
import app.glide.model.ModelLoader;
import app.glide.model.ModelLoaderFactory;
import app.glide.model.MultiModelLoaderFactory;
import app.key.ObjectKey;
import image.options.Options;

import java.io.InputStream;

public class ContentUriLoader implements ModelLoader<Uri, InputStream> {
  public final Context appContext;

  /** The default factory for {@link ContentUriLoader}s. */
  public static class Factory implements ModelLoaderFactory<Uri, InputStream> {
    public final Context context;

    public Factory(Context context) {
      this.context = context;
    }

    @Override
    public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
      return new ContentUriLoader(context);
    }
  }

  public ContentUriLoader(Context context) {
    // Keeps the application context instead of the one passed in, so a shorter-lived context such
    // as an Activity is not held by the loader.
    appContext = context.getApplicationContext();
  }

  @Override
  public LoadData<InputStream> buildLoadData(Uri uri, int width, int height,
                                             Options options) {
    if (MediaStoreUtil.isThumbnailSize(width, height)) {
      return new LoadData<>(new ObjectKey(uri),
            MediaStoreStreams.openInputStream(appContext, uri));
    }
    // Null means this loader produces nothing for this size, so callers must handle a null result.
    return null;
  }

  @Override
  public boolean handles(Uri uri) {
    return MediaStoreUtil.isMediaStoreUri(uri);
  }
}
