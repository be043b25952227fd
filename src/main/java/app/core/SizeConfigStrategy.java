/*
 * Pools Bitmaps for reuse, indexed by byte size and Bitmap.Config. put files a bitmap in
 * groupedMap under a pooled Key2 and bumps that size's count in a per-config sorted map. get finds
 * the smallest stored size that fits the request, takes a bitmap under that key and reconfigures
 * it to the requested width and height. The sorted counts must mirror what groupedMap holds, so
 * both get and removeLast call decrementCount for each bitmap they take out. Key2 objects come
 * from KeyPool and go back to it when swapped out.
 */
package app.core;

import android.annotation.TargetApi;
import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

@TargetApi(19)
public class SizeConfigStrategy implements BitmapPool {
    /**
     * A stored bitmap is reused only if its size is at most eight times the requested size.
     */
    private static final int MAX_SIZE_MULTIPLE = 8;
    /**
     * The null entry lets bitmaps whose config is null serve ARGB_8888 requests.
     */
    private static final Bitmap.Config[] ARGB_8888_CONFIGS = new Bitmap.Config[]{Bitmap.Config.ARGB_8888, null};
    private static final Bitmap.Config[] RGB_565_CONFIGS = new Bitmap.Config[]{Bitmap.Config.RGB_565};
    private static final Bitmap.Config[] ARGB_4444_CONFIGS = new Bitmap.Config[]{Bitmap.Config.ARGB_4444};
    private static final Bitmap.Config[] ALPHA_8_CONFIGS = new Bitmap.Config[]{Bitmap.Config.ALPHA_8};
    private final KeyPool keyPool = new KeyPool();
    private final GroupedMap<Key2, Bitmap> groupedMap = new GroupedMap<Key2, Bitmap>();
    /**
     * Per config, maps a byte size to the number of pooled bitmaps of that size.
     */
    private final Map<Bitmap.Config, NavigableMap<Integer, Integer>> sortedSizes = new HashMap<Bitmap.Config, NavigableMap<Integer, Integer>>();

    public SizeConfigStrategy() {
    }

    @Override
    public void put(Bitmap bitmap) {
        int size = BitmapUtil.sizeOf(bitmap);
        Key2 key = this.keyPool.get(size, bitmap.getConfig());
        this.groupedMap.put(key, bitmap);
        NavigableMap<Integer, Integer> sizes = this.getSizesFor(bitmap.getConfig());
        // Same-size bitmaps are counted, so a second bitmap of one size and config raises the
        // count from 1 to 2.
        Integer current = sizes.get(key.size);
        sizes.put(key.size, current != null ? current + 1 : 1);
    }

    @Override
    public Bitmap get(int width, int height, Bitmap.Config config) {
        int size = BitmapUtil.sizeOf(width, height, config);
        Key2 bestKey = keyPool.get(size, config);
        bestKey = findKey(bestKey, size, config);
        Bitmap result = groupedMap.get(bestKey);
        if (result != null) {
            decrementCount(BitmapUtil.sizeOf(result), result.getConfig());
            // Bitmaps stored with a null config are reconfigured as ARGB_8888.
            if (result.getConfig() == null) {
                result.reconfigure(width, height, Bitmap.Config.ARGB_8888);
            } else {
                result.reconfigure(width, height, result.getConfig());
            }
        }
        return result;
    }

    /**
     * Configs are tried in getConfigs order, and the first one whose smallest stored size at or
     * above the request lies within the multiple wins. A 1000-byte ARGB_8888 request with stored
     * sizes {800, 4000} gets 4000, since 4000 ≤ 8000. With only {9000} stored, the ARGB_8888 map
     * is skipped and null-config sizes are tried next.
     */
    private Key2 findKey(Key2 bestKey, int size, Bitmap.Config config) {
        for (Bitmap.Config possibleConfig : getConfigs(config)) {
            Integer possibleSize = getSizesFor(possibleConfig).ceilingKey(size);
            if (possibleSize != null && possibleSize <= size * MAX_SIZE_MULTIPLE) {
                // The exact key is kept when size and config already match. Otherwise it goes back
                // to the pool and a key for the found size and config replaces it.
                if (possibleSize != size
                        || (possibleConfig == null
                        ? config != null : !possibleConfig.equals(config))) {
                    keyPool.offer(bestKey);
                    bestKey = keyPool.get(possibleSize, possibleConfig);
                }
                break;
            }
        }
        return bestKey;
    }

