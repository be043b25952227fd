package app.core;

/**
 * One reward message that a barrage channel floats across the screen: a reward's giver, gift and words.
 */
public class BarrageMessage extends RewardList.RewardItem {
    /** The current user's own reward: the bubble takes the user's id and avatar. */
    public boolean reward;
}
