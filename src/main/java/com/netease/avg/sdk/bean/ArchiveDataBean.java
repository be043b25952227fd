package com.netease.avg.sdk.bean;

/** A saved game: its slot id, game, picture, save data and name, whether it was saved by itself or zipped, and when. */
public class ArchiveDataBean {
    private String id;
    private String gameid;
    private String image;
    private String save;
    private String savename;
    private int isauto;
    private int iszip;
    private long creattime;
    private long modifytime;

    public void setId(String id) {
        this.id = id;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setSave(String save) {
        this.save = save;
    }

    public void setSavename(String savename) {
        this.savename = savename;
    }

    public void setIsauto(int isauto) {
        this.isauto = isauto;
    }

    public void setIszip(int iszip) {
        this.iszip = iszip;
    }

    public void setCreattime(long creattime) {
        this.creattime = creattime;
    }

    public void setModifytime(long modifytime) {
        this.modifytime = modifytime;
    }
}
