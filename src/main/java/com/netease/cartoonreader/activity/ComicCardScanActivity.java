/*
 * Pages through a list of image URLs passed in the launch intent, opening at a given position.
 * onCreate reads the extras, and initViews wraps each URL in a CardScanPage, sets the pager
 * adapter and current item, and attaches a page-change listener. A touch listener is attached only
 * when there is exactly one page, and the shut_down view closes the screen.
 */
package com.netease.cartoonreader.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import com.app.event.EventBus;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.framework.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 大图查看页
 */
public class ComicCardScanActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = ComicCardScanActivity.class.getSimpleName();
    ViewPager viewPager;
    /**
     * Filled in initViews before the adapter is set, and read by the adapter through this
     * activity.
     */
    List<CardScanPage> pages = new ArrayList<CardScanPage>();
    private ArrayList<String> imageUrls;
    private int startPosition;
    boolean isFirstLoad = false;
    boolean isPageChanged = false;

    /**
     * Nothing is started when urls is null, which also keeps initViews from iterating a null list
     * on this path.
     */
    public static void launch(Context context, ArrayList<String> urls, int startPosition) {
        if (urls != null && (urls.size() > 0 || startPosition <= (urls.size() - 1))) {
            Intent intent = new Intent(context, ComicCardScanActivity.class);
            intent.putStringArrayListExtra("extra_card_scan_urls", urls);
            intent.putExtra("extra_card_scan_start_position", startPosition);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comic_card_scan_layout);
        Intent intent = getIntent();
        imageUrls = intent.getStringArrayListExtra("extra_card_scan_urls");
        // Defaults to the first page when the extra is missing.
        startPosition = getIntentInt("extra_card_scan_start_position", 0);
        initViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shut_down:
                finish();
                break;
        }
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        //url转成page对象
        for (String url : imageUrls) {
            pages.add(CardScanPage.create(url));
        }
        viewPager.setAdapter(new CardScanPagerAdapter(this, getSupportFragmentManager()));
        // Set after the adapter so that the requested position exists in the pager.
        viewPager.setCurrentItem(startPosition);
        viewPager.setOnPageChangeListener(new CardScanPageChangeListener(this));
        // A single page cannot be swiped, so touches on it go to a dedicated listener.
        if (pages.size() == 1) {
            viewPager.setOnTouchListener(new CardScanTouchListener(this));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.unregister(this);
    }

}
