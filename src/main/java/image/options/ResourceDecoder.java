package image.options;

import com.bumptech.glide.load.engine.Resource;

import android.support.annotation.Nullable;

import java.io.IOException;

/**
 * An interface for decoding resources.
 *
 * @param <T> The type of the data that will be decoded.
 * @param <Z> The type of the decoded resource.
 */
public interface ResourceDecoder<T, Z> {
  /**
   * Returns {@code true} if this decoder can decode the given source, and {@code false} otherwise.
   *
   * @param source  The data to decode.
   * @param options The options associated with the request.
   * @return {@code true} if the given source can be decoded.
   */
  boolean handles(T source, Options options) throws IOException;

  /**
   * Returns an {@link image.resource.Resource} containing the decoded result of decoding the given
   * source, or {@code null} if the source cannot be decoded.
   *
   * @param width   The width in pixels of the desired resource.
   * @param height  The height in pixels of the desired resource.
   * @param options The {@link Options} associated with the request.
   */
  @Nullable
  Resource<Z> decode(T source, int width, int height, Options options)
      throws IOException;
}
