/*
 * Accepts a file name only when it is non-empty and does not end in .lock, in any letter case.
 */
package app.core;

import android.text.TextUtils;

import java.io.File;
import java.io.FilenameFilter;

final class LockFileFilter implements FilenameFilter {
    @Override
    public boolean accept(File dir, String filename) {
        return !TextUtils.isEmpty(filename) && !filename.toLowerCase().endsWith(".lock");
    }
}
