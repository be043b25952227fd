/*
 * Extends the MiPush SDK receiver and calls the base method first in every override. It forwards
 * one command's result to the configured platform when that platform is a MiPushDelegate. It logs
 * passthrough messages, and it reports notification clicks to AppConfig3 along with a payload read
 * from the message extras.
 */
package com.bilibili.lib.push;

import app.core.AppConfig3;
import app.core.LogFacade;
import app.core.MiCommandMessage;
import app.core.MiMessage;
import app.core.MiPushDelegate;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import app.core.PushPlatform;
import app.core.StringDecoder;

import android.content.Context;

import java.util.Map;

public final class MiMessageReceiver extends PushMessageReceiver {
  public static final String LOG_TAG = StringDecoder.decode(new byte[]{});

  @Override
  public void onCommandResult(Context context, MiCommandMessage message) {
    super.onCommandResult(context, message);

    final String command = message.getCommand();
    // Only the command equal to this decoded constant is forwarded; other command results reach
    // the base class alone.
    if (StringDecoder.decode(new byte[]{}).equals(command)) {
      final PushPlatform platform = AppConfig3.getInstance().getPlatform();
      if (platform instanceof MiPushDelegate) {
        ((MiPushDelegate) platform).onCommandResult(context, message);
      }
    }
  }

  @Override
  public void onReceiveMessage(Context context, MiMessage message) {
    super.onReceiveMessage(context, message);

    LogFacade.warn(StringDecoder.decode(new byte[]{}),
        StringDecoder.decode(new byte[]{}) + message);
  }

  @Override
  public void onNotificationMessageArrived(Context context, MiMessage message) {
    super.onNotificationMessageArrived(context, message);
  }

  @Override
  public void onNotificationMessageClicked(Context context, MiMessage message) {
    super.onNotificationMessageClicked(context, message);

    final Map<String, String> extra = message.getExtra();
    // A null extras map yields null data, but the click is still dispatched with the message id.
    final String data = extra != null ? extra.get(StringDecoder.decode(new byte[]{})) : null;
    AppConfig3.getInstance().dispatchClick(context, data, message.getMessageId());
  }
}
