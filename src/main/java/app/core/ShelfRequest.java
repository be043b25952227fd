/*
 * Query request of type 413 whose result data is delivered as a list of ThemeItem2.
 */
package app.core;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/** The user's themes. Its address is a hidden string. */
public class ShelfRequest extends BaseRequest.QueryRequest {

    public static ShelfRequest create() {
        return new ShelfRequest(413);
    }

    protected ShelfRequest(int type) {
        super(type);
    }

    @Override
    protected void onResult(int code, @Nullable Object data) {
        // The anonymous TypeToken subclass keeps the List element type at runtime.
        deliverAs(data, new TypeToken<List<ThemeItem2>>(){}.getType());
    }
}
