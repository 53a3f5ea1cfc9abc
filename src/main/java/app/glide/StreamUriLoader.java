/*
 * Adapts http and https Uris to whichever GlideUrl-to-InputStream loader is registered. handles
 * accepts a Uri only by its scheme. buildLoadData wraps the Uri's string form in a GlideUrl and
 * delegates with the same width, height and options. The Factory asks the MultiModelLoaderFactory
 * for that GlideUrl loader.
 */
package app.glide;

import android.net.Uri;

import app.glide.model.GlideUrl;
import app.glide.model.ModelLoader;
import app.glide.model.ModelLoaderFactory;
import app.glide.model.MultiModelLoaderFactory;
import image.options.Options;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class StreamUriLoader implements ModelLoader<Uri, InputStream> {

    /**
     * Matching is exact and case-sensitive, so "HTTP" is not accepted. A relative Uri has a null
     * scheme, which the set never contains.
     */
    public static final Set<String> schemes =
            Collections.unmodifiableSet(
                    new HashSet<>(Arrays.asList("http", "https")));

    public final ModelLoader<GlideUrl, InputStream> loader;

    /**
     * The default factory for {@link StreamUriLoader}s.
     */
    public static class Factory implements ModelLoaderFactory<Uri, InputStream> {

        @Override
        public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new StreamUriLoader(multiFactory.build(GlideUrl.class, InputStream.class));
        }
    }

    public StreamUriLoader(ModelLoader<GlideUrl, InputStream> loader) {
        this.loader = loader;
    }

    @Override
    public LoadData<InputStream> buildLoadData(Uri model, int width, int height,
                                               Options options) {
        // Only the string form of the Uri reaches the delegate.
        return loader.buildLoadData(new GlideUrl(model.toString()), width, height, options);
    }

    @Override
    public boolean handles(Uri model) {
        return schemes.contains(model.getScheme());
    }
}
