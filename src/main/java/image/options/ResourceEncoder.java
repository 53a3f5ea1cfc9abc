/*
 * Extends FileEncoder to resources, adding an EncodeStrategy chosen from the request Options.
 */
package image.options;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.EncodeStrategy;

public interface ResourceEncoder<T> extends FileEncoder<Resource<T>> {
  EncodeStrategy getEncodeStrategy(Options options);
}
