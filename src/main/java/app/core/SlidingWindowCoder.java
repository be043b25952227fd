package app.core;

import java.util.Arrays;

public class SlidingWindowCoder {
    public static final int SYMBOL_COUNT = 38;
    public static final int WORD_SIZE = 4;
    public static final int LENGTH_LIMIT = 26;
    public static final int GROUP_SIZE = 4;
    public static final int UNIT_SIZE = 12;
    public static final int ALIGN_SIZE = 4;
    public static final int BLOCK_STRIDE;

    static {
        BLOCK_STRIDE = Math.max(BlockState.SIZE, UNIT_SIZE);
    }

    private int cursor;
    @Nullable2
    private byte[] buffer;
    private int limit;
    private int tableOffset;
    private int anchor;
    private int endOffset;
    private int rebuildCountdown;
    private int dataStart;
    private int maxCursor;
    private int used;
    private int generation;
    private int size;
    @Internal private int[] codeLengths = new int[SYMBOL_COUNT];
    @Internal private int[] lengthLookup = new int[128];
    private final PackedValue[] nodes = new PackedValue[SYMBOL_COUNT];
    @Nullable2
    private PackedValue tempNode = null;
    @Nullable2
    private BinaryRecord2 tableBits = null;
    @Nullable2
    private BinaryRecord2 dataBits = null;
    @Nullable2
    private BinaryRecord2 scratchBits = null;

    public SlidingWindowCoder() {
        reset();
    }

    /**
     * Marks the coder as not initialised by setting its size to zero.
     */
    public void reset() {
        this.size = 0;
    }

    /**
     * Releases the block at {@code blockIndex} back to the free list for the chain
     * at {@code chainIndex}, prepending it as the new head node.
     *
     * @param blockIndex the byte offset of the block to release
     * @param chainIndex the bucket index identifying the free-list chain to insert into
     */
    private void pushFree(int blockIndex, int chainIndex) {
        PackedValue node = tempNode;
        node.setPointer(blockIndex);
        node.setValue(nodes[chainIndex].getValue());
        nodes[chainIndex].copyFrom(node);
    }

    /**
     * Increments the used counter.
     */
    public void advance() {
        used++;
    }

    /**
     * Removes the head block from the free-list chain at {@code chainIndex}.
     *
     * @param chainIndex the bucket index identifying the desired block size class
     * @return the byte offset of the removed block
     */
    private int popFree(int chainIndex) {
        int offset = nodes[chainIndex].getValue();
        PackedValue node = tempNode;
        node.setPointer(offset);
        nodes[chainIndex].setValue(node.getValue());
        return offset;
    }

    /**
     * Converts {@code blockCount} block-units into a byte count using the internal
     * block stride size.
     *
     * @param blockCount number of block-units to convert
     * @return the equivalent byte size
     */
    private int toBytes(int blockCount) {
        return BLOCK_STRIDE * blockCount;
    }

    /**
     * Computes the byte offset that is {@code offsetBlocks} block-units beyond {@code baseOffset}.
     *
     * @param baseOffset the starting byte position
     * @param offsetBlocks number of block-units to add
     * @return the resulting byte offset
     */
    private int addOffset(int baseOffset, int offsetBlocks) {
        return baseOffset + toBytes(offsetBlocks);
    }

    /**
     * Shrinks the block at {@code blockIndex} from bucket {@code availableRun} to bucket
     * {@code totalRun}, keeping the leading part and returning the rest to the free lists.
     *
     * @param blockIndex the byte offset of the block to split
     * @param availableRun the larger chain bucket index that the block belongs to
     * @param totalRun the smaller chain bucket index needed for the leading portion
     */
    private void splitRun(int blockIndex, int availableRun, int totalRun) {
        int bytesOffset = blockIndex;
        int leading = codeLengths[availableRun] - codeLengths[totalRun];
        bytesOffset = addOffset(bytesOffset, codeLengths[totalRun]);
        int sizeForTrailing = leading;
        if (codeLengths[lengthLookup[sizeForTrailing - 1]] != sizeForTrailing) {
            int path = lengthLookup[sizeForTrailing - 1] - 1;
            pushFree(bytesOffset, path);
            bytesOffset = addOffset(bytesOffset, codeLengths[path]);
            sizeForTrailing -= codeLengths[path];
        }
        pushFree(bytesOffset, lengthLookup[sizeForTrailing - 1]);
    }

