/*
 * Keeps a paged, lazily loaded view of a large item list by splitting items into fixed-size tiles.
 * A background-side callback fills the tiles through DataCallback and hands them to a main-side
 * callback. The main side stores them in a TileList and tells the ViewCallback which waiting
 * positions are now available. Every call between the two sides goes through the proxies built by
 * ThreadUtilImpl. A generation counter ties each reply to the resetData that asked for it, so
 * replies from an older refresh are dropped and their tiles recycled. updateRange reads the
 * visible range, derives a scroll hint and a preload window, and asks the background side to load
 * and trim tiles around it.
 */
package app.core;

import android.util.Log;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

public class AsyncTileList<T> {

    static final String TAG = "AsyncListUtil";

    static final boolean DEBUG = false;

    final Class<T> itemClass;

    final DataCallback<T> dataCallback;

    final ViewCallback viewCallback;

    final TileList<T> tiles;

    final ThreadUtil.MainThreadCallback<T> mainThreadProxy;

    final ThreadUtil.BackgroundCallback<T> backgroundProxy;


    /**
     * Visible range written by ViewCallback.getVisibleRange as [first, last]; it is reused on each
     * computeRange.
     */
    final int[] requestedRange = new int[2];

    /**
     * Previous accepted visible range; computeRange compares the new range against it to choose
     * the scroll hint.
     */
    final int[] lastRange = new int[2];

    private int scrollState = ViewCallback.SCROLL_NONE;
    /**
     * Set by updateRange after each computeRange and cleared by updateItemCount. The first range
     * after a refresh therefore runs with no hint, and later ones compare with the previous range.
     */
    boolean scrollPending;

    int itemCount = 0;

    /**
     * requestedGeneration grows on each resetData, and appliedGeneration catches up once the
     * matching item count arrives. While the two differ, a refresh is pending.
     */
    int appliedGeneration = 0;
    int requestedGeneration = appliedGeneration;

    /**
     * Used as a set of positions for which getItem returned null; the stored values are never
     * read. addTile drains the positions its tile covers.
     */
    final SparseIntArray missingPositions = new SparseIntArray();

    final int tileSize;

    public AsyncTileList(@NonNull Class<T> klass, int tileSize,
                         @NonNull DataCallback<T> dataCallback, @NonNull ViewCallback viewCallback) {
        this.itemClass = klass;
        this.tileSize = tileSize;
        this.dataCallback = dataCallback;
        this.viewCallback = viewCallback;

        tiles = new TileList<T>(this.tileSize);

        ThreadUtil threadUtil = new ThreadUtilImpl<T>();
        mainThreadProxy = threadUtil.getMainThreadProxy(mainThreadCallback);
        backgroundProxy = threadUtil.getBackgroundProxy(backgroundCallback);


        // Both proxies already exist here, because all field initializers run before this body,
        // including the callbacks declared further down. This call starts generation 1, so the
        // list stays pending until that generation's count arrives.
        resetData();
    }

    void logMain(String message, Object... args) {
        Log.d(TAG, "[MAIN] " + String.format(message, args));
    }

    private boolean hasPendingRequest() {
        return requestedGeneration != appliedGeneration;
    }

    public void updateRange() {
        // Ignored while a refresh is pending, since itemCount and the held tiles still belong to
        // the old generation.
        if (hasPendingRequest()) {
            return;
        }
        computeRange();
        this.scrollPending = true;
    }

    public void resetData() {
        // Misses recorded for the old data are dropped, so onItemLoaded is not fired for positions
        // of a list that is being replaced.
        missingPositions.clear();
        backgroundProxy.refresh(++requestedGeneration);
    }

    @Nullable2
    public T getItem(int position) {
        if (position < 0 || position >= itemCount) {
            throw new IndexOutOfBoundsException(position + " is not within 0 and " + itemCount);
        }
        T item = tiles.getItemAt(position);
        // A miss is recorded only when no refresh is pending. When the tile covering the position
        // arrives later, addTile calls onItemLoaded(position).
        if (item == null && !hasPendingRequest()) {
            missingPositions.put(position, 0);
        }
        return item;
    }

    public int size() {
        return itemCount;
    }

