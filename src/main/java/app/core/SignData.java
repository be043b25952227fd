package app.core;

import java.util.List;

/**
 * The daily sign-in as the server gives it: whether today is signed and the run of days' gifts, one a day.
 */
public class SignData {
    public boolean todaySign;
    public List<GiftItem> giftList;

    /** One day's gift: its coins, red packets and VIP days. */
    public static class GiftItem extends SignInInfo.Rewards {
    }
}
