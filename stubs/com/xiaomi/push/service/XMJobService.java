/* Stand-in for the Xiaomi push SDK (com.xiaomi.push), which cannot be had here. */
package com.xiaomi.push.service;

/** One of the SDK's services; like XMPushService, with no Xiaomi push server to connect to it stops once started. */
public class XMJobService extends XMPushService {
}
