/*
 * A plain mutable holder of sixteen fields, each with one getter and one setter that store or
 * return the value unchanged, with no checks or defaults. An unset String field reads null and an
 * unset int field (aid, goodscount, timestamp) reads 0, so a caller that fills only some fields
 * leaves the rest null or 0. The underscored names carry into the accessors, such as
 * getLogin_channel, so renaming a field means renaming its pair too.
 */
package com.netease.avg.sdk.bean;

/** An order for goods bought in a game, as the game server creates it (Gson names = field names). */
public class CreateOrderParam {
    private String gameid;
    private String hostid;
    private String login_channel;
    private String pay_channel;
    private String app_channel;
    private String platform;
    private String sdkuid;
    private String sdk_version;
    /**
     * aid is an int while sdkuid is a String, so the two ids are not interchangeable here.
     */
    private int aid;
    private String roleid;
    private String goodsid;
    /**
     * goodscount is not checked, so zero or a negative count is stored as given.
     */
    private int goodscount;
    /**
     * An int timestamp tops out at 2147483647, enough for seconds since the epoch but not for
     * milliseconds, which would need a long.
     */
    private int timestamp;
    private String udid;
    private String deviceid;
    /**
     * ext_info is plain text to this class; whatever structure it carries must be built by the
     * caller before setExt_info.
     */
    private String ext_info;

    public String getGameid() {
        return gameid;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }

    public String getHostid() {
        return hostid;
    }

    public void setHostid(String hostid) {
        this.hostid = hostid;
    }

    public String getLogin_channel() {
        return login_channel;
    }

    public void setLogin_channel(String login_channel) {
        this.login_channel = login_channel;
    }

    public String getPay_channel() {
        return pay_channel;
    }

    public void setPay_channel(String pay_channel) {
        this.pay_channel = pay_channel;
    }

    public String getApp_channel() {
        return app_channel;
    }

    public void setApp_channel(String app_channel) {
        this.app_channel = app_channel;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getSdkuid() {
        return sdkuid;
    }

    public void setSdkuid(String sdkuid) {
        this.sdkuid = sdkuid;
    }

    public String getSdk_version() {
        return sdk_version;
    }

    public void setSdk_version(String sdk_version) {
        this.sdk_version = sdk_version;
    }

    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public String getRoleid() {
        return roleid;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public String getGoodsid() {
        return goodsid;
    }

    public void setGoodsid(String goodsid) {
        this.goodsid = goodsid;
    }

    public int getGoodscount() {
        return goodscount;
    }

    public void setGoodscount(int goodscount) {
        this.goodscount = goodscount;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public String getUdid() {
        return udid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public String getExt_info() {
        return ext_info;
    }

    public void setExt_info(String ext_info) {
        this.ext_info = ext_info;
    }
}
