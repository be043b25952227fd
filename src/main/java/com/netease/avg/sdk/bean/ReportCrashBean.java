/*
 * Builds a Gson payload wrapping a list of crash reports. Each CrashInfosBean holds the crash
 * time, network details (ip, isp, network type), game id, engine and app error text, and memory
 * figures. All members are plain getters and setters, with no logic.
 */
package com.netease.avg.sdk.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReportCrashBean {

    /**
     * Null until set. Gson leaves null fields out by default.
     */
    @SerializedName("crashInfos")
    private List<CrashInfosBean> crashInfos;

    public List<CrashInfosBean> getCrashInfos() {
        return crashInfos;
    }

    public void setCrashInfos(List<CrashInfosBean> crashInfos) {
        this.crashInfos = crashInfos;
    }

    /**
     * One crash report, serialised under the keys named in its annotations.
     */
    public static class CrashInfosBean {

        /**
         * Kept as a string, so the time format is up to the caller.
         */
        @SerializedName("crashTime")
        private String crashTime;
        @SerializedName("ip")
        private String ip;
        @SerializedName("isp")
        private String isp;
        @SerializedName("network")
        private String network;
        /**
         * An int here, while GameConfigBean stores gameId as a long, so values must be converted
         * between the two.
         */
        @SerializedName("gameId")
        private int gameId;
        @SerializedName("engineInfo")
        private String engineInfo;
        @SerializedName("appErrorInfo")
        private String appErrorInfo;
        /**
         * The memory figures are plain ints; this class does not fix their unit.
         */
        @SerializedName("memorySpace")
        private int memorySpace;
        @SerializedName("freeMemorySpace")
        private int freeMemorySpace;
        @SerializedName("appUsedMemory")
        private int appUsedMemory;

        public int getAppUsedMemory() {
            return appUsedMemory;
        }

        public void setAppUsedMemory(int appUsedMemory) {
            this.appUsedMemory = appUsedMemory;
        }

        public String getNetwork() {
            return network;
        }

        public void setNetwork(String network) {
            this.network = network;
        }

        public String getIsp() {
            return isp;
        }

        public void setIsp(String isp) {
            this.isp = isp;
        }

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public String getCrashTime() {
            return crashTime;
        }

        public void setCrashTime(String crashTime) {
            this.crashTime = crashTime;
        }

        public int getGameId() {
            return gameId;
        }

        public void setGameId(int gameId) {
            this.gameId = gameId;
        }

        public String getEngineInfo() {
            return engineInfo;
        }

        public void setEngineInfo(String engineInfo) {
            this.engineInfo = engineInfo;
        }

        public String getAppErrorInfo() {
            return appErrorInfo;
        }

        public void setAppErrorInfo(String appErrorInfo) {
            this.appErrorInfo = appErrorInfo;
        }

        public int getMemorySpace() {
            return memorySpace;
        }

        public void setMemorySpace(int memorySpace) {
            this.memorySpace = memorySpace;
        }

        public int getFreeMemorySpace() {
            return freeMemorySpace;
        }

        public void setFreeMemorySpace(int freeMemorySpace) {
            this.freeMemorySpace = freeMemorySpace;
        }
    }
}
