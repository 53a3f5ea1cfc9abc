/*
 * Holds a Drawable, rejecting null at construction, and serves it as a Glide Resource whose get()
 * hands out a new Drawable made from the held one's constant state.
 */
package drawable;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.util.Preconditions;
import com.bumptech.glide.load.engine.Initializable;
import com.bumptech.glide.load.engine.Resource;

public abstract class DrawableWrapper<T extends Drawable> implements Resource<T>, Initializable {
    public final T drawable;

    public DrawableWrapper(T drawable) {
        super();
        this.drawable = Preconditions.checkNotNull(drawable);
    }

    @Override
    public final T get() {
        return (T) this.drawable.getConstantState().newDrawable();
    }
}
