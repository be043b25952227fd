/*
 * Holds a report of loading records for Gson to turn into JSON or read from it: the outer object
 * wraps a list of entries, and each nested entry carries network, address, timing, game, engine
 * and memory fields. The class has only fields with getters and setters. It does no checks, so
 * each value is stored and sent exactly as the caller set it.
 */
package com.netease.avg.sdk.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReportLoadingBean {

    /**
     * The JSON key "loadingInfos" differs from the Java field name. Renaming the field keeps the
     * wire format, but editing the annotation changes the key the receiver sees.
     */
    @SerializedName("loadingInfos")
    private List<LoadingInfoBean> loadingInfo;

    /**
     * Returns the stored list reference itself. It is null until it is set or filled by
     * deserialization.
     */
    public List<LoadingInfoBean> getLoadingInfo() {
        return loadingInfo;
    }

    public void setLoadingInfo(List<LoadingInfoBean> loadingInfo) {
        this.loadingInfo = loadingInfo;
    }

    /**
     * Declared static so that Gson can create entries without an instance of the outer class.
     */
    public static class LoadingInfoBean {

        @SerializedName("network")
        private String network;
        @SerializedName("isp")
        private String isp;
        @SerializedName("ip")
        private String ip;
        /**
         * Times are kept as strings, so no format or unit is enforced here. Whatever text the
         * caller stores is sent as it is.
         */
        @SerializedName("loadingTime")
        private String loadingTime;
        @SerializedName("loadingLocation")
        private String loadingLocation;
        @SerializedName("loadingBeginTime")
        private String loadingBeginTime;
        @SerializedName("loadingEndTime")
        private String loadingEndTime;
        /**
         * Unset int fields default to 0, and a missing JSON key leaves them at 0. A real 0
         * therefore cannot be told apart from a value that was never given.
         */
        @SerializedName("gameId")
        private int gameId;
        @SerializedName("engineInfo")
        private String engineInfo;
        /**
         * Memory figures are plain ints with no unit fixed by this class. The caller must use the
         * same unit for total, free and app-used memory.
         */
        @SerializedName("memorySpace")
        private int memorySpace;
        @SerializedName("freeMemorySpace")
        private int freeMemorySpace;
        @SerializedName("appUsedMemory")
        private int appUsedMemory;

        public String getNetwork() {
            return network;
        }

        public int getAppUsedMemory() {
            return appUsedMemory;
        }

        public void setAppUsedMemory(int appUsedMemory) {
            this.appUsedMemory = appUsedMemory;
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

        public String getLoadingTime() {
            return loadingTime;
        }

        public void setLoadingTime(String loadingTime) {
            this.loadingTime = loadingTime;
        }

        public String getLoadingLocation() {
            return loadingLocation;
        }

        public void setLoadingLocation(String loadingLocation) {
            this.loadingLocation = loadingLocation;
        }

        public String getLoadingBeginTime() {
            return loadingBeginTime;
        }

        public void setLoadingBeginTime(String loadingBeginTime) {
            this.loadingBeginTime = loadingBeginTime;
        }

        public String getLoadingEndTime() {
            return loadingEndTime;
        }

        public void setLoadingEndTime(String loadingEndTime) {
            this.loadingEndTime = loadingEndTime;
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
