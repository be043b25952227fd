package app.core;

/**
 * A reward given to a comic, as the reward request answers it: the comic, the gift and how many,
 * the fan value it brings and the giver's fan rank after it (-1 when unranked).
 */
public class FansRankEvent2 {
    public String comicId;
    public String gift;
    public int num;
    public int fansValue;
    public int fansRank;
}