    void computeRange() {
        viewCallback.getVisibleRange(requestedRange);

        // Rejects reversed or out-of-bounds ranges, which includes every range while itemCount is
        // 0. A rejected range sends no request and leaves lastRange unchanged.
        if (requestedRange[0] > requestedRange[1]
                || requestedRange[0] < 0
                || requestedRange[1] >= itemCount) {
            return;
        }
        if (!scrollPending) {
            scrollState = ViewCallback.SCROLL_NONE;
        } else {
            // Overlapping ranges give a direction: a start at a lower position gives
            // SCROLL_FORWARD and a higher one gives SCROLL_BACKWARD. An unchanged start keeps the
            // previous scrollState.
            if (requestedRange[0] > lastRange[1] || lastRange[0] > requestedRange[1]) {
                // ranges don't intersect
                scrollState = ViewCallback.SCROLL_NONE;
            } else if (requestedRange[0] < lastRange[0]) {
                scrollState = ViewCallback.SCROLL_FORWARD;
            } else if (requestedRange[0] > lastRange[0]) {
                scrollState = ViewCallback.SCROLL_BACKWARD;
            }
        }
        lastRange[0] = requestedRange[0];
        lastRange[1] = requestedRange[1];

        viewCallback.computeRangeToLoad(requestedRange, preloadRange, scrollState);
        // Clamps the preload window to [0, itemCount - 1] without letting it shrink inside the
        // visible range. For example, visible 0..9 with preload -5..14 and itemCount 12 becomes
        // 0..11.
        preloadRange[0] = Math.min(requestedRange[0], Math.max(preloadRange[0], 0));
        preloadRange[1] = Math.max(requestedRange[1], Math.min(preloadRange[1], itemCount - 1));
        backgroundProxy.updateRange(requestedRange[0], requestedRange[1], preloadRange[0],
                preloadRange[1], scrollState);
    }

    public static abstract class DataCallback<T> {

        /**
         * Read on every refresh; its result becomes the new item count.
         */
        @Traced
        public abstract int getMaxCount();

        /**
         * Must fill data[0..itemCount) with the items starting at startPosition. For the last
         * tile, itemCount can be smaller than the tile size.
         */
        @Traced
        public abstract void fillData(@NonNull T[] data, int startPosition, int itemCount);

        /**
         * Called before a tile goes back to the recycle pool; the default does nothing.
         */
        @Traced
        public void recycleData(@NonNull T[] data, int itemCount) {
        }

        /**
         * Number of loaded tiles, not items, at which trimTiles starts dropping tiles.
         */
        @Traced
        public int getPageSize() {
            return 10;
        }
    }

    public abstract static class ViewCallback {

        public static final int SCROLL_NONE = 0;
        public static final int SCROLL_FORWARD = 1;
        public static final int SCROLL_BACKWARD = 2;

        /**
         * Must write the first and last visible positions into outRange[0] and outRange[1].
         */
        @Internal
        public abstract void getVisibleRange(@NonNull int[] outRange);

        @Internal
        public abstract void onDataRefreshed();

        @Internal
        public abstract void onItemLoaded(int position);

        @Internal
        public void computeRangeToLoad(@NonNull int[] visibleRange,
                                       @NonNull int[] outPreloadRange, int scrollHint) {

            // Visible 20..29 gives 10 visible and 5 to preload, so no hint yields 15..34.
            // SCROLL_FORWARD widens the start to give 10..34, and SCROLL_BACKWARD widens the end
            // to give 15..39. The bounds may fall outside the list; computeRange clamps them.
            int visibleCount = visibleRange[1] - visibleRange[0] + 1;
            int preloadCount = visibleCount / 2;
            outPreloadRange[0] = visibleRange[0] - (scrollHint == SCROLL_FORWARD ?
                    visibleCount : preloadCount);
            outPreloadRange[1] = visibleRange[1] + (scrollHint == SCROLL_BACKWARD ?
                    visibleCount : preloadCount);
        }
    }


