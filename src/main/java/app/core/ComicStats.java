/*
 * Plain holder for per-comic counters, flags, cover, identifier and pendant, kept in public
 * mutable fields with no logic.
 */
package app.core;

public class ComicStats {
    public int willExpire;

    public int delta;

    public int state;

    public int canVote;

    public int votedCount;

    public String comicId;

    public ComicPendant pendant;

    public String cover;

    public int have;

    public int fansValue;

    public int fansRank;

    public int rank;

    public int yuepiaoCount;

}
