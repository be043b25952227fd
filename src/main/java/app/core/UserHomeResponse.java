package app.core;

import java.util.List;

/** A user's home page as the server sends it. */
public class UserHomeResponse {

    /** One page of the user's topics and the cursor of the next page. */
    public static class TopicsPage {
        public String next;
        public List<TopicItem> topics;
    }

    /** A topic in the user's list: its id, title, first picture and comment and praise counts. */
    public static class TopicItem {
        public long tid;
        public String title;
        public String firstImg;
        public int tcCount;
        public int trCount;
    }
}
