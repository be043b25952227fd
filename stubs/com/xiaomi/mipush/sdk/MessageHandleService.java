/* Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk), which cannot be had here. */
package com.xiaomi.mipush.sdk;

/** The SDK's service that hands messages to the app's receiver; like PushMessageHandler, with no messages it stops once started. */
public class MessageHandleService extends PushMessageHandler {
}
