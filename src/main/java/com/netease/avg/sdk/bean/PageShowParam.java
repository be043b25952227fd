/*
 * Builds a Gson payload describing a page view. It covers the page it came from, the current page
 * and its params, device info, duration, lists of pages, modules and games, and a procedure id and
 * name. Setters fill the fields; only pageParam has a getter. The data is read out by Gson under
 * the @SerializedName keys. Nested static classes model the list entries and the client-info
 * object.
 */
package com.netease.avg.sdk.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PageShowParam {

    /**
     * Each JSON key is fixed by its annotation, so renaming a Java field does not change the
     * output.
     */
    @SerializedName("fromPageUrl")
    private String fromPageUrl;
    @SerializedName("fromPageName")
    private String fromPageName;
    @SerializedName("fromPageType")
    private String fromPageType;
    @SerializedName("pageUrl")
    private String pageUrl;
    /**
     * Written as a nested JSON object built from ClientInfoBean.
     */
    @SerializedName("clientInfo")
    private ClientInfoBean clientInfo;
    @SerializedName("pageName")
    private String pageName;
    @SerializedName("pageType")
    private String pageType;
    @SerializedName("pageParam")
    private String pageParam;

    public String getPageParam() {
        return pageParam;
    }

    public void setPageParam(String pageParam) {
        this.pageParam = pageParam;
    }

    public void setPageList(List<PageBean> pageList) {
        this.pageList = pageList;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setModuleList(List<ModuleBean> moduleList) {
        this.moduleList = moduleList;
    }

    public void setProcedureId(String procedureId) {
        this.procedureId = procedureId;
    }

    public void setProcedureName(String procedureName) {
        this.procedureName = procedureName;
    }

    public void setGameList(List<IdBean> gameList) {
        this.gameList = gameList;
    }

    /**
     * Unset list and string fields stay null, which Gson leaves out by default.
     */
    @SerializedName("pageList")
    private List<PageBean> pageList;
    /**
     * A primitive int, so it is written as 0 when never set.
     */
    @SerializedName("duration")
    private int duration;
    @SerializedName("moduleList")
    private List<ModuleBean> moduleList;
    @SerializedName("procedureId")
    private String procedureId;
    @SerializedName("procedureName")
    private String procedureName;
    /**
     * Entries carry int ids through IdBean.
     */
    @SerializedName("gameList")
    private List<IdBean> gameList;

    public void setClientInfo(ClientInfoBean clientInfo) {
        this.clientInfo = clientInfo;
    }

    public void setFromPageUrl(String fromPageUrl) {
        this.fromPageUrl = fromPageUrl;
    }

    public void setFromPageName(String fromPageName) {
        this.fromPageName = fromPageName;
    }

    public void setFromPageType(String fromPageType) {
        this.fromPageType = fromPageType;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    /**
     * Holds device and app details: screen width and height, device id, app version and channel,
     * and OS name and version.
     */
    public static class ClientInfoBean {

        @SerializedName("deviceWidth")
        private int deviceWidth;
        @SerializedName("deviceHeight")
        private int deviceHeight;
        @SerializedName("deviceId")
        private String deviceId;
        @SerializedName("appVersion")
        private String appVersion;
        @SerializedName("appChannel")
        private String appChannel;
        @SerializedName("osVersion")
        private String osVersion;
        @SerializedName("osName")
        private String osName;

        public void setAppChannel(String appChannel) {
            this.appChannel = appChannel;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public void setDeviceHeight(int deviceHeight) {
            this.deviceHeight = deviceHeight;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setDeviceWidth(int deviceWidth) {
            this.deviceWidth = deviceWidth;
        }

        public void setOsName(String osName) {
            this.osName = osName;
        }

        public void setOsVersion(String osVersion) {
            this.osVersion = osVersion;
        }
    }


    /**
     * One entry of pageList, with url, name and type strings.
     */
    public static class PageBean {
        @SerializedName("url")
        private String url;
        @SerializedName("name")
        private String name;
        @SerializedName("type")
        private String type;


        public void setUrl(String url) {
            this.url = url;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    /**
     * One entry of moduleList, with a string id and a name.
     */
    public static class ModuleBean {
        @SerializedName("id")
        private String id;
        @SerializedName("name")
        private String name;

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

    }

    /**
     * Wraps a string id under the JSON key id.
     */
    public static class GameIdBean {

        @SerializedName("id")
        private String id;

        public void setId(String id) {
            this.id = id;
        }
    }

    /**
     * Wraps an int id under the JSON key id. It is the element type of gameList.
     */
    public static class IdBean {
        @SerializedName("id")
        private int id;

        public void setId(int id) {
            this.id = id;
        }
    }
}
