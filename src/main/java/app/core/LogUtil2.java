/*
 * Sends event data through the shared HttpRequester, either as plain parameters or together with a
 * file path to upload. The upload variant first writes the path, file and parameters to the
 * verbose log.
 */
package app.core;

import java.util.Map;

public class LogUtil2 {
	

	public interface LogCallback {
		public void onSuccess(String jsonData);

		public void onFailure(String msg);
	}

	public static void logEvent(String path, Map<String, String> param,
								HttpRequester.RequestCallback callback) {
		HttpRequester.getInstance().send(path, param, callback);
	}

	public static void logEventWithPath(String path, Map<String, String> param,
										String uploadFilePath, HttpRequester.RequestCallback callback) {
		//log the upload request
		if (param != null) {
			StringBuilder paramsStr = new StringBuilder();
			paramsStr.append(path + ", " + "filePath=" + uploadFilePath + "  ");
			for (String key : param.keySet()) {
				paramsStr.append(key + "=" + param.get(key)
						+ ", ");
			}
			// Drops the last two characters, which are the ", " after the final pair. For path
			// "p", file "f" and params {a=1}, the log reads "p, filePath=f  a=1". With an empty
			// map, the two trailing spaces are dropped instead.
			LogUtil.verbose(paramsStr.toString().substring(
					0,
					paramsStr.toString().length()
							- 2));
		}
		HttpRequester.getInstance().send(path, param, uploadFilePath, callback);
	}

}
