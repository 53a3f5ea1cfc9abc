package image.options;

import android.support.annotation.Nullable;

import java.security.MessageDigest;

import com.bumptech.glide.util.Preconditions;

/**
 * An option identified by a string key, with an optional default value and an updater that
 * writes the option into a {@link MessageDigest}.
 *
 * @param <T> The type of the option's value.
 */
public final class Option<T> {
  /**
   * One no-op instance serves every value type because it never reads its arguments.
   */
  public static final Updater<Object> EMPTY_UPDATER = new Updater<Object>() {
    @Override
    public void update(byte[] keyBytes, @Nullable Object value,
        MessageDigest messageDigest) {
      // Do nothing.
    }
  };

  public final T value;
  public final Updater<T> updater;
  public final String key;
  /**
   * Filled lazily from the key by getKeyBytes. Threads calling it at the same time may each encode
   * the key, and every copy holds the same bytes.
   */
  public volatile byte[] keyBytes;

  @SuppressWarnings("unchecked")
  public static <T> Updater<T> getEmptyUpdater() {
    // This unchecked cast holds only because EMPTY_UPDATER ignores the key bytes, the value and
    // the digest.
    return (Updater<T>) EMPTY_UPDATER;
  }

  /**
   * Returns a new option with the given default value whose updater leaves the digest unchanged.
   *
   * @param key          A unique identifier for this Option's key.
   * @param defaultValue A default value to use for this key if no value is explicitly provided.
   * @param <T>          The type of the option's value.
   */
  public static <T> Option<T> memory(String key, @Nullable T defaultValue) {
    // With this updater the option's key and value add nothing to a digest.
    return new Option<>(key, defaultValue, Option.<T>getEmptyUpdater());
  }

  /**
   * Returns a new option that will use the given updater and supply the given default value.
   *
   * @param key          A unique identifier for this Option's key.
   * @param defaultValue A default value to use for this key if no value is explicitly provided.
   * @param updater      A callback to update the digest with this Option.
   * @param <T>          The type of the option's value.
   */
  public static <T> Option<T> memory(
      String key, @Nullable T defaultValue, Updater<T> updater) {
    return new Option<>(key, defaultValue, updater);
  }

  /**
   * Returns an Option without a default value whose updater leaves the digest unchanged.
   *
   * @param key A String unique to this Option.
   * @param <T> The type of the option's value.
   */
  public static <T> Option<T> memory(String key) {
    return new Option<>(key, null /* defaultValue */, Option.<T>getEmptyUpdater());
  }

  public Option(String key, @Nullable T defaultValue, Updater<T> updater) {
    // Preconditions checks the key and the updater. The default value may be null.
    this.key = Preconditions.checkNotEmpty(key);
    this.value = defaultValue;
    this.updater = Preconditions.checkNotNull(updater);
  }

  /**
   * Returns the default value for this key.
   */
  @Nullable
  public T getValue() {
    return value;
  }

  public final byte[] getKeyBytes() {
    if (keyBytes == null) {
      keyBytes = key.getBytes(Key2.UTF8_CHARSET);
    }
    return keyBytes;
  }

  /**
   * Equality and hash use only the key string. Two options with the same key but different
   * defaults or updaters replace each other as keys in Options.
   */
  @Override
  public boolean equals(Object o) {
    if (o instanceof Option) {
      Option<?> other = (Option<?>) o;
      return key.equals(other.key);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return key.hashCode();
  }

  @Override
  public String toString() {
    return "Option{"
        + "key='" + key + '\''
        + '}';
  }

  /**
   * Passes the bytes of this option's key and the given value to the updater, which may write
   * them into the given {@link MessageDigest}.
   */
  public void update(@Nullable T value, MessageDigest messageDigest) {
    // The updater decides whether the key bytes and value reach the digest at all. Memory options
    // without an updater leave it unchanged.
    updater.update(getKeyBytes(), value, messageDigest);
  }

  /**
   * Updates a digest according to the value of some Option.
   *
   * @see Option#update(Object, MessageDigest)
   * @param <T> The type of data that can be used to update the digest.
   */
  public interface Updater<T> {
    void update(byte[] keyBytes, @Nullable T value, MessageDigest messageDigest);
  }
}
