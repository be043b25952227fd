package com.netease.cartoonreader.transaction.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ComicCatalogTest {
    private static final String SECTION = "{\"id\":\"34\",\"title\":\"Chapter 1\",\"index\":\"1\",\"price\":5,"
            + "\"nprice\":3,\"vip\":1,\"pages\":20,\"updateTime\":1700000000000}";

    @Test
    public void aChapterReadFromItsJsonSurvivesAParcel() {
        ComicCatalog catalog = new ComicCatalog("12", SECTION, 0);
        assertEquals("12_34", catalog.getCacheKey());
        assertEquals("Chapter 1", catalog.getTitle());
        assertEquals(ComicCatalog.TYPE_SECTION, catalog.getType2());

        Parcel parcel = Parcel.obtain();
        catalog.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ComicCatalog copy = ComicCatalog.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals(catalog.getCacheKey(), copy.getCacheKey());
        assertEquals("1", copy.getSectionIndex());
        assertEquals(5, copy.getPrice());
        assertEquals(20, copy.getPages());
        assertEquals(ComicCatalog.TYPE_SECTION, copy.getType2());
    }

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
