/*
 * Opens the reader at one chapter of a downloaded item by picking an index into the
 * SectionBuilder's leaf records. openChapter works from the item's saved chapter id. It takes the
 * matching record if it is marked or the device is online, otherwise the next marked record after
 * it, then the unreadable match itself, and finally index 0. openChapterById picks the first
 * record with an exact chapter id. Both pass the index and page to launchReader, which reads the
 * leaf list again and hands that record to AppConfig.openReader. The context is cast to Activity,
 * so it must be one.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 处理章节跳转逻辑
 */
public class ChapterNavigator {

    /**
     * 阅读漫画
     */
    public static void openChapter(Context context,
                                   @Nullable2
                                   DownloadItem item,
                                   @NonNull2
                                           SectionBuilder sectionBuilder) {
        // A null item opens nothing, and no analytics event is sent.
        if (item == null) {
            return;
        }
        String chapterId = item.getSecId();
        // With no saved chapter id, reading starts at record 0, page 0, and is logged as a "first"
        // open.
        if (TextUtils.isEmpty(chapterId)) {
            Analytics.resetAll("", item.getId(), chapterId, "first");
            launchReader((Activity) context, item, sectionBuilder, 0, 0);
        } else {
            List<DownloadRecord> leafItems =
                    sectionBuilder.getLeafItems();
            if (leafItems == null) {
                return;
            }

            // position is the chosen record. secondPosition remembers the last match that could
            // not be opened. pageIndex keeps the item's saved page unless the later-marked
            // fallback resets it.
            int position = -1;
            int secondPosition = -1;
            int pageIndex = 0;
            final int size = leafItems.size();
            // Example: leaves [A, B, C] with saved chapter B while online. B is taken at index 1
            // with the saved page and logged as "continue". At index 0 it would be "first", and at
            // index size-1 "last".
            for (int i = 0; i < size; i++) {
                DownloadRecord leafItem = leafItems.get(i);
                if (leafItem != null && TextUtils.equals(chapterId, leafItem.getChapterId())) {
                    pageIndex = item.getPage();
                    if (leafItem.isMarked() || DeviceInfo3.isNetworkAvailable(context)) {
                        position = i;
                        if (i == 0) {
                            // 第一个
                            Analytics.resetAll("", item.getId(), chapterId, "first");
                        } else if (i == size - 1) {
                            // 最后一个
                            Analytics.resetAll("", item.getId(), chapterId, "last");
                        } else {
                            Analytics.resetAll("", item.getId(), chapterId, "continue");
                        }
                        break;
                    }
                    // 记录对应章节不可读时先记下，继续向后查找
                    secondPosition = i;
                } else if (secondPosition >= 0
                                   && leafItem != null && leafItem.isMarked()) {
                    // 离线状态下只有本地资源才能阅读，跳到第一个本地漫画
                    position = i;
                    // The later marked record starts from page 0 because the saved page belongs to
                    // the unreadable chapter. Example: leaves [A, B(marked)], saved chapter A,
                    // offline: A sets secondPosition 0, then B gives position 1, page 0.
                    pageIndex = 0;
                    break;
                }
            }
            // Not valid
            if (position < 0 || position >= size) {
                // When no readable record was found, the last unreadable match is used with its
                // saved page. With no match at all, the next check falls back to index 0 with page
                // 0.
                position = secondPosition;
            }
            if (position < 0 || position >= size) {
                position = 0;
            }
            launchReader((Activity) context, item, sectionBuilder, position, pageIndex);
        }
    }

    /**
     * Fetches the leaf list again and opens the reader only when position is below its size. A
     * null builder, a null list or a position at or past the end opens nothing.
     */
    private static void launchReader(Activity context, @NonNull2 DownloadItem bookInfo,
                                     @Nullable2 SectionBuilder sectionBuilder, int position,
                                     int page) {
        if (sectionBuilder == null) {
            return;
        }

        ArrayList<DownloadRecord> leafItems =
                sectionBuilder.getLeafItems();
        if (leafItems != null && position < leafItems.size()) {
            AppConfig
                    .openReader(context, bookInfo, leafItems.get(position),page);
        }
    }

    /**
     * Opens the first leaf record whose chapter id equals chapterId, at the given page. If none
     * matches, nothing happens. Unlike openChapter, it sends no analytics event and does not check
     * marking or network state.
     */
    public static void openChapterById(Context context,
                                       @NonNull2 DownloadItem item,
                                       SectionBuilder builder,
                                       String chapterId, int page) {
        List<DownloadRecord> items = builder.getLeafItems();
        if (items == null) {
            return;
        }
        final int size = items.size();
        for (int i = 0; i < size; i++) {
            if (items.get(i).getChapterId().equals(chapterId)) {
                launchReader((Activity) context, item, builder, i, page);
                break;
            }
        }
    }
}
