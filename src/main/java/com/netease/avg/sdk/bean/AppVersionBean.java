package com.netease.avg.sdk.bean;

/** The game server's answer on the game engine: the version to run and where to download it. */
public class AppVersionBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private EngineBean engine;

        public EngineBean getEngine() {
            return engine;
        }

        public static class EngineBean {
            private String version;
            private String url;

            public String getVersion() {
                return version;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
