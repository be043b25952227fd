/*
 * Serves a single file as a DataSource tagged with a ResourceKey. Streams are opened on demand,
 * and the length is read from the file system on every call.
 */
package app.core;

import java.io.File;
import java.io.FileNotFoundException;

public class FileDataSource implements DataSource {
    private final File file;
    private final ResourceKey source;

    public FileDataSource(ResourceKey source, File file) {
        this.source = source;
        this.file = file;
    }

    @Override
    @Blocking
    public DataStream openStream() throws FileNotFoundException {
        return new FileDataStream(this.file);
    }

    /**
     * File.length returns 0 for a missing file, so a missing file reports length 0 and does not
     * throw.
     */
    @Override
    public long getLength() {
        return this.file.length();
    }

    @Override
    public ResourceKey getSource() {
        return this.source;
    }

    public File getFile() {
        return this.file;
    }
}
