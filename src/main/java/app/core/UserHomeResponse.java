package app.core;

import java.util.List;

/** A user's home page as the server answers it: the user, their works, their favourites and a page of their topics. */
public class UserHomeResponse {

    private UserInfo2 userInfo;
    private PicksMeta picksMeta;
    private List<PickItem> picks;
    private TopicsPage topicsPage;

    public UserInfo2 getUserInfo() {
        return userInfo;
    }

    public PicksMeta getPicksMeta() {
        return picksMeta;
    }

    public PicksMeta getPicksData() {
        return picksMeta;
    }

    public List<PickItem> getPicks() {
        return picks;
    }

    public TopicsPage getTopicsPage() {
        return topicsPage;
    }

    /** The user's works and how many there are. */
    public static class PicksMeta {
        private int count;
        private List<ProductionItem> productions;
        private String userId;

        /** The user whose works these are, as the next page asks for them. */
        public String getUserId() {
            return userId;
        }

        public int getCount() {
            return count;
        }

        public List<ProductionItem> getProductions() {
            return productions;
        }
    }

    /** What a favourite and a work both show: its id, title and cover. */
    public static class CoverItem {
        private String id;
        private String title;
        private String cover;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getCover() {
            return cover;
        }
    }

    /** A comic among the user's favourites. */
    public static class PickItem extends CoverItem {
        private int count;

        public int getCount() {
            return count;
        }
    }

    /** One of the user's works. */
    public static class ProductionItem extends CoverItem {
        private String desc;

        public String getDesc() {
            return desc;
        }
    }

    /** A page of the user's topics and the next page's cursor. */
    public static class TopicsPage {
        public String next;
        public List<TopicItem> topics;
    }

    /** One of the user's topics: its id, title, first image and its comment and reply counts. */
    public static class TopicItem {
        public long tid;
        public String title;
        public String firstImg;
        public int tcCount;
        public int trCount;
    }
}
