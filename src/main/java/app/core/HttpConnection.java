/*
 * Turns an HttpRequest3 into an OkHttp call tagged with this connection's tag, runs it on the
 * caller's thread and wraps the response. The current call sits in a volatile field so close, from
 * another thread, can cancel it.
 */
package app.core;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** Sends one HttpRequest3 over OkHttp and gives its answer; close cancels a call still running. */
public class HttpConnection {
    private final OkHttpClient client;
    private final String tag;
    @Nullable
    private volatile Call call;

    public HttpConnection(OkHttpClient client, String tag) {
        this.client = client;
        this.tag = tag;
    }

    public HttpResponse2 execute(HttpRequest3 request) throws IOException {
        Request.Builder builder = new Request.Builder().url(request.getUrl()).tag(tag);
        for (Header header : request.getHeaders()) {
            builder.addHeader(header.getName(), header.getValue());
        }
        if (request.getHttpMethod() == HttpMethod.POST) {
            RequestBody body;
            HttpEntity entity = request.getEntity();
            // The request's own body comes first, then an entity copied into bytes with its
            // content type, else an empty body. OkHttp's post needs a non-null body.
            if (request.getBody() != null) {
                body = request.getBody().toRequestBody();
            } else if (entity != null) {
                String type = entity.getContentType() == null ? null : entity.getContentType().getValue();
                body = RequestBody.create(EntityUtils.toByteArray(entity), type == null ? null : MediaType.parse(type));
            } else {
                body = RequestBody.create(new byte[0], null);
            }
            builder.post(body);
        }
        // The call is stored before execute so close can cancel one that is blocking.
        call = client.newCall(builder.build());
        return new HttpResponse(call.execute());
    }

    public void close() {
        Call current = call;
        if (current != null) {
            current.cancel();
        }
    }
}