    private final ThreadUtil.MainThreadCallback<T> mainThreadCallback =
            new ThreadUtil.MainThreadCallback<T>() {
                @Override
                public void updateItemCount(int generation, int itemCount) {
                    // A count from an older refresh is dropped, so only the latest resetData's
                    // reply is applied.
                    if (!isRequestedGeneration(generation)) {
                        return;
                    }
                    AsyncTileList.this.itemCount = itemCount;
                    viewCallback.onDataRefreshed();
                    // Marks the refresh as applied, then recycles all old tiles and requests the
                    // new visible range with no scroll hint.
                    appliedGeneration = requestedGeneration;
                    recycleAllTiles();
                    scrollPending = false;
                    computeRange();
                }

                @Override
                public void addTile(int requestedGeneration, TileList.Tile<T> tile) {

                    // Tiles built for an older generation go straight back to the pool.
                    if (!isRequestedGeneration(requestedGeneration)) {
                        backgroundProxy.recycleTile(tile);
                        return;
                    }
                    // A tile already stored at the same start is replaced, and the replaced one is
                    // returned to the pool so it is not lost.
                    TileList.Tile<T> duplicate = tiles.addOrReplace(tile);
                    if (duplicate != null) {
                        Log.e(TAG, "duplicate tile @" + duplicate.startPosition);
                        backgroundProxy.recycleTile(duplicate);
                    }
                    int endPosition = tile.startPosition + tile.count;
                    int i = 0;
                    // The index advances only when nothing is removed, because removeAt shifts the
                    // next entry into slot i. For example, tile 20 with count 10 fires
                    // onItemLoaded for missing positions 23 and 29 and keeps 30.
                    while (i < missingPositions.size()) {
                        int position = missingPositions.keyAt(i);
                        if (tile.startPosition <= position && position < endPosition) {
                            missingPositions.removeAt(i);
                            viewCallback.onItemLoaded(position);
                        } else {
                            i++;
                        }
                    }
                }

                @Override
                public void removeTile(int requestedGeneration, int position) {
                    if (!isRequestedGeneration(requestedGeneration)) {
                        return;
                    }
                    // The removal request comes from trimTiles on the background side; the found
                    // tile is handed back to the background pool.
                    TileList.Tile<T> tile = tiles.getByPosition(position);
                    if (tile == null) {
                        Log.e(TAG, "tile not found @" + position);
                        return;
                    }
                    backgroundProxy.recycleTile(tile);
                }

                private void recycleAllTiles() {
                    // Runs on a refresh: every held tile is recycled before the list is emptied.
                    for (int i = 0; i < tiles.size(); i++) {
                        backgroundProxy.recycleTile(tiles.getAt(i));
                    }
                    tiles.clear();
                }

                private boolean isRequestedGeneration(int generation) {
                    return generation == requestedGeneration;
                }
            };


