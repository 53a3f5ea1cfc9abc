/*
 * Base for Target2 implementations that stores the Request it is bound to and makes every
 * lifecycle and load callback a no-op, leaving onResourceReady, getSize and removeCallback to
 * subclasses.
 */
package app.target;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;

import com.bumptech.glide.request.Request;

public abstract class BaseTarget<Z> implements Target2<Z> {
    public Request request;

    /**
     * getRequest returns whatever was last set here, null included.
     */
    @Override
    public void setRequest(@Nullable Request request) {
        this.request = request;
    }

    @Nullable
    @Override
    public Request getRequest() {
        return this.request;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onLoadStarted(@Nullable Drawable placeholder) {
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
    }
}
