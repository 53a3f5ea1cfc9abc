package app.imageloader;

import android.content.Context;

import com.bumptech.glide.Registry;

import com.bumptech.glide.Glide;

/**
 * Hook that receives the context, the Glide instance and the Glide Registry to add components to.
 */
public interface RegistersComponents {
    void registerComponents(Context context, Glide glide, Registry registry);
}
