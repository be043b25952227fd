/*
 * Stores and reads encrypted string values grouped under a config key in two places: shared
 * preferences through PrefsUtil, and a JSON object of value keys per config key. writeConfigValue
 * publishes that JSON as a system property and as a file on external storage, and readConfigValue
 * parses what ConfigFileReader.readConfig returns for the config key. Each value is encrypted with
 * CryptoUtils.getKey() before storing and decrypted on reading. The two config-file methods share
 * the ConfigUtils class lock, so a write's read-merge-write sequence does not interleave with the
 * other. Every method swallows all Throwables, after which readers return null and writers do
 * nothing.
 */
package com.alipay.apmobilesecuritysdk.config;

import app.core.CommonUtils;
import app.core.ConfigFileReader;
import app.core.CryptoUtils;
import app.core.PrefsUtil;
import app.core.StorageUtils;
import app.core.StringUtils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ConfigUtils {
	
	/**
	 * Returns null when the context is missing, either key is empty, nothing is stored or
	 * decryption throws; otherwise it returns the decrypted value.
	 */
	public static String readPrefsValue(Context context, String configKey, String valueKey) {
		String ret = null;
		try {
			if (context == null || StringUtils.isEmpty(configKey) || StringUtils.isEmpty(valueKey)) {
				return ret;
			}
			String value = PrefsUtil.getString2(context, configKey, valueKey, "");
			if (StringUtils.isEmpty(value)) {
				return ret;
			}
			ret = CryptoUtils.decrypt(CryptoUtils.getKey(), value);
		} catch (Throwable t) {
		}
		return ret;
	}

	public static String readConfigValue(String configKey, String valueKey) {
		synchronized (ConfigUtils.class) {
			try {
				if (StringUtils.isEmpty(configKey) || StringUtils.isEmpty(valueKey)) {
					return null;
				}
				String configStr = ConfigFileReader.readConfig(configKey);
				if (!StringUtils.isEmpty(configStr)) {
					// getString throws when valueKey is absent, and the catch below turns that
					// into null, the same result as an empty config.
					String value = new JSONObject(configStr).getString(valueKey);
					if (StringUtils.isEmpty(value)) {
						return null;
					}
					return CryptoUtils.decrypt(CryptoUtils.getKey(), value);
				}
				return null;
			} catch (Throwable t) {
				return null;
			}
		}
	}

	public static void writePrefsValue(Context context, String configKey, String valueKey, String value) {
		try {
			if (StringUtils.isEmpty(configKey) || StringUtils.isEmpty(valueKey) || context == null) {
				return;
			}
			String encryptValue = CryptoUtils.encrypt(CryptoUtils.getKey(), value);
			
			Map<String, String> kvMap = new HashMap<String, String>();
			kvMap.put(valueKey, encryptValue);
			PrefsUtil.putStrings(context, configKey, kvMap);
		} catch (Throwable t) {
		}
	}
	
	public static void writeConfigValue(String configKey, String valueKey, String value) {
		synchronized (ConfigUtils.class) {
			try {
				if (StringUtils.isEmpty(configKey) || StringUtils.isEmpty(valueKey)) {
					return;
				}
				String configStr = ConfigFileReader.readConfig(configKey);
				// Starting from the existing JSON keeps the other value keys of this config key;
				// empty or unparsable content is replaced by an empty object, which drops whatever
				// was there.
				JSONObject configJson = new JSONObject();
				if (StringUtils.isNotEmpty(configStr)) {
					try {
						configJson = new JSONObject(configStr);
					} catch (Exception e) {
						configJson = new JSONObject();
					}
				}
				String encryptValue = CryptoUtils.encrypt(CryptoUtils.getKey(), value);
				configJson.put(valueKey, encryptValue);
				configStr = configJson.toString();
				
				try {
					System.setProperty(configKey, configStr);
				} catch (Throwable t1) {
				}
				
				// The file lands at external storage plus .SystemConfig/configKey, e.g. key "cfg"
				// gives ".SystemConfig/cfg"; a failed file write is ignored, leaving only the
				// system property updated.
				if (StorageUtils.ExternalStorage.isExternalStorageMounted()) {
					StringBuilder sb = new StringBuilder();
					sb.append(".SystemConfig");
					sb.append(File.separator).append(configKey);
					String fullPath = sb.toString();
					try { //write config in publicPath
						if (StorageUtils.ExternalStorage.isExternalStorageMounted()) {
							File file = new File(Environment.getExternalStorageDirectory(), fullPath);
							CommonUtils.writeFile(configStr, file.getPath());
						}
					} catch (Exception e) { }
				}
			} catch (Throwable t2) {
			}
		}
	}
}
