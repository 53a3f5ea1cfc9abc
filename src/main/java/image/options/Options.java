package image.options;

import android.support.v4.util.ArrayMap;

import java.security.MessageDigest;
import java.util.Map;

/**
 * A simple data object that holds {@link Option}s and their values.
 */
public final class Options implements Key2 {
  /**
   * Keyed by Option, whose equality is by key string, so setting an option with an equal key
   * replaces the stored value.
   */
  public final ArrayMap<Option<?>, Object> values = new ArrayMap<>();

  @SuppressWarnings("unchecked")
  public static <T> void updateEntry(
      Option<T> key, Object value, MessageDigest messageDigest) {
    // set() only accepts a value of the option's own type, so values stored through it match this
    // cast.
    key.update((T) value, messageDigest);
  }

  @Override
  public void updateDigest(MessageDigest messageDigest) {
    // Entries are fed to the digest in ArrayMap's iteration order, not in the order they were set.
    for (Map.Entry<Option<?>, Object> entry : values.entrySet()) {
      updateEntry(entry.getKey(), entry.getValue(), messageDigest);
    }
  }

  /**
   * Returns the value stored for the given {@link Option}, or the option's default value if no
   * value is stored.
   *
   * @param key The identifier to lookup.
   * @param <T> The type of the object the Option identifies.
   */
  @SuppressWarnings("unchecked")
  public <T> T get(Option<T> key) {
    // containsKey is checked first so that an explicitly stored null is returned instead of the
    // default.
    return values.containsKey(key) ? (T) values.get(key) : key.getValue();
  }

  /**
   * Copies all values from the given {@link Options} object into this one, replacing values
   * stored for the same options.
   */
  public void putAll(Options other) {
    values.putAll((Map<Option<?>, Object>) other.values);
  }

  /**
   * Sets the value for the given option; null values are stored as well.
   *
   * @see #get(image.options.Option)
   */
  public <T> Options set(Option<T> key, T value) {
    values.put(key, value);
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof Options) {
      Options other = (Options) o;
      return values.equals(other.values);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return values.hashCode();
  }

  @Override
  public String toString() {
    return "Options{" + "values=" + values + '}';
  }
}
