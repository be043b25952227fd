/*
 * Builds and sends one of three report requests, chosen by the request type that a static factory
 * passes to the constructor. The integer-type report carries token, code and type and goes out as
 * an encrypted JSON POST. Its key is the current user's ticket, or, when there is none, a key
 * first fetched for the device id. The other two types put the token, the hex-encoded media path
 * and the reference into a formatted URL. Results and errors go back through deliverResult and
 * deliverError.
 */
package app.core;

import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.Map;

public class ReportTask extends BaseRequest {
private static final String PRIMARY_TEXT = StringDecoder.decode(new byte[]{});
private static final String SECONDARY_TEXT = StringDecoder.decode(new byte[]{});
private static final String TERTIARY_TEXT = StringDecoder.decode(new byte[]{});

public static final int TYPE_REPORT = 386;
public static final int TYPE_REPORT_DETAILED = 387;
public static final int TYPE_REPORT_SIMPLE = 388;

public static ReportTask createWithInt(String apiToken, String reportCode, int reportType) {
    // Only this factory fills code and type; the other two fill reference and path instead.
    return new ReportTask(TYPE_REPORT, apiToken, reportCode, reportType);
}

public static ReportTask createWithBody(String apiToken, String reportCode, String mediaPath) {
    return new ReportTask(TYPE_REPORT_DETAILED, apiToken, reportCode, mediaPath);
}

public static ReportTask createWithPath(String apiToken, String reportCode, String mediaPath) {
    return new ReportTask(TYPE_REPORT_SIMPLE, apiToken, reportCode, mediaPath);
}

private String token;
private String code;
private int type;
private String reference;
private String path;

/**
 * Leaves code and type unset, so these instances suit only the two URL-based request types.
 */
protected ReportTask(int requestType, String apiToken, String reportCode, String mediaPath) {
    super(requestType);
    this.token = apiToken;
    this.reference = reportCode;
    this.path = mediaPath;
}

protected ReportTask(int requestType, String apiToken, String reportCode, int reportType) {
    super(requestType);
    this.token = apiToken;
    this.code = reportCode;
    this.type = reportType;
}

@Override
protected void onResult(int resultCode, Object data) {
    // The incoming result code is dropped, and callers always receive 0.
    deliverResult(0, data);
}

@Override
public void execute() {
    // Any other request type falls through and sends nothing.
    switch(getRequestType()) {
        case TYPE_REPORT:
            sendReport();
            break;

        case TYPE_REPORT_DETAILED:
            sendDetailed();
            break;

        case TYPE_REPORT_SIMPLE:
            sendSimple();
            break;
    }
}

private void sendReport() {
    UserInfo user = UserManager.getCurrentUser();
    String userToken = (user != null) ? user.getTicket() : null;

    // A missing user and an empty ticket both lead to the key-fetch path below.
    if (userToken != null && !userToken.isEmpty()) {
        String fullUrl = ApiConfig.BASE_URL + StringDecoder.decode(new byte[]{});
        HttpRequest2 request = new HttpRequest2(fullUrl, HttpMethod.POST);
        Map<String, String> params = new HashMap<String, String>();
        params.put(StringDecoder.decode(new byte[]{}), token);
        params.put("type", String.valueOf(type));
        params.put("code", code);

        try {
            String plainText = gson.toJson(params);
            String encryptedPayload = CryptoHelper.encrypt(plainText, userToken);
            request.setBody(new JsonBody(encryptedPayload));
        } catch(Exception e) {
            e.printStackTrace();
        }

        send(request);
    } else {
        // no user ticket: request a key first, then post the report with it
        String deviceId = DeviceInfo3.getDeviceId(AppContext.getContext());
        String encryptedDeviceId = CryptoHelper.encrypt(deviceId);
        ReportTask task = this;
        // The report is posted asynchronously once the key arrives, so sendReport returns before
        // postReport runs. A failed fetch or mapping reaches onError.
        ApiClient.getInstance()
                .getApiService()
                .getIdKey(deviceId, encryptedDeviceId)
                .map(response -> task.extractKey(response))
                .subscribe(key -> task.postReport(key), error -> task.onError(error));
    }
}

private String extractKey(ApiResponse3 response) {
    String key;
    JsonElement data = (JsonElement) response.data;
    // When the response has no data, the key becomes an empty string and is still handed to
    // postReport.
    if (data != null) {
        key = getJsonString(data, "key");
    } else {
        key = "";
    }
    return key;
}

/**
 * Sends the same parameters as the ticket branch of sendReport, but encrypts them with the fetched
 * key.
 */
private void postReport(String key) {
    String fullUrl = ApiConfig.BASE_URL + StringDecoder.decode(new byte[]{});
    HttpRequest2 request = new HttpRequest2(fullUrl, HttpMethod.POST);
    Map<String, String> params = new HashMap<String, String>();
    params.put(StringDecoder.decode(new byte[]{}), token);
    params.put("type", String.valueOf(type));
    params.put("code", code);

    try {
        String plainText = gson.toJson(params);
        String encryptedPayload = CryptoHelper.encrypt(plainText, key);
        request.setBody(new JsonBody(encryptedPayload));
    } catch(Exception e) {
        e.printStackTrace();
    }

    send(request);
}


private void onError(Throwable error) {
    // Every failure of the key fetch is reported with code 999.
    deliverError(999, error);
}

private void sendDetailed() {
    String fullUrl = ApiConfig.BASE_URL + StringDecoder.decode(new byte[]{});
    // The template's format specifiers are filled in order with the token, the hex-encoded media
    // path and the reference.
    String url = String.format(fullUrl, token, HexUtil.encode(path), reference);
    HttpRequest2 request = new HttpRequest2(url);
    send(request);
}

private void sendSimple() {
    String fullUrl = ApiConfig.BASE_URL + StringDecoder.decode(new byte[]{});
    String url = String.format(fullUrl, token, HexUtil.encode(path), reference);
    HttpRequest2 request = new HttpRequest2(url);
    send(request);
}
}
