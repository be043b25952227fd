package com.bilibili.lib.push;

import app.core.TagManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Takes JPush's answers to the alias and tag operations that TagManager asked for. */
public class JPushOperatorReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    TagManager.handleTagIntent(context, intent);
  }
}
