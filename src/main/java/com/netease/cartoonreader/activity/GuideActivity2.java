/*
 * Runs a full-screen, four-page onboarding pager whose last page lets the user leave for gender
 * picking or the comic home, and optionally install another app. onCreate builds the pager and dot
 * indicator, registers for events and requests the exchange-app list. The reply, handled in
 * onEventMainThread, stores the first app that is not installed in the static otherApp. The static
 * GuideFragment reads that field to show the install choice and, on the final tap, to start the
 * download service. The install choice is revealed only after the page listener reaches the last
 * page, and otherApp is cleared in onDestroy.
 */
package com.netease.cartoonreader.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.t;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.event.EventCenter;
import com.common.event.EventMessage;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.framework.BaseActivity;
import com.netease.cartoonreader.framework.BaseFragment;
import com.netease.cartoonreader.prefs.ReaderPrefs;
import com.netease.cartoonreader.request.RequestManager;
import com.netease.cartoonreader.thirdaccount.ShareSdkManager;
import com.netease.cartoonreader.transaction.data.ExchangeInfo;
import com.netease.cartoonreader.update.DownloadOtherAppService;
import com.netease.cartoonreader.view.HomeViewPager;
import com.netease.cartoonreader.widget.DotIndicator;
import com.netease.util.NetworkUtils;

import java.util.List;

public class GuideActivity2 extends BaseActivity {
    /**
     * Both the page count and each page's image come from this array; a fragment's position
     * argument indexes it directly, so positions must stay in 0..length-1.
     */
    private static final int[] guideImages = {R.drawable.pub_guide1, R.drawable.pub_guide2, R.drawable.pub_guide3, R.drawable.pub_guide4};
    private HomeViewPager viewPager;
    private GuidePagerAdapter pagerAdapter;
    private DotIndicator indicator;
    /**
     * Counts consecutive page-listener callbacks seen on the last page with a zero pixel offset;
     * any other callback resets it to 0.
     */
    private int endSwipeCount;
    private boolean swipedPastEnd;
    /**
     * Static so the static nested GuideFragment can read it; it is null until the exchange-app
     * reply picks an app and again after onDestroy, and each reader checks for null.
     */
    private static ExchangeInfo otherApp;

