package resource;

import com.bumptech.glide.load.engine.Resource;

import android.content.Context;

import java.security.MessageDigest;

import image.options.Transformation;

/**
 * Identity transformation: transform hands back the same resource and updateDigest adds nothing to
 * the digest. One shared instance serves every type parameter through an unchecked cast, which
 * works because the class holds no state.
 */
public final class NoOpTransformation<T> implements Transformation<T> {

    public static final Transformation<?> INSTANCE = new NoOpTransformation<>();

    public static <T> NoOpTransformation<T> getInstance() {
        return (NoOpTransformation<T>) INSTANCE;
    }

    @Override
    public void updateDigest(MessageDigest messageDigest) {
        // Do nothing.
    }

    @Override
    public Resource<T> transform(Context context, Resource<T> resource, int outWidth, int outHeight) {
        return resource;
    }

}
