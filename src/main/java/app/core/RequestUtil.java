/*
 * Fetches text from a URL through a pluggable strategy, working through the related URLs a cache
 * record lists and stopping at the first non-empty response. Each attempt's time and an estimated
 * traffic size are reported back to the record, with the exception when I/O fails. The size
 * estimate depends on the strategy type: type 1 counts URL and response, and type 2 also counts
 * parameters.
 */
package app.core;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class RequestUtil {
	// Estimated traffic in bytes: fixed overhead plus 132 bytes for each 1448-byte block
	static int estimateSize(int urlLength, int responseLength) {
		// Integer division rounds blocks down: URL length 30 and response 1205 give
		// (1448/1448)*132 + 1080 + 30 + 1205 = 2447.
		return (responseLength + 243) / 1448 * 132 + 1080 + urlLength + responseLength;
	}
	static int estimateTotalSize(int urlLength, int paramsLength, int responseLength) {
		return (paramsLength + 200) / 1448 * 132 + 1011 + paramsLength + urlLength + responseLength;
	}
	private static int estimateRequestSize(RequestStrategy strategy, String url, List<QueryParam> params, String response) {
		// Any other strategy type gives -1 as the size.
		if(strategy.getType() == 1) {
			return estimateSize(url.length(), utf8Length(response));
		} else if(strategy.getType() == 2) {
			return estimateTotalSize(url.length(), paramsLength(params), utf8Length(response));
		}
		return -1;
	}
	static int utf8Length(String text) {
		if(TextUtils.isEmpty(text)) {
			return 0;
		}
		try {
			return text.getBytes("UTF-8").length;
		} catch(UnsupportedEncodingException e) {
		}
		return 0;
	}
	static int paramsLength(List<QueryParam> params) {
		int length = 0;
		if(params == null) {
			return length;
		}
		for(QueryParam param : params) {
			if(!TextUtils.isEmpty(param.getName())) {
				length += param.getName().length();
			}
			if(!TextUtils.isEmpty(param.getValue())) {
				length += param.getValue().length();
			}
		}
		// Counts characters, not bytes, and doubles the sum, so name "id" with value "42" gives 8;
		// empty names or values add nothing.
		return length * 2;
	}
	public static String requestContent(Context context, String url, List<QueryParam> params) {
		return requestContent(context, url, params, new PlainRequest(), true);
	}
	/**
	 * Returns null when offline or when a URL is malformed; otherwise returns the last content
	 * loaded, which is null or empty if every attempt failed.
	 */
	public static String requestContent(Context context, String url, List<QueryParam> params, RequestStrategy strategy, boolean useCache) {
		String content = null;
		if(!NetUtils.isNetworkAvailable(context)) {
			return null;
		}
		try {
			List<String> urls = new ArrayList<String>();
			UrlCacheRecord record = null;
			if(useCache) {
				record = CacheManager.getInstance().getRecord(url);
				if(record != null) {
					urls = record.getRelatedUrls(url);
				}
			}
			// The requested URL is tried last unless the cached list already holds it
			if(!urls.contains(url)) {
				urls.add(url);
			}
			for(String candidateUrl : urls) {
				List<QueryParam> requestParams = null;
				if(params != null) {
					// Each attempt gets a fresh copy, so changes the strategy makes to the list
					// don't reach later attempts.
					requestParams = new ArrayList<QueryParam>(params);
				}
				long startTime = System.currentTimeMillis();
				try {
					if(strategy.shouldRequest(context, candidateUrl, requestParams)) {
						content = strategy.loadContent(context, candidateUrl, requestParams);
					} else {
						// A refusal stops all remaining attempts, not just this one.
						break;
					}
					// An empty response is recorded without an exception, and then the next URL is
					// tried.
					if(TextUtils.isEmpty(content)) {
						if(record != null) {
							record.recordStat(candidateUrl, System.currentTimeMillis() - startTime, estimateRequestSize(strategy, candidateUrl, requestParams, content), null);
						}
						continue;
					}
					if(record == null) {
						break;
					}
					record.recordStat(candidateUrl, System.currentTimeMillis() - startTime, estimateRequestSize(strategy, candidateUrl, requestParams, content));
					break;
				} catch(MalformedURLException e) {
					// Rethrown so the outer handler ends the whole request with null rather than
					// moving on to the next URL.
					throw e;
				} catch(IOException e) {
					if(record != null) {
						record.recordStat(candidateUrl, System.currentTimeMillis() - startTime, estimateRequestSize(strategy, candidateUrl, requestParams, content), e);
					}
					e.printStackTrace();
				}
			}
		} catch(MalformedURLException e) {
			e.printStackTrace();
			return null;
		}
		return content;
	}
	/**
	 * Type 1 strategy: parameters become encoded query parameters on the URL, and a null list
	 * leaves the URL unchanged.
	 */
	public static class PlainRequest extends RequestStrategy {
		public PlainRequest() {
			super(1);
		}
		@Override
		public String loadContent(Context context, String url, List<QueryParam> params) throws MalformedURLException {
			URL requestUrl = null;
			if(params == null) {
				requestUrl = new URL(url);
			} else {
				android.net.Uri.Builder builder = Uri.parse(url).buildUpon();
				for(QueryParam param : params) {
					builder.appendQueryParameter(param.getName(), param.getValue());
				}
				requestUrl = new URL(builder.toString());
			}
			return NetUtils.fetchUrl(context, requestUrl);
		}
	}
}
