package app.core;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MessageRecordTest {
    @Test
    public void recordCrossesAParcelWithItsParamsAndState() {
        Map<String, String> params = new HashMap<>();
        params.put("page", "home");
        params.put("pos", "3");
        MessageRecord record = new MessageRecord(true, "click", "r1", params, 1234L, 2, null, 7);
        record.setState(5);
        Parcel parcel = Parcel.obtain();
        record.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);

        MessageRecord copy = MessageRecord.CREATOR.createFromParcel(parcel);

        assertEquals(params, copy.params);
        assertEquals("click", copy.message);
        assertEquals(1234L, copy.timestamp);
        assertEquals(5, copy.getState());
        assertEquals(2, copy.getType());
        assertEquals(7, copy.getCode());
    }
}
