package app.core;

public class GifDrawableBytesTranscoder implements ResourceTranscoder<GifResult, byte[]> {
    @Override
    public Resource<byte[]> transcode(Resource<GifResult> toTranscode) {
        return new BytesResource(toTranscode.get().getData());
    }

    @Override
    public String getId() {
        return "GifDrawableBytesTranscoder.com.bumptech.glide.load.resource.transcode";
    }
}
