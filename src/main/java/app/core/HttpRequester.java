/*
 * Wraps HttpClientFactory builders to send form POSTs, download to a file and upload a file with
 * form fields, forwarding each result to a small callback interface. post and upload log their
 * parameters first, then each request sets its own timeouts and executes with an anonymous
 * handler. The handlers report failures to onError with code -1 and the failed object's string as
 * message, and turn fractional progress into whole percents.
 */
package app.core;

import android.text.TextUtils;

import java.io.File;
import java.util.Map;

/**
 * Http请求工具类
 */
public class HttpRequester {
    /**
     * Built on the first getInstance call and reused by every later call.
     */
    private static HttpRequester instance;

    private HttpRequester(){
    }

    public static HttpRequester getInstance(){
        if (instance==null){
            instance = new HttpRequester();
        }
        return instance;
    }

    /**
     * 发起一个POST请求，并得到响应
     */
    public void post(String url, Map<String, String> infoMap, final RequestCallback callback) {
        StringBuilder sb = new StringBuilder();
        sb.append("sobot---请求参数： url = " + url + "  ");
        // infoMap must not be null here, since its keys are read without the check that upload
        // makes.
        for (String key : infoMap.keySet()) {
            sb.append(key + "=" + infoMap.get(key) + ", ");
        }
        // Dropping the last two characters removes the trailing ", "; with an empty map it removes
        // the two spaces after the url instead.
        LogUtil.log(sb.toString().substring(0, sb.toString().length() - 2));

        HttpClientFactory.postBuilder()
                .url(url)
                .params(infoMap)
                .withDefaults()
                .connectTimeout(8 * 1000)
                .readTimeout(8 * 1000)
                .writeTimeout(8 * 1000)
                .execute(new NamedKeyProvider() {

                    @Override
                    public void onSuccess(String content) {
                        callback.onSuccess(content);
                    }

                    @Override
                    public void onFailure(Playable playable, Exception e) {
                        // No status code is taken from the failure, so callers always receive -1.
                        callback.onError(e, playable.toString(), -1);
                    }
                });
    }

    /**
     * 下载文件.
     */
    public void download(String url, File f, Map<String, String> params,
                               final DownloadCallback callback) {

        HttpClientFactory.downloadBuilder()
                .url(url)
                .params(params)
                .withDefaults()
                .writeTimeout(30000)
                .connectTimeout(30000)
                .readTimeout(30000)
                .execute(new FileDownloadTask(f.getAbsolutePath()) {

                    @Override
                    public void onFailure(Playable playable, Exception e) {
                        callback.onError(e, playable.toString(), -1);
                    }

                    @Override
                    public void onSuccess(File file) {
                        callback.onSuccess(file);
                    }

                    @Override
                    public void onProgress(float progress, long filesize) {
                        // Scaled by 100 and truncated, so 0.456 reaches the callback as 45.
                        callback.onProgress((int) (progress * 100));
                    }

                });
    }

    /**
     * 上传文件
     */
    public void upload(String url, Map<String, String> infoMap, String filePath, final RequestCallback callback) {

        if (infoMap != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("sobot---请求参数： url = " + url + ", filePath=" + filePath + "  ");
            for (String key : infoMap.keySet()) {
                sb.append(key + "=" + infoMap.get(key) + ", ");
            }
            LogUtil.log(sb.toString().substring(0, sb.toString().length() - 2));
        }

        RequestBuilder4 postBuilder = HttpClientFactory.postBuilder();
        // The file goes in a part named "file" under its own name; with a null or empty path the
        // request carries only the form fields.
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            postBuilder.addFile("file", file.getName(), file);
        }

        postBuilder
                .url(url)
                .params(infoMap)
                .withDefaults()
                .writeTimeout(30000)
                .connectTimeout(30000)
                .readTimeout(30000)
                .execute(new NamedKeyProvider() {

                    @Override
                    public void onSuccess(String content) {
                        callback.onSuccess(content);
                    }

                    @Override
                    public void onFailure(Playable playable, Exception e) {

                        callback.onError(e, playable.toString(), -1);
                    }

                    @Override
                    public void onProgress(float progress) {
                        // Runs the base handler's progress step before passing the percent to the
                        // caller.
                        super.onProgress(progress);
                        callback.onProgress((int) (progress * 100));
                    }

                });
    }

    /**
     * Used by post and upload; post never calls onProgress.
     */
    public interface RequestCallback {

        void onSuccess(String response);

        void onError(Exception e, String msg, int code);

        void onProgress(int progress);

    }

    /**
     * Receives the file the download wrote and its progress as whole percents.
     */
    public interface DownloadCallback {

        void onSuccess(File apkFile);

        void onError(Exception e, String msg, int curstatus);

        void onProgress(int progress);

    }
}
