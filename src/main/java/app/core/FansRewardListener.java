package app.core;

import java.util.Map;

/**
 * A screen that reports its page name, and the extra parameters that go with it, to the page
 * statistics when it resumes and pauses.
 */
public interface FansRewardListener {

    String getPageName();

    default Map<String, String> getExtraParams() {
        return null;
    }
}
