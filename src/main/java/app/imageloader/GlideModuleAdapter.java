/*
 * Supplies an empty registerComponents, so subclasses override it only when they add Glide
 * components.
 */
package app.imageloader;

import android.content.Context;

import com.bumptech.glide.Registry;

import com.bumptech.glide.Glide;

public abstract class GlideModuleAdapter implements RegistersComponents {

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
    }
}
