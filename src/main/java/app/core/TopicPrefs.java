package app.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The topic tab's saved state: how far the topic home has come towards showing the tab's guide
 * (0 not yet bound, 1 bound once, 2 guide shown).
 */
public class TopicPrefs {
    private static final String KEY_TOPIC_HOME_STATE = "topic_home_state";

    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences("topic", Context.MODE_PRIVATE);
    }

    public static int getTopicHomeState() {
        return prefs().getInt(KEY_TOPIC_HOME_STATE, 0);
    }

    public static void setTopicHomeState(int state) {
        prefs().edit().putInt(KEY_TOPIC_HOME_STATE, state).apply();
    }
}
