package image.options;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * An interface for uniquely identifying some data.
 */
public interface Key2 {
  /**
   * Implementations write the bytes that identify them into this digest.
   */
  void updateDigest(MessageDigest messageDigest);

  @Override
  boolean equals(Object o);

  @Override
  int hashCode();

  Charset UTF8_CHARSET = Charset.forName("UTF-8");
}
