/*
 * Checks that ClickEvent's constructor drops every params entry with a null key or a null value,
 * so of three entries only "comic" to "12" is kept.
 */
package com.bilibili.lib.neuron.model;

import static org.junit.Assert.assertEquals;

import com.bilibili.lib.neuron.model.biz.ClickEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NeuronEventTest {

    @Test
    public void aClickEventDropsNullParams() {
        Map<String, String> params = new HashMap<>();
        params.put("comic", "12");
        params.put("empty", null);
        params.put(null, "x");
        ClickEvent event = new ClickEvent(true, "home.banner.click", params, 2);
        // Map equality compares entries only, so the map type the event keeps does not matter.
        assertEquals(Map.of("comic", "12"), event.params);
    }
}