    /**
     * Releases the buffer and the helper records if the coder is initialised.
     * Safe to call multiple times.
     */
    public void clear() {
        if (size != 0) {
            size = 0;
            buffer = null;
            generation = 1;
            tempNode = null;
            tableBits = null;
            dataBits = null;
            scratchBits = null;
        }
    }

    /**
     * Returns the current buffer size in bytes.
     *
     * @return the size set by {@link #initialize(int)}, or zero when not initialised
     */
    public int getSize() {
        return size;
    }

    /**
     * Initialises the coder with the given size and allocates all internal buffers.
     * Calling it with the same size as the current state is a no-op.
     *
     * @param streamSize the buffer size in megabytes
     * @return {@code true}
     */
    public boolean initialize(int streamSize) {
        streamSize <<= 20;
        if (size == streamSize) {
            return true;
        }
        clear();
        int blockCount = streamSize / UNIT_SIZE;
        int computed = blockCount * BLOCK_STRIDE + BLOCK_STRIDE;
        tableOffset = computed + 1 + SYMBOL_COUNT * WORD_SIZE;
        int totalSize = tableOffset + UNIT_SIZE;
        buffer = new byte[totalSize];
        generation = 1;
        endOffset = generation + computed - BLOCK_STRIDE;
        size = streamSize;
        dataStart = generation + computed;
        assert totalSize - tableOffset == UNIT_SIZE
                : totalSize + " " + tableOffset + " " + UNIT_SIZE;

        for (int i = 0, o = dataStart; i < nodes.length; i++, o += WORD_SIZE) {
            nodes[i] = new PackedValue(buffer);
            nodes[i].setPointer(o);
        }
        tempNode = new PackedValue(buffer);
        tableBits = new BinaryRecord2(buffer);
        dataBits = new BinaryRecord2(buffer);
        scratchBits = new BinaryRecord2(buffer);
        return true;
    }

    /**
     * Collects all free blocks, merges neighbouring ones and spreads them over the free lists again.
     */
    private void rebuildTables() {
        BinaryRecord2 table = tableBits;
        table.setIndex(tableOffset);
        BinaryRecord2 data = dataBits;
        BinaryRecord2 scratch = scratchBits;

        if (cursor != maxCursor) {
            buffer[cursor] = 0;
        }

        table.setIndexFrom(table);
        table.setSizeFrom(table);

        for (int i = 0; i < SYMBOL_COUNT; i++) {
            while (nodes[i].getValue() != 0) {
                data.setIndex(popFree(i));
                data.setAddressFrom(table);
                data.setFlags(65535);
                data.setSize(codeLengths[i]);
            }
        }

        data.setIndex(table.getAddress());
        for (; data.getIndex() != table.getIndex(); data.setIndex(data.getAddress())) {
            scratch.setIndex(addOffset(data.getIndex(), data.getSize()));
            while (scratch.getFlags() == 65535
                    && data.getSize() + scratch.getSize() < 65536) {
                scratch.reverseFields();
                data.setSize(data.getSize() + scratch.getSize());
                scratch.setIndex(addOffset(data.getIndex(), data.getSize()));
            }
        }

        for (data.setIndex(table.getAddress()); data.getIndex() != table.getIndex();
                data.setIndex(table.getAddress())) {
            data.reverseFields();
            int rawSize = data.getSize();
            for (int packLimit = 128; rawSize > packLimit;
                    data.setIndex(addOffset(data.getIndex(), packLimit))) {
                pushFree(data.getIndex(), SYMBOL_COUNT - 1);
                rawSize -= packLimit;
            }
            int block = lengthLookup[rawSize - 1];
            if (codeLengths[block] != rawSize) {
                block--;
                int blockSize = rawSize - codeLengths[block];
                pushFree(addOffset(data.getIndex(), rawSize - blockSize), blockSize - 1);
            }
            pushFree(data.getIndex(), block);
        }
    }

