/*
 * Reads the section ids that the pay list records for one comic, through SubComicProvider, and
 * returns them as a list. queryFlags and loadCommentSections give the same result, and a caller
 * always gets a list, never null.
 */
package app.core;

import android.content.Context;
import android.database.Cursor;

import com.netease.cartoonreader.provider.PayListTable;
import com.netease.cartoonreader.provider.SubComicProvider;

import java.util.ArrayList;
import java.util.List;

/** The chapters of a comic that were bought, as the pay list keeps them; the catalogue marks them. */
public final class CommentSectionHelper {

    private CommentSectionHelper() {
    }

    public static List<String> queryFlags(Context context, String comicId) {
        return loadCommentSections(context, comicId);
    }

    public static List<String> loadCommentSections(Context context, String comicId) {
        List<String> sectionIds = new ArrayList<>();
        // With no context or no comic id, nothing is queried and the list comes back empty.
        if (context == null || comicId == null) {
            return sectionIds;
        }
        Cursor cursor = SubComicProvider.getInstance(context).query(PayListTable.CONTENT_URI,
                new String[]{PayListTable.SECTION_ID}, PayListTable.COMIC_ID + "=?", new String[]{comicId}, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Rows whose section id is null are skipped. Repeated ids are kept, one entry per
                // row, in the order the provider returns them.
                if (!cursor.isNull(0)) {
                    sectionIds.add(cursor.getString(0));
                }
            }
            cursor.close();
        }
        return sectionIds;
    }
}
