package app.core;

import android.content.Context;

/** The app's side of the push manager: it opens what a clicked notification points to. */
public interface PushParams {

    void onNotificationMessageClicked(Context context, NotifyClickMessage clickMessage);
}
