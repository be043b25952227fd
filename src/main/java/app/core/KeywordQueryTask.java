/*
 * Runs a keyword lookup as request type 506. execute sends the keyword over HTTP. onResult turns a
 * JSON reply into a RecPageData and hands it on through notifyResult with code 0.
 */
package app.core;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

public class KeywordQueryTask extends BaseRequest {
	
	private String keyword;
	
	public KeywordQueryTask(String keyword) {
		super(506);
		this.keyword = keyword;
	}

	@Override
	protected void onResult(int requestId, @Nullable Object response) {
		// A null or non-JSON response is dropped, and no notify call is made for it.
		if (response != null &&
				response instanceof JsonElement) {
			RecPageData keywordResult = new RecPageData();
			JsonElement json = (JsonElement)response;

			keywordResult.title = getStringField(json, StringDecoder.decode(new byte[]{}));
			keywordResult.subtitle = getStringField(json, StringDecoder.decode(new byte[]{}));
			JsonArray jsonArray = getArrayField(json, StringDecoder.decode(new byte[]{}));
			// A missing or empty array leaves the result's items as RecPageData creates them.
			if  (jsonArray != null && jsonArray.size() > 0) {
				keywordResult.setItems(jsonArray);
			}
			
			notifyResult(0, keywordResult);
		}
	}

	@Override
	public void execute() {
		// A null or empty keyword fails at once with code 0 and ends the task, so nothing is sent.
		if (TextUtils.isEmpty(keyword)) {
			notifyError(0, null);
			this.finish();
		}
		else {
			HttpRequest2 request = new HttpRequest2(keyword);
			sendRequest(request);
		}
	}
}
