/*
 * Builds a chain that downloads one chapter resource into a file. The chain first requests a
 * download descriptor, then unwraps it, and then validates it and opens the download stream.
 * Finally it writes the body to disk with progress reporting. The mappers share the fileWriter
 * field: buildDownload sets it and saveResponse uses it, so the second mapper must run before the
 * result mapper.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonElement;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.ResponseBody;

public class ResourceDownloader extends ChainBuilder2<ApiResponse3<JsonElement>, JsonElement, ResponseBody, File> {

   /**
    * Set per download by buildDownload and read by saveResponse; it carries the target path, file,
    * total size, length and progress listener.
    */
   private  ProgressWriter fileWriter;

   /**
    * Sets the record's source type through buildRequest, then attaches the mappers in chain order:
    * response to JsonElement, JsonElement to a ResponseBody stream, and body to File.
    */
   @NeverNull
    public ResourceDownloader download(@NeverNull final DownloadRecord record, final int type) {
        setSource(buildRequest(record, type))
                .setFirstMapper( response->unwrapResponse(response))
                .setSecondMapper(new ResponseConverter() {

                    @Override
                    public Object convert(@NeverNull Object o) {
                        return buildDownload((JsonElement) o);
                    }

                    public Observable<ResponseBody> buildDownload(@NeverNull JsonElement item) {
                        String url = getString(item, StringDecoder.decode(new byte[]{}));
                        String sha1 = getString(item, StringDecoder.decode(new byte[]{}));
                        String code = getString(item, StringDecoder.decode(new byte[]{}));
                        // Rejects the item before any network transfer if the sha1 or code value
                        // is empty or the code is not exactly 5 characters long.
                        if (TextUtils.isEmpty(sha1) || TextUtils.isEmpty(code) || code.length() != 5) {
                            throw Notification.of(StringDecoder.decode(new byte[]{}));
                        }
                        if (TextUtils.isEmpty(url)) {
                            // When the first URL field is empty, the plain "url" field is used
                            // instead; the item fails only if both are empty.
                            url = getString(item, "url");
                            if (TextUtils.isEmpty(url)) {
                                throw Notification.of(StringDecoder.decode(new byte[]{}));
                            }
                        }
                        // The record, sha1 and code must pass ImageDownloader.verify before the
                        // file location is resolved.
                        if (!ImageDownloader.verify(AppContext.getContext(), record, sha1, code)) {
                            throw Notification.of(StringDecoder.decode(new byte[]{}));
                        }
                        Context context = AppContext.getContext();
                        String path = record.getChapterPath(context) + StringDecoder.decode(new byte[]{});
                        File file = EventNotifier.getInstance().resolveFile(url);
                        long fileSize = file.length();
                        long total = getLong(item, "size");
                        fileWriter = new ProgressWriter(path);
                        fileWriter.setFile(file);
                        fileWriter.setTotal(total);
                        // Resume rule: an existing partial file shorter than "size" continues from
                        // its length. A file already at or past that size is deleted and fetched
                        // again from zero. For example, with 300 bytes on disk and size 1000, the
                        // transfer resumes at 300; with 1000 or more bytes, it starts over.
                        if (fileSize >= total) {
                            file.delete();
                            fileSize = 0;
                        }
                        if (fileSize == 0) {
                            return RemoteClient.getInstance().getService().download(url);
                        }
                        // The resume value is a decoded prefix, then the byte count on disk, then
                        // "-", which asks for the rest from that offset, for example offset 300
                        // gives a value ending in "300-".
                        String extra = StringDecoder.decode(new byte[]{}) + fileSize + "-";
                        return RemoteClient.getInstance().getService().download(extra, url);
                    }
                })
                .setResultMapper( body->saveResponse((ResponseBody) body));
        return this;
    }

    /**
     * Passes data through only when code is 0 and data is non-null; any other response is thrown
     * as the error for the chain.
     */
    private static JsonElement unwrapResponse(final ApiResponse3 response) {
        if (response.code == 0 && response.data != null) {
            return (JsonElement) response.data;
        }
        throw Notification.of(response);
    }

    /**
     * Progress is counted only when a subscriber is present; otherwise the raw stream is written.
     * The body is closed in finally, even when the write throws.
     */
    private File saveResponse(final ResponseBody body) {
        try {
            long length = body.contentLength();
            InputStream inputStream = subscriber == null ? body.byteStream() : new CountingInputStream(body.byteStream(), length, new ProgressCallback(fileWriter.getListener(), subscriber));
            fileWriter.setLength(length);
            return fileWriter.write(inputStream);
        } finally {
            body.close();
        }
    }

    /**
     * Stores the source type on the record, then builds the query with the book and chapter ids
     * plus fixed values. An extra empty-valued parameter is added only when the type is 0.
     */
    private Observable<ApiResponse3<JsonElement>> buildRequest(DownloadRecord downloadRecord, int i) {
        downloadRecord.setSourceType(i);
        Map<String, String> processedChapter = new HashMap<>();
        processedChapter.put(StringDecoder.decode(new byte[]{}), downloadRecord.getBookId());
        processedChapter.put(StringDecoder.decode(new byte[]{}), downloadRecord.getChapterId());
        processedChapter.put(StringDecoder.decode(new byte[]{}), "");
        if (i == 0) {
            processedChapter.put(StringDecoder.decode(new byte[]{}), "");
        }
        processedChapter.put(StringDecoder.decode(new byte[]{}), "1");
        return ApiClient.getInstance().getApiService().getDownloadAddress(processedChapter);
    }
}
