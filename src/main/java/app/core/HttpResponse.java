package app.core;

import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

@Metadata(mv = {1, 1, 15}, bv = {1, 0, 3}, k = 1, d1 = {"\u00002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0010\u0002\n\0\n\u0002\u0010\t\n\0\n\u0002\u0010\u000e\n\u0002\b\u0003\n\u0002\u0010\b\n\0\n\u0002\u0018\u0002\n\0\u0018\u00002\u00020\u0001B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004J\b\u0010\u0007\u001a\u00020\bH\u0016J\b\u0010\t\u001a\u00020\nH\u0016J\n\u0010\u000b\u001a\u0004\u0018\u00010\fH\u0016J\u0014\u0010\r\u001a\u0004\u0018\u00010\f2\b\u0010\u000e\u001a\u0004\u0018\u00010\fH\u0016J\b\u0010\u000f\u001a\u00020\u0010H\u0016J\n\u0010\u0011\u001a\u0004\u0018\u00010\u0012H\u0016R\u0011\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\b\n\0\u001a\u0004\b\u0005\u0010\u0006\u00a8\u0006\u0013"}, d2 = {"Lcom/examplesoft/http/httpclient/HttpResponse;", "Lcom/examplesoft/http/THttpResponse;", "response", "Lokhttp3/Response;", "(Lokhttp3/Response;)V", "getResponse", "()Lokhttp3/Response;", "close", "", "getContentLength", "", "getContentType", "", "getFirstHeader", "key", "getResponseCode", "", "getResponseStream", "Ljava/io/InputStream;", "app_prodRelease"})
public final class HttpResponse implements HttpResponse2 {
    @NonNull
    private final Response response;

    public HttpResponse(@NonNull Response response) {
        Preconditions.checkNotNull(response, StringDecoder.decode(new byte[]{119, 96, 118, 117, 106, 107, 118, 96}));
        this.response = response;
    }

    @NonNull
    public final Response getResponse() {
        return this.response;
    }

    @Override
    public int getStatusCode() {
        return this.response.code();
    }

    @Override
    @ExperimentalApi
    public String getHeader(@ExperimentalApi String key) {
        return this.response.header(key == null ? "" : key);
    }

    @Override
    public long getContentLength() {
        ResponseBody body = this.response.body();
        return body != null ? body.contentLength() : 0L;
    }

    @Override
    @ExperimentalApi
    public String getContentType() {
        ResponseBody body = this.response.body();
        if (body != null) {
            MediaType contentType = body.contentType();
            if (contentType != null) {
                String typeString = contentType.toString();
                if (typeString != null) {
                    return typeString;
                }
            }
        }

        return "";
    }

    @Override
    @ExperimentalApi
    public InputStream openStream() {
        ResponseBody body = this.response.body();
        return body != null ? body.byteStream() : null;
    }

    @Override
    public void close() {
        this.response.close();
    }
}
