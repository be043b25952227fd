/*
 * Full-screen onboarding screen that pages through the images in GUIDE_IMAGES with a ViewPager and
 * a dot indicator. Each page is a fragment that gets its position through arguments, and only the
 * last page shows a button that leaves the guide, opening GenderPickActivity or ComicHomeActivity
 * depending on CacheStore.flag32() and finishing this activity. A page listener keeps the
 * indicator in step with the selected page and counts how often the last page sits at rest,
 * setting pastGuideEnd once that count passes two.
 */
package com.netease.cartoonreader.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.core.CacheStore;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.framework.BaseActivity;
import com.netease.cartoonreader.framework.BaseFragment;
import com.netease.cartoonreader.view.HomeViewPager;
import com.netease.cartoonreader.widget.DotIndicator;

public class GuideActivity extends BaseActivity {

    public static void start(@NonNull Context context) {
        Intent starter = new Intent(context, GuideActivity.class);
        context.startActivity(starter);
    }

    @NonNull
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Counts consecutive callbacks that report the last page at zero offset; any other
            // position or offset resets the count to 0. pagerAdapter is read at call time, so this
            // relies on initViews having set it.
            if (position == pagerAdapter.getCount() - 1 && positionOffsetPixels == 0) {
                //末页已经完全静止
                overScrollCount++;
            } else {
                overScrollCount = 0;
            }

            // The third consecutive resting callback (count 3) sets pastGuideEnd, which then stays
            // true even after the count resets.
            if (overScrollCount > 2) {
                if (!pastGuideEnd) {
                    pastGuideEnd = true;
                }
            }
        }

        @Override
        public void onPageSelected(int position) {
            indicator.setCurrentItem(position);    //选择显示对应的进度标
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private HomeViewPager viewPager;
    private DotIndicator indicator;
    private GuidePagerAdapter pagerAdapter;

    /**
     * Drives both the page count and the indicator size; with a single entry, page 0 is also the
     * last page and carries the go button.
     */
    private static final int[] GUIDE_IMAGES = {R.drawable.startguide1};

    private int overScrollCount; //用户滑过末页全屏的次数
    private boolean pastGuideEnd;  //看完了引导页

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned ahead of super.onCreate, so any use of it during the base onCreate already sees
        // false.
        applyDefaultWindowStyle = false;
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this call comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_guide_layout);
        initViews();
    }

    private void initViews() {
        viewPager = (HomeViewPager) findViewById(R.id.viewpager);
        // Keeps up to two pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(2);
        indicator = (DotIndicator) findViewById(R.id.indicator);
        indicator.setItemResources(R.layout.view_item_dot_banner, R.drawable.skin_selector_indicator_find);
        indicator.setTotalItems(GUIDE_IMAGES.length);
        indicator.setCurrentItem(0);
        // A single dot conveys nothing, so the indicator is hidden when there is only one image.
        if (GUIDE_IMAGES.length == 1) {
            indicator.setVisibility(View.GONE);
        }

        viewPager.addOnPageChangeListener(pageChangeListener);
        pagerAdapter = new GuidePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
    }

    private final class GuidePagerAdapter extends FragmentPagerAdapter {

        /**
         * A non-static inner class, so it can use the activity's support FragmentManager.
         */
        GuidePagerAdapter() {
            super(getSupportFragmentManager());
        }

        @Override
        public int getCount() {
            return GUIDE_IMAGES.length;
        }

        @Override
        @NonNull
        public Fragment getItem(int position) {
            return createPage(position);
        }

        @NonNull
        public GuidePageFragment createPage(int position) {
            return GuidePageFragment.newInstance(position);
        }
    }

    public static final class GuidePageFragment extends BaseFragment {

        @NonNull
        public static GuidePageFragment newInstance(int position) {
            GuidePageFragment fragment = new GuidePageFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            fragment.setArguments(bundle);
            return fragment;
        }

        private ImageView goButton;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Inflated with a null parent, so layout params on the root of the layout file are not
            // applied against the container.
            View rootView = inflater.inflate(R.layout.view_guide_pager_layout2, null);
            ImageView imgView = (ImageView) rootView.findViewById(R.id.img);
            int position = getArguments().getInt("position");
            imgView.setImageResource(GUIDE_IMAGES[position]);

            // Only the last page gets the go button; other pages show just the image.
            if (position == GUIDE_IMAGES.length - 1) {
                goButton = (ImageView) rootView.findViewById(R.id.go);
                goButton.setVisibility(View.VISIBLE);
                goButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // flag32 chooses between gender picking and the home screen; finishing the
                        // host activity keeps the guide out of the back stack.
                        if (CacheStore.flag32()) {
                            GenderPickActivity.start(getActivity());
                        } else {
                            ComicHomeActivity.start((Context) getActivity());
                        }
                        getActivity().finish();
                    }
                });
            }

            return rootView;
        }
    }
}
