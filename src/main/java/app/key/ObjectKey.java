/*
 * Wraps a non-null object as a key: its digest bytes come from the object's toString text, while
 * equality and hashing defer to the wrapped object itself.
 */
package app.key;

import java.security.MessageDigest;

import image.options.Key2;
import com.bumptech.glide.util.Preconditions;

public final class ObjectKey implements Key2 {

    public final Object object;

    public ObjectKey(Object object)
    {
        // checkNotNull fails on null here, so later methods can call object without null checks.
        this.object = Preconditions.checkNotNull(object);
    }

    @Override
    public void updateDigest(MessageDigest messageDigest) {
        // Two equal objects that print differently give different digest bytes; only the toString
        // output reaches the digest.
        messageDigest.update(object.toString().getBytes(UTF8_CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ObjectKey) {
            ObjectKey other = (ObjectKey) o;
            return object.equals(other.object);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return object.hashCode();
    }

    @Override
    public String toString() {
        return "ObjectKey{"
                + "object=" + object
                + '}';
    }
}
