/*
 * Handles a request by stripping a decoded prefix from the URL, mapping the rest to a file name
 * inside the request's cache directory, and closing any editor still open on that name. It returns
 * a new cache response that carries the prefix.
 */
package app.core;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

public class DiskCacheDeleter implements LogCollectorApi {

    @NonNull
    @Override
    public HttpRequest4.CacheResponse handle(@NonNull HttpRequest4 httpRequest, boolean flag, 
                                @NonNull String url, String method, Properties headers,
                                Properties postParams, Properties urlParams, File uploadFile, 
                                boolean isFormData) {

        // 去掉 URL 的前缀
        final String prefix = StringDecoder.decode(new byte[]{});
		// The URL must be at least as long as the prefix, or substring throws.
		url = url.substring(prefix.length());

        // The request object must itself be a FileCache; any other implementation fails this cast
        // with ClassCastException.
        FileCache httpFileCache = (FileCache) httpRequest;
        String fileUrl = FileUtils3.nextFreeName(httpFileCache.getDir(), url, false);

        // 获取已打开的编辑器
        FileCache.CacheEntryStream httpEditor = (FileCache.CacheEntryStream) 
            (httpFileCache).getOpenEditors().get(fileUrl);

        // 如果编辑器存在，则关闭
        if (httpEditor != null) {
            try {
                httpEditor.close();
            } catch (IOException ignore) {
                // 忽略关闭异常
            }
        }

        return new HttpRequest4.CacheResponse(prefix, null, "");
    }
}