    private final ThreadUtil.BackgroundCallback<T> backgroundCallback =
            new ThreadUtil.BackgroundCallback<T>() {

                // Tile starts the background side has loaded and sent, kept in ascending key
                // order. It is used both to skip repeat loads and to decide what to trim.
                final SparseBooleanArray loadedTiles = new SparseBooleanArray();
                // from recycledTile.next, linked list 结构
                private TileList.Tile<T> recycledTile;

                // Generation of the last refresh. It is stamped on every tile and removal so the
                // main side can drop stale ones.
                private int generation;

                private int maxCount;
                private int preloadStart;
                private int preloadEnd;

                @Override
                public void refresh(int generation) {
                    // Clears the loaded state and rereads the count. Tiles already sent under the
                    // old generation are recycled by the main side when the new count is applied.
                    this.generation = generation;
                    loadedTiles.clear();
                    maxCount = dataCallback.getMaxCount();
                    mainThreadProxy.updateItemCount(this.generation, maxCount);
                }

                @Override
                public void updateRange(int startPosition, int endPosition, int preloadStart,
                                        int preloadEnd, int scrollHint) {
                    if (startPosition > endPosition) {
                        return;
                    }
                    // Tile-aligned starts: with tileSize 10, visible 23..37 becomes tiles 20 and
                    // 30, and preload 8..52 becomes 0 and 50.
                    int firstTileStart = getTileStart(startPosition);
                    int lastTileStart = getTileStart(endPosition);


                    this.preloadStart = getTileStart(preloadStart);
                    this.preloadEnd = getTileStart(preloadEnd);

                    // Visible tiles are requested first, then tiles further out. With the numbers
                    // above, SCROLL_FORWARD loads 30, 20, 10, 0 and then 40, 50. Any other hint
                    // loads 20, 30, 40, 50 and then 10, 0.
                    if (scrollHint == ViewCallback.SCROLL_FORWARD) {
                        loadRange(this.preloadStart, lastTileStart, scrollHint, true);
                        loadRange(lastTileStart + tileSize, this.preloadEnd, scrollHint,
                                false);
                    } else {
                        loadRange(firstTileStart, this.preloadEnd, scrollHint, false);
                        loadRange(this.preloadStart, firstTileStart - tileSize, scrollHint, true);
                    }
                }

                private int getTileStart(int position) {
                    // Rounds down to a multiple of tileSize. The positions passed in are
                    // non-negative because computeRange clamps them.
                    return position - (position % tileSize);
                }

                private void loadRange(int start, int end, int scrollHint, boolean backward) {
                    for (int i = start; i <= end; i += tileSize) {
                        // When backward is set, the loop walks from end down to start, with i =
                        // start mapping to end.
                        int tileStart = backward ? (end + start - i) : i;
                        // Each tile is requested through the proxy rather than loaded inline.
                        backgroundProxy.loadTile(tileStart, scrollHint);
                    }
                }

                @Override
                public void loadTile(int position, int scrollHint) {
                    // A start already loaded in this generation is skipped.
                    if (isTileLoaded(position)) {
                        return;
                    }

                    TileList.Tile<T> tile = obtainTile();
                    tile.startPosition = position;
                    // The last tile may be short: maxCount 95 with tileSize 10 gives 5 items at
                    // start 90.
                    tile.count = Math.min(tileSize, maxCount - tile.startPosition);
                    dataCallback.fillData(tile.items, tile.startPosition, tile.count);

                    // 清理历史Tile
                    trimTiles(scrollHint);

                    // Trimming runs before the new start is recorded. As a result, at most
                    // pageSize tiles are counted after this call, unless trimming stops early.
                    addTile(tile);
                }

                @Override
                public void recycleTile(TileList.Tile<T> tile) {
                    // Lets the data source release item contents before the tile joins the free
                    // list that obtainTile pops from.
                    dataCallback.recycleData(tile.items, tile.count);

                    // 在recycledTile前置插入tile
                    tile.next = recycledTile;
                    recycledTile = tile;
                }

                private TileList.Tile<T> obtainTile() {
                    // Reuses the most recently recycled tile; otherwise it allocates one sized
                    // tileSize.
                    if (recycledTile != null) {
                        TileList.Tile<T> result = recycledTile;
                        recycledTile = recycledTile.next;
                        return result;
                    }

                    return new TileList.Tile<T>(itemClass, tileSize);
                }

                private boolean isTileLoaded(int position) {
                    return loadedTiles.get(position);
                }

                private void addTile(TileList.Tile<T> tile) {
                    loadedTiles.put(tile.startPosition, true);
                    mainThreadProxy.addTile(generation, tile);
                }

                private void removeTile(int position) {
                    loadedTiles.delete(position);
                    mainThreadProxy.removeTile(generation, position);
                }

                private void trimTiles(int scrollHint) {
                    int pageSize = dataCallback.getPageSize();
                    // Drops the loaded tile lying farthest outside the preload window. For
                    // example, preload 40..80 with tiles 0..90 gives margins 40 and 10, so tile 0
                    // goes. A SCROLL_BACKWARD hint removes the head whenever its margin is
                    // positive, even if the tail's margin is larger. The loop stops when neither
                    // end lies outside the window.
                    while (loadedTiles.size() >= pageSize) {
                        int firstLoadedTileStart = loadedTiles.keyAt(0);
                        int lastLoadedTileStart = loadedTiles.keyAt(loadedTiles.size() - 1);
                        int startMargin = preloadStart - firstLoadedTileStart;
                        int endMargin = lastLoadedTileStart - preloadEnd;

                        if (startMargin > 0 && (startMargin >= endMargin
                                || scrollHint == ViewCallback.SCROLL_BACKWARD)) {
                            // 删除头部
                            removeTile(firstLoadedTileStart);
                        } else if (endMargin > 0 && (startMargin < endMargin
                                || scrollHint == ViewCallback.SCROLL_FORWARD)) {
                            // 删除尾部
                            removeTile(lastLoadedTileStart);
                        } else {
                            // Trimming is not possible anymore.
                            break;
                        }
                    }
                }

                private void logBackground(String message, Object... args) {
                    Log.d(TAG, "" + String.format(message, args));
                }
            };

    /**
     * Output array for computeRangeToLoad; like every field, it is initialized before the
     * constructor body runs.
     */
    final int[] preloadRange = new int[2];

}
