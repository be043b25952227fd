package app.core;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

/**
 * Reads the server's answer about the account's VIP period as a PurchaseResult.
 */
public class PurchaseRequest implements ResponseConverter {

    private static final Gson gson = new Gson();

    @Override
    public Object convert(Object response) {
        return gson.fromJson(((ApiResponse3<JsonElement>) response).data, PurchaseResult.class);
    }
}
