/*
 * Keeps failed ad tracking records in a database and resends them on a background thread. A retry
 * run first deletes records whose first-failure time is missing, unparsable or more than three
 * days old, then queries the rest again and uploads each one through MMATracking. A volatile flag
 * makes startRetry return early while an earlier run is still going, and the worker clears it when
 * it finishes. close releases the DAO.
 */
package com.netease.ad;

import app.core.ByteStringDecoder;

import android.content.Context;

import com.netease.ad.db.RetryAd;
import com.netease.ad.db.RetryAdDaoImpl;
import com.netease.ad.document.MMATracking;
import com.netease.ad.tool.AppLog;
import com.netease.ad.tool.Tools;

import java.util.ArrayList;
import java.util.List;

public class RetryAdController {
	private RetryAdDaoImpl dao;
	public static final String TAG = "RetryAdController";
	/**
	 * Set on the calling thread and cleared by the worker thread, so it is volatile to make the
	 * worker's reset visible to later callers.
	 */
	private volatile boolean isRetrying = false;
	
	public RetryAdController(Context context) {
		dao = new RetryAdDaoImpl(context);
	}
	
	public RetryAdDaoImpl getDao() {
		return dao;
	}
	
	public void startRetry() {
		// 上次的重试还在进行中
		if (isRetrying) {
			return;
		}
		
		this.isRetrying = true;
		
		Thread thread = new Thread(new Runnable() {	
			@Override
			public void run() {
				// 先过滤掉DB中超时未重试的广告
				filterExpiredOrInvalidAdsInDB();
				// 重试DB中余下的广告
				List<RetryAd> retryAds = dao.queryItems();		
				AppLog.i(String.format(ByteStringDecoder.decode(new byte[]{}), retryAds.size()));
				for (RetryAd ad : retryAds) {
					// Records whose type matches either decoded string, ignoring case, are
					// uploaded the same way; any other record is only logged.
					if (ByteStringDecoder.decode(new byte[]{}).equalsIgnoreCase(ad.getType())) {
						MMATracking.uploadRetryAds(ad);
					} else if (ByteStringDecoder.decode(new byte[]{}).equalsIgnoreCase(ad.getType())) {
						MMATracking.uploadRetryAds(ad);
					}
					AppLog.i(String.format(ByteStringDecoder.decode(new byte[]{}), ad));
				}
				isRetrying = false;
			}
		});
		thread.start();
	}
	
	private void filterExpiredOrInvalidAdsInDB() {
		List<RetryAd> shouldDeleteAdsFromDB = new ArrayList<RetryAd>();
		// 清理DB中3天前首次失败的广告
		List<RetryAd> retryAds = dao.queryItems();
		for (RetryAd ad : retryAds) {
			long firstFailTimestamp = 0;
			try {
				// If the stored value cannot be parsed, firstFailTimestamp stays 0, so the check
				// below marks the record for deletion.
				firstFailTimestamp = Long.valueOf(ad.getFirstFailTimestamp());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			// For example, a record stored with a value of "0" or an unparsable one is removed,
			// and so is one whose first failure was more than three days ago.
			if (firstFailTimestamp == 0 || !Tools.isWithin3DaysUntilNow(firstFailTimestamp)) {
				shouldDeleteAdsFromDB.add(ad);
			}
		}
		
		// Deletion runs only after the whole scan, so the list being looped over is never changed.
		for (RetryAd ad : shouldDeleteAdsFromDB) {
			dao.deleteItem(ad);
		}
	}
	
	public void close() {
		dao.close();
	}
}
