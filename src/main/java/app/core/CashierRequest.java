/*
 * Supplies the cashier request payload by passing the fixed names "cashier" and "main" to
 * BaseRequest.buildRequest.
 */
package app.core;

import org.json.JSONException;
import org.json.JSONObject;

public class CashierRequest extends BaseRequest {
    @Override
    protected JSONObject buildPayload() throws JSONException {
        return BaseRequest.buildRequest("cashier", "main");
    }
}
