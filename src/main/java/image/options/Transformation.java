package image.options;

import com.bumptech.glide.load.engine.Resource;

import android.content.Context;

/**
 * An interface for indicating transformations to apply to an image.
 *
 * @param <T> The type of the resource being transformed.
 */
public interface Transformation<T> extends Key2 {
  /**
   * Returns a transformed resource.
   *
   * @param resource  The resource to transform.
   * @param outWidth  The ideal width of the transformed resource.
   * @param outHeight The ideal height of the transformed resource.
   */
  Resource<T> transform(Context context, Resource<T> resource,
      int outWidth, int outHeight);

  /**
   * Redeclared so implementers define equality. As Key2 keys, equal transformations should also
   * hash alike and feed the same digest bytes.
   */
  @Override
  boolean equals(Object o);

  @Override
  int hashCode();
}
