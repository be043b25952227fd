package app.core;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

/**
 * Signs a user in on the comic server (a device account when the user is made from the device
 * id) and reads the answer as the signed-in UserInfo. The address and argument names are hidden
 * strings.
 */
public class LoginTask extends RequestBuilder3<UserInfo> {

    private static final Gson gson = new Gson();

    public LoginTask(UserInfo user, boolean refresh) {
        setPath(ByteStringDecoder.decode(new byte[]{}));
        setQuery(user.getUsername());
        setQuery(user.getEncodedTitle());
        setId(user.getAccountType());
        setId(refresh);
        withConverter(new ResponseConverter() {
            @Override
            public Object convert(Object response) {
                JsonElement data = ((ApiResponse3<JsonElement>) response).data;
                if (data == null || !data.isJsonObject()) {
                    throw new IllegalStateException("no user in the answer");
                }
                return gson.fromJson(data, UserInfo.class);
            }
        });
    }
}
