/*
 * Writes a DownloadRecord to a Parcel, reads it back through CREATOR and checks that its source
 * type, 2, survives.
 */
package app.core;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A chapter record passed between screens comes back as it went. */
@RunWith(RobolectricTestRunner.class)
public class DownloadRecordTest {

    @Test
    public void parcelKeepsSourceType() {
        DownloadRecord record = new DownloadRecord("book", "{\"id\":\"c1\"}", 2);
        Parcel parcel = Parcel.obtain();
        record.writeToParcel(parcel, 0);
        // Writing leaves the parcel's position at the end of the data, so it must be rewound to 0
        // before the record is read back.
        parcel.setDataPosition(0);
        assertEquals(2, DownloadRecord.CREATOR.createFromParcel(parcel).getSourceType());
        // recycle hands the Parcel got from obtain back to its pool.
        parcel.recycle();
    }
}
