/* Stand-in for the NetEase ad SDK's request base, which cannot be had here. */
package com.netease.ad.net;

import android.os.Handler;
import android.os.Looper;

import com.netease.ad.comm.net.HttpEngine;
import com.netease.ad.comm.net.HttpRequestData;
import com.netease.ad.response.AdResponse;

import java.io.InputStream;

/**
 * Sends the request a subclass makes through the SDK's HttpEngine on a thread of its own, reads the answer
 * with the subclass and hands it to the listener on the main thread. A request that can't be sent or read
 * is answered with result -1.
 */
public abstract class AbstractAdRequester {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;

    abstract AdResponse parseResponse(InputStream is);

    abstract HttpRequestData createData();

    public void StartRequest(final IAdResponseListener listener) {
        cancelled = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final AdResponse response = syncGetResponse();
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!cancelled && listener != null) {
                            listener.OnAdRequestComplete(response);
                        }
                    }
                });
            }
        }).start();
    }

    public AdResponse syncGetResponse() {
        HttpRequestData data = createData();
        if (data == null) {
            return null;
        }
        try {
            InputStream is = HttpEngine.create().executeHttpRequest(data);
            if (is == null) {
                return failed(null);
            }
            try {
                return parseResponse(is);
            } finally {
                is.close();
            }
        } catch (Exception e) {
            return failed(e);
        }
    }

    /** A GET of the url; a file download's answer is the file's bytes. */
    static HttpRequestData get(String url, boolean fileDownload) {
        HttpRequestData data = new HttpRequestData();
        data.setUrl(url);
        data.setGet(true);
        data.setFileDownloadFlag(fileDownload);
        return data;
    }

    static AdResponse failed(Exception e) {
        AdResponse response = new AdResponse(0);
        response.setException(e);
        return response;
    }

    public void cancel(boolean mayInterrupt) {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
