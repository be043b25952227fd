/*
 * Receives callbacks from the HMS push SDK. Payload messages are not handled. A new token is
 * logged, then handed on a background handler to the app's configured push platform, but only when
 * that platform is a HuaweiPushPlatform.
 */
package com.bilibili.lib.push;

import app.core.AppConfig3;
import app.core.BackgroundTasks;
import app.core.HuaweiPushPlatform;
import app.core.LogFacade;
import app.core.PushPlatform;
import app.core.StringDecoder;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hms.support.api.push.PushReceiver;

public final class HuaweiPushReceiver extends PushReceiver {
  private static final String LOG_TAG = StringDecoder.decode(new byte[]{});

  @Override
  public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
    try {
      if (msg != null) {
        int msgLength = msg.length;
      }
      return false;
    } catch (Exception e) {
      LogFacade.verbose(StringDecoder.decode(new byte[]{}), e.getMessage());
      return false;
    }
  }

  @Override
  public void onToken(Context context, String token, Bundle extras) {
    super.onToken(context, token, extras);

    LogFacade.warn(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
    // Defers the hand-off to the handler from BackgroundTasks.getHandler(0) rather than running it
    // inline.
    BackgroundTasks.getHandler(0)
        .post(() -> dispatchToken(token, context));
  }

  private static void dispatchToken(String token, Context context) {
    final PushPlatform platform = AppConfig3.getInstance().getPlatform();
    // Drops empty tokens, and does nothing when the configured platform is of another type.
    if (!TextUtils.isEmpty(token) && platform instanceof HuaweiPushPlatform) {
      ((HuaweiPushPlatform) platform).onToken(context, token);
    }
  }
}
