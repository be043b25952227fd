/*
 * Wraps the Android LocationManager to report position changes as latitude and longitude strings.
 * reqLocation picks the best enabled provider and registers this object for updates.
 * onLocationChanged then forwards each fix to the AdLocationListener, if one is set, and stopReq
 * unregisters. reqLocation and stopReq both do nothing when no manager was obtained.
 */
package com.netease.ad.document;

import app.core.StringDecoder;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.netease.ad.tool.AppLog;

/**
 * 获取地理位置信息
 *
 */
public class AdLocation implements LocationListener {

    private LocationManager manager = null;
    AdLocationListener listener = null;

    public AdLocation(Context context) {
        // Casts the system service looked up by a decoded name to LocationManager. Later calls
        // check this field for null.
        manager = (LocationManager) context.getSystemService(StringDecoder.decode(new byte[]{}));
    }

    /**
     * 地理位置改变监听器
     */
    public interface AdLocationListener {
        void locationChanged(String latitude, String longitude);
    }

    /**
     * 设置地理位置改变监听器
     */
    public void setLocationListener(AdLocationListener listener) {
        this.listener = listener;
    }

    /**
     * 请求地理位置信息
     */
    public void reqLocation() {

        if (null == manager) {
            return;
        }

        // Asks for fine accuracy and allows cost and high power. It also wants speed and altitude,
        // so getBestProvider favours a precise provider.
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_HIGH);
        criteria.setSpeedRequired(true);
        criteria.setAltitudeRequired(true);

        // With enabledOnly set to true only enabled providers qualify. A null result logs a
        // warning and registers nothing.
        String provider = manager.getBestProvider(criteria, true);
        if (provider == null) {
            AppLog.w(StringDecoder.decode(new byte[]{}));
            return;
        }

        AppLog.d(StringDecoder.decode(new byte[]{}) + provider);

        // Updates come no more often than every 6000 ms and only after moving 100 m. They continue
        // until stopReq removes this listener.
        manager.requestLocationUpdates(provider,
                6000,
                100,
                this);


    }

    /**
     * 停止地理信息请求
     */
    public void stopReq() {
        if (null == manager) {
            return;
        }
        manager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location loc) {

        // Accuracy is only logged. Latitude and longitude become decimal strings through "" +
        // double before they are forwarded.
        float accuracy = loc.getAccuracy();
        String latitude = "" + loc.getLatitude();
        String longtitude = "" + loc.getLongitude();

        AppLog.d(StringDecoder.decode(new byte[]{}) + accuracy + "" + latitude + "" + longtitude);

        if (null != listener) {
            listener.locationChanged(latitude, longtitude);
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

}
