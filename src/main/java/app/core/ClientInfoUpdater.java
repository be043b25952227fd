/*
 * Sends a client_info_update event with hashed device identifiers, but only when the device is not
 * restricted and an IMEI can be read. The event holds the app id, the channel, an imei_md5
 * parameter and a space_id parameter. It is handed to EventManager on the Notification channel.
 */
package app.core;

import android.text.TextUtils;

import java.util.HashMap;

final class ClientInfoUpdater implements Runnable {
    @Override
    public void run() {
        if (!DeviceState.isRestricted() && DeviceIds.getImei(FcmAvailability.CONTEXT) != null) {
            EventRequest evt = new EventRequest();
            evt.setAppId(AppInfoProvider.getInfo(FcmAvailability.CONTEXT).getAppId());
            evt.setType("client_info_update");
            evt.setPlatform(Platform.getChannel());
            evt.setParams(new HashMap());
            String imeiStr = "";
            String imei = DeviceIds.getImei(FcmAvailability.CONTEXT);
            // An empty IMEI passes the null check above but adds no imei_md5 entry.
            if (!TextUtils.isEmpty(imei)) {
                imeiStr = "" + Md5Util.hash(imei);
            }
            String meid = DeviceIds.getMeid(FcmAvailability.CONTEXT);
            // MEID is added, unhashed, only after a hashed IMEI, which gives "hash,meid".
            if (!TextUtils.isEmpty(imeiStr) && !TextUtils.isEmpty(meid)) {
                imeiStr = imeiStr + "," + meid;
            }
            if (!TextUtils.isEmpty(imeiStr)) {
                evt.getParams().put("imei_md5", imeiStr);
            }
            int spaceId = DeviceIds.getSpaceId();
            // A negative space id is left out of the parameters entirely.
            if (spaceId >= 0) {
                evt.getParams().put("space_id", Integer.toString(spaceId));
            }
            EventManager.getInstance(FcmAvailability.CONTEXT).send(evt, EventChannel.Notification, false, null);
        }
    }
}
