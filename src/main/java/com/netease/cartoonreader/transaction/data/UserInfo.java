/*
 * Profile and account data for one user: identity and appearance, author and VIP types, coin,
 * hongbao and coupon balances, yuepiao and score, VIP period, savings and discount, sign-in state
 * and limit, and verification.
 */
package com.netease.cartoonreader.transaction.data;

/**
 * 用户信息
 */

@SuppressWarnings({"unused", "CanBeFinal"})
public class UserInfo {
    public String nickname;
    public long userId;
    public String avatar;
    public String signature;
    public String bg;
    public String[] thumbnailUrls;
    public String username;
    public String pendant;
    public int cardCount;
    // For example authorType 3 has bit 0 set and counts as an author, while 2 does not.
    public int authorType;// 1, 作者 ；通过 1<<0 & authorType 判断
    public int userType;// 1 普通用户;2,年度会员（或包年包月用户）;3移动包月会员，4试用会员,5包月会员
    public int fuliToday;// 1, 开通免费的福利会员
    public int newUser;              // 0, 0 新用户，1 老用户
    public int fakeVip;              // 0, 1 包月 2 包年
    public String hongbaoTips;       // 充值获得红包
    public int hongbao;              // 拥有红包数量
    public int money;                // 拥有漫币数量
    public int gender;
    public String level;             // 等级

    public int quanCount; // 抵金券个数
    public int quanAmount; // 抵金券金额

    public int yuepiao;
    public int score;// 用户积分
    public int yearVip;
    public int pendantId; //头像挂件id

    public String nonce;
    public long expire;
    public long from;
    public long to;
    public int daySignFlag;
    public int vipAlreadySave;
    public int vipCanSave;
    public int autoRenewal; // 自动续费，0 未开通自动续费，1 已开通自动续费
    public int vipDays;
    public String vipBg;
    public float vipDiscount;

    public long now;

    public int bgId;
    public int accountType;

    public int signLimit;           //签到送币限制

    public int verify; //是否官方认证 1 是  0 不是
}
