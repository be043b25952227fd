/*
 * Reward ranking data for one book: its author, cover, fan value and rank, plus a weekly and a
 * total leaderboard. Each leaderboard pairs a list of ranked users with the current user's own
 * entry, and profileSetsFlag says which boards may be shown.
 */
package com.netease.cartoonreader.transaction.data;

import java.util.List;

public class RewardRankData {
    public String author;
    public String bookId;
    public String cover;
    public int fansValue;
    public int rank;
    public String title;
    public RewardRankDetail weekRank;
    public RewardRankDetail totalRank;
    public int profileSetsFlag; // 0:表示无任何权限；1:表示只能粉丝榜可见；2:表示两者都可见

    public static class RewardRankDetail {
        public List<RewardRankItem> list;
        /**
         * The current user's own entry, kept apart from the list.
         */
        public RewardRankItem userRank;
    }

    public static class RewardRankItem {
        public String avatar;
        public int fansRank;
        public int fansValue;
        public String nickname;
        public long userId;
        public int uiType;
    }

}
