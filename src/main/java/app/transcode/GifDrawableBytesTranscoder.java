package app.transcode;

import java.nio.ByteBuffer;

import app.guard.ByteBufferUtil;
import app.resource.Resource;
import app.resource2.ByteArrayResource;

import app.gif.GifDrawable;

public class GifDrawableBytesTranscoder implements Transcoder<GifDrawable, byte[]> {
    @Override
    public Resource<byte[]> transcode(Resource<GifDrawable> toTranscode) {
        GifDrawable gifData = toTranscode.get();
        ByteBuffer byteBuffer = gifData.getBuffer();
        return new ByteArrayResource(ByteBufferUtil.toBytes(byteBuffer));
    }
}
