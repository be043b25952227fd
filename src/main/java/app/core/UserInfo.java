/*
 * Holds an account's profile, VIP, balance and session values as a plain mutable object. It is
 * built either from three basic values or by copying a UserManager.UserCache. fillFrom then
 * overwrites most fields from a UserInfo2 response while leaving a fixed set untouched. Getters
 * return stored values directly, the is-methods turn integer flags into booleans, and isExpired
 * compares the stored to and now times rather than the clock.
 */
package app.core;

public class UserInfo {
    private long userId;
    private String username;
    private String encodedTitle;
    private int accountType;
    private String nickname;
    private String avatar;
    private String ticket;
    private String token;
    
	/**
	 * Filled from getBgId in the UserCache constructor and returned by getVipLevel.
	 */
	private int vipLevel;
	/**
	 * Filled from getPendantId in the UserCache constructor and returned by getPoints.
	 */
	private int 积分;
	private String banner;
	private String frame;
	/**
	 * Filled from getGender in the UserCache constructor and returned by getRank.
	 */
	private int 性别;
	/**
	 * Filled from getSignLimit in the UserCache constructor and returned by getGold.
	 */
	private int 签到限制;

	private int cardCount;
	private String level;

	private String hongbaoTips;
	
	private String[] thumbnailUrls;
	
	private int score;
	private int money;
	private int yuepiao;
	private int autoRenewal;
	/**
	 * from, to and now are copied as given. isExpired reads only to and now, so expiry is judged
	 * against the stored now, not the current clock.
	 */
	private long from;
	private long to;
	private long now;
	private long expire;
	private String nonce;
	private String signature;
	private String signKey;
	private String signValue;
	private int verify;
	private int daySignFlag;
	private int newUser;
	private float vipDiscount;
	private int quanAmount;
	private int quanCount;
	private int hongbao;
	private int vipCanSave;
	private int vipAlreadySave;
	private int vipDays;
    private String vipBg;
	private int fuliToday;
    private int userType;
    private int authorType;
    private int fakeVip;
    private int yearVip;

    
    /**
     * Sets only username, encodedTitle and accountType. Every other field keeps its default (0,
     * 0.0f or null), so token is null, and isExpired returns false because to and now are both 0.
     */
    public UserInfo(String username, String encodedTitle, int accountType) {
        this.username = username;
        this.encodedTitle = encodedTitle;
        this.accountType = accountType;
    }

    /**
     * Copies every cached field except token, which stays null until fillFrom supplies one.
     * Several fields come from getters with other names: ticket from getTipsKey, expire from
     * getUpdateTime, nonce from getSessionKey, signature from getExtraTag, signKey from
     * getHongbaoTip and signValue from getTipsText.
     */
    public UserInfo(UserManager.UserCache user) {
        userId = user.getRowId();
        username = user.getUsername();
        encodedTitle = user.getSecret();
        accountType = user.getAccountType();
        nickname = user.getNickname();
        this.ticket = user.getTipsKey();
        userType = user.getUserType();
        yearVip = user.getYearVip();
        fakeVip = user.getFakeVip();
        hongbaoTips = user.getHongbaoTips();
        authorType = user.getAuthorType();
        avatar = user.getAvatar();
        性别 = user.getGender();
        签到限制 = user.getSignLimit();
        vipLevel = user.getBgId();
        积分 = user.getPendantId();
        banner = user.getBg();
        frame = user.getPendant();
        cardCount = user.getCardCount();
        thumbnailUrls = user.getThumbnailUrls();
        level = user.getLevel();
        score = user.getScore();
        money = user.getMoney();
        yuepiao = user.getYuepiao();
        autoRenewal = user.getAutoRenewal();
        from = user.getVipStartTime();
        to = user.getVipEndTime();
        now = user.getNowTime();
        expire = user.getUpdateTime();
        nonce = user.getSessionKey();
        signature = user.getExtraTag();
        this.signKey = user.getHongbaoTip();
        this.signValue = user.getTipsText();
        verify = user.getVerify();
        daySignFlag = user.getDaySignFlag();
        newUser = user.getNewUser();
        vipDiscount = user.getVipDiscount();
        quanAmount = user.getQuanAmount();
        quanCount = user.getQuanCount();
        hongbao = user.getHongbao();
        vipCanSave = user.getVipCanSave();
        vipAlreadySave = user.getVipAlreadySave();
        vipDays = user.getVipDays();
        vipBg = user.getVipBg();
        fuliToday = user.getFuliToday();
    }