    /**
     * Finds a block for bucket {@code needed} once the arena is exhausted: rebuilds the free lists
     * when due, splits a larger free block, or takes space below the anchor.
     *
     * @param needed the bucket index of the wanted block
     * @return the byte offset of the block, or 0 if none is available
     */
    private int reclaimSpace(int needed) {
        if (rebuildCountdown == 0) {
            rebuildCountdown = 255;
            rebuildTables();
            if (nodes[needed].getValue() != 0) {
                return popFree(needed);
            }
        }

        for (int probe = needed + 1; probe != SYMBOL_COUNT; probe++) {
            if (nodes[probe].getValue() != 0) {
                int freed = popFree(probe);
                splitRun(freed, probe, needed);
                return freed;
            }
        }
        rebuildCountdown--;

        int advance = toBytes(codeLengths[needed]);
        int gap = codeLengths[needed] * UNIT_SIZE;
        if (limit - used > gap) {
            limit = limit - gap;
            return anchor -= advance;
        }
        return 0;
    }

    /**
     * Allocates a data block whose chain class is determined by {@code targetLength}.
     * Takes a free block of that class, grows the cursor, or falls back to reclaiming space.
     *
     * @param targetLength the desired block length (matched against the chain buckets)
     * @return the byte offset of the allocated block, or 0 if none is available
     */
    public int allocate(int targetLength) {
        int slot = lengthLookup[targetLength - 1];
        if (nodes[slot].getValue() != 0) {
            return popFree(slot);
        }

        int offset = cursor;
        cursor += toBytes(codeLengths[slot]);
        if (cursor <= maxCursor) {
            return offset;
        }

        cursor -= toBytes(codeLengths[slot]);
        return reclaimSpace(slot);
    }

    /**
     * Takes one unit from the top of the arena, or from the free lists once the arena is used up.
     *
     * @return the byte offset of the unit, or 0 if none is available
     */
    public int retreat() {
        if (maxCursor != cursor) {
            return maxCursor -= BLOCK_STRIDE;
        }
        if (nodes[0].getValue() != 0) {
            return popFree(0);
        }
        return reclaimSpace(0);
    }

    /**
     * Moves the block at {@code blockIndex} to a new block of {@code originalLength + 1} units.
     * If both lengths fall into the same bucket, returns {@code blockIndex} unchanged.
     *
     * @param blockIndex the byte offset of the block to relocate
     * @param originalLength the block's current length
     * @return the new byte offset, {@code blockIndex} if no relocation was needed, or 0 if allocation failed
     */
    public int relocate(int blockIndex, int originalLength) {
        if (lengthLookup[originalLength - 1] == lengthLookup[originalLength]) {
            return blockIndex;
        }
        int replacement = allocate(originalLength + 1);
        if (replacement != 0) {
            System.arraycopy(buffer, blockIndex, buffer, replacement, toBytes(originalLength));
            pushFree(blockIndex, lengthLookup[originalLength - 1]);
        }
        return replacement;
    }

    /**
     * Shrinks a block to a smaller bucket, either by copying it into a free block of that bucket
     * or, when that free list is empty, by splitting it in place.
     *
     * @param blockIndex the byte offset of the block to relocate
     * @param firstLength the current length of the block
     * @param secondLength the length the block is shrunk to
     * @return the new byte offset after relocation
     */
    public int relocatePair(int blockIndex, int firstLength, int secondLength) {
        int slot = lengthLookup[firstLength - 1];
        int path = lengthLookup[secondLength - 1];
        if (slot == path) {
            return blockIndex;
        }
        if (nodes[path].getValue() != 0) {
            int replacement = popFree(path);
            System.arraycopy(buffer, blockIndex, buffer, replacement, toBytes(secondLength));
            pushFree(blockIndex, slot);
            return replacement;
        }
        splitRun(blockIndex, slot, path);
        return blockIndex;
    }

