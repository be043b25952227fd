/*
 * Decodes a Huffman-coded LZ77 stream into a 4 MB circular window, with a second mode where bytes
 * come from up to four round-robin per-channel tables and pass through an adaptive delta
 * predictor. decodeBlocks drives the loop: readTables builds the code tables through makeTable,
 * readSymbol decodes each symbol, and the result is written as a literal, a filterByte output or a
 * copyMatch back-reference. Input buffering, bit peeking, window flushing and the counters
 * remaining, dictPos and dictLimit are inherited and shared by all these methods. reset(false)
 * must run before predictor mode is used, because filterStates starts out holding nulls.
 */
package app.core;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.Arrays;

public abstract class LzmaDecoder extends RangeDecoder {

    /**
     * Length slots for main-mode match symbols: symbol 270 + i gives lengthBase[i] + 3 plus
     * lengthExtraBits[i] raw bits, so symbol 278 maps to slot 8, base 11, plus one bit, giving 11
     * or 12; the repeat-distance path uses the same slots with + 2.
     */
    public static final int[] lengthBase = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 10, 12, 14, 16, 20, 24, 28, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224};
    public static final byte[] lengthExtraBits = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 4, 4, 4, 4, 5, 5, 5, 5};
    /**
     * Distance slots indexed by distTable symbols: distance is distBase[i] + 1 plus
     * distExtraBits[i] raw bits, so slot 5 gives 7 plus one bit, 7 or 8.
     */
    public static final int[] distBase = new int[]{0, 1, 2, 3, 4, 6, 8, 12, 16, 24, 32, 48, 64, 96, 128, 192, 256, 384, 512, 768, 1024, 1536, 2048, 3072, 4096, 6144, 8192, 12288, 16384, 24576, 32768, 49152, 65536, 98304, 131072, 196608, 262144, 327680, 393216, 458752, 524288, 589824, 655360, 720896, 786432, 851968, 917504, 983040};
    public static final int[] distExtraBits = new int[]{0, 0, 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7, 8, 8, 9, 9, 10, 10, 11, 11, 12, 12, 13, 13, 14, 14, 15, 15, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16};
    /**
     * For symbols 261 to 268 the distance is shortLenBase[sym - 261] + 1 plus shortLenBits bits,
     * always with length 2; symbol 261 gives distance 1 to 4.
     */
    public static final int[] shortLenBase = new int[]{0, 4, 8, 16, 32, 64, 128, 192};
    public static final int[] shortLenBits = new int[]{2, 2, 3, 4, 5, 6, 6, 6};

    /**
     * Last reconstructed sample from any channel, fed into every channel's predictor through
     * weight E.
     */
    protected int prevValue;
    /**
     * Number of active channel tables in predictor mode, 1 to 4.
     */
    protected int tableCount;
    /**
     * Either 0 for LZ mode or 32768 for predictor mode, copied from the top bit of the table
     * header.
     */
    protected int blockMode;
    /**
     * Channel whose table and filter state decode the next byte; it advances round-robin modulo
     * tableCount.
     */
    protected int tableIndex;

    @NonNull
    protected BlockHuffman[] blockTables = new BlockHuffman[]{
            new BlockHuffman(), new BlockHuffman(), new BlockHuffman(), new BlockHuffman()};
    /**
     * Previous code lengths, 1028 = 4 × 257 entries; new lengths are decoded as deltas against
     * these unless the header clears them.
     */
    @NonNull
    protected byte[] codeLengths = new byte[1028];
    /**
     * Entries stay null until reset(false) fills them.
     */
    @NonNull
    protected FilterState[] filterStates = new FilterState[4];
    @NonNull
    protected MainHuffman mainTable = new MainHuffman();
    @NonNull
    protected DistHuffman distTable = new DistHuffman();
    @NonNull
    protected DefaultIntTable repTable = new DefaultIntTable();
    @NonNull
    protected LengthHuffman lenTable = new LengthHuffman();
    @NonNull
    protected LevelHuffman levelTable = new LevelHuffman();

    /**
     * With shouldReset false, tables are read before decoding; with true, the previous tables are
     * kept. remaining is counted down per byte written and the loop ends once it goes negative.
     */
    protected void decodeBlocks(boolean shouldReset)
            throws CorruptDataException, IOException {
        if (finished) {
            // Aligns dictPos with dictLimit so the flush check below sees nothing pending, and no
            // new block is started.
            dictPos = dictLimit;

        } else {
            startBlock(shouldReset);
            if (!fillInput()) {
                return;
            }
            if (!shouldReset && !readTables()) {
                return;
            }
            remaining -= 1;
        }

        while (remaining >= 0) {
            // Wraps dictPos to 0 after a literal reaches the window end; copyMatch's fast path
            // never carries it past the end.
            dictPos &= 0x3FFFFF;

            // Keeps at least 30 buffered input bytes before each symbol and stops when no more
            // input can be loaded.
            if (inPos > inLimit - 30 && !fillInput()) {
                break;
            }

            // Flushes once fewer than 270 bytes remain before dictLimit in circular order, which
            // is more than the longest match of 260 bytes.
            if ((((dictLimit - dictPos) & 0x3FFFFF) < 270) &&
                    dictLimit != dictPos) {
                flushWindow();
                if (finished) return;
            }

            if (blockMode != 0) {
                // Symbol 256 here is the table-change code; every other symbol is a byte passed
                // through the predictor.
                int sym = readSymbol(blockTables[tableIndex]);
                if (sym != 256) {
                    window[dictPos++] = filterByte(sym);
                    // Channels take turns: with tableCount 3, bytes go to channels 0, 1, 2, 0 and
                    // so on.
                    if (++tableIndex == tableCount) tableIndex = 0;
                    remaining -= 1;

                } else {
                    if (readTables()) {
                        continue;
                    }
                    break;
                }

            } else {
                // Main symbol ranges: 0-255 literal, 256 repeat last match, 257-260 one of four
                // recent distances, 261-268 short match of length 2, 269 new tables, 270-297 full
                // match.
                int sym = readSymbol(mainTable);
                if (sym < 256) {
                    window[dictPos++] = (byte) sym;
                    remaining -= 1;

                } else if (sym > 269) {
                    sym -= 270;
                    int len = lengthBase[sym] + 3;
                    byte bit = lengthExtraBits[sym];
                    if (bit > 0) {
                        // The extra value is the top bit-count bits of the 16-bit peek.
                        len += (peekBits() >>> (16 - bit));
                        skipBits(bit);
                    }

                    sym = readSymbol(distTable);
                    int dist = distBase[sym] + 1;
                    bit = (byte) distExtraBits[sym];
                    if (bit > 0) {
                        dist += (peekBits() >>> (16 - bit));
                        skipBits(bit);
                    }

                    // Long distances add to the length: distance 10000 adds 1, distance 300000
                    // adds 2.
                    if (dist >= 8192) {
                        len++;
                        if (dist >= 262144L) {
                            len++;
                        }
                    }

                    copyMatch(len, dist);

                } else if (sym == 269) {
                    if (readTables()) {
                        continue;
                    }
                    break;

                } else if (sym == 256) {
                    copyMatch(lastLen, lastDist);

                } else if (sym < 261) {
                    // Symbol 257 picks recentDists[(repIndex - 1) & 3], the distance stored most
                    // recently, and 260 picks the one stored four matches ago.
                    int dist = recentDists[(repIndex - (sym - 256)) & 3];
                    sym = readSymbol(lenTable);
                    int len = lengthBase[sym] + 2;
                    byte bit = lengthExtraBits[sym];
                    if (bit > 0) {
                        len += (peekBits() >>> (16 - bit));
                        skipBits(bit);
                    }
                    // Same bonus scale as full matches but starting at 257, adding up to 3.
                    if (dist >= 257) {
                        len++;
                        if (dist >= 8192) {
                            len++;
                            if (dist >= 262144) {
                                len++;
                            }
                        }
                    }

                    copyMatch(len, dist);

                } else if (sym < 270) {
                    int dist = shortLenBase[sym - 261] + 1;
                    byte bit = (byte) shortLenBits[sym - 261];
                    if (bit > 0) {
                        dist += (peekBits() >>> (16 - bit));
                        skipBits(bit);
                    }

                    copyMatch(2, dist);
                }
            }
        }

        // After the loop, a pending table switch is consumed before the final flush.
        handleBlockEnd();
        flushWindow();
    }

    // Copies len bytes from dist back in the 4 MB window, wrapping near its end.
    protected void copyMatch(int len, int dist) {
        // Stores dist in a four-entry ring for symbols 257-260 and saves dist and len for symbol
        // 256.
        recentDists[repIndex++ & 3] = dist;
        lastDist = dist;
        lastLen = len;
        remaining -= len;
        int pos = (dictPos - dist) & 0x3FFFFF;
        // 4194004 lies 300 bytes below the window size 4194304, more than the 260-byte maximum
        // length, so neither index can pass the end and masking is skipped.
        if ((pos < 4194004) && (dictPos < 4194004)) {
            // Two bytes are copied before the loop because every length decodeBlocks computes is
            // at least 2; copying forward one byte at a time lets dist be smaller than len, so
            // dist 1 and len 5 repeat the last byte five times.
            window[dictPos++] = window[pos++];
            window[dictPos++] = window[pos++];
            while (len > 2) {
                len--;
                window[dictPos++] = window[pos++];
            }

        } else {
            // Slow path masks the source index per byte and wraps dictPos, so copies cross the
            // window end.
            while (len-- != 0) {
                window[dictPos] = window[pos & 0x3FFFFF];
                pos++;
                dictPos = (dictPos + 1) & 0x3FFFFF;
            }
        }
    }

    /**
     * Builds a canonical decode table from count lengths starting at start: limits[n] is the
     * left-justified 16-bit value just past the last code of length n, offsets[n] the first
     * symbols slot for length n. Example: lengths {1,2,2} give limits[1] 32768, limits[2] 65535
     * (capped from 65536), offsets[1] 0, offsets[2] 1 and symbols {0,1,2}.
     */
    protected void makeTable(@NonNull byte[] codeLengths, int start,
                             @NonNull HuffmanTable table, int count) {
        int len;
        long code = 0;
        int[] bitCounts = new int[16];
        int[] offsets = new int[16];

        Arrays.fill(bitCounts, 0);
        Arrays.fill(table.getSymbols(), 0);

        len = 0;
        while (len < count) {
            // Only the low 4 bits count, so lengths range 0-15.
            bitCounts[codeLengths[start + len] & 15]++;
            len++;
        }
        // Zero-length symbols are counted and then discarded, so they take no codes.
        bitCounts[0] = 0; offsets[0] = 0;
        table.getOffsets()[0] = 0; table.getLimits()[0] = 0;

        len = 1;
        while (len < 16) {
            // Adds this length's count to the running code and doubles it; shifting by 15 - len
            // left-justifies the bound in 16 bits.
            code = (code + bitCounts[len]) * 2;
            long limit = code << (15 - len);
            if (limit <= 65535L) {
                table.getLimits()[len] = (int) limit;

            } else {
                table.getLimits()[len] = 65535;
            }
            table.getOffsets()[len] = table.getOffsets()[len - 1] + bitCounts[len - 1];
            offsets[len] = table.getOffsets()[len];
            len++;
        }

        len = 0;
        while (len < count) {
            if (codeLengths[start + len] != 0) {
                // Post-increments the per-length slot so symbols of equal length stay in ascending
                // order.
                table.getSymbols()[offsets[codeLengths[start + len] & 15]++] = len;
            }
            len++;
        }

        table.build(count);
    }

    protected int readSymbol(@NonNull HuffmanTable table) {
        // Clearing bit 0 keeps peek at most 65534, below the 65535 cap a complete code reaches.
        int peek = (int) (peekBits() & 65534);
        int[] limits = table.getLimits();
        int bits;
        // Binary search over limits for the shortest length whose limit exceeds peek; anything at
        // or beyond limits[14] is taken as 15 bits.
        if (peek < limits[8]) {
            if (peek < limits[4]) {
                if (peek < limits[2]) {
                    bits = peek < limits[1] ? 1 : 2;
                } else {
                    bits = peek < limits[3] ? 3 : 4;
                }
            } else if (peek < limits[6]) {
                bits = peek < limits[5] ? 5 : 6;
            } else {
                bits = peek < limits[7] ? 7 : 8;
            }
        } else if (peek < limits[12]) {
            if (peek < limits[10]) {
                bits = peek < limits[9] ? 9 : 10;
            } else {
                bits = peek < limits[11] ? 11 : 12;
            }
        } else if (peek < limits[14]) {
            bits = peek < limits[13] ? 13 : 14;
        } else {
            bits = 15;
        }

        skipBits(bits);
        // Index is the first slot for this length plus the code's rank within it: in the makeTable
        // example, peek 49152 gives 2 bits and index 1 + ((49152 - 32768) >>> 14) = 2.
        int index = table.getOffsets()[bits]
                + ((peek - table.getLimits()[bits - 1])
                >>> (16 - bits));
        // An index past the symbol count falls back to slot 0.
        if (index >= table.getSymbolCount()) {
            index = 0;
        }
        return table.getSymbols()[index];
    }

    /**
     * Returns false when input runs out or a repeat-previous code appears at position 0.
     */
    protected boolean readTables()
            throws CorruptDataException, IOException {
        byte[] levels = new byte[19];
        byte[] lengths = new byte[1028];
        if (inPos > inLimit - 25 && !fillInput()) {
            return false;
        }

        int peek = peekBits();
        // Header bit 15 selects predictor mode; with bit 14 clear the previous lengths are zeroed,
        // so the decoded values become absolute instead of deltas.
        int check = peek & 32768;
        blockMode = check;
        if ((peek & 0x4000) == 0) {
            Arrays.fill(codeLengths, (byte) 0);
        }
        skipBits(2);

        int entry, pos, num, blocks;
        if (check != 0) {
            // Bits 12-13 give 1 to 4 channels, and these two extra header bits are only consumed
            // in predictor mode.
            tableCount = ((peek >>> 12) & 0x03) + 1;
            // Keeps tableIndex valid when the channel count shrinks.
            if (tableIndex >= tableCount) {
                tableIndex = 0;
            }
            skipBits(2);
            // 257 lengths per channel, or 374 = 298 main + 48 distance + 28 length in LZ mode.
            blocks = tableCount * 257;
        } else {
            blocks = 374;
        }

        pos = 0;
        // Nineteen 4-bit lengths for the code-length alphabet.
        while (pos < 19) {
            levels[pos] = (byte) (peekBits() >>> 12);
            skipBits(4);
            pos++;
        }

        makeTable(levels, 0, levelTable, 19);
        pos = 0;
        while (pos < blocks) {
            if (inPos > inLimit - 5 && !fillInput()) {
                return false;
            }

            entry = readSymbol(levelTable);
            if (entry < 16) {
                // Symbols 0-15 are deltas mod 16 against the previous lengths: an old 14 plus 5
                // gives 3.
                lengths[pos] = (byte) ((entry + codeLengths[pos]) & 0x0F);
                pos++;

            } else if (entry == 16) {
                if (pos == 0) {
                    return false;
                }
                // Symbol 16 repeats the previous length 3-6 times, 17 writes 3-10 zeros and higher
                // symbols write 11-138 zeros, all stopping at blocks.
                num = (peekBits() >>> 14) + 3;
                skipBits(2);
                while (num-- > 0 && pos < blocks) {
                    lengths[pos] = lengths[pos - 1];
                    pos++;
                }

            } else if (entry == 17) {
                num = (peekBits() >>> 13) + 3;
                skipBits(3);
                while (num-- > 0 && pos < blocks) {
                    lengths[pos] = 0;
                    pos++;
                }

            } else {
                num = (peekBits() >>> 9) + 11;
                skipBits(7);
                while (num-- > 0 && pos < blocks) {
                    lengths[pos] = 0;
                    pos++;
                }
            }
        }

        if (inPos > inLimit) {
            return true;
        }

        if (blockMode != 0) {
            pos = 0;
            while (pos < tableCount) {
                // Each channel's 257 lengths start at offset pos × 257.
                makeTable(lengths, pos * 257, blockTables[pos], 257);
                pos++;
            }

        } else {
            makeTable(lengths, 0, mainTable, 298);
            makeTable(lengths, 298, distTable, 48);
            makeTable(lengths, 346, lenTable, 28);
        }

        pos = 0;
        // Saves all 1028 lengths as the base for the next delta-coded set.
        while (pos < codeLengths.length) {
            codeLengths[pos] = lengths[pos];
            pos++;
        }

        return true;
    }

    protected void reset(boolean shouldReset) {
        // Only a false argument clears state: channel index, shared sample, channel count 1, a
        // fresh FilterState per channel and the previous code lengths.
        if (!shouldReset) {
            tableIndex = 0;
            prevValue = 0;
            tableCount = 1;
            for (int i = 0; i < filterStates.length; i++) {
                filterStates[i] = new FilterState();
            }
            Arrays.fill(codeLengths, (byte) 0);
        }
    }

    protected void handleBlockEnd()
            throws CorruptDataException, IOException {
        // With at least 5 buffered bytes, decodes one more symbol; if it is the current mode's
        // table-change code, new tables are read so the next call starts with them.
        if (inLimit >= inPos + 5) {
            if (blockMode != 0) {
                if (readSymbol(blockTables[tableIndex]) == 256) {
                    readTables();
                }
            } else {
                if (readSymbol(mainTable) == 269) {
                    readTables();
                }
            }
        }
    }

    // Adaptive delta predictor; every 32 bytes the weight with the lowest cost is adjusted.
    protected byte filterByte(int sym) {
        FilterState fs = filterStates[tableIndex];
        // Shifts the delta history: oldDelta takes lastDelta, lastDelta takes delta, and delta
        // becomes sample minus prevSample.
        fs.setCount(fs.getCount() + 1);
        fs.setOldDelta(fs.getLastDelta());
        fs.setLastDelta(fs.getDelta());
        fs.setDelta(fs.getSample() - fs.getPrevSample());
        fs.setPrevSample(fs.getSample());

        // The prediction is the weighted history plus 8 × lastError, shifted right by 3 and masked
        // to a byte; err is the prediction minus the coded symbol and becomes the output byte.
        int err = (0xFF & ((fs.getWeightA() * fs.getPrevSample())
                + (fs.getWeightB() * fs.getDelta())
                + (fs.getWeightC() * fs.getLastDelta())
                + (fs.getWeightD() * fs.getOldDelta())
                + (fs.getWeightE() * prevValue)
                + (8 * fs.getLastError())
                >>> 3)) - sym;

        // Reuses sym as the coded value sign-extended and scaled by 8, so 200 becomes -56 and then
        // -448.
        sym = (byte) sym << 3;
        // Cost 0 tracks the raw value; costs 1-10 pair each history term (prevSample, delta,
        // lastDelta, oldDelta, prevValue) with minus and plus, and index 2k-1 lowers while 2k
        // raises the matching weight A-E.
        fs.getCosts()[0] += Math.abs(sym);
        fs.getCosts()[1] += Math.abs(sym - fs.getPrevSample());
        fs.getCosts()[2] += Math.abs(sym + fs.getPrevSample());
        fs.getCosts()[3] += Math.abs(sym - fs.getDelta());
        fs.getCosts()[4] += Math.abs(sym + fs.getDelta());
        fs.getCosts()[5] += Math.abs(sym - fs.getLastDelta());
        fs.getCosts()[6] += Math.abs(sym + fs.getLastDelta());
        fs.getCosts()[7] += Math.abs(sym - fs.getOldDelta());
        fs.getCosts()[8] += Math.abs(sym + fs.getOldDelta());
        fs.getCosts()[9] += Math.abs(sym - prevValue);
        fs.getCosts()[10] += Math.abs(sym + prevValue);

        // The new sample is the output minus the previous error as a signed byte, and it also
        // becomes the shared prevValue.
        fs.setSample((byte) (err - fs.getLastError()));
        prevValue = fs.getSample();
        fs.setLastError((byte) err);
        // On every 32nd byte of this channel, picks the lowest cost (ties keep the earlier index),
        // clears all costs and moves one weight by 1; index 0 leaves weights unchanged.
        if ((fs.getCount() & 0x1F) == 0) {
            sym = fs.getCosts()[0];
            fs.getCosts()[0] = 0;
            int index = 0;
            for (int i = 1; i < fs.getCosts().length; ++i) {
                if (fs.getCosts()[i] < sym) {
                    sym = fs.getCosts()[i];
                    index = i;
                }
                fs.getCosts()[i] = 0;
            }

            switch (index) {
                case 0:
                    break;

                case 1:
                    // Weights stay within -17 to 16, since a decrement needs at least -16 and an
                    // increment needs less than 16.
                    if (fs.getWeightA() >= -16) {
                        fs.setWeightA(fs.getWeightA() - 1);
                    }
                    break;

                case 2:
                    if (fs.getWeightA() < 16) {
                        fs.setWeightA(fs.getWeightA() + 1);
                    }
                    break;

                case 3:
                    if (fs.getWeightB() >= -16) {
                        fs.setWeightB(fs.getWeightB() - 1);
                    }
                    break;

                case 4:
                    if (fs.getWeightB() < 16) {
                        fs.setWeightB(fs.getWeightB() + 1);
                    }
                    break;

                case 5:
                    if (fs.getWeightC() >= -16) {
                        fs.setWeightC(fs.getWeightC() - 1);
                    }
                    break;

                case 6:
                    if (fs.getWeightC() < 16) {
                        fs.setWeightC(fs.getWeightC() + 1);
                    }
                    break;

                case 7:
                    if (fs.getWeightD() >= -16) {
                        fs.setWeightD(fs.getWeightD() - 1);
                    }
                    break;

                case 8:
                    if (fs.getWeightD() < 16) {
                        fs.setWeightD(fs.getWeightD() + 1);
                    }
                    break;

                case 9:
                    if (fs.getWeightE() >= -16) {
                        fs.setWeightE(fs.getWeightE() - 1);
                    }
                    break;

                case 10:
                    if (fs.getWeightE() < 16) {
                        fs.setWeightE(fs.getWeightE() + 1);
                    }
                    break;

                default:
                    break;
            }
        }
        return (byte) err;
    }
}
