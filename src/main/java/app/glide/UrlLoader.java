/*
 * Adapts java.net.URL models to the registered GlideUrl-to-InputStream loader: buildLoadData wraps
 * the URL in a GlideUrl and delegates with the same width, height and options. The Factory obtains
 * that delegate from the MultiModelLoaderFactory.
 */
package app.glide;

import app.glide.model.GlideUrl;
import app.glide.model.ModelLoader;
import app.glide.model.ModelLoaderFactory;
import app.glide.model.MultiModelLoaderFactory;
import image.options.Options;

import java.io.InputStream;
import java.net.URL;

public class UrlLoader implements ModelLoader<URL, InputStream> {

    public final ModelLoader<GlideUrl, InputStream> loader;

    /**
     * The default factory for {@link UrlLoader}s.
     */
    public static class Factory implements ModelLoaderFactory<URL, InputStream> {

        @Override
        public ModelLoader<URL, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new UrlLoader(multiFactory.build(GlideUrl.class, InputStream.class));
        }

    }

    public UrlLoader(ModelLoader<GlideUrl, InputStream> loader) {
        this.loader = loader;
    }

    @Override
    public LoadData<InputStream> buildLoadData(URL model, int width, int height,
                                               Options options) {
        // The URL object itself is wrapped, not its string form.
        return loader.buildLoadData(new GlideUrl(model), width, height, options);
    }

    @Override
    public boolean handles(URL model) {
        // Claims every URL whatever its protocol; which protocols actually load is decided by the
        // delegate loader.
        return true;
    }
}
