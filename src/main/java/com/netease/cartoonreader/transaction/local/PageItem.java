/*
 * Holds one comic page built from a picture and its chapter catalog, for locating, caching and
 * fetching that page. The first constructor copies picture size, source and spread plus the given
 * index and position. The second builds a placeholder from the catalog alone, with an empty
 * picture id and zero size. Both copy the chapter flags from the catalog, and token and key are
 * set afterwards through setters, which decides how buildUrl gets its address.
 */
package com.netease.cartoonreader.transaction.local;

import android.content.Context;

import com.netease.cartoonreader.database.CatalogDao;
import com.netease.cartoonreader.dialog.ReaderUtils;
import com.netease.cartoonreader.transaction.data.PicInfo;

public class PageItem {
    private String comicId;
    private long updateTime;
    private String chapterId;
    private String picId;
    private String key;
    private String token;
    private String src;
    private int width, height;
    private int index;
    private int position;
    private int status;
    private int option1, option2;
    private String group;
    private String spread;

    /**
     * pos and index are stored as given, with no range check.
     */
    public PageItem(PicInfo p, ComicCatalog c, int pos, int index) {
        comicId = c.getComicId();
        updateTime = c.getTimestamp();
        chapterId = c.getSectionId();
        picId = p.id;
        width = p.w;
        height = p.h;
        src = p.src;
        spread = p.spread;
        this.index = index;
        this.position = pos;

        // Flags are copied as raw ints; isActive, isOptionOne and isOptionTwo each test for
        // exactly 1.
        status = c.getVip();
        group = c.getTitle();
        option1 = c.getBaoyue();
        option2 = c.getPayment();
    }

    public PageItem(ComicCatalog c) {
        comicId = c.getComicId();
        updateTime = c.getTimestamp();
        chapterId = c.getSectionId();
        status = c.getVip();
        group = c.getTitle();
        option1 = c.getBaoyue();
        option2 = c.getPayment();
        // src, spread, token and key stay null here, and index and position stay 0.
        picId = "";
        width = 0;
        height = 0;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getComicId() {
        return comicId;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getChapterId() {
        return chapterId;
    }

    public String getPicId() {
        return picId;
    }

    public String getSrc() {
        return src;
    }

    public int getIndex() {
        return index;
    }

    public int getPosition() {
        return position;
    }

    public String getGroup() {
        return group;
    }

    /**
     * The path comes from ReaderUtils using the comic, chapter and picture ids, so a placeholder
     * item passes an empty picture id.
     */
    public String getLocalPath(Context context) {
        return ReaderUtils.getPageFilePath(context, comicId, chapterId, picId);
    }

    /**
     * Returns a new two-element array each call, width then height, as floats.
     */
    public float[] getSize() {
        return new float[] { width, height };
    }

    /**
     * Only when both token and key have been set is the address taken from decryptTitle with
     * token, comic id and key; otherwise it is loaded from CatalogDao by the three ids.
     */
    public String buildUrl() {
        if (token != null && key != null) {
            return CatalogDao.decryptTitle(token, comicId, key);
        }
        return CatalogDao.loadCatalogEntryTitle(comicId, chapterId, picId);
    }

    /**
     * For comic "12", chapter "3" and picture "p7" this gives "12_3_p7"; a placeholder item's key
     * ends in "_".
     */
    public String getCacheKey() {
        return comicId + "_" + chapterId + "_" + picId;
    }

    public boolean isActive() {
        return status == 1;
    }

    public boolean isOptionOne() {
        return option1 == 1;
    }

    public boolean isOptionTwo() {
        return option2 == 1;
    }
}
