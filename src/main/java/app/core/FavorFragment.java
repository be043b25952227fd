package app.core;

import java.util.List;

/**
 * The user's favourite topics in the topic manager: the own-topics list on page 2, asking for the
 * favourites (kind 5 of the topic lists) and removing the checked ones from them.
 */
public class FavorFragment extends TopicListFragment {

    public FavorFragment() {
        page = 2;
    }

    @Override
    protected int requestPage(String cursor) {
        return ScoreManager.getInstance().requestTopics(5, cursor, null);
    }

    @Override
    protected int deleteSelected(List<Long> tids) {
        return SettingsManager.getInstance().deleteFavorites(tids);
    }

    public boolean hasItems() {
        return hasTopics();
    }
}
