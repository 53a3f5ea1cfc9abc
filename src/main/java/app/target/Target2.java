/*
 * Declares an image-load target in Glide's shape, using its own SizeReadyCallback. It covers
 * lifecycle events from LifecycleListener, load-state callbacks, size lookup and the Request the
 * target holds.
 */
package app.target;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;

import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.manager.LifecycleListener;

public interface Target2<R> extends LifecycleListener {

     void onLoadStarted(@Nullable Drawable placeholder);

     void onLoadFailed(@Nullable Drawable errorDrawable);

     /**
      * Receives the loaded resource with the transition to apply.
      */
     void onResourceReady(R resource, Transition<? super R> transition);

     void onLoadCleared(@Nullable Drawable placeholder);

     void getSize(SizeReadyCallback cb);

     void removeCallback(SizeReadyCallback cb);

     void setRequest(@Nullable Request request);

     @Nullable
     Request getRequest();
}
