package app.transcode;

import app.resource.Resource;

public interface Transcoder<Z, R> {
    public Resource<R> transcode(Resource<Z> toTranscode);
}
