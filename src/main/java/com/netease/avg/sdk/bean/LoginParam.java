/*
 * Built only through setters and with no getters, so its private fields can be read back only by
 * reflection, as a JSON serialiser does. setClientInfo stores the reference it is given, not a
 * copy, so a ClientInfoBean changed after the call changes this login too.
 */
package com.netease.avg.sdk.bean;

/** A login to the game server with the app's session, and the device it comes from. */
public class LoginParam {
    private ClientInfoBean clientInfo;
    private String sdkSessionId;
    /**
     * sdkUid is an int while sdkSessionId is a String; an unset uid reads 0 and an unset session
     * reads null.
     */
    private int sdkUid;
    private String userName;
    private String avatar;
    private int gender;

    public void setClientInfo(ClientInfoBean clientInfo) {
        this.clientInfo = clientInfo;
    }

    public void setSdkSessionId(String sdkSessionId) {
        this.sdkSessionId = sdkSessionId;
    }

    public void setSdkUid(int sdkUid) {
        this.sdkUid = sdkUid;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    /**
     * The device and channel details of a login; as a static nested class it is built on its own
     * and then passed to setClientInfo, and like the outer class it has setters only.
     */
    public static class ClientInfoBean {
        private String appChannel;
        private String deviceId;
        private int deviceHeight;
        private int deviceWidth;
        private String appVersion;
        private String payChannel;
        private String osName;
        private String osVersion;
        private String loginChannel;

        public void setAppChannel(String appChannel) {
            this.appChannel = appChannel;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setDeviceHeight(int deviceHeight) {
            this.deviceHeight = deviceHeight;
        }

        public void setDeviceWidth(int deviceWidth) {
            this.deviceWidth = deviceWidth;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public void setPayChannel(String payChannel) {
            this.payChannel = payChannel;
        }

        public void setOsName(String osName) {
            this.osName = osName;
        }

        public void setOsVersion(String osVersion) {
            this.osVersion = osVersion;
        }

        public void setLoginChannel(String loginChannel) {
            this.loginChannel = loginChannel;
        }
    }
}
