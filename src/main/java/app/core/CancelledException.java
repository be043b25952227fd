package app.core;

import java.io.IOException;

/** A download stopped because its request was cancelled. */
public class CancelledException extends IOException {
    public CancelledException() {
        super("cancelled");
    }
}
