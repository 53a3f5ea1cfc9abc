package app.imageloader;

import android.content.Context;

import u.d_2;

/**
 * Default registrar: configure does nothing and isEnabled is always true. Subclasses override what
 * they need.
 */
public abstract class ModuleRegistrarBase
        extends GlideModuleAdapter
        implements LibraryRegistrar {

    @Override
    public void configure(Context context, d_2 builder) {
    }

    public boolean isEnabled() {
        return true;
    }
}
