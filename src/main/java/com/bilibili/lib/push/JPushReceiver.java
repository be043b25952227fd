/*
 * Routes broadcast intents by comparing the action against a chain of decoded constants. One
 * action forwards a boolean extra, defaulting to false, to TagManager.handleTagResult. Two others
 * pass the whole intent to TagManager's alias or tag handler. Unmatched actions, apart from the
 * excluded ones, are logged with the action appended. Any exception thrown while routing is caught
 * and dropped.
 */
package com.bilibili.lib.push;

import app.core.LogFacade;
import app.core.StringDecoder;
import app.core.TagManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class JPushReceiver extends BroadcastReceiver {
  private static final String LOG_TAG = StringDecoder.decode(new byte[]{});

  @Override
  public void onReceive(Context context, Intent intent) {
    intent.getExtras();
    String action = intent.getAction();
    try {
      // An action equal to this first constant falls through with no handling at all.
      if (!StringDecoder.decode(new byte[]{}).equals(action)) {
        if (StringDecoder.decode(new byte[]{}).equals(action)) {
          TagManager.handleTagResult(context,
              intent.getBooleanExtra(StringDecoder.decode(new byte[]{}), false));
        } else if (!StringDecoder.decode(new byte[]{}).equals(action)) {
          if (StringDecoder.decode(new byte[]{}).equals(action)) {
            TagManager.handleAliasIntent(context, intent);
          } else if (StringDecoder.decode(new byte[]{}).equals(action)) {
            TagManager.handleTagIntent(context, intent);
          } else if (!StringDecoder.decode(new byte[]{}).equals(action)) {
            LogFacade.info(StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}) + action);
          }
        }
      }
    } catch (Exception e) {
    }
  }
}
