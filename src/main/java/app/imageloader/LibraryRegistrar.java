package app.imageloader;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;

/**
 * Single hook that receives the app context and a GlideBuilder builder.
 */
public interface LibraryRegistrar {
    void configure(Context context, GlideBuilder builder);
}
