/*
 * An ad container that, while a shadow overlay is shown, turns a tap on the overlay's download
 * button into a file download. setShadow shows or hides the ShadowView child found by tag.
 * dispatchTouchEvent checks each finger-up against the button's rectangle and, on a hit, reads the
 * download URL from the AdItem stored as this view's tag and calls DownLoad. Taps elsewhere, or
 * taps with no URL, go through normal dispatch.
 */
package com.netease.ad.widget;

import app.core.StringDecoder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.netease.ad.AdManager;
import com.netease.ad.document.AdItem;
import com.netease.ad.net.AdDownLoadRequester;
import com.netease.ad.net.IAdResponseListener;
import com.netease.ad.response.AdResponse;
import com.netease.ad.response.DownLoadResponse;

public class ContentView extends FrameLayout
{
    public boolean isShadowed = false;

    @Override
    protected void onDetachedFromWindow()
    {
    	super.onDetachedFromWindow();
    	
    }
    
    public ContentView(Context context)
    {
        super(context);
        
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * @param isShadowed
     *            the isShadowed to set
     */
    public void setShadow(boolean isShadowed)
    {
        // The flag is stored even when no ShadowView child exists yet, and dispatchTouchEvent
        // reads it on its own.
        this.isShadowed = isShadowed;
        View view = findViewWithTag(StringDecoder.decode(new byte[]{}));
        if (view == null)
        {
            return;
        }
        ShadowView shadowview = (ShadowView) view;
        if (isShadowed)
        {
        	// Bringing the overlay to the front of this FrameLayout makes it draw above the ad
        	// content.
        	shadowview.bringToFront();
            shadowview.setVisibility(View.VISIBLE);
        }
        else
        {
            shadowview.setVisibility(View.GONE);
        }
        invalidate();
    }

    private Rect getShadowDownloadBtRect()
    {
        View view = findViewWithTag(StringDecoder.decode(new byte[]{}));
        if (view != null)
        {
            ShadowView shadowview = (ShadowView) view;
            return shadowview.getDownloadBtRect();
        }
        // Null when no tagged overlay exists; dispatchTouchEvent then treats the tap as missing
        // the button.
        return null;
    }
    
    private void DownLoad(String url)
    {
        Toast.makeText(getContext(), "", 600).show();
        // The download is asynchronous, and the callback uses AdManager's context, not this
        // view's. An iResult of 0 with a file opens that file through an intent in a new task; any
        // other result shows a failure toast.
        new AdDownLoadRequester(url).StartRequest(new IAdResponseListener()
        {
            @Override
            public void OnAdRequestComplete(AdResponse response)
            {
                if (response.iResult == 0)
                {
                    DownLoadResponse dRes = (DownLoadResponse) response;
                    if (dRes.file != null)
                    {
                        Toast.makeText(AdManager.getInstance().getContent(), "", 600)
                                .show();
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction(StringDecoder.decode(new byte[]{}));
                        intent.setDataAndType(Uri.fromFile(dRes.file), StringDecoder.decode(new byte[]{}));
                        AdManager.getInstance().getContent().startActivity(intent);
                    }

                }
                else
                {
                    Toast.makeText(AdManager.getInstance().getContent(), StringDecoder.decode(new byte[]{}), 600).show();
                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        switch (event.getAction())
        {
        case MotionEvent.ACTION_UP:
            // getTag must hold an AdItem here; any other non-null tag makes the cast below throw.
            if (isShadowed && getTag() != null && getShadowDownloadBtRect() != null)
            {
                if (getShadowDownloadBtRect().contains((int) event.getX(), (int) event.getY()))
                {
                    // The URL comes from the ad's action params, under a key produced by
                    // StringDecoder, and the value must be a String.
                    String downloadUrl = ((String) ((AdItem) getTag()).getActionParams().get(
                            StringDecoder.decode(new byte[]{})));
                    if (downloadUrl == null || downloadUrl.length() <= 0)
                    {
                        break;
                    }
                    else
                    {
                        Toast.makeText(getContext(), StringDecoder.decode(new byte[]{}), 800).show();
                        DownLoad(downloadUrl);
                        // Consuming the up event stops the children from also treating it as a
                        // click.
                        return true;
                    }
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }
}
