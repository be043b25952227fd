package app.core;

import java.util.List;

/** The rewards given to a comic lately, as the reward panel's barrage floats them: who gave which gift, how many, with what words. */
public class RewardList {

    public List<RewardItem> rewards;

    public static class RewardItem {
        public long userId;
        public String nickname;
        public String avatar;
        public String gift;
        public String text;
        public int num;
        public int fansValue;
    }
}
