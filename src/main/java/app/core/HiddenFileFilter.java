/*
 * Commons IO filter that accepts hidden files, with a shared instance and a negated twin that
 * accepts visible ones.
 */
package app.core;

import org.apache.commons.io.filefilter.AbstractFileFilter;
import org.apache.commons.io.filefilter.IOFileFilter;
import org.apache.commons.io.filefilter.NotFileFilter;

import java.io.File;
import java.io.Serializable;

public class HiddenFileFilter extends AbstractFileFilter implements Serializable {
    public static final IOFileFilter INSTANCE = new HiddenFileFilter();
    public static final IOFileFilter VISIBLE_FILTER = new NotFileFilter(INSTANCE);

    /**
     * Protected, so callers use the shared INSTANCE.
     */
    protected HiddenFileFilter() {
    }

    @Override
    public boolean accept(File file) {
        return file.isHidden();
    }
}
