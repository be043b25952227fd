/*
 * Sends a request of kind 307 that syncs a theme. run formats themeName and themeId into one
 * string, encrypts it with the current user's ticket and adds it as a single parameter of a
 * request to a fixed URL under ApiConfig.BASE_URL.
 */
package app.core;

public class ThemeSyncTask extends BaseRequest {
    private static final String TAG = StringDecoder.decode(new byte[]{});
    private static final String URL = ApiConfig.BASE_URL + StringDecoder.decode(new byte[]{});
    private String themeName;
    private int themeId;
    public ThemeSyncTask(String themeName, int themeId) {
        super(307);
        this.themeName = themeName;
        this.themeId = themeId;
    }

    @Override
    public void run() {
        HttpRequest2 httpRequest = new HttpRequest2(URL);
        String jsonString = String.format(StringDecoder.decode(new byte[]{}), themeName,themeId);
        UserInfo userInfo = UserManager.getCurrentUser();
        // The user's ticket is the encryption key, so without a current user the task aborts and
        // nothing is sent.
        if (userInfo == null)
        {
            abort();
            return;
        }
        String body = CryptoHelper.encrypt(jsonString, userInfo.getTicket());
        httpRequest.addParam(StringDecoder.decode(new byte[]{}), body);
        execute(httpRequest);
    }

    @Override
    protected void onFailure(int errorCode, Object data) {

    }
}