    /**
     * Prepends a block to the appropriate free-list chain using the length-to-class lookup table.
     *
     * @param blockIndex the byte offset of the block to release
     * @param length the block's length (used to determine the chain class)
     */
    public void linkBlock(int blockIndex, int length) {
        pushFree(blockIndex, lengthLookup[length - 1]);
    }

    /**
     * Returns the limit offset.
     *
     * @return the limit offset
     */
    public int getLimit() {
        return limit;
    }

    /**
     * Sets the limit offset.
     *
     * @param srcIndex the new limit offset
     */
    public void setLimit(int srcIndex) {
        limit = srcIndex;
    }

    /**
     * Returns the end offset computed by {@link #initialize(int)}.
     *
     * @return the end offset
     */
    public int getEndOffset() {
        return endOffset;
    }

    /**
     * Returns the used counter.
     *
     * @return the current used counter
     */
    public int getUsed() {
        return used;
    }

    /**
     * Sets the used counter to the given value.
     *
     * @param used the new used counter value
     */
    public void setUsed(int used) {
        this.used = used;
    }

    /**
     * Decrements the used counter by {@code count}.
     *
     * @param count the amount to subtract
     */
    public void reduceUsed(int count) {
        setUsed(getUsed() - count);
    }

    /**
     * Returns the anchor offset.
     *
     * @return the anchor offset
     */
    public int getAnchor() {
        return anchor;
    }

    /**
     * Sets the anchor offset.
     *
     * @param anchor the new anchor position
     */
    public void setAnchor(int anchor) {
        this.anchor = anchor;
    }

    /**
     * Empties the free lists and sets up the arena pointers and the bucket lookup tables.
     */
    public void initTables() {
        byte[] buf = buffer;
        int start = dataStart;
        Arrays.fill(buf, start, start + nodeArrayBytes(), (byte) 0);

        used = generation;
        int divisor = 12;
        int freeBlocks = size / 8 / UNIT_SIZE * 7 * UNIT_SIZE;
        int reservedPrefix = freeBlocks / divisor;
        int arenaStart = reservedPrefix * BLOCK_STRIDE;
        int minExtra = size - freeBlocks;
        int baseOffset = minExtra / 12 * BLOCK_STRIDE + minExtra % divisor;
        maxCursor = size + generation;
        anchor = baseOffset + generation;
        cursor = anchor;
        limit = generation + minExtra;
        maxCursor = cursor + arenaStart;
        int bucketSize = 0;
        int bucket = 1;
        for (; bucketSize < WORD_SIZE; bucket++) {
            codeLengths[bucketSize++] = bucket & 0xFF;
        }
        bucket++;
        while (bucketSize < 8) {
            codeLengths[bucketSize++] = bucket & 0xFF;
            bucket += WORD_SIZE / 2;
        }
        bucket++;
        while (bucketSize < UNIT_SIZE) {
            codeLengths[bucketSize++] = bucket & 0xFF;
            bucket += 3;
        }
        bucket++;
        while (bucketSize < SYMBOL_COUNT) {
            codeLengths[bucketSize++] = bucket & 0xFF;
            bucket += WORD_SIZE;
        }
        rebuildCountdown = 0;
        int last = 0;
        int lengthIndex = 0;
        while (lengthIndex < WORD_SIZE * WORD_SIZE * WORD_SIZE * 2) {
            int localIndex = codeLengths[last];
            lengthLookup[lengthIndex++] = (last += localIndex < lengthIndex ? 1 : 0) & 0xFF;
        }
    }

    private int nodeArrayBytes() {
        return nodes.length * WORD_SIZE;
    }

    @Nullable2
    public byte[] getBuffer() {
        return this.buffer;
    }

    @Override
    @Internal
    public String toString() {
        return StringCodec.decode(new byte[]{})
                + StringCodec.decode(new byte[]{}) + size + StringCodec.decode(new byte[]{})
                + rebuildCountdown + StringCodec.decode(new byte[]{}) + generation
                + StringCodec.decode(new byte[]{}) + cursor
                + StringCodec.decode(new byte[]{}) + maxCursor
                + StringCodec.decode(new byte[]{}) + used
                + StringCodec.decode(new byte[]{}) + anchor + "\n]";
    }
}
