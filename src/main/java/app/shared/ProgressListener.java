package app.shared;

import app.core.ProgressListener3;

/** Hears how far a download has come. */
public interface ProgressListener extends ProgressListener3 {
}