    /**
     * Overwrites fields from the response and from the given ticket and token. It leaves
     * encodedTitle, vipLevel, 积分, banner, frame, 性别, 签到限制, signKey and signValue as they were, so
     * those keep their values from construction or setSign. The response's fields are read
     * directly, so a null response throws NullPointerException.
     */
    public void fillFrom(@NonNull UserInfo2 response, String ticket, String token) {
        this.ticket = ticket;
        userId = response.userId;
        username = response.username;
        authorType = response.authorType;
        userType = response.userType;
        yearVip = response.yearVip;
        fakeVip = response.fakeVip;
        hongbaoTips = response.hongbaoTips;
        accountType = response.accountType;
        nickname = response.nickname;
        avatar = response.avatar;
        cardCount = response.cardCount;
        thumbnailUrls = response.thumbnailUrls;
        level = response.level;
        score = response.score;
        money = response.money;
        yuepiao = response.yuepiao;
        autoRenewal = response.autoRenewal;
        from = response.from;
        to = response.to;
        now = response.now;
        verify = response.verify;
        daySignFlag = response.daySignFlag;
        newUser = response.newUser;
        vipDiscount = response.vipDiscount;
        quanAmount = response.quanAmount;
        quanCount = response.quanCount;
        hongbao = response.hongbao;
        vipCanSave = response.vipCanSave;
        vipAlreadySave = response.vipAlreadySave;
        vipDays = response.vipDays;
        vipBg = response.vipBg;
        fuliToday = response.fuliToday;
        expire = response.expire;
        nonce = response.nonce;
        signature = response.signature;
        this.token = token;
    }
	
	/**
	 * Besides the UserCache constructor, this is the only way to set signKey and signValue, since
	 * fillFrom does not touch them.
	 */
	public void setSign(String signKey, String signValue){
	    this.signKey = signKey;
	    this.signValue = signValue;
	}

	
	public void setProfile(String nickname, String avatar){
		this.nickname = nickname;
		this.avatar = avatar;
	}
	
	public String getSignKey(){
		return this.signKey;
	}
	
	public String getSignValue(){
		return this.signValue;
	}
	
	public String getUsername() {
		return username;
	}

	public String getAvatar() {
		return avatar;
	}

	public int getPoints() {
		return 积分;
	}
	
	public int getVipLevel() {
		return vipLevel;
	}
	
	public String getBanner() {
		return banner;
	}
	
	public String getFrame() {
		return frame;
	}
	
	public int getRank() {
		return 性别;
	}
	
	public int getGold() {
		return 签到限制;
	}
	

	
	public int getCardCount() {
		return cardCount;
	}
	
	/**
	 * Returns the stored array itself, so element changes made by a caller are seen by this object
	 * too.
	 */
	public String[] getThumbnailUrls() {
		return thumbnailUrls;
	}
	
    public String getEncodedTitle() {
        return encodedTitle;
    }

    /**
     * Decodes encodedTitle through HexUtils.decode on every call instead of caching the result;
     * the annotation marks the result as possibly null.
     */
    @Nullable2
    public String getTitle() {
        return HexUtils.decode(encodedTitle);
    }

    public int getAccountType() {
        return accountType;
    }

    /**
     * Apart from the constructors and fillFrom, this is the only way to change accountType, and it
     * directly changes what isSuperAccount returns.
     */
    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public int getUserType() {
        return userType;
    }

    public int getYearVip() {
        return yearVip;
    }

    public int getFakeVip() {
        return fakeVip;
    }

    public String getHongbaoTips() {
        return hongbaoTips;
    }

    /**
     * True only when accountType is exactly 10; any other value, including 0 from an unset field,
     * gives false.
     */
    public boolean isSuperAccount() {
        return accountType == 10;
    }

    /**
     * Like the other is-flags, only the value 1 counts as true; 0, 2 or -1 all give false.
     */
    public boolean isRegularUser() {
        return userType == 1;
    }

    public boolean isYearVip() {
        return yearVip == 1;
    }

    public boolean isAuthor() {
        return authorType == 1;
    }

    public String getNickname() {
        return nickname;
    }

    public String getToken() {
        return token;
    }

    public long getUserId() {
        return userId;
    }

    public String getLevel() {
        return level;
    }

    public int getScore() {
        return score;
    }

    public int getMoney() {
        return money;
    }

    public int getYuepiao() {
        return yuepiao;
    }

    public boolean isAutoRenewal() {
        return autoRenewal == 1;
    }

    public long getFrom() {
        return from;
    }

    public long getTo() {
        return to;
    }

    public long getNow() {
        return now;
    }

    /**
     * Computes to minus now: to 1000 and now 1500 give -500, so the account counts as expired;
     * equal values give 0 and count as not expired.
     */
    public boolean isExpired() {
        return to - now < 0;
    }

    public String getTicket() {
        return ticket;
    }

    public long getExpire() {
        return expire;
    }

    public String getNonce() {
        return nonce;
    }

    public String getSignature() {
        return signature;
    }

    public boolean isVerified() {
        return verify == 1;
    }

    public boolean isDaySigned() {
        return daySignFlag == 1;
    }

    public boolean isNewUser() {
        return newUser == 1;
    }

    public float getVipDiscount() {
        return vipDiscount;
    }

    public int getQuanAmount() {
        return quanAmount;
    }

    public int getQuanCount() {
        return quanCount;
    }

    public int getHongbao() {
        return hongbao;
    }

    public int getVipCanSave() {
        return vipCanSave;
    }

    public int getVipAlreadySave() {
        return vipAlreadySave;
    }

    public int getVipDays() {
        return vipDays;
    }

    public String getVipBg() {
        return vipBg;
    }

    public int getFuliToday() {
        return fuliToday;
    }
}
