package app.core;

/**
 * One reward message that a barrage channel floats across the screen.
 */
public class BarrageMessage {
    public long userId;
    public String nickname;
    public String avatar;
    public String gift;
    public String text;
    public int num;
    public int fansValue;
    /** The current user's own reward: the bubble takes the user's id and avatar. */
    public boolean reward;
}
