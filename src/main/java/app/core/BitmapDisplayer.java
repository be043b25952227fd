/*
 * Fills a bitmap pool ahead of need from a list of target sizes. display resolves each builder's
 * bitmap config from the decode policy, builds the targets, asks allocateSizes to split the memory
 * budget among them in proportion to their area, and posts a PreFillRunner with that plan to the
 * main thread. Only one runner is kept at a time: a new display call cancels the runner still
 * pending from the previous one.
 */
package app.core;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public final class BitmapDisplayer {
    private final BitmapPool2 poolProvider;
    private final MemorySizeProvider sizeProvider;
    private final DecodeFormat configPolicy;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private PreFillRunner pendingRequest;

    public BitmapDisplayer(MemorySizeProvider sizeProvider, BitmapPool2 poolProvider, DecodeFormat configPolicy) {
        this.sizeProvider = sizeProvider;
        this.poolProvider = poolProvider;
        this.configPolicy = configPolicy;
    }

    public void display(Target.Builder... builders) {
        // Cancels the earlier runner before replacing it, so two pre-fills never run against the
        // same pool at once.
        if (pendingRequest != null) {
            pendingRequest.cancel();
        }

        Target[] targets = new Target[builders.length];
        for (int i = 0; i < builders.length; i++) {
            Target.Builder builder = builders[i];
            // Only builders without an explicit config get one: both ARGB_8888 policies map to
            // ARGB_8888, and every other policy maps to RGB_565.
            if (builder.getConfig() == null) {
                builder.setConfig(configPolicy == DecodeFormat.ALWAYS_ARGB_8888
                        || configPolicy == DecodeFormat.PREFER_ARGB_8888
                        ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            }
            targets[i] = builder.build();
        }
        AllocationPlan allocationPlan = allocateSizes(targets);
        pendingRequest = new PreFillRunner(poolProvider, sizeProvider, allocationPlan);
        // The runner runs later on the main looper, not within this call.
        mainHandler.post(pendingRequest);
    }

    AllocationPlan allocateSizes(Target[] targets) {
        // Available size budget
        int maxSize = sizeProvider.getMaxSize() - sizeProvider.getCurrentSize() + poolProvider.getMaxSize();
        // Sum of the areas of all targets
        int targetsSize = 0;
        for (Target target : targets) {
            // With no targets the sum stays 0 and the float division below gives no exception; the
            // map simply stays empty.
            targetsSize += target.getArea();
        }
        // Budget per unit of area
        float minSizeMultiplier = (float) maxSize / targetsSize;
        // Number of bitmaps allotted to each target
        Map<Target, Integer> targetToSize = new HashMap<>();
        for (Target target : targets) {
            // Share of budget in bytes divided by one bitmap's byte size, using integer division:
            // a budget of 1000000 over areas 100 and 300 gives a multiplier of 2500, so the first
            // target gets 250000 bytes, which is 62 bitmaps if getBitmapSize returns 4000.
            targetToSize.put(target, Math.round(target.getArea() * minSizeMultiplier) / getBitmapSize(target));
        }
        return new AllocationPlan(targetToSize);
    }

    private static int getBitmapSize(Target target) {
        return BitmapUtil.getBitmapByteSize(target.getWidth(), target.getHeight(), target.getConfig());
    }

}
