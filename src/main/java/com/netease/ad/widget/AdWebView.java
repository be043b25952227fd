/*
 * An in-app browser screen for an Activity. An AdWebViewContent fills all the height not used by a
 * bottom toolbar of four square buttons: back, forward, reload, and closing the host activity. The
 * constructor builds the button views first and then places them in a one-row TableLayout, so
 * setButtonView must run before setTableView. After each page load the content calls
 * onPageFinished, which dims back and forward when there is no history in that direction.
 * onBackKey lets the host route the hardware back key into page history, and needs a second press
 * to leave.
 */
package com.netease.ad.widget;

import app.core.StringDecoder;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.Toast;

import com.netease.ad.document.AdSize;
import com.netease.ad.document.ImageResource;
import com.netease.ad.tool.Tools;
import com.netease.ad.webkit.AdWebViewContent;

public class AdWebView extends LinearLayout implements AdWebViewContent.PageEventListener
{
    /**
     * Back-key press counter, shared by all instances because it is static. A value of 0 means the
     * next press without history only warns; resets by LoadURL or setBackKeyDoubleON restart that
     * cycle.
     */
    static int pressDouble = 0;
    private View iBack;
    private View iForward;
    private View iRefresh;
    private View iList;
    private static final int ID_BACK = 100;
    private static final int ID_FORWARD = 101;
    private static final int ID_REFRESH = 102;
    private static final int ID_DOWNLIST = 103;
    /**
     * Id given to the close button; a click on it finishes the host activity.
     */
    private static final int ID_APP = 104;
    TableLayout table;
    
    private AdWebViewContent iWebContent;
    
    private Activity host;
    
    /**
     * Supplies the toolbar bitmaps, sized by the init call in setButtonView.
     */
    ImageResource imageResource = new ImageResource();

    @Override
    public void onPageFinished()
    {
        // Alpha 255 shows a usable button at full opacity and 128 dims one that has nowhere to go.
        // The table is then redrawn so the new alpha shows.
        if (iWebContent.canGoBack())
        {
            iBack.getBackground().setAlpha(255);
        }
        else
        {
            iBack.getBackground().setAlpha(128);
        }

        if (iWebContent.canGoForward())
        {
            iForward.getBackground().setAlpha(255);
        }
        else
        {
            iForward.getBackground().setAlpha(128);
        }

        table.invalidate();
    }
    
    public AdWebView(Activity act)
    {
        super(act);
        host = act;
          
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(lp);
        
        setBackgroundColor(0xFFCCCCCC);
        setOrientation(LinearLayout.VERTICAL);
        LinearLayout ll = new LinearLayout(host);
        LayoutParams lp_contentview = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Weight 1 makes the content area take all the height the toolbar leaves, which keeps the
        // toolbar at the bottom.
        lp_contentview.weight = 1f;
        ll.setLayoutParams(lp_contentview);
        
        // Passing this registers the view as the page-event listener, so the content calls
        // onPageFinished on it.
        iWebContent = new AdWebViewContent(act, this);
        iWebContent.setLayoutParams(lp);
        ll.addView(iWebContent);

        table = new TableLayout(host);
        LayoutParams lp_bottom = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        table.setLayoutParams(lp_bottom);
        
        setButtonView();
        setTableView();
        
        addView(ll);
        addView(table);
        
        // Sets the starting alpha before any page load: 0 when navigation is possible and 128 when
        // it is not. onPageFinished later replaces these values.
        if (iWebContent.canGoBack())
        {
            iBack.getBackground().setAlpha(0);
        }
        else
        {
            iBack.getBackground().setAlpha(128);
        }

        if (iWebContent.canGoForward())
        {
            iForward.getBackground().setAlpha(0);
        }
        else
        {
            iForward.getBackground().setAlpha(128);
        }
    }
    
