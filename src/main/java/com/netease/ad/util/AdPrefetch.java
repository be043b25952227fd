/*
 * Runs a self-rescheduling task on the main-thread Handler. start() queues the first run 15 s
 * later, and each run logs on Wi-Fi and re-posts itself 20 minutes later. destroy() stops the
 * loop, drops pending runs and clears the shared instance.
 */
package com.netease.ad.util;

import app.core.StringDecoder;

import android.os.Handler;
import android.os.Looper;

import com.netease.ad.tool.AppLog;
import com.netease.ad.tool.DeviceInfo;

/**
 * Not ready for using yet. This function is for pre-fetching data.
 */
public class AdPrefetch implements Runnable{
	private static AdPrefetch instance = null;
	private Handler handler = null;
	private boolean bLoop = true;

	protected AdPrefetch(){
	    handler = new Handler(Looper.getMainLooper());
	}

	public static AdPrefetch getInstance(){
	    if(instance == null){
	        instance = new AdPrefetch();
	    }
	    return instance;
	}

	public void start(){
	    handler.postDelayed(this, 15*1000);
	}

	public void destroy(){
	    bLoop = false;
	    handler.removeCallbacks(this);
	    instance = null;
	}

	@Override
	public void run() {
	    if(!bLoop){
	        return;
	    }
	    if(DeviceInfo.isWifi()){
	        AppLog.i(StringDecoder.decode(new byte[]{}));
	    }

	    // Removing before posting leaves exactly one pending copy of this runnable, even if
	    // start() queued another.
	    handler.removeCallbacks(this);
	    handler.postDelayed(this, 20*60*1000);
	}

	protected void prefetchAd(){
	}
}
