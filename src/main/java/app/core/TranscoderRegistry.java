/*
 * Maps a pair of resource and target classes to a Glide ResourceTranscoder. When both classes are
 * the same, the unit transcoder is returned without consulting the map, and a pair with no
 * registration throws IllegalArgumentException.
 */
package app.core;

import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.bumptech.glide.load.resource.transcode.UnitTranscoder;
import com.bumptech.glide.util.MultiClassKey;

import java.util.HashMap;
import java.util.Map;

public class TranscoderRegistry {
    private final Map<MultiClassKey, ResourceTranscoder<?, ?>> transcoders = new HashMap<>();
    /**
     * One mutable key reused for every lookup to avoid allocating. Because it is static, all
     * registries synchronize on it while setting and reading it.
     */
    private static final MultiClassKey lookupKey = new MultiClassKey();

    public <Z, R> void register(Class<Z> resourceClass, Class<R> transcodeClass, ResourceTranscoder<Z, R> transcoder) {
        // A later registration for the same pair replaces the earlier one.
        this.transcoders.put(new MultiClassKey(resourceClass, transcodeClass), transcoder);
    }

    public <Z, R> ResourceTranscoder<Z, R> getTranscoder(Class<Z> resourceClass, Class<R> transcodeClass) {
        if (resourceClass.equals(transcodeClass)) {
            return (ResourceTranscoder<Z, R>) UnitTranscoder.get();
        } else {
            ResourceTranscoder<Z, R> result;
            synchronized(lookupKey) {
                lookupKey.set(resourceClass, transcodeClass);
                result = (ResourceTranscoder<Z, R>) this.transcoders.get(lookupKey);
            }

            if (result == null) {
                throw new IllegalArgumentException("No transcoder registered for " + resourceClass + " and " + transcodeClass);
            } else {
                return result;
            }
        }
    }
}
