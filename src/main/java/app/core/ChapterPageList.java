package app.core;

import com.netease.cartoonreader.transaction.data.PicCatalogInfo;
import com.netease.cartoonreader.transaction.data.PicInfo;
import com.netease.cartoonreader.transaction.data.PicSplitInfo;

import java.util.ArrayList;

/**
 * A chapter's pages as the section answer lists its images (PicCatalogInfo): one page per image,
 * or one per piece of an image that comes cut in pieces.
 */
public class ChapterPageList {
    private final ArrayList<ComicChapter> pages = new ArrayList<>();

    public ChapterPageList(DownloadRecord chapter, @Nullable PicCatalogInfo catalog) {
        PicInfo[] images = catalog != null && catalog.spine != null ? catalog.spine.item : null;
        if (images == null) {
            return;
        }
        for (int i = 0; i < images.length; i++) {
            PicSplitInfo[] cuts = images[i].split;
            if (cuts == null || cuts.length == 0) {
                pages.add(new ComicChapter(chapter, images[i], i, images.length, null, 0));
            } else {
                for (PicSplitInfo cut : cuts) {
                    pages.add(new ComicChapter(chapter, images[i], i, images.length, cut, cuts.length));
                }
            }
        }
    }

    public ArrayList<ComicChapter> getPages() {
        return pages;
    }
}
