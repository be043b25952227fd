package app.core;

import com.google.gson.JsonElement;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The upload of an image file of a comment or a feedback message: it sends the file at the given
 * path to the comic server and delivers the answer as the CommentImage that the message then
 * carries. The address is a hidden string.
 */
public class BaseException extends BaseRequest {

    private final String path;

    public BaseException() {
        this(null);
    }

    public BaseException(String path) {
        this(0, path);
    }

    public BaseException(int type, String path) {
        super(type);
        this.path = path;
    }

    public String getMessage() {
        return path;
    }

    @Override
    public void execute() {
        byte[] bytes = path == null ? null : readFile(new File(path));
        if (bytes == null) {
            fail();
            return;
        }
        HttpRequest2 request = new HttpRequest2(ByteStringDecoder.decode(new byte[]{}), HttpMethod.POST);
        request.body = new JsonBody(bytes);
        send(request);
    }

    @Override
    protected void onResult(int code, @Nullable Object data) {
        CommentImage image = data instanceof JsonElement ? gson.fromJson((JsonElement) data, CommentImage.class) : null;
        if (image == null) {
            fail();
        } else {
            deliver(0, image);
        }
    }

    private static byte[] readFile(File file) {
        if (!file.isFile()) {
            return null;
        }
        byte[] bytes = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    return null;
                }
                read += n;
            }
            return bytes;
        } catch (IOException e) {
            return null;
        }
    }
}
