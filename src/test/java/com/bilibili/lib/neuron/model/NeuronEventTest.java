package com.bilibili.lib.neuron.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.bilibili.lib.neuron.model.biz.ClickEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NeuronEventTest {

    @Test
    public void aClickEventDropsNullParamsAndComesBackWholeFromAParcel() {
        Map<String, String> params = new HashMap<>();
        params.put("comic", "12");
        params.put("empty", null);
        params.put(null, "x");
        ClickEvent event = new ClickEvent(true, "home.banner.click", params, 2);

        assertEquals(1, event.params.size());
        assertTrue(event.hasEventId());

        Parcel parcel = Parcel.obtain();
        event.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ClickEvent copy = ClickEvent.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals("home.banner.click", copy.eventName);
        assertEquals("12", copy.params.get("comic"));
        assertEquals(event.eventId, copy.eventId);
        assertEquals(event.createTime, copy.createTime);
        assertTrue(copy.immediate);
        assertEquals(2, copy.source);
    }
}