    private void setButtonView()
    {
        WebButtonListener buttonListener = new WebButtonListener();
        
        // Image size is 60% of AdSize.heigh, scaled by 4/5. For example, heigh 100 gives 60 and
        // then 48, so the bitmaps are built smaller than the 60 px views setTableView lays them
        // out in.
        int button_img_wh = (int) (AdSize.heigh * 0.6);
        button_img_wh = button_img_wh * 4 / 5;
        
        imageResource.init(button_img_wh);

        // Buttons are plain views whose background bitmap is the icon. onPageFinished changes that
        // background's alpha, so each button must keep a drawable background.
        iBack = new View(host.getApplicationContext());
        iBack.setId(ID_BACK);
        iBack.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        iBack.setOnClickListener(buttonListener);
        Bitmap bm = imageResource.getIBackImg();
        BitmapDrawable bmd = new BitmapDrawable(bm);
        iBack.setBackgroundDrawable(bmd);

        iForward = new View(host.getApplicationContext());
        iForward.setId(ID_FORWARD);
        iForward.setOnClickListener(buttonListener);
        iForward.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        BitmapDrawable bmd2 = new BitmapDrawable(imageResource.getIForwardImg());
        iForward.setBackgroundDrawable(bmd2);

        iRefresh = new View(host.getApplicationContext());
        iRefresh.setId(ID_REFRESH);
        iRefresh.setOnClickListener(buttonListener);
        iRefresh.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        BitmapDrawable bmd3 = new BitmapDrawable(imageResource.getIRefreshImg());
        iRefresh.setBackgroundDrawable(bmd3);

        iList = new View(host.getApplicationContext());
        // This button uses ID_APP and the exit image; WebButtonListener finishes the host activity
        // when it is clicked.
        iList.setId(ID_APP);
        iList.setOnClickListener(buttonListener);
        iList.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        BitmapDrawable bmd5 = new BitmapDrawable(imageResource.getIExitImg());
        iList.setBackgroundDrawable(bmd5);
    }
    
    private void setTableView()
    {
        // Same 60% of AdSize.heigh as in setButtonView but without the 4/5 step; the button views
        // are laid out at this size, not at the smaller bitmap size.
        int button_img_wh = (int) (AdSize.heigh * 0.6);
        
        ShapeDrawable mDrawable = new ShapeDrawable(new RectShape());
        // Vertical gradient from dark gray at the top to black at button height; CLAMP keeps it
        // black below that.
        Shader mShader = new LinearGradient(0, 0, 0, button_img_wh, Color.DKGRAY, Color.BLACK,
                Shader.TileMode.CLAMP);
        mDrawable.getPaint().setShader(mShader);

        table.setBackgroundDrawable(mDrawable);
        // 10 dip converted to pixels, used as the margin on every side of each button cell.
        int imgMargin = Tools.getPixelByDip(host, 10);
        // Stretching all columns spreads the cells evenly across the full width.
        table.setStretchAllColumns(true);
        final TableRow.LayoutParams vsbTRLP0 = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        vsbTRLP0.column = 0;
        final TableRow.LayoutParams vsbTRLP1 = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        vsbTRLP1.column = 0;
        final TableRow.LayoutParams vsbTRLP2 = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        vsbTRLP2.column = 0;
        final TableRow.LayoutParams vsbTRLP4 = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        vsbTRLP4.column = 0;

        vsbTRLP0.setMargins(imgMargin, imgMargin, imgMargin, imgMargin);
        vsbTRLP1.setMargins(imgMargin, imgMargin, imgMargin, imgMargin);
        vsbTRLP2.setMargins(imgMargin, imgMargin, imgMargin, imgMargin);
        vsbTRLP4.setMargins(imgMargin, imgMargin, imgMargin, imgMargin);
        
        final TableRow vsbTR = new TableRow(host);
        // Each button sits centred in its own RelativeLayout at a fixed button_img_wh square, so a
        // stretched cell does not stretch the button.
        RelativeLayout rl0 = new RelativeLayout(host);
        final RelativeLayout.LayoutParams vsbTRLP01 = new RelativeLayout.LayoutParams(button_img_wh, button_img_wh);
        vsbTRLP01.addRule(RelativeLayout.CENTER_IN_PARENT);
        rl0.addView(iBack, vsbTRLP01);
        
        vsbTR.addView(rl0, vsbTRLP0);
        RelativeLayout rl1 = new RelativeLayout(host);
        final RelativeLayout.LayoutParams vsbTRLP11 = new RelativeLayout.LayoutParams(button_img_wh, button_img_wh);
        vsbTRLP11.addRule(RelativeLayout.CENTER_IN_PARENT);
        rl1.addView(iForward, vsbTRLP11);
        vsbTR.addView(rl1, vsbTRLP1);
        
        RelativeLayout rl2 = new RelativeLayout(host);
        final RelativeLayout.LayoutParams vsbTRLP21 = new RelativeLayout.LayoutParams(button_img_wh, button_img_wh);
        vsbTRLP21.addRule(RelativeLayout.CENTER_IN_PARENT);
        rl2.addView(iRefresh, vsbTRLP21);
        vsbTR.addView(rl2, vsbTRLP2);        
        
        RelativeLayout rl4 = new RelativeLayout(host);
        final RelativeLayout.LayoutParams vsbTRLP41 = new RelativeLayout.LayoutParams(button_img_wh, button_img_wh);
        vsbTRLP41.addRule(RelativeLayout.CENTER_IN_PARENT);
        rl4.addView(iList, vsbTRLP41);
        vsbTR.addView(rl4, vsbTRLP4);        

        new RelativeLayout.LayoutParams(button_img_wh, button_img_wh).addRule(RelativeLayout.CENTER_IN_PARENT);

        TableLayout.LayoutParams mLayoutParams = new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mLayoutParams.gravity = Gravity.CENTER;
        table.addView(vsbTR, mLayoutParams);
    }
    