    @Override
    public Bitmap removeLast() {
        Bitmap removed = this.groupedMap.removeLast();
        if (removed != null) {
            this.decrementCount(BitmapUtil.sizeOf(removed), removed.getConfig());
        }
        return removed;
    }

    /**
     * The size must have been counted by put. A count of 1 removes the entry so ceilingKey cannot
     * land on an empty size, and higher counts drop by one.
     */
    private void decrementCount(Integer bitmapSize, Bitmap.Config config) {
        NavigableMap<Integer, Integer> sizes = getSizesFor(config);
        Integer current = sizes.get(bitmapSize);
        if (current == 1) {
            sizes.remove(bitmapSize);
        } else {
            sizes.put(bitmapSize, current - 1);
        }
    }

    private NavigableMap<Integer, Integer> getSizesFor(Bitmap.Config config) {
        // Any config without a map gets an empty TreeMap, including a null config, so callers
        // never see null.
        NavigableMap<Integer, Integer> sizes = sortedSizes.get(config);
        if (sizes == null) {
            sizes = new TreeMap<Integer, Integer>();
            sortedSizes.put(config, sizes);
        }
        return sizes;
    }

    @Override
    public String logBitmap(Bitmap bitmap) {
        return formatKey(BitmapUtil.sizeOf(bitmap), bitmap.getConfig());
    }

    @Override
    public String logBitmap(int width, int height, Bitmap.Config config) {
        return formatKey(BitmapUtil.sizeOf(width, height, config), config);
    }

    @Override
    public int getSize(Bitmap bitmap) {
        return BitmapUtil.sizeOf(bitmap);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("SizeConfigStrategy{groupedMap=").append(groupedMap)
                .append(", sortedSizes=(");
        for (Map.Entry<Bitmap.Config, NavigableMap<Integer, Integer>> entry : sortedSizes
                .entrySet()) {
            sb.append(entry.getKey()).append('[').append(entry.getValue()).append("], ");
        }
        if (!sortedSizes.isEmpty()) {
            // Drops the trailing ", " after the last entry.
            sb.replace(sb.length() - 2, sb.length(), "");
        }
        return sb.append(")}").toString();
    }

    private static String formatKey(int size, Bitmap.Config config) {
        return "[" + size + "](" + config + ")";
    }

    private static Bitmap.Config[] getConfigs(Bitmap.Config config) {
        switch (config) {
            case ARGB_8888:
                return ARGB_8888_CONFIGS;
            case RGB_565:
                return RGB_565_CONFIGS;
            case ARGB_4444:
                return ARGB_4444_CONFIGS;
            case ALPHA_8:
                return ALPHA_8_CONFIGS;
            default:
                return new Bitmap.Config[]{config};
        }
    }

    /**
     * Lookup key for groupedMap. Two keys are equal when their sizes match and their configs
     * match, and a null config equals only null.
     */
    static final class Key2 implements Poolable {
        private final KeyPool pool;
        private int size;
        private Bitmap.Config config;

        public Key2(KeyPool pool) {
            this.pool = pool;
        }

        Key2(KeyPool pool, int size, Bitmap.Config config) {
            this(pool);
            this.set(size, config);
        }

        public void set(int size, Bitmap.Config config) {
            this.size = size;
            this.config = config;
        }

        @Override
        public void offer() {
            this.pool.offer(this);
        }

        @Override
        public String toString() {
            return SizeConfigStrategy.formatKey(size, config);
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof Key2) {
                Key2 other = (Key2) o;
                return this.size == other.size
                        && (this.config == null ? other.config == null : this.config
                        .equals(other.config));
            }
            return false;
        }

        @Override
        public int hashCode() {
            // A size of 1000 with a null config hashes to 31000.
            int result = size;
            result = 31 * result + (config != null ? config.hashCode() : 0);
            return result;
        }
    }

    /**
     * create supplies new keys bound to this pool, so Key2.offer returns them here.
     */
    static class KeyPool extends ObjectPool {

        @Override
        protected Poolable create() {
            return newKey();
        }

        public Key2 get(int size, Bitmap.Config config) {
            // The pooled key is overwritten with the requested size and config before it is handed
            // out.
            Key2 result = (Key2) this.get();
            result.set(size, config);
            return result;
        }

        protected Key2 newKey() {
            return new Key2(this);
        }
    }
}
