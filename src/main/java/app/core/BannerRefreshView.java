/*
 * A pull-to-refresh header that shows either a static or animated image, or a banner area, chosen
 * by one bannerMode flag. initLayout caches the child views inside fl_inner and pins that inner
 * layout with gravity. setBannerMode flips the flag, toggles which child is visible and sizes the
 * inner layout to the banner height. The loading, duration, drawable and content-size overrides
 * each re-read the same flag. Changing the flag while loading means stopLoadingAnimation no longer
 * puts back the image that startLoadingAnimation replaced.
 */
package app.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.cartoonreader.R;

public class BannerRefreshView extends BaseLoadingLayout {

    public BannerRefreshView(@NonNull2 Context context, @NonNull2 PullContainer.Mode mode, @NonNull2 PullContainer.Edge edge, TypedArray typedArray) {
        super(context, mode, edge, typedArray);
    }

    /**
     * Defaults to false, so the plain image layout applies until setBannerMode(true, ...) is
     * called.
     */
    private boolean bannerMode;

    private RelativeLayout bannerLayout;

    private ImageView pullImageSecond;

    private TextView pullTip;

    /**
     * Caches the child views, then pins the inner layout to where the pull starts. In SIDE mode a
     * TOP edge gives Gravity.TOP and any other edge Gravity.LEFT. In every other mode a TOP edge
     * gives Gravity.BOTTOM and any other edge Gravity.RIGHT. The cast of the layout params
     * requires fl_inner's parent to be a FrameLayout.
     */
    @Override
    protected void initLayout(@NonNull2 Context context, @NonNull2 PullContainer.Mode mode, PullContainer.Edge edge, TypedArray typedArray) {
        innerLayout = (RelativeLayout) findViewById(R.id.fl_inner);
        pullImage = (ImageView) innerLayout.findViewById(R.id.pull_to_refresh_image);
        bannerLayout = (RelativeLayout) innerLayout.findViewById(R.id.banner_layout);
        pullImageSecond = (ImageView) innerLayout.findViewById(R.id.pull_to_refresh_image_2);
        pullTip = (TextView) innerLayout.findViewById(R.id.pull_tip);
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) innerLayout.getLayoutParams();
        switch (mode) {
            case SIDE:
                params.gravity = (edge == PullContainer.Edge.TOP) ? Gravity.TOP : Gravity.LEFT;
                break;
            default:
                params.gravity = (edge == PullContainer.Edge.TOP) ? Gravity.BOTTOM : Gravity.RIGHT;
                break;
        }
        // The drawable id comes from getDefaultDrawableResId, so it depends on bannerMode at the
        // moment of this call.
        setLoadingDrawable(context.getResources().getDrawable(getDefaultDrawableResId()));
    }

    /**
     * Stores the flag and updates child visibility first. Only turning banner mode on changes the
     * inner layout height, to getBannerContentHeight(). Turning it off keeps the last height until
     * applyDrawableHeight sets it again.
     */
    public void setBannerMode(boolean banner, String bannerPicUrl) {
        this.bannerMode = banner;
        syncBannerVisibility();
        if (banner) {
            ViewGroup.LayoutParams lp = innerLayout.getLayoutParams();
            if (bannerMode) {
                lp.height = getBannerContentHeight();
            }
        }
    }

    /**
     * TOP mode reports the inner layout's width. Otherwise banner mode reports two-thirds of the
     * computed banner height, and normal mode reports the laid-out height. The multiply runs
     * before the integer divide: a banner height of 350 gives 700 / 3 = 233.
     */
    @Override
    public int getContentSize() {
        switch(mode) {
            case TOP:
                return innerLayout.getWidth();
            default:
                // banner模式下内容区域取横幅高度的三分之二
                if (bannerMode)
                    return getBannerContentHeight() * 2/3;
                else
                    return innerLayout.getHeight();
        }
    }

    /**
     * Screen width times 0.241, truncated to int, plus 30dp of padding. For a 1080-pixel screen
     * where dpToPx gives 90, that is (int) 260.28 = 260, plus 90, so 350. It depends on the screen
     * width, not the view's own width.
     */
    private int getBannerContentHeight() {
        final float BANNER_WIDTH_HEIGHT_RATIO = 0.241f;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int BANNER_BOTTOM_PADDING = CommonUtils.dpToPx(getContext(), 30.0F); // 30dp
        return (int)(screenWidth * BANNER_WIDTH_HEIGHT_RATIO) + BANNER_BOTTOM_PADDING;
    }

    /**
     * Exactly one of pullImage and bannerLayout is shown; the other is GONE, so it takes no layout
     * space.
     */
    private void syncBannerVisibility() {
        if (bannerMode) {
            pullImage.setVisibility(View.GONE);
            bannerLayout.setVisibility(View.VISIBLE);
        } else {
            pullImage.setVisibility(View.VISIBLE);
            bannerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Banner mode has no default image and returns -1. Otherwise it returns R.drawable.sc, the
     * same image stopLoadingAnimation restores.
     */
    @Override
    protected int getDefaultDrawableResId() {
        int drawableResId;
        if (!bannerMode) {
            drawableResId = R.drawable.sc;
        } else {
            drawableResId = -1;
        }
        return drawableResId;
    }

    /**
     * Sets the inner layout to the drawable's intrinsic height and requests a layout pass so the
     * change appears. This overwrites any banner height set by setBannerMode.
     */
    @Override
    protected void applyDrawableHeight(@NonNull2 Drawable drawable) {
        final ViewGroup.LayoutParams params = innerLayout.getLayoutParams();
        params.height = drawable.getIntrinsicHeight();
        innerLayout.requestLayout();
    }

    /**
     * This view adds no change of its own while the user drags.
     */
    @Override
    protected void onPullProgress(float progress) {
        // Do nothing
    }

    @Override
    protected void onPullReset() {
        //Do nothing
    }

    /**
     * Re-applies the child visibility that bannerMode implies.
     */
    @Override
    protected void updateVisibility() {
        syncBannerVisibility();
    }

    /**
     * Swaps in R.drawable.d3 and starts it. The cast requires d3 to be an animation-list drawable,
     * or it throws ClassCastException. clearAnimation first drops any view animation on the image.
     * Does nothing in banner mode.
     */
    @Override
    protected void startLoadingAnimation() {
        if (!bannerMode) {
            pullImage.clearAnimation();
            pullImage.setImageDrawable(context.getResources().getDrawable(R.drawable.d3));
            AnimationDrawable animationDrawable = (AnimationDrawable) pullImage.getDrawable();
            animationDrawable.start();
        }
    }

    /**
     * Zero in banner mode, matching the skipped image animation; 400 otherwise.
     */
    @Override
    protected int getAnimationDuration() {
        return bannerMode ? 0 : 400;
    }

    /**
     * Restores the static R.drawable.sc in place of the d3 frame animation; skipped in banner
     * mode.
     */
    @Override
    protected void stopLoadingAnimation() {
        if (!bannerMode) {
            pullImage.clearAnimation();
            pullImage.setImageDrawable(context.getResources().getDrawable(R.drawable.sc));
        }
    }

    /**
     * Always R.layout.cj, whatever mode or edge is set.
     */
    @Override
    protected int getVerticalLayoutResId() {
        return R.layout.cj;
    }
}
