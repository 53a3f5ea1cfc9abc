/*
 * Hands back its input resource unchanged and is used when no conversion is needed.
 */
package app.transcode;

import com.bumptech.glide.load.engine.Resource;

public class IdentityTranscoder<Z> implements Transcoder<Z, Z> {

    public static final IdentityTranscoder<?> INSTANCE = new IdentityTranscoder<>();

    /**
     * One shared instance serves every type because transcode never depends on Z.
     */
    @SuppressWarnings("unchecked")
    public static <Z> Transcoder<Z, Z> getInstance() {
        return (Transcoder<Z, Z>) INSTANCE;
    }

    @Override
    public Resource<Z> transcode(Resource<Z> toTranscode) {
        return toTranscode;
    }
}
