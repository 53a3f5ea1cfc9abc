/*
 * Converts a resource of one type into a resource of another type.
 */
package app.transcode;

import com.bumptech.glide.load.engine.Resource;

public interface Transcoder<Z, R> {
    public Resource<R> transcode(Resource<Z> toTranscode);
}
