package app.core;

import com.netease.cartoonreader.transaction.data.TopicTagInfo;

/**
 * One row of a topic list: a topic, or the tag's header (tagInfo) at the top of a tag's list, with
 * the player that plays the topic's video and whether the row is checked while the list selects.
 */
public class TopicItemInfo implements Marker3 {
    public PostDetail topic;
    public TopicTagInfo tagInfo;
    public VideoPlayerListener<Marker3> listener;
    private boolean checked;

    public void setPost(PostDetail topic) {
        this.topic = topic;
    }

    public void setTagInfo(TopicTagInfo tagInfo) {
        this.tagInfo = tagInfo;
    }

    public void setListener(VideoPlayerListener<Marker3> listener) {
        this.listener = listener;
    }

    public boolean isChecked() {
        return checked;
    }

    /** Flips the check and gives the new state. */
    public boolean toggleChecked() {
        checked = !checked;
        return checked;
    }

    public void setSelected(boolean selected) {
        checked = selected;
    }
}
