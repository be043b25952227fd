/*
 * A share popup that dims its activity while shown and reports which share target was tapped.
 * showAtLocation places the popup using the visible window frame and fades the activity window
 * alpha from 1.0 to 0.6. The dismiss listener restores full alpha and stops any running fade. Taps
 * on the five target views call the listener with codes 2 to 6, and the cancel view dismisses the
 * popup.
 */
package app.core;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.netease.cartoonreader.R;

public class ShareMenu extends PopupWindow {
    public Activity activity;
    private ShareMenuListener listener;

    public ShareMenu(Context context, ShareMenuListener listener) {
        super(context);
        // The context must be an Activity, or this cast throws; its window is the one that gets
        // dimmed.
        this.activity = (Activity) context;
        this.listener = listener;
        View view = LayoutInflater.from(context).inflate(R.layout.ju, null, false);
        setContentView(view);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new BitmapDrawable(activity.getResources()));
        setAnimationStyle(R.style.ez);
        setOutsideTouchable(true);
        setFocusable(true);
        // These same attributes are later changed in place by the fade and written back to the
        // window.
        windowParams = activity.getWindow().getAttributes();
        view.findViewById(R.id.share_wx).setOnClickListener(clickListener);
        view.findViewById(R.id.share_wxf).setOnClickListener(clickListener);
        view.findViewById(R.id.share_qq).setOnClickListener(clickListener);
        view.findViewById(R.id.share_qqz).setOnClickListener(clickListener);
        view.findViewById(R.id.share_wb).setOnClickListener(clickListener);
        view.findViewById(R.id.share_cancel).setOnClickListener(clickListener);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Fresh attributes are read so alpha returns to 1.0 whatever the fade reached. The
                // fade is cancelled so it cannot dim the window again after dismissal.
                WindowManager.LayoutParams windowParams = activity.getWindow().getAttributes();
                windowParams.alpha = 1.0f;
                activity.getWindow().setAttributes(windowParams);
                if (alphaAnimator != null) {
                    alphaAnimator.cancel();
                    alphaAnimator = null;
                }
            }
        });

    }

    @Nullable2
    private ValueAnimator alphaAnimator;
    private WindowManager.LayoutParams windowParams;

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        View wrapper = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        Rect r = new Rect();
        wrapper.getWindowVisibleDisplayFrame(r);
        // 纵向偏移取窗口高度与可见区域底部之差
        super.showAtLocation(parent, gravity, x, activity.getWindow().getDecorView().getHeight() - r.bottom);

        // A fade left from an earlier show is cancelled first, so two animators never write the
        // window alpha at once.
        if (alphaAnimator != null) {
            alphaAnimator.cancel();
            alphaAnimator = null;
        }
        // Fades the window alpha from 1.0 to 0.6 in 300 ms, linearly.
        alphaAnimator = ObjectAnimator.ofFloat(1.0f, 0.6f);
        alphaAnimator.setDuration(300);
        alphaAnimator.setInterpolator(new LinearInterpolator());
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                windowParams.alpha = value;
                activity.getWindow().setAttributes(windowParams);
            }
        });
        alphaAnimator.start();
    }

    @Nullable2
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.share_cancel:
                    // Only cancel dismisses; a share choice leaves the popup showing.
                    dismiss();
                    break;
                case R.id.share_wx:
                    if (listener != null) {
                        // Codes are share_wx 2, share_wxf 3, share_qq 4, share_qqz 5 and share_wb
                        // 6; with no listener the tap does nothing.
                        listener.onShare(2);
                    }
                    break;
                case R.id.share_wxf:
                    if (listener != null) {
                        listener.onShare(3);
                    }
                    break;
                case R.id.share_qq:
                    if (listener != null) {
                        listener.onShare(4);
                    }
                    break;
                case R.id.share_qqz:
                    if (listener != null) {
                        listener.onShare(5);
                    }
                    break;
                case R.id.share_wb:
                    if (listener != null) {
                        listener.onShare(6);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public void setItemText(String text) {
        // Null or empty text leaves the current label unchanged.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Any failure to find or set the label, such as the view being absent from the layout, is
        // ignored.
        try {
            TextView textView = getContentView().findViewById(R.id.share_item_text);
            textView.setText(text);
        } catch (Exception e) {

        }
    }

    public void onContentClick(View v) {
    }

    public interface ShareMenuListener {
        void onShare(int item);
    }

    /**
     * Caller-owned value stored with the popup; the class never reads it itself.
     */
    private Object tag;

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }
}
