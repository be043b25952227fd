/* Stand-in for the NetEase ad SDK's file download request, which cannot be had here. */
package com.netease.ad.net;

import com.netease.ad.AdManager;
import com.netease.ad.comm.net.HttpRequestData;
import com.netease.ad.response.AdResponse;
import com.netease.ad.response.DownLoadResponse;
import com.netease.ad.tool.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/** Downloads an ad's file into the app's cache folder. */
public class AdDownLoadRequester extends AbstractAdRequester {
    private final String url;

    public AdDownLoadRequester(String url) {
        this.url = url;
    }

    public AdDownLoadRequester(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        this(url);
    }

    @Override
    AdResponse parseResponse(InputStream is) {
        File file = new File(AdManager.getInstance().getContent().getCacheDir(), Tools.getMD5File(url));
        try (FileOutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = is.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            return failed(e);
        }
        return new DownLoadResponse(file);
    }

    @Override
    HttpRequestData createData() {
        return get(url, true);
    }
}
