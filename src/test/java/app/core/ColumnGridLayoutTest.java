/*
 * Checks that MonthInfoTableView stretches a row added without layout params to fill its cell. The
 * table is measured exactly 300 wide and laid out, then the second of two rows is expected to span
 * the full width and reach the table's bottom.
 */
package app.core;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.netease.cartoonreader.view.MonthInfoTableView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColumnGridLayoutTest {
    @Test
    public void aRowAddedWithoutASizeFillsItsCell() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A row as MonthInfoTableView.populate adds it: no layout params of its own.
        MonthInfoTableView table = new MonthInfoTableView(activity, null);
        table.addView(new TextView(activity));
        table.addView(new TextView(activity));
        // The height is left unspecified so the table chooses its own, which the layout call then
        // reuses.
        table.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        table.layout(0, 0, 300, table.getMeasuredHeight());
        assertEquals(300, table.getChildAt(1).getWidth());
        // The last row's bottom edge must meet the table's measured height.
        assertEquals(table.getMeasuredHeight(), table.getChildAt(1).getBottom());
    }
}
