package resource;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.util.Preconditions;

/**
 * Wraps a single non-null value as a Resource. The constructor rejects null through
 * Preconditions.checkNotNull, getSize reports 1 and recycle releases nothing.
 */
public class ResourceHolder<T> implements Resource<T> {

    public final T value;

    public ResourceHolder(T value) {
        this.value = Preconditions.checkNotNull(value);
    }

    @Override
    public Class<T> getResourceClass() {
        // Returns the runtime class of value, which can be a subclass of T.
        return (Class<T>) value.getClass();
    }

    @Override
    public final T get() {
        return value;
    }

    @Override
    public void recycle() {
        // Do nothing.
    }

    @Override
    public final int getSize() {
        return 1;
    }

}
