package app.core;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Names a book's files after its title, with the characters a file name can't hold replaced, and
 * matches a search query against a title or such a name.
 */
public final class FileNamer {

    private static final FileNamer INSTANCE = new FileNamer();

    private FileNamer() {
    }

    public static FileNamer getInstance() {
        return INSTANCE;
    }

    public String getFileName(Context context, String title) {
        if (title == null) {
            return null;
        }
        return title.trim().replaceAll("[\\\\/:*?\"<>|\\s]+", "_");
    }

    public static boolean matches(String query, String title, String fileName) {
        if (TextUtils.isEmpty(query)) {
            return true;
        }
        String q = query.trim().toLowerCase(Locale.ROOT);
        return (title != null && title.toLowerCase(Locale.ROOT).contains(q))
                || (fileName != null && fileName.toLowerCase(Locale.ROOT).contains(q));
    }
}