    public static void start(Context context) {
        context.startActivity(new Intent(context, GuideActivity2.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call and the fullscreen
        // flags come before the layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_guide_layout);
        initViews();
        // Registration comes before the request so that the reply event (code 310) can reach
        // onEventMainThread; onDestroy unregisters.
        EventCenter.register(this);
        RequestManager.getInstance().requestExchangeApps();
    }

    private void initViews() {
        viewPager = (HomeViewPager) findViewById(R.id.viewpager);
        viewPager.setOffscreenPageLimit(2);
        indicator = (DotIndicator) findViewById(R.id.indicator);
        indicator.initDots(R.layout.item_dot, R.drawable.indicator_dots);
        // The dot count is tied to the same array the adapter reports as its size, so the
        // indicator and the pages stay in step.
        indicator.setTotalItems(guideImages.length);
        indicator.setCurrentItem(0);
        viewPager.a(pageChangeListener);
        pagerAdapter = new GuidePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
    }

    private ViewPager.d_2 pageChangeListener = new ViewPager.d_2() {
        @Override
        public void a(int i, float positionOffset, int positionOffsetPixels) {
            // Example: with 4 images, position 3 with 0 pixels counts up; three such callbacks in
            // a row (count 3 > 2) set swipedPastEnd, which then stays true.
            if (i == pagerAdapter.b() - 1 && positionOffsetPixels == 0) {
                endSwipeCount++;
            } else {
                endSwipeCount = 0;
            }

            if (endSwipeCount > 2 && !swipedPastEnd) {
                swipedPastEnd = true;
            }
        }

        @Override
        public void a_(int i) {

        }

        @Override
        public void b(int i) {
            indicator.setCurrentItem(i);
            if (pagerAdapter != null) {
                // A fresh fragment is built here only for the null check; the tip is shown on the
                // fragment fetched later through pagerAdapter.a, not on this instance.
                GuideFragment guideFragment = (GuideFragment) pagerAdapter.createFragment(i);
                if (guideFragment != null && i == pagerAdapter.b() - 1) {
                    // 最后一页
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            GuideFragment guideFragment = (GuideFragment) pagerAdapter.a(viewPager, pagerAdapter.b() - 1);
                            guideFragment.showInstallTip();
                        }
                    }, 200);
                }
            }
        }
    };

    private final class GuidePagerAdapter extends t {
        @Override
        public Fragment a(int position) {
            return createFragment(position);
        }

        GuidePagerAdapter() {
            super(getSupportFragmentManager());
        }

        @Override
        public int b() {
            return guideImages.length;
        }

        public GuideFragment createFragment(int pos) {
            return GuideFragment.newInstance(pos);
        }

    }

    public static final class GuideFragment extends BaseFragment {
        private TextView chooseButton;
        private ImageView goButton;

        /**
         * The page index travels as the "position" argument, which onCreateView reads back with
         * getArguments.
         */
        public static GuideFragment newInstance(int pos) {
            GuideFragment f = new GuideFragment();
            Bundle args = new Bundle();
            args.putInt("position", pos);
            f.g(args);
            return f;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.view_guide_pager_layout2, null);
            ImageView imgView = (ImageView) rootView.findViewById(R.id.img);
            final int pos = getArguments().getInt("position");
            imgView.setImageResource(guideImages[pos]);
            // Only the last page finds and wires the choose and go views; on the other pages both
            // fields stay null.
            if (pos == guideImages.length - 1) {
                chooseButton = (TextView) rootView.findViewById(R.id.choose);
                goButton = (ImageView) rootView.findViewById(R.id.go);
                goButton.setVisibility(View.VISIBLE);
                goButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ReaderPrefs.init(getActivity());
                        // The flag is cleared before the picker starts, so the gender picker is
                        // offered only once.
                        if (ReaderPrefs.shouldPickGender()) {
                            ReaderPrefs.setShouldPickGender(false);
                            GenderPickActivity.start(getActivity());
                        } else {
                            ComicHomeActivity.start((Context) getActivity());
                        }
                        // showInstallTip preselects the choice, so unless the user toggles it off,
                        // the download service starts with the stored app's id, name, version, URL
                        // and image.
                        if (chooseButton.isSelected() && otherApp != null) {
                            DownloadOtherAppService.start(getActivity(), otherApp.appId, otherApp.name, otherApp.version,
                                    otherApp.downloadUrl, otherApp.image);
                        }
                        // Finishing here removes the guide whichever screen was started.
                        getActivity().finish();
                    }
                });
            }
            return rootView;
        }

        public void showInstallTip() {
            // The offer is shown only when an app was chosen and the device is connected;
            // otherwise the choose view keeps its layout state.
            if (otherApp != null && NetworkUtils.isConnected(getActivity())) {
                // 选择安装otherApp
                chooseButton.setText(getString(R.string.comic_install_other, otherApp.name));
                // Preselected, so leaving it untouched means opting in; each tap flips the
                // selection that the go button reads.
                chooseButton.setSelected(true);
                chooseButton.setVisibility(View.VISIBLE);
                chooseButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        chooseButton.setSelected(!chooseButton.isSelected());
                    }
                });
            }
        }

    }

    public void onEventMainThread(EventMessage message) {
        // Only code 310 is handled; other codes are ignored.
        if (message.code == 310) {
            List<ExchangeInfo> lists = (List<ExchangeInfo>) message.data;
            if (lists != null && lists.size() > 0) {
                // Picks the first entry whose package is not installed; if all are installed, or
                // the list is null or empty, otherApp keeps its previous value.
                for (ExchangeInfo info : lists) {
                    if (!ShareSdkManager.isAppInstalled(info.packageName)) {
                        otherApp = info;
                        break;
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        EventCenter.unregister(this);
        // Clears the static field so that a later guide instance does not offer a stale app.
        otherApp = null;
        super.onDestroy();
    }
}
