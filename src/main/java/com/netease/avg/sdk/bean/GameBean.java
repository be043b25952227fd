/*
 * A mutable record of one game with a plain getter and setter per field and no checks, so an unset
 * String reads null and an unset int reads 0.
 */
package com.netease.avg.sdk.bean;

/** A game listed in a recommendation. */
public class GameBean {
    private int id;
    private String gameName;
    private String cover;
    private int popularity;
    private String description;
    /**
     * isNew and isUpdated are ints rather than booleans, so callers compare them with the values
     * the server sends; a missing value reads 0.
     */
    private int isNew;
    private int isUpdated;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getPopularity() {
        return popularity;
    }

    public void setPopularity(int popularity) {
        this.popularity = popularity;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getIsNew() {
        return isNew;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public int getIsUpdated() {
        return isUpdated;
    }

    public void setIsUpdated(int isUpdated) {
        this.isUpdated = isUpdated;
    }
}
