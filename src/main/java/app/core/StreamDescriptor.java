/*
 * Pairs an input stream with a parcel file descriptor. Both are stored as given and returned
 * unchanged; neither is opened nor closed here.
 */
package app.core;

import android.os.ParcelFileDescriptor;

import java.io.InputStream;

public class StreamDescriptor {
    private final ParcelFileDescriptor descriptor;
    private final InputStream stream;

    public StreamDescriptor(InputStream stream, ParcelFileDescriptor descriptor) {
        this.stream = stream;
        this.descriptor = descriptor;
    }

    public InputStream getStream() {
        return this.stream;
    }

    public ParcelFileDescriptor getDescriptor() {
        return this.descriptor;
    }
}
