/*
 * Shows a capped list of games as a horizontal carousel that looks endless, with the centred card
 * at full size and its neighbours scaled down, and paints the parent view with a blurred copy of
 * the current cover. setData fills the list, installs a fresh GameAdapter and jumps to a middle
 * position. The adapter, the page listener and the indicator text all map any pager position back
 * to a game as position modulo list size. Selecting a page or a change in size loads that cover
 * and blurs it onto the parent. Tapping a card or its join view starts the game after a network
 * check.
 */
package com.netease.cartoonreader.view;

import app.core.AvgManager;
import app.core.BitmapCallback;
import app.core.BitmapUtils;
import app.core.ByteStringDecoder;
import app.core.CommonUtils;
import app.core.CompatStubs;
import app.core.DeviceInfo3;
import app.core.DialogFactory;
import app.core.ImageLoader2;
import app.core.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import app.core.ScriptRunner;
import app.core.SettingsStore;
import app.core.ToastUtils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.netease.avg.sdk.bean.GameBean;
import com.netease.cartoonreader.R;

import java.util.ArrayList;
import java.util.List;

public class AvgViewPager extends ViewPager {

    private Context context;
    /**
     * Set only by setData; while null or empty the adapter reports zero pages and the blur update
     * returns at once.
     */
    private List<GameBean> games;  // 无限滚动的真实对象
    private GameAdapter adapter;

    public AvgViewPager(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        addOnPageChangeListener(pageChangeListener);
        // Keeps one page on each side built, so the neighbours are already scaled by the
        // transformer before they scroll in.
        setOffscreenPageLimit(1);
        setPageTransformer(false, new ScalePageTransformer());
    }

    /**
     * Copies at most AvgManager.getMode() leading entries into a new list, so later changes to the
     * caller's list do not reach the pager. Starting at size * 20 leaves room to swipe backwards:
     * with 5 games the pager opens at position 100, which shows game 0 because 100 % 5 is 0. An
     * empty list gives size 0, so the adapter reports no pages.
     */
    public void setData(@NonNull List<GameBean> gameList) {
        int size = Math.min(gameList.size(), AvgManager.getMode());
        List<GameBean> newData = new ArrayList<>(size);
        newData.addAll(gameList.subList(0, size));

        this.games = newData;
        adapter = new GameAdapter();
        setAdapter(adapter);
        setCurrentItem(size * 20);
    }

    @NonNull
    private OnPageChangeListener pageChangeListener = new OnPageChangeListener() {

        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageSelected(int i) {
            // Each newly selected page refreshes the blurred background.
            updateBlurBackground(i);
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The blur is sized to the parent's width and height, so it is redone whenever this view
        // changes size; calls before setData return early.
        updateBlurBackground(getCurrentItem());
    }

    private void updateBlurBackground(final int position) {
        if (games == null || games.isEmpty()) {
            return;
        }
        // 获取 bitmap 设置毛玻璃背景
        int itemWidth = context.getResources().getDisplayMetrics().widthPixels - 2 * context.getResources().getDimensionPixelSize(R.dimen.ds);
        int itemHeight = (int) (itemWidth * 0.564f);
        String cover = this.games.get(position % this.games.size()).getCover();
        ImageLoader2.loadBitmap(context, cover, itemWidth, itemHeight, new BitmapCallback() {
            @Override
            public void onUiGetImage(Bitmap bitmap) {
                // Drops the bitmap if the user has moved to another page before it arrived, so a
                // slow earlier load cannot overwrite the current page's background.
                if (position == getCurrentItem()) {
                    setBlurBg(bitmap);
                }
            }
        });
    }

    class GameAdapter extends PagerAdapter {

        private GameAdapter() {
        }

        @Override
        public int getCount() {
            // Integer.MAX_VALUE pages let the pager scroll practically without end, while real
            // games repeat every games.size() positions.
            return games == null || games.isEmpty() ? 0 : Integer.MAX_VALUE; // 无限循环
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @NonNull
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new card is inflated for every position with no recycling; the card itself is the
            // adapter's key object, which is why isViewFromObject compares by identity and
            // destroyItem removes it directly.
            final GameBean bean = games.get(position % games.size()); // 无限循环
            LinearLayout itemView = (LinearLayout) View.inflate(context, R.layout.hn, null);

            final ImageView imageView = itemView.findViewById(R.id.image);
            final TextView title = itemView.findViewById(R.id.title);
            TextView click = itemView.findViewById(R.id.click);
            TextView brief = itemView.findViewById(R.id.brief);
            View join = itemView.findViewById(R.id.join);
            ImageView newIcon = itemView.findViewById(R.id.new_icon);
            ImageView updateIcon = itemView.findViewById(R.id.update_icon);

            click.setText(bean.getPopularity() + "");
            title.setText(bean.getGameName());
            brief.setText(bean.getDescription());
            if (bean.getIsNew() == 1) {
                newIcon.setVisibility(View.VISIBLE);
            } else {
                newIcon.setVisibility(View.GONE);
            }
            if (bean.getIsUpdated() == 1) {
                updateIcon.setVisibility(View.VISIBLE);
            } else {
                updateIcon.setVisibility(View.GONE);
            }

            int itemWidth = context.getResources().getDisplayMetrics().widthPixels - 2 * context.getResources().getDimensionPixelSize(R.dimen.ds);
            int itemHeight = (int) (itemWidth * 0.564f);
            // The cast requires the image's parent in layout hn to be a FrameLayout; the params
            // object is changed in place and takes effect at the next layout.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.width = itemWidth;
            layoutParams.height = itemHeight;
            ImageLoader2.loadBitmap(context, bean.getCover(), itemWidth, itemHeight, new BitmapCallback() {
                @Override
                public void onUiGetImage(@NonNull Bitmap bitmap) {
                    // Corners are rounded with a 6 dp radius before the cover is shown.
                    bitmap = BitmapUtils.roundCorners(bitmap, CommonUtils.dpToPx(context, 6));
                    imageView.setImageBitmap(bitmap);
                }
            });

            container.addView(itemView);

            // The whole card and its join view run the same two steps.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CompatStubs.resetAll(ByteStringDecoder.decode(new byte[]{}), String.valueOf(bean.getId()));
                    startGame(bean);
                }
            });

