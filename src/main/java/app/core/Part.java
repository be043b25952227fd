package app.core;

import okhttp3.MultipartBody.Builder;

/** One part of a multipart/form-data body (MultipartBody). */
public abstract class Part {
    abstract void addTo(Builder builder);
}
