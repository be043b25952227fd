package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.content.Context;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.bumptech.glide.load.resource.transcode.UnitTranscoder;
import com.bumptech.glide.signature.StringSignature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageCacheKeysTest {

    @Test
    public void theVersionKeyIsTheAppVersionCodeAndIsKept() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;

        assertEquals(new StringSignature(String.valueOf(versionCode)), VersionInfoCache.getInfo(context));
        assertSame(VersionInfoCache.getInfo(context), VersionInfoCache.getInfo(context));
    }

    @Test
    public void transcodersAreFoundByResourceAndTargetClass() {
        TranscoderRegistry registry = new TranscoderRegistry();
        ResourceTranscoder<Integer, String> toText = new ResourceTranscoder<Integer, String>() {
            @Override
            public Resource<String> transcode(Resource<Integer> toTranscode) {
                return null;
            }

            @Override
            public String getId() {
                return "text";
            }
        };
        registry.register(Integer.class, String.class, toText);

        assertSame(toText, registry.getTranscoder(Integer.class, String.class));
        assertSame(UnitTranscoder.get(), registry.getTranscoder(Long.class, Long.class));
        try {
            registry.getTranscoder(String.class, Integer.class);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
