/*
 * Declares callbacks that receive a Context with either an Event or an Intent and its action.
 */
package app.core;

import android.content.Context;
import android.content.Intent;

public interface IntentHandler {

    void handleEvent(Context context, Event event);

    void handleIntent(Context context, Intent intent, String action);
}
