package com.netease.cartoonreader.transaction.local;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ComicCatalogTest {
    private static final String SECTION = "{\"id\":\"34\",\"title\":\"Chapter 1\",\"index\":\"1\",\"price\":5,"
            + "\"nprice\":3,\"vip\":1,\"pages\":20,\"updateTime\":1700000000000}";

    @Test
    public void pairsAreEqualWhenTheirChaptersShareComicAndChapterIds() {
        SubscribeCatalogPair first = new SubscribeCatalogPair(new ComicCatalog("12", SECTION, 0));
        SubscribeCatalogPair same = new SubscribeCatalogPair(new ComicCatalog("12", SECTION, 3));
        SubscribeCatalogPair other = new SubscribeCatalogPair(new ComicCatalog("13", SECTION, 0));
        assertTrue(first.equals(same));
        assertNotEquals(first, other);
        assertFalse(first.equals(null));
    }
}
