package com.netease.cartoonreader.provider;

/**
 * Column positions of the rows that DownloadDb's queries return.
 */
public final class ComicContract {

    private ComicContract() {
    }

    public interface DownloadColumns {
        int SIZE = 2;
        int COMIC_JSON = 3;
        int SECTION_JSON = 4;
        int STATE = 5;
        int PROGRESS = 6;
        int SORT_TYPE = 7;
    }
}
