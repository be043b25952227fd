/*
 * Starts a download when a WebView page triggers one, and on success opens the downloaded file
 * with an activity intent. The WebView calls onDownloadStart, which passes the download parameters
 * to AdDownLoadRequester; the result arrives later through IAdResponseListener.
 */
package com.netease.ad.webkit;

import app.core.StringDecoder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;
import android.widget.Toast;

import com.netease.ad.AdManager;
import com.netease.ad.net.AdDownLoadRequester;
import com.netease.ad.net.IAdResponseListener;
import com.netease.ad.response.AdResponse;
import com.netease.ad.response.DownLoadResponse;

public class AdDownLoadListener implements DownloadListener
{
    /**
     * Captured once, when the listener is created, so the AdManager singleton must already hold
     * its context by then. It is used both for the toasts and to start the activity.
     */
    private Context host = AdManager.getInstance().getContent();

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength)
    {
        Toast.makeText(host, "", 600).show();
        new AdDownLoadRequester(url, userAgent, contentDisposition, mimetype, contentLength).StartRequest(
            new IAdResponseListener()
            {
                @Override
                public void OnAdRequestComplete(AdResponse response)
                {
                    // An iResult of 0 is the success case. Only then is the response cast to
                    // DownLoadResponse, and a null file skips the launch without any message.
                    if (response.iResult == 0)
                    {
                        DownLoadResponse dRes = (DownLoadResponse) response;
                        if (dRes.file != null)
                        {
                            Toast.makeText(host, "", 600)
                                 .show();
                            Intent intent = new Intent();
                            // Needed because host may be a non-Activity context, and starting an
                            // activity from one requires a new task.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setAction(StringDecoder.decode(new byte[]{}));
                            intent.setDataAndType(Uri.fromFile(dRes.file), StringDecoder.decode(new byte[]{}));
                            host.startActivity(intent);
                        }

                    }
                    else
                    {
                        Toast.makeText(host, "", 600)
                             .show();
                    }
                }
            });
    }
}
