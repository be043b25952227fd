/*
 * Reacts to network change broadcasts by refreshing the cached network state and running
 * AppInitializer.init, then stops unless a task or process of the app's own package is found. It
 * then posts a NetworkStateEvent with 1 for mobile, 2 for wifi or 0 for no network. On mobile, the
 * work that follows runs at most once per 60 seconds, timed by a stored timestamp, and depends on
 * the sync setting. On wifi, mobile use is re-allowed and refresh events are posted on every
 * broadcast.
 */
package com.netease.common.receiver;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.app.event.BooleanEvent;
import com.app.event.EventCenter;
import com.app.event.NetworkStateEvent;
import com.app.event.RefreshEvent;
import com.netease.cartoonreader.activity.ComicDialogActivity;
import com.netease.cartoonreader.manager.ComicStateManager;
import com.netease.cartoonreader.prefs.AppPrefs;
import com.netease.log.Logger;
import app.core.AppInitializer;
import app.core.NetworkUtils;

import java.lang.reflect.Field;
import java.util.List;

public class NetworkReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// These two calls run before the package check, so they happen even when the app is not
		// found running.
		NetworkUtils.updateNetworkState(context);
		AppInitializer.init();
		final String myPackageName = context.getPackageName();
		// Returns without posting any event when no task or process of this package is found.
		if(!isPackageRunning(context, myPackageName)){
			return;
		}
		
		if (NetworkUtils.isMobileConnected(context)) {
			Logger.d("NetworkReceiver", "------MOBILE WORK-----");
			EventCenter.getDefault().post(new NetworkStateEvent(1));
			long now=System.currentTimeMillis();
			long lastTime=AppPrefs.getLastNetworkTime();
			// Throttle: with a stored time of 100000 and now 150000, the gap of 50000 is under
			// 60000 and nothing below runs; the stored time changes only once the window has
			// passed, so repeated broadcasts do not extend it.
			if(now-lastTime>=60000){
				AppPrefs.setLastNetworkTime(now);
				if (AppPrefs.isSyncEnabled()) {
					// 同步设置开启
					if (ComicStateManager.getInstance().isActive()) {
						ComicStateManager.getInstance().setActive(true);
						EventCenter.getDefault().post(new RefreshEvent());
						EventCenter.getDefault().post(new BooleanEvent(true));
						// The dialog opens only when isPackageForeground finds a qualifying
						// foreground process of this package.
						if(isPackageForeground(context, myPackageName)){
							ComicDialogActivity.start(context);
						}
					} 
				} else {
					// 同步设置关闭
					ComicStateManager.getInstance().setMobileAllowed(false);
					EventCenter.getDefault().post(new RefreshEvent());
					EventCenter.getDefault().post(new BooleanEvent(false));
				}
			}
			
		} else if (NetworkUtils.isWifiConnected(context)) {
			Logger.d("NetworkReceiver", "------isWifiNetWork-------");
			EventCenter.getDefault().post(new NetworkStateEvent(2));
			// Wifi restores the mobile allowance with no throttle, undoing the sync-off branch
			// above.
			ComicStateManager.getInstance().setMobileAllowed(true);
			EventCenter.getDefault().post(new RefreshEvent());
			EventCenter.getDefault().post(new BooleanEvent(false));
		} else {
			Logger.d("NetworkReceiver", "-------NO NETWORK---------");
			EventCenter.getDefault().post(new NetworkStateEvent(0));
		}
	}
	
	/**
	 * Before Lollipop, scans up to 100 tasks and matches the top or base activity's package; from
	 * Lollipop on, matches the process name or any entry in the process's pkgList.
	 */
	private boolean isPackageRunning(Context context, String packagename) {
		if (TextUtils.isEmpty(packagename)) {
			return false;
		}
		ActivityManager am = (ActivityManager) context
		.getSystemService(Context.ACTIVITY_SERVICE);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
		List<RunningTaskInfo> runningTaskInfo = am
				.getRunningTasks(100);
		for (RunningTaskInfo task : runningTaskInfo) {
			//处于栈顶或栈底
			if (task.topActivity.getPackageName().equals(packagename)
					|| task.baseActivity.getPackageName().equals(packagename)) {
				return true;
			}
		}
		} else {
			List<RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
			// A null process list is treated as not running.
			if(appProcesses == null){
				return false;
			}
			for(RunningAppProcessInfo app : appProcesses){
				if(app.processName.equals(packagename) || containsPackage(app.pkgList, packagename)){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Exact string match against each entry; a null array or an empty key gives false.
	 */
	private boolean containsPackage(String[] packages, String keyPackage){
		if(packages == null || TextUtils.isEmpty(keyPackage)){
			return false;
		}
		for(String curPackage : packages){
			if(keyPackage.equals(curPackage)){
				return true;
			}
		}
		return false;
	}
	
	private boolean isPackageForeground(Context context, String packagename) {
		if (TextUtils.isEmpty(packagename)) {
			return false;
		}
		ActivityManager am = (ActivityManager) context
		.getSystemService(Context.ACTIVITY_SERVICE);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			// 5.0以下
			List<RunningTaskInfo> runningTaskInfo = am
					.getRunningTasks(1);
			// Only the single topmost task is checked on older versions.
			RunningTaskInfo topTask = runningTaskInfo.get(0);
			//处于栈顶
			if (topTask.topActivity.getPackageName().equals(packagename)) {
				return true;
			}
		} else {
			//5.0
			Field processStateField = null;
			// The processState field is read reflectively; if the lookup throws, the trace is
			// printed and the field stays null.
			try {
				processStateField = RunningAppProcessInfo.class.getDeclaredField("processState");
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			List<RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
			if(appProcesses == null){
				return false;
			}
			for(RunningAppProcessInfo app : appProcesses){
				// A process qualifies only with foreground importance, reason code 0, a matching
				// package and a processState that reads as 2; a failed read leaves processState
				// null, so that process does not count.
				if(app.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND
						&& app.importanceReasonCode == 0){
					if(app.processName.equals(packagename) || containsPackage(app.pkgList, packagename)){
						Integer processState = null;
						try {
							processState = processStateField.getInt(app);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if(processState != null && processState == 2){
							return true;
						}
					}
				}
			}
		}
		// Reached when no task or process matched in either version branch.
		return false;
	}

}
