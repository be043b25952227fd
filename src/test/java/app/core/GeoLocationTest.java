package app.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GeoLocationTest {

    @Test
    public void altitudeAndLabelAppearOnlyWhenGiven() {
        assertEquals("30.5, 120.25", new GeoLocation(30.5, 120.25, 0, null).getDisplayResult());
        assertEquals("30.5, 120.25, 12.0m (shop)", new GeoLocation(30.5, 120.25, 12, "shop").getDisplayResult());
        assertEquals("30.5,120.25,12.0?shop", new GeoLocation(30.5, 120.25, 12, "shop").toWireString());
    }
}
