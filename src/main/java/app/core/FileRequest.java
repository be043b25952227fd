/*
 * Wraps a single File as a SingleValueSource and adds nothing beyond the typed constructor.
 */
package app.core;

import java.io.File;

public class FileRequest extends SingleValueSource<File> {

    public FileRequest(File value) {
        super(value);
    }
}
