/*
 * Holds one game's record: id, name, cover, resource, two version numbers, JSON and config
 * strings, scene, size, progress counters, status, time and network type. getBaif turns num and
 * totalNum into a clamped percentage. equals compares only gameId. Fields are public and also have
 * getters and setters.
 */
package com.netease.avg.sdk.bean;

public class GameConfigBean {

    public long gameId;
    public long size;
    public int num;
    public String json;
    public int totalNum;
    /**
     * Defaults to 1 for beans made with the no-argument constructor. The full constructor
     * overwrites it.
     */
    public int status = 1;
    public String gameName;
    public String gameCover;
    public String resource;
    public int gameVersion;
    public int gameVersion1;
    public long time;
    public String config;
    public String scene;
    public int nettype;

    public GameConfigBean() {

    }

    /**
     * Parameter order differs from field order: json comes before size, totalNum before num, and
     * time before resource. Callers must match this signature exactly.
     */
    public GameConfigBean(long gameId, String json, long size, int totalNum, int num, int status, String gameName, String gameCover, long time, String resource, int gameVersion, int gameVersion1, String config, String scene, int nettype) {
        this.gameId = gameId;
        this.json = json;
        this.size = size;
        this.totalNum = totalNum;
        this.num = num;
        this.status = status;
        this.gameName = gameName;
        this.gameCover = gameCover;
        this.time = time;
        this.resource = resource;
        this.gameVersion = gameVersion;
        this.gameVersion1 = gameVersion1;
        this.config = config;
        this.scene = scene;
        this.nettype = nettype;
    }


    public int getGameVersion1() {
        return gameVersion1;
    }

    public void setGameVersion1(int gameVersion1) {
        this.gameVersion1 = gameVersion1;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public int getGameVersion() {
        return gameVersion;
    }

    public void setGameVersion(int gameVersion) {
        this.gameVersion = gameVersion;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getGameCover() {
        return gameCover;
    }

    public void setGameCover(String gameCover) {
        this.gameCover = gameCover;
    }

    public long getGameId() {
        return gameId;
    }

    public void setGameId(long gameId) {
        this.gameId = gameId;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns num / totalNum as a whole percent, truncated and clamped to 2 to 100. totalNum 0
     * returns 2. For example, 1/100 gives 1, raised to 2; 37/50 gives 74; 60/50 gives 120, capped
     * at 100.
     */
    public int getBaif() {
        if (totalNum == 0) {
            return 2;
        }
        if ((int) (((float) num / (float) totalNum) * 100) < 2) {
            return 2;
        } else if ((int) (((float) num / (float) totalNum) * 100) >= 100) {
            return 100;
        } else {
            return (int) (((float) num / (float) totalNum) * 100);
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Two beans are equal when their gameIds match, and all other fields are ignored. The
        // argument must be a GameConfigBean.
        return this.getGameId() == ((GameConfigBean) obj).getGameId();
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getNettype() {
        return nettype;
    }

    public void setNettype(int nettype) {
        this.nettype = nettype;
    }
}
