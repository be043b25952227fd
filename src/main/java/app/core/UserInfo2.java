/*
 * Holds a user's account values in public mutable fields with no logic. Any holder of a reference
 * can change them directly, and each field stays zero or null until assigned.
 */
package app.core;

public class UserInfo2 {

    public int accountType;
    public int authorType;

    public long expire;

    public int gender;
    public int money;

    public String pendant;
    public int pendantId;

    public int score;
    public long userId;
    public int verify;

    public String nickname;
    public String username;
    public String signature;

    public int yuepiao;
    public int autoRenewal;
    public int yearVip;
    public String avatar;

    public String level;

    public int quanCount;
    public int quanAmount;


    public int userType;

    public int signLimit;
    public int daySignFlag;
    public int fuliToday;

    public int vipDays;
    public float vipDiscount;

    public String bg;
    public int bgId;

    public int hongbao;
    public String hongbaoTips;

    public String vipBg;

    public int newUser;

    /**
     * Stays null unless assigned, so check it before indexing.
     */
    public String[] thumbnailUrls;

    public int vipCanSave;
    public int vipAlreadySave;
    public int fakeVip;
    public String nonce;
    public long from;
    public long to;
    public long now;
    //卡券数量
    public int cardCount;


}
