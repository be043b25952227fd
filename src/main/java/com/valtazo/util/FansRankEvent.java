/*
 * Holds an immutable name, rank, level and ComicPendant user, plus one mutable highlighted flag.
 * The shorter constructors default level to 0 and user to null.
 */
package com.valtazo.util;

import app.core.ComicPendant;
import app.core.NonNull;

public class FansRankEvent {
    public final String name;
    public final int level;
    public final int rank;
    public final ComicPendant user;
    private boolean highlighted;

    public FansRankEvent(String name, int rank) {
        this(name, rank, 0, null);
    }

    public FansRankEvent(String name, int rank, int level) {
        this(name, rank, level, null);
    }

    public FansRankEvent(String name, int rank, int level, ComicPendant user) {
        this.name = name;
        this.rank = rank;
        this.level = level;
        this.user = user;
    }

    public boolean getHighlighted() {
        return highlighted;
    }

    /**
     * Returns this, so the flag can be set in a chain straight after construction.
     */
    @NonNull
    public FansRankEvent setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        return this;
    }
}
