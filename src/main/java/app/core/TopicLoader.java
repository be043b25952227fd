package app.core;

import android.text.TextUtils;
import android.view.View;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.video.video_player_manager.ui.VideoPlayerView;

import java.util.List;

/**
 * Walks the topics on screen when a list comes to rest and plays the first video that shows
 * enough (on Wi-Fi, or over mobile data once the user allowed it); stops it when it scrolls away.
 */
public class TopicLoader {

    private final TopicLoadPolicy policy;
    private final List<TopicItemInfo> topics;
    private TopicItemInfo playing;
    private View playingView;
    private int percent;

    public TopicLoader(TopicLoadPolicy policy, List<TopicItemInfo> topics) {
        this.policy = policy;
        this.topics = topics;
    }

    public void load(ImpressionTracker tracker, PageCondition condition) {
        if (tracker == null || condition == null || !(condition.isWifi() || CommonUtils.isMobileDataAllowed())) {
            return;
        }
        percent = condition.getImageRatioPercent();
        int last = Math.min(tracker.getLastVisiblePosition(), topics.size() - 1);
        for (int position = Math.max(tracker.getFirstVisiblePosition(), 0); position <= last; position++) {
            TopicItemInfo item = topics.get(position);
            if (condition.getKind(position) == PageCondition.Kind.FULL_SPAN || item.topic == null
                    || TextUtils.isEmpty(item.topic.videoUrl) || item.listener == null) {
                continue;
            }
            View row = tracker.getViewAt(position);
            View player = row == null ? null : row.findViewById(R.id.player);
            if (player instanceof VideoPlayerView && policy.isShownEnough(player, percent)) {
                if (item != playing) {
                    stop();
                    playing = item;
                    playingView = player;
                    item.listener.setDataSource(item, (VideoPlayerView) player, item.topic.videoUrl);
                }
                return;
            }
        }
    }

    /** The list scrolled: the video that plays stops once it no longer shows enough. */
    public void reset() {
        if (playing != null && !policy.isShownEnough(playingView, percent)) {
            stop();
        }
    }

    public void stop() {
        if (playing != null) {
            playing.listener.onRelease();
            playing = null;
            playingView = null;
        }
    }

    /** Whether a video plays. */
    public boolean isActive() {
        return playing != null;
    }
}
