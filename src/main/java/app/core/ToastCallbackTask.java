/*
 * A TimerTask that, when run, sends a "callback" ApiRequest3 carrying the stored request's id and
 * a JSON body with toastCallBack set to "true" through the handler's sender.
 */
package app.core;

import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

class ToastCallbackTask extends TimerTask {
	final ResponseHandler2 responseHandler2;
	final ApiRequest3 request2;
	ToastCallbackTask(ResponseHandler2 responseHandler2, ApiRequest3 request2) {
		this.responseHandler2 = responseHandler2;
		this.request2 = request2;
	}
	@Override
	public void run() {
		JSONObject jb = new JSONObject();
		try {
			jb.put("toastCallBack", "true");
		} catch (JSONException je) {
		}
		// This local shadows the field; only the id is taken from the stored request.
		ApiRequest3 request2 = new ApiRequest3("callback");
		request2.setRequestId(this.request2.getRequestId());
		request2.setBody(jb);
		responseHandler2.sender.send(request2);
	}
}
