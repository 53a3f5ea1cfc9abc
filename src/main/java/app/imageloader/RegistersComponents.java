package app.imageloader;

import android.content.Context;

import com.bumptech.glide.Registry;

import u.c_2;

/**
 * Hook that receives the context, a c_2 instance and the Glide Registry to add components to.
 */
public interface RegistersComponents {
    void registerComponents(Context context, c_2 glide, Registry registry);
}
