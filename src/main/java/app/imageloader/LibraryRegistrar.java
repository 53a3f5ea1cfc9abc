package app.imageloader;

import android.content.Context;

import u.d_2;

/**
 * Single hook that receives the app context and a d_2 builder.
 */
public interface LibraryRegistrar {
    void configure(Context context, d_2 builder);
}
