/*
 * Holds process-wide HTTP settings for ad requests: server URL, headers, GET parameters, an
 * optional proxy client and a Wi-Fi-only switch. Setters and getters for the URL, headers and
 * parameters lock on sem, and the getters hand back copies so callers cannot change the shared
 * maps. getHeaders and getParams return null until their setter has run once.
 */
package com.netease.ad.document;

import app.core.ByteStringDecoder;

import com.netease.ad.tool.DeviceInfo;
import com.netease.ad.tool.Tools;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.HttpClient;

public class AdHttpConfig {
	public static String ServerURL;
	public static HashMap<String, String> httpHeaders;
	public static HashMap<String, String> httpGetParams;
	public static Object sem = new Object();
	public static boolean bSetHeader = false;
	public static boolean enableHeaderWhiteList = false;
	public static HttpClient gProxyHttpClient = null;

	public static boolean gbOnlyWifi = false;
	/**
	 * With gbOnlyWifi off, any network is allowed; with it on, DeviceInfo.isWifi decides.
	 */
	public static boolean canUseNet(){
		if(gbOnlyWifi){
			return DeviceInfo.isWifi();
		}
		return true;
	}
	
	public static void setProxyHttpClient(HttpClient client) {
		gProxyHttpClient = client;
	}

	/**
	 * Drops entries whose key or value Tools.isEmpty rejects; dest is not cleared here, the
	 * callers clear it first.
	 */
	private static void checkEmptyAdd(HashMap<String, String> src,HashMap<String, String> dest) {
		for (Map.Entry<String, String> e : src.entrySet()) {
			String key = e.getKey();
			String value = e.getValue();
			if(!Tools.isEmpty(key) && !Tools.isEmpty(value))
				dest.put(key, value);
		}
	}

	/**
	 * Prepends a fixed prefix unless s contains either of two marker strings, and adds a trailing
	 * slash when missing, e.g. "x/api" becomes "x/api/"; an empty s throws at charAt.
	 */
	public static void setServerUrl(String s) {
		StringBuffer buffer = new StringBuffer();
		if (!s.contains(ByteStringDecoder.decode(new byte[]{})) && !s.contains(ByteStringDecoder.decode(new byte[]{})))
			buffer.append(ByteStringDecoder.decode(new byte[]{}));
		buffer.append(s);
		if (s.charAt(s.length() - 1) != '/')
			buffer.append("/");
		synchronized (sem) {
			ServerURL = buffer.toString();
		}
	}
	
	/**
	 * Replaces all earlier headers; bSetHeader becomes true even when every entry was dropped as
	 * empty.
	 */
	public static void setHttpHeaders(HashMap<String, String> headers) {
		synchronized (sem) {
			if (httpHeaders == null) {
				httpHeaders = new HashMap<String, String>();
			}
			httpHeaders.clear();
			checkEmptyAdd(headers, httpHeaders);
			bSetHeader = true;
		}
	}

	public static void setHttpGetParam(HashMap<String, String> params) {
		synchronized (sem) {
			if (httpGetParams == null) {
				httpGetParams = new HashMap<String, String>();
			}
			httpGetParams.clear();
			checkEmptyAdd(params, httpGetParams);
		}
	}

	public static String getServerURL() {
		synchronized (sem) {
			if(ServerURL!=null)
				return new String(ServerURL);
			return null;
		}
	}

	public static HashMap<String, String> getHeaders() {
		synchronized (sem) {
			HashMap<String, String> headers = null;
			if (httpHeaders != null) {
				headers = new HashMap<String, String>();
				headers.putAll(httpHeaders);
			}
			return headers;
		}
	}

	public static HashMap<String, String> getParams() {
		synchronized (sem) {
			HashMap<String, String> params = null;
			if (httpGetParams != null) {
				params = new HashMap<String, String>();
				params.putAll(httpGetParams);
			}
			return params;
		}
	}
	
}
