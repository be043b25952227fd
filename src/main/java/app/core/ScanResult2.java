/*
 * Adds to the superclass's BitMatrix and ResultPoints whether the code was found reversed, plus a
 * row and column index, all fixed at construction and exposed through getters.
 */
package app.core;

import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;

public final class ScanResult2 extends InterceptorChain {

    private final boolean reversed;

    private final int rowIndex;

    private final int columnIndex;

    public ScanResult2(BitMatrix matrix, ResultPoint[] chains, boolean reversed, int rowIndex, int columnIndex) {
        super(matrix, chains);

        this.reversed = reversed;
        this.rowIndex = rowIndex;
        this.columnIndex = columnIndex;
    }

    public int getColumnIndex() {
        return columnIndex;
    }

    public int getRowIndex() {
        return rowIndex;
    }

    /**
     * 二维码是否被反转显示了
     */
    public boolean isReversed() {
        return reversed;
    }

}
