/*
 * Query request of type 389 whose result data is handed on as a list of PopupInfo items.
 */
package app.core;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/** The user's notifications. Its address is a hidden string. */
public class SimpleRequest3 extends BaseRequest.QueryRequest {

    public static SimpleRequest3 create() {
        return new SimpleRequest3(389);
    }

    protected SimpleRequest3(int type) {
        super(type);
    }

    @Override
    protected void onResult(int code, @Nullable Object data) {
        // The anonymous TypeToken subclass keeps the element type for deliverAs.
        deliverAs(data, new TypeToken<List<PopupInfo>>(){}.getType());
    }
}
