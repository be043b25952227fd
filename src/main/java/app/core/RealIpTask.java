/*
 * Runs as an AsyncTask: the background step decodes the first string argument with TextUtil and
 * reads its "real-ip" JSON field, and the main-thread step posts that value to the owning client's
 * handler as message 3. onCancelled clears the enabled flag, which makes both steps skip their
 * work.
 */
package app.core;

import android.os.AsyncTask;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

class RealIpTask extends AsyncTask {

    final Client owner;
    private boolean enabled = true;

    RealIpTask(Client client) {
        owner = client;
    }

    /**
     * Returns null when decoding yields null or the JSON is malformed or lacks the "real-ip"
     * field.
     */
    private String parseRealIp(String content) {
        String result = null;
        String json = TextUtil.decode(content, null);
        if (json != null) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                result = jsonObject.getString("real-ip");
            } catch (JSONException ingored) {
            }
        }
        return result;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The parameters are used as strings, and only the first one is read.
        return resolveIp((String[])params);
    }

    @Override
    protected void onCancelled() {
        enabled = false;
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((String)result);
    }

    protected String resolveIp(String...content) {
        String realIp = null;
        if (enabled) {
            try {
                // Any exception here, including an empty argument array, leaves the result null.
                realIp = parseRealIp(content[0]);
            } catch (Exception ingored) {
            }
        }
        return realIp;
    }

    protected void deliverResult(String realIp) {
        if (enabled) {
            // A null IP is still posted while enabled, so the handler must accept a null payload
            // for message 3.
            Message msg = owner.handler.obtainMessage(3, realIp);
            owner.handler.sendMessage(msg);
        }
    }
}
