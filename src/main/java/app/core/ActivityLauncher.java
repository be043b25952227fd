package app.core;

import android.content.Context;
import android.content.Intent;

/**
 * Something that starts activities: an activity itself or a fragment for its host.
 */
public interface ActivityLauncher {
    Context getContext();

    void startActivity(Intent intent);

    void startActivityForResult(Intent intent, int requestCode);
}
