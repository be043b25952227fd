/*
 * doInBackground builds a ParseContext from the given stream with ParseContext.Factory.create, and
 * onPostExecute passes that result to the DecodeCallback.
 */
package app.core;

import android.content.res.Resources;

import java.io.InputStream;

final class StreamDecodeTask extends BackgroundTask {
    private final DecodeCallback callback;
    private final Resources resources;

    StreamDecodeTask(Resources resources, DecodeCallback callback) {
        this.resources = resources;
        this.callback = callback;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The cast requires the task to be started with InputStream arguments.
        return decodeInBackground((InputStream[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((ParseContext) result);
    }

    protected ParseContext decodeInBackground(InputStream... input) {
        // Only input[0] is read, and an empty array throws.
        return ParseContext.Factory.create(resources, input[0]);
    }

    protected void deliverResult(ParseContext parseContext) {
        this.callback.onDecoded(parseContext);
    }
}
