package app.core;

import android.graphics.Bitmap;

import org.apache.http.entity.ByteArrayEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Uploads the user's new avatar as a JPEG (type 360); on success the answer carries the avatar
 * itself, which the user page shows.
 */
public class AvatarRequest extends BaseRequest {

    private final Bitmap avatar;

    public AvatarRequest(Bitmap avatar) {
        super(360);
        this.avatar = avatar;
    }

    @Override
    public void send() {
        if (avatar == null) {
            fail();
            return;
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        avatar.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        HttpRequest2 request = new HttpRequest2(StringDecoder.decode(new byte[]{}), HttpMethod.POST);
        try {
            request.setBody(new ByteArrayEntity(jpeg.toByteArray()));
        } catch (IOException e) {
            fail();
            return;
        }
        send(request);
    }

    @Override
    protected void deliver(int code, Object data) {
        dispatch(code, avatar);
    }
}
