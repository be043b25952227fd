/*
 * Decodes the 2-digit UPC/EAN supplement that follows a main barcode in one row. decodeMiddle
 * reads the two digits and checks their L/G parity pattern. decodeRow wraps the text in a result
 * with two points and an issue-number entry.
 */
package app.core;

import java.util.EnumMap;
import java.util.Map;

final class UpcEanExtensionReader {
    private final int[] counters = new int[4];
    private final StringBuilder resultBuilder = new StringBuilder();

    ScanResult3 decodeRow(int rowNumber, BitString row, int[] extensionStartRange)
            throws ReaderException {
        StringBuilder result = resultBuilder;
        // The builder is shared per instance, so it is emptied before each row.
        result.setLength(0);
        int end = decodeMiddle(row, extensionStartRange, result);
        String resultString = result.toString();
        Map<ResultMetadataKey, Object> extensionData = buildMetadata(resultString);

        // The points are the midpoint of the supplement's start guard and the position where
        // decoding ended, both on this row.
        Chain[] extensionResultPoints =
                new Chain[]{
                        new Chain((extensionStartRange[0] + extensionStartRange[1]) / 2.0f, rowNumber),
                        new Chain((float) end, (float) rowNumber)
                };

        ScanResult3 extensionResult =
                new ScanResult3(resultString, null, extensionResultPoints, BarcodeFormat.UPC_EAN_EXTENSION);
        if (extensionData != null) {
            extensionResult.putMetadata(extensionData);
        }
        return extensionResult;
    }

    int decodeMiddle(BitString row, int[] startRange, StringBuilder resultString)
            throws ReaderException {
        int[] counters = this.counters;
        counters[0] = 0;
        counters[1] = 0;
        counters[2] = 0;
        counters[3] = 0;
        int end = row.getSize();
        int rowOffset = startRange[1];

        int checkParity = 0;

        // The loop stops early if the row runs out, and the length check below then rejects the
        // result.
        for (int x = 0; x < 2 && rowOffset < end; x++) {
            int bestMatch = UpcEanReader.decodeDigit(row, counters, rowOffset, UpcEanReader.L_AND_G_PATTERNS);
            resultString.append((char) ('0' + bestMatch % 10));
            for (int counter : counters) {
                rowOffset += counter;
            }
            // A match of 10 or more means the G pattern. The first digit sets bit 1 and the second
            // sets bit 0.
            if (bestMatch >= 10) {
                checkParity |= 1 << (1 - x);
            }
            if (x != 1) {
                // Read off separator if not last
                rowOffset = row.getNextUnset(row.getNextSet(rowOffset));
            }
        }

        if (resultString.length() != 2) {
            throw ReaderException.getInstance();
        }

        // The parity pattern must equal the number mod 4; for example, "34" needs G then L, which
        // is parity 2.
        if (Integer.parseInt(resultString.toString()) % 4 != checkParity) {
            throw ReaderException.getInstance();
        }

        return rowOffset;
    }

    private static Map<ResultMetadataKey, Object> buildMetadata(String extensionText) {
        if (extensionText.length() != 2) {
            return null;
        }
        Map<ResultMetadataKey, Object> extensionData = new EnumMap<>(ResultMetadataKey.class);
        // Integer.valueOf drops a leading zero, so "05" is stored as 5.
        extensionData.put(ResultMetadataKey.ISSUE_NUMBER, Integer.valueOf(extensionText));
        return extensionData;
    }

}
