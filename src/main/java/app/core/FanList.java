package app.core;

import java.util.List;

/**
 * A comic's fans ranking as the server sends it: the comic, the fans value and rank, and the week's and the
 * all-time rankings, each with the current user's own entry.
 */
public class FanList {
    public String title;
    public String author;
    public String cover;
    public long fansValue;
    public int rank;
    public int profileSetsFlag;
    public Ranking weekRank;
    public Ranking totalRank;

    public static class Ranking {
        public RankEntry userRank;
        public List<RankEntry> list;
    }

    public static class RankEntry {
        /** The row type the adapter shows this entry with. */
        public int uiType;
        public String avatar;
        public String nickname;
        public int fansRank;
        public long fansValue;
    }
}
