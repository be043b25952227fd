package app.core;

import okhttp3.RequestBody;

/** A multipart/form-data request body of the given parts; null parts are left out. */
public class MultipartBody {
    private final Part[] parts;

    public MultipartBody(Part[] parts) {
        this.parts = parts;
    }

    public RequestBody toRequestBody() {
        okhttp3.MultipartBody.Builder builder = new okhttp3.MultipartBody.Builder().setType(okhttp3.MultipartBody.FORM);
        boolean empty = true;
        for (Part part : parts) {
            if (part != null) {
                part.addTo(builder);
                empty = false;
            }
        }
        return empty ? RequestBody.create(new byte[0], null) : builder.build();
    }
}
