/*
 * Turns a GlideUrl into load data whose fetcher is an HttpUrlFetcher built with the TIMEOUT option
 * read from the request Options. When a ModelCache is present, an equal model is swapped for the
 * first instance that was stored, so repeated loads of one address share a single GlideUrl. The
 * Factory creates one cache and hands it to every loader it builds. handles returns true for every
 * model.
 */
package app.glide;

import android.support.annotation.Nullable;

import app.glide.http.HttpUrlFetcher;
import app.glide.model.GlideUrl;
import app.glide.model.ModelCache;
import app.glide.model.ModelLoader;
import app.glide.model.ModelLoaderFactory;
import app.glide.model.MultiModelLoaderFactory;
import image.options.Option;
import image.options.Options;

import java.io.InputStream;

public class HttpGlideUrlLoader implements ModelLoader<GlideUrl, InputStream> {
  /**
   * Read in buildLoadData through options.get and passed to each HttpUrlFetcher; the option
   * carries a default of 2500.
   */
  public static final Option<Integer> TIMEOUT =
      Option.withValue("com.bumptech.glide.load.model.stream.HttpGlideUrlLoader.Timeout", 2500);

  /**
   * May be null, and then buildLoadData uses the model exactly as given.
   */
  @Nullable public final ModelCache<GlideUrl, GlideUrl> modelCache;

  /** The default factory for {@link HttpGlideUrlLoader}s. */
  public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
    /**
     * Created once per Factory, so all loaders built by the same factory share this cache; 500 is
     * the size given to its constructor.
     */
    public final ModelCache<GlideUrl, GlideUrl> modelCache = new ModelCache<GlideUrl, GlideUrl>(500);

    @Override
    public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory multiFactory) {
      return new HttpGlideUrlLoader(modelCache);
    }
  }

  public HttpGlideUrlLoader(ModelCache<GlideUrl, GlideUrl> modelCache) {
    this.modelCache = modelCache;
  }

  @Override
  public LoadData<InputStream> buildLoadData(GlideUrl model, int width, int height, Options options) {
    GlideUrl url = model;
    if (modelCache != null) {
      // Width and height are fixed at 0 for both get and put, so the lookup depends on the model
      // alone and not on the requested size.
      url = modelCache.get(model, 0, 0);

      if (url == null) {
        // On a miss the model is stored as its own value, so a later equal GlideUrl gets this
        // instance back.
        modelCache.put(model, 0, 0, model);

        url = model;
      }
    }
    int timeout = options.get(TIMEOUT);
    // The same url serves as the cache key of the load data and as the source for the fetcher.
    return new LoadData<InputStream>(url, new HttpUrlFetcher(url, timeout));
  }

  @Override
  public boolean handles(GlideUrl model) {
    return true;
  }
}