            join.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CompatStubs.resetAll(ByteStringDecoder.decode(new byte[]{}), String.valueOf(bean.getId()));
                    startGame(bean);
                }
            });

            return itemView;
        }

        /**
         * With no active network a toast is shown and nothing starts. On a non-Wi-Fi connection,
         * while the tip is enabled and not yet shown, a two-button dialog asks first; confirming
         * records the tip as shown, so later taps go straight through, and then starts the game,
         * while cancel has no listener and only closes the dialog. In all other cases the game
         * starts at once.
         */
        private void startGame(final GameBean game) {
            NetworkInfo info = DeviceInfo3.getActiveNetworkInfo2(context);
            if (info == null) {
                ToastUtils.showResourceToast(context, R.string.topic_play_media_no_network);
                return;
            }
            if (info.getType() != ConnectivityManager.TYPE_WIFI
                    && !SettingsStore.isNetworkTipShown()
                    && SettingsStore.isNetworkTipEnabled()) {
                Dialog dialog = DialogFactory.showTwoButtonContentDialog(context,
                        context.getResources().getString(R.string.topic_play_media_network_tip_title),
                        context.getResources().getString(R.string.topic_play_avg_network_tip_content),
                        context.getResources().getString(R.string.topic_play_media_network_tip_cancel_str),
                        context.getResources().getString(R.string.topic_play_media_network_tip_confirm_str),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SettingsStore.setNetworkTipShown(true);
                                AvgManager.startGame(context, game);
                            }
                        },
                        null);
                dialog.show();
            } else {
                AvgManager.startGame(context, game);
            }
        }
    }

    @NonNull
    public String getIndicatorText(int currentItem) {
        if (games != null && games.size() > 0) {
            // Gives a one-based index over the list size, e.g. with 5 games position 100 gives
            // "1/5" and position 103 gives "4/5".
            return (currentItem % games.size() + 1) + "/" + games.size();
        } else {
            return "";
        }
    }

    class ScalePageTransformer implements PageTransformer {

        private static final float MAX_SCALE = 1.0f;
        private static final float MIN_SCALE = 0.8638743f;

        @Override
        public void transformPage(View page, float position) {
            float scale;
            if (position >= 0 && position <= 1) {
                // Scale falls linearly as a page moves away from centre, e.g. position 0.5 gives
                // 0.8638743 + 0.5 × 0.1361257 ≈ 0.932, and position -0.5 gives the same on the
                // left.
                scale = MIN_SCALE + (1 - position) * (MAX_SCALE - MIN_SCALE);
            } else if (position > -1 && position < 0) {
                scale = MIN_SCALE + (position + 1) * (MAX_SCALE - MIN_SCALE);
            } else if (position > 1) {
                scale = 0.8788743f;
            } else {
                // Position -1 and anything further left stay at MIN_SCALE.
                scale = MIN_SCALE;
            }

            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }

    private void setBlurBg(Bitmap image) {
        // This pager must sit inside a parent view; the background is blurred to the parent's
        // current width and height and then set on that parent.
        View blurBg = (View) getParent();
        Bitmap background = BitmapUtils.blurDownscaleH(image, blurBg.getWidth(), blurBg.getHeight(), 25, 15f, 20);
        ScriptRunner.setViewBackground(blurBg, new BitmapDrawable(context.getResources(), background));
    }
}