    public void LoadURL(final String url)
    {
        // Loading a new page restarts the double-press cycle.
        pressDouble = 0;
        // Posting makes loadUrl run on the UI thread through the content view's queue, so LoadURL
        // may be called from another thread.
        iWebContent.post(new Runnable()
        {
            @Override
            public void run()
            {
                iWebContent.loadUrl(url);
            }
        });
    }
    
    /**
     * Returns true when the key was consumed. With history it goes back. Without history, the
     * first press shows a toast and the second returns false, so the caller handles back itself.
     */
    public boolean onBackKey()
    {
        if (iWebContent.canGoBack())
        {
            iWebContent.goBack();
            return true;
        }
        else
        {
            // The post-increment compares the old count. A count of 0 shows the warning and leaves
            // 1; the next press sees 1, resets to 0 and returns false.
            if (pressDouble++ == 0)
            {
                Toast.makeText(host, StringDecoder.decode(new byte[]{}), 600).show();
            }
            else
            {
                pressDouble = 0;
                return false;
            }
            return true;
        }
    }
    
    /**
     * Clears the static counter from outside, so the next back press without history warns again
     * instead of leaving.
     */
    public static void setBackKeyDoubleON()
    {
        pressDouble = 0;
    }
    
    class WebButtonListener implements android.view.View.OnClickListener
    {

        @Override
        public void onClick(View view)
        {
            // Back and forward act only when history allows and otherwise ignore the click. Reload
            // always runs, and any other id does nothing.
            switch (view.getId())
            {
                case ID_BACK:
                    if (iWebContent.canGoBack())
                    {
                        iWebContent.goBack();
                        Toast.makeText(host, "", 600).show();
                    }
                    break;
                case ID_FORWARD:
                    if (iWebContent.canGoForward())
                    {
                        iWebContent.goForward();
                        Toast.makeText(host, "", 600).show();
                    }
                    break;
                case ID_REFRESH:
                    iWebContent.reload();
                    Toast.makeText(host, "", 600).show();
                    break;
                case ID_APP:
                	// Finishes the whole host activity, not only this view.
                	host.finish();
                    break;
            }
        }
    }
    
    public void removeViews()
    {
    	removeAllViews();
    }
    
    public View getView()
    {
    	return this;
    }
}
