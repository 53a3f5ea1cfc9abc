/*
 * Combines both Glide hooks with empty defaults and reports itself enabled unless a subclass
 * overrides isEnabled.
 */
package app.imageloader;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;

public abstract class ModuleRegistrarBase
        extends GlideModuleAdapter
        implements LibraryRegistrar {

    @Override
    public void configure(Context context, GlideBuilder builder) {
    }

    public boolean isEnabled() {
        return true;
    }
}
