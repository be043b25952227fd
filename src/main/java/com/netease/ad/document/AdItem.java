/*
 * Holds the data of one ad: its style, titles, image, GIF and video URLs, action code with
 * parameters, sponsor fields and tracking URLs. Tracking comes in three forms: single show, click
 * and monitor strings, a list of Monitor objects, and a four-slot array of video monitor URLs. The
 * class also acts as a RequestImageListener. It caches each GifFrame it receives and passes it on
 * to a listener registered with setImageListener. Setters store values without checks, except for
 * the video monitor index. toUID builds the identity from flightId and id, and equal compares
 * against it.
 */
package com.netease.ad.document;

import com.netease.ad.listener.RequestImageListener;
import com.netease.ad.pic.tool.GifFrame;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class AdItem implements RequestImageListener {

    /**
     * Both values lie below any list position, and the index field starts at -1, which equals
     * INDEX_RANDOM.
     */
    public static final int INDEX_INVALID = -2;
    public static final int INDEX_RANDOM = -1;


    public static final int DEFAULT_SHOW_TIME = 0;


    //广告样式
    public static final int STYLE_BANNER_TEXT_ICON = 0;
    public static final int STYLE_BANNER_PIC = 1;
    public static final int STYLE_FULL_SCREEN = 2;
    public static final int STYLE_BLOCK_PIC = 3;
    public static final int STYLE_TEXT = 4;
    public static final int STYLE_VIDEO = 12;      // 视频样式
    public static final int STYLE_VIDEO_INFO = 13;     // 视频详情样式
    public static final int STYLE_EMPTY_AD = 14;


    //广告监测类型        普通广告        推荐浮框广告        推荐全屏广告
    public static final int AD_COMMON_TYPE = 0x000000;
    public static final int AD_RECOMMEND_TYPE = 0x000001;
    public static final int AD_RECOMMENDFULL_TYPE = 0x000002;


    //广告行为
    public static final int ACTION_OPEN_URL = 1;
    public static final int ACTION_DOWNLOAD = 2;
    public static final int ACTION_SEND_SMS = 3;
    public static final int ACTION_SEND_EMAIL = 4;
    public static final int ACTION_DIAL = 5;
    public static final int ACTION_SHOW_IMAGE = 6;
    public static final int ACTION_OPEN_VIDEO = 7;
    public static final int ACTION_OPEN_AUDIO = 8;

    public static final int ACTION_CUSTOM = 9;

    //视频监测下标
    public static int START_EASY_MONITOR = 0;
    public static int START_THIRD_MONITOR = 1;
    public static int END_EASY_MONITOR = 2;
    public static int END_THIRD_MONITOR = 3;


    private int style;
    private String title1;
    private String title2;
    public String detailTitle;
    private String imgURL;
    private String[] allImageUrl;
    private String showTime = null;
    private String id = null;
    private GifFrame frame = null;
    private float imgScale = 1.0f;

    private String adId;
    private int action;
    private String category;
    private String location;
    private String content;    // 广告内容描述
    private String monitor;     // 旧监测
    private String monitorShowUrl;     // 旧监测展示
    private String monitorClickUrl;    // 旧监测点击
    float rate;
    public String sponsor;
    public String sponsorAvatar;
    public String sponsorName;
    public String coverUrl;

    private int showNum;
    private String flightId;
    /**
     * Both lists start empty, so addMonitor works before any setter is called. The getters return
     * the live list, so a caller's changes to it show up here.
     */
    private List<DetailElement> resUrlDetail = new ArrayList<DetailElement>();
    private List<Monitor> monitorList = new ArrayList<Monitor>();              // 新监测
    private RequestImageListener listener;
    /**
     * Package-private and returned live by getActionParams. Because it is a Hashtable, a null key
     * or value throws NullPointerException.
     */
    Hashtable<String, Object> actionParams = new Hashtable<String, Object>();

    private int loop_time = 0;
    /**
     * videoURL, downloadUrl and gifUrl start as "" rather than null, unlike most other string
     * fields here.
     */
    private String videoURL = "";
    /**
     * Stays null until the first setVideoMonitor call allocates it.
     */
    private String[] videoMonitorURL = null;
    private String downloadUrl = "";
    private String gifUrl = "";                 // 动图
    /**
     * Starts at -1, the same value as INDEX_RANDOM.
     */
    private int index = -1;        // 广告位置
    private long adExpireTime = 0;
    private int adType = AD_COMMON_TYPE;        //广告类型
    private int adLoc;      // 广告位置
    /**
     * A public copy of the loop count, written only by setLoopTime. Outside code can change it
     * directly while getLoopTime keeps returning the value last passed to setLoopTime.
     */
    public int lp_back = 0;

    public ExtraData extraData;





    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getGifUrl() {
        return gifUrl;
    }

    public void setGifUrl(String gifUrl) {
        this.gifUrl = gifUrl;
    }

    public int getLoopTime() {
        return loop_time;
    }

    /**
     * Writes the same value to loop_time and lp_back. After setLoopTime(3), getLoopTime() is 3 and
     * lp_back is 3.
     */
    public void setLoopTime(int looptime) {
        this.loop_time = looptime;
        this.lp_back = looptime;
    }

    public void setDetailTitle(String title) {
        detailTitle = title;
    }

    public String getDetailTitle() {
        return detailTitle;
    }

    public String getVideoURL() {
        return videoURL;
    }

    public void setVideoURL(String vedioURL) {
        this.videoURL = vedioURL;
    }

    /**
     * Returns null when no array exists yet, when the index is outside
     * START_EASY_MONITOR..END_THIRD_MONITOR, or when the slot was never written. For example,
     * index 4 gives null rather than an exception.
     */
    public String getVideoMonitor(int index) {
        if (videoMonitorURL == null || index < START_EASY_MONITOR || index > END_THIRD_MONITOR) {
            return null;
        }
        return videoMonitorURL[index];
    }

    /**
     * The four-slot array is created on the first call even when the index is rejected, so
     * setVideoMonitor(7, url) leaves an empty array behind. Out-of-range writes are dropped
     * silently, and any exception is only printed.
     */
    public void setVideoMonitor(int index, String vedioMonitorURL) {
        try {
            if (videoMonitorURL == null) {
                videoMonitorURL = new String[4];
            }
            if (index < START_EASY_MONITOR || index > END_THIRD_MONITOR) {
                return;
            }
            this.videoMonitorURL[index] = vedioMonitorURL;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public long getExpireTime() {
        return adExpireTime;
    }

    public void setExpireTime(long time) {
        this.adExpireTime = time;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public int getAdLoc() {
        return this.adLoc;
    }

    public void setAdLoc(int loc) {
        this.adLoc = loc;
    }

    public int getShowNum() {
        return this.showNum;
    }

    public void setShowNum(int num) {
        this.showNum = num;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMonitor() {
        return monitor;
    }

    public void setMonitor(String monitor) {
        this.monitor = monitor;
    }

    public String getMonitorShowUrl() {
        return monitorShowUrl;
    }

    public void setMonitorShowUrl(String monitorShowUrl) {
        this.monitorShowUrl = monitorShowUrl;
    }

    public String getMonitorClickUrl() {
        return monitorClickUrl;
    }

    public void setMonitorClickUrl(String monitorClickUrl) {
        this.monitorClickUrl = monitorClickUrl;
    }

    public List<Monitor> getMonitorList() {
        return monitorList;
    }

    /**
     * Replaces the list reference. Passing null makes a later addMonitor or a caller's iteration
     * throw NullPointerException.
     */
    public void setMonitorList(List<Monitor> monitorList) {
        this.monitorList = monitorList;
    }

    public void addMonitor(Monitor monitor) {
        monitorList.add(monitor);
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String[] getAllImageUrl() {
        return allImageUrl;
    }

    public void setAllImageUrl(String[] allImageUrl) {
        this.allImageUrl = allImageUrl;
    }

    public void setImgScale(float imgScale) {
        this.imgScale = imgScale;
    }

    public String getFlightId() {
        return flightId;
    }

    public void setFlightId(String flightId) {
        this.flightId = flightId;
    }

    public float getRate() {
        return rate;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    public List<DetailElement> getResUrlDetail() {
        return resUrlDetail;
    }

    public void setResUrlDetail(List<DetailElement> resUrlDetail) {
        this.resUrlDetail = resUrlDetail;
    }

    /**
     * 用来加载图片的监听器
     */
    public void setImageListener(RequestImageListener l) {
        listener = l;
    }

    public GifFrame getGifFrame() {
        return frame;
    }

    /**
     * Stores the frame before forwarding it, so getGifFrame returns it even when no listener was
     * set. Without a listener the frame is only cached.
     */
    @Override
    public void onRecievedImage(GifFrame frame) {
        this.frame = frame;
        if (null != listener) {
            listener.onRecievedImage(frame);
        }
    }


    /**
     * 获得该广告的样式
     */
    public int getStyle() {
        return style;
    }

    /**
     * 设置该广告的样式
     */
    public void setStyle(int style) {
        this.style = style;
    }

    /**
     * 主标题
     */
    public String getMainTitle() {
        return title1;
    }

    /**
     * getTitle1 and getTitle2 delegate to getMainTitle and getSubTitle, so both names return the
     * same fields set by setTitle1 and setTitle2.
     */
    public String getTitle1() {
        return getMainTitle();
    }

    public String getTitle2() {
        return getSubTitle();
    }

    /**
     * 主标题
     */
    public void setTitle1(String mainTitle) {
        this.title1 = mainTitle;
    }

    /**
     * 副标题
     */
    public String getSubTitle() {
        return title2;
    }

    /**
     * 副标题
     */
    public void setTitle2(String subTitle) {
        this.title2 = subTitle;
    }

    /**
     * 表示图片URL
     */
    public String getImgURL() {
        return imgURL;
    }

    /**
     * 表示图片URL
     */
    public void setImgURL(String imgURL) {
        this.imgURL = imgURL;
    }


    /**
     * 展示总时长
     */
    public String getShowTime() {
        return this.showTime;
    }

    /**
     * 展示总时长
     */
    public void setShowTime(String time) {
        this.showTime = time;
    }

    /**
     * 当前广告id
     */
    public String getId() {
        return id;
    }

    /**
     * 当前广告id
     */
    public void setId(String id) {
        this.id = id;
    }


    /**
     * 广告位id
     */
    public String getAdId() {
        return adId;
    }

    /**
     * 广告位id
     */
    public void setAdId(String id) {
        this.adId = id;
    }


    /**
     * 广告行为
     */
    public int getAction() {
        return action;
    }

    /**
     * 广告行为
     */
    public Hashtable<String, Object> getActionParams() {
        return actionParams;
    }

    /**
     * 广告行为
     */
    public void setAction(int action) {
        this.action = action;
    }

    public String getSponsor() {
        return sponsor;
    }

    public void setSponsor(String sponsor) {
        this.sponsor = sponsor;
    }

    public String getSponsorAvatar() {
        return sponsorAvatar;
    }

    public void setSponsorAvatar(String sponsorAvatar) {
        this.sponsorAvatar = sponsorAvatar;
    }

    public String getSponsorName() {
        return sponsorName;
    }

    public void setSponsorName(String sponsorName) {
        this.sponsorName = sponsorName;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public ExtraData getExtraData() {
        return extraData;
    }

    public void setExtraData(ExtraData extraData) {
        this.extraData = extraData;
    }

    /**
     * Starts true for each new instance. Only setNewItem changes it.
     */
    private boolean newItem = true;     // 是否是这一次请求中的新item

    public boolean isNewItem() {
        return newItem;
    }

    public void setNewItem(boolean newItem) {
        this.newItem = newItem;
    }

    /**
     * Joins flightId and id with an underscore. A null part becomes the text "null", so flightId
     * "f1" with id null gives "f1_null". Two items with the same flight and id share one UID.
     */
    public String toUID() {
        return new String((flightId + "_" + id));
    }

    /**
     * The argument is the receiver of equals, so a null uid throws NullPointerException instead of
     * returning false.
     */
    public boolean equal(String uid) {
        String muid = toUID();
        return uid.equals(muid);
    }

}
