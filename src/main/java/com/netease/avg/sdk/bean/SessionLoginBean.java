package com.netease.avg.sdk.bean;

/** The game server's answer to a login: the player's ids there. */
public class SessionLoginBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String hostId;
        private int matrixAid;

        public int getId() {
            return id;
        }

        public String getHostId() {
            return hostId;
        }

        public int getMatrixAid() {
            return matrixAid;
        }
    }
}
