/*
 * Requests an action item and builds an ActionItem from the first element of the JSON array reply,
 * passing it to notifyResult with code 0. An empty array notifies a null result. A null or
 * non-JSON reply sends no notification at all.
 */
package app.core;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

public class ActionItemParser extends BaseRequest
{
	private static final String TAG = StringDecoder.decode(new byte[]{});

	public ActionItemParser()
	{
		super(460);
	}

	@Override
	protected void onResponse(int code, @Nullable Object result)
	{
		if (result == null) return;
		if (!(result instanceof JsonElement)) return;

		ActionItem item = new ActionItem();

		JsonElement jo = (JsonElement) result;
		// Gson's getAsJsonArray throws IllegalStateException when the reply is a JSON object or
		// primitive rather than an array.
		JsonArray array = jo.getAsJsonArray();

		if(array.size() > 0) {
			JsonElement jobj = array.get(0);
	        item.id = getString(jobj, "");
	        item.url = getString(jobj, "url");
			item.p_action = getStringOrDefault(jobj, StringDecoder.decode(new byte[]{}));
	        item.text = getString(jobj, "text");
	        item.info = getString(jobj, "info");
			notifyResult(0, item);
		} else {
			notifyResult(0, null);
		}
	}

	@Override
	public void request()
	{
		HttpRequest2 request = new HttpRequest2(StringDecoder.decode(new byte[]{}));
		request(request);
	}
}
