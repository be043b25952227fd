/* Stand-in for the JPush SDK (cn.jpush.android), which cannot be had here. */
package cn.jpush.android.service;

/** One of the SDK's services; like PushService, with no JPush server it stops once started. */
public class DaemonService extends PushService {
}
