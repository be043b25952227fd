/*
 * Decodes a QR symbol's module grid with the ZXing QR classes. readFormatInformation and
 * readVersion decode the two metadata fields and cache them, and readCodewords uses both to unmask
 * the grid in place and gather the data bytes. setMirror clears the caches and switches the
 * metadata reads to transposed coordinates, mirror transposes the grid itself, and remask applies
 * the mask again. Failures leave as an unchecked FormatException through rethrow.
 */
package app.core;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.DataMask;
import com.google.zxing.FormatException;
import com.google.zxing.qrcode.decoder.Version;

final class BitMatrixParser {
    private final BitMatrix bitMatrix;
    private FormatInformation parsedFormatInfo;
    private Version parsedVersion;
    /**
     * When true, readBit reads (y, x) instead of (x, y); readCodewords does not consult this flag.
     */
    private boolean mirrored;

    BitMatrixParser(BitMatrix bitMatrix) {
        try {
            int dimension = bitMatrix.getHeight();
            // Sides are 17 modules plus 4 per version, starting at 21: 25 passes (25 & 3 = 1),
            // while 24 fails.
            if (dimension < 21 || (dimension & 3) != 1) {
                throw FormatException.create();
            }
            this.bitMatrix = bitMatrix;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    FormatInformation readFormatInformation() {
        try {
            if (this.parsedFormatInfo != null) {
                return this.parsedFormatInfo;
            }
            int formatInfoBits2 = 0;
            int formatInfoBits1 = 0;
            // First 15-bit copy, near the top-left: row 8 columns 0 to 5, then modules (7,8),
            // (8,8) and (8,7) as x,y, then column 8 rows 5 up to 0.
            for (int i = 0; i < 6; i++) {
                formatInfoBits1 = readBit(i, 8, formatInfoBits1);
            }
            formatInfoBits1 = readBit(8, 7, readBit(8, 8, readBit(7, 8, formatInfoBits1)));
            for (int j = 5; j >= 0; j--) {
                formatInfoBits1 = readBit(8, j, formatInfoBits1);
            }
            int height = this.bitMatrix.getHeight();
            int minRow = height - 7;
            // Second copy: column 8 up through the bottom seven rows, then row 8 across the last
            // eight columns.
            for (int j = height - 1; j >= minRow; j--) {
                formatInfoBits2 = readBit(8, j, formatInfoBits2);
            }
            for (int i = height - 8; i < height; i++) {
                formatInfoBits2 = readBit(i, 8, formatInfoBits2);
            }
            // A failed decode leaves the cache null, so the next call reads the grid again.
            this.parsedFormatInfo = FormatInformation.decodeFormatInfo(formatInfoBits1, formatInfoBits2);
            if (this.parsedFormatInfo == null) {
                throw FormatException.create();
            }
            return this.parsedFormatInfo;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    Version readVersion() {
        try {
            if (this.parsedVersion != null) {
                return this.parsedVersion;
            }
            int height = this.bitMatrix.getHeight();
            // A side of 45 modules gives (45 - 17) / 4 = 7. Versions up to 6 have no version block
            // and are returned without caching.
            int provisionalVersion = (height - 17) / 4;
            if (provisionalVersion <= 6) {
                return Version.forNumber(provisionalVersion);
            }
            int minIndex = height - 11;
            int j = 5;
            int versionBits = 0;
            // Top-right block: x runs from height - 9 down to height - 11 for each row 5 down to
            // 0, giving 18 bits. The bottom-left copy below swaps x and y.
            for (int y = 5; y >= 0; y--) {
                int x = height - 9;
                while (x >= minIndex) {
                    versionBits = readBit(x, y, versionBits);
                    x--;
                }
            }
            Version topRightVersion = Version.decodeVersionInformation(versionBits);
            // A decode is accepted only if its version's dimension matches the grid.
            if (topRightVersion != null && topRightVersion.getDimension() == height) {
                this.parsedVersion = topRightVersion;
                return topRightVersion;
            }
            int bottomLeftBits = 0;
            while (j >= 0) {
                int i = height - 9;
                while (i >= minIndex) {
                    bottomLeftBits = readBit(j, i, bottomLeftBits);
                    i--;
                }
                j--;
            }
            Version bottomLeftVersion = Version.decodeVersionInformation(bottomLeftBits);
            if (bottomLeftVersion == null || bottomLeftVersion.getDimension() != height) {
                throw FormatException.create();
            }
            this.parsedVersion = bottomLeftVersion;
            return bottomLeftVersion;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Shifts left and appends the module as the lowest bit, so the first module read ends up most
     * significant.
     */
    private int readBit(int x, int y, int bits) {
        return (this.mirrored ? this.bitMatrix.get(y, x) : this.bitMatrix.get(x, y)) ? bits << 1 | 1 : bits << 1;
    }

    byte[] readCodewords() {
        try {
            FormatInformation formatInfo = readFormatInformation();
            Version version = readVersion();
            DataMask dataMask = DataMask.forReference(formatInfo.getDataMask());
            int height = this.bitMatrix.getHeight();
            // Unmasks the grid in place; it stays unmasked until remask is called.
            dataMask.unmaskBitMatrix(this.bitMatrix, height);
            BitMatrix functionPattern = version.buildFunctionPattern();
            byte[] result = new byte[version.getTotalCodewords()];
            int column;
            int lastIndex = column = height - 1;
            int resultOffset = 0;
            int readingUp = 1;
            int bitsRead = 0;
            int currentByte = 0;
            // Walks column pairs from right to left, alternating direction, skipping column 6
            for (; column > 0; column -= 2) {
                // Column 6 is the vertical timing pattern. For 21 modules the pairs run 20/19 ...
                // 8/7, then 5/4, 3/2 and 1/0.
                if (column == 6) {
                    column--;
                }
                for (int count = 0; count < height; count++) {
                    int row;
                    if (readingUp != 0) {
                        row = lastIndex - count;
                    } else {
                        row = count;
                    }
                    for (int offset = 0; offset < 2; offset++) {
                        int x = column - offset;
                        if (!functionPattern.get(x, row)) {
                            bitsRead++;
                            currentByte <<= 1;
                            if (this.bitMatrix.get(x, row)) {
                                currentByte |= 1;
                            }
                            if (bitsRead == 8) {
                                result[resultOffset] = (byte) currentByte;
                                resultOffset++;
                                bitsRead = 0;
                                currentByte = 0;
                            }
                        }
                    }
                }
                readingUp ^= 1;
            }
            // Leftover bits short of a byte are dropped; the count of whole bytes must equal the
            // version's codeword total.
            if (resultOffset != version.getTotalCodewords()) {
                throw FormatException.create();
            }
            return result;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    void remask() {
        // Masking is its own inverse, so this restores the grid that readCodewords unmasked.
        // Without cached format information nothing is done.
        if (this.parsedFormatInfo == null) {
            return;
        }
        DataMask dataMask = DataMask.forReference(this.parsedFormatInfo.getDataMask());
        int height = this.bitMatrix.getHeight();
        dataMask.unmaskBitMatrix(this.bitMatrix, height);
    }

    void setMirror(boolean mirror) {
        // Clears both caches so the next reads decode with the new orientation.
        this.parsedVersion = null;
        this.parsedFormatInfo = null;
        this.mirrored = mirror;
    }

    void mirror() {
        int x = 0;
        while (x < this.bitMatrix.getWidth()) {
            int nextX = x + 1;
            // Swaps each pair above the diagonal by flipping both modules when they differ, which
            // transposes the grid in place. The loop assumes a square grid.
            for (int y = nextX; y < this.bitMatrix.getHeight(); y++) {
                if (this.bitMatrix.get(x, y) != this.bitMatrix.get(y, x)) {
                    this.bitMatrix.flip(y, x);
                    this.bitMatrix.flip(x, y);
                }
            }
            x = nextX;
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The erased cast lets checked exceptions pass unchecked, and the return type lets callers
        // write throw rethrow(...).
        throw (T) thrown;
    }
}
