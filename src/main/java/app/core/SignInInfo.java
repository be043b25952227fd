package app.core;

/**
 * A day's sign-in, with the rewards it brings.
 */
public class SignInInfo {

    /** The rewards of a sign-in: coins, red packets, VIP days, and the run of days signed in. */
    public static class Rewards {
        public int coin;
        public int hongbao;
        public int vipDays;
        public int days;
    }
}
