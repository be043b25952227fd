/*
 * Builds a full-width share popup from one of two layouts and wires each share button, plus no_pop
 * when present, to one ShareClickListener. showAtLocation starts a 300 ms linear animation of
 * window alpha from 1.0 to 0.6 through ShareAlphaUpdateListener. On dismiss,
 * SharePopupDismissListener sets alpha back to 1. The context must be an Activity, because the
 * window attributes and the input manager both come from it.
 */
package com.netease.cartoonreader.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.PopupWindow;

import com.netease.cartoonreader.R;

public class SharePopupWindow extends PopupWindow {
    public Activity activity;
    /**
     * The activity window's attributes, read once in the constructor and written on every
     * animation frame.
     */
    WindowManager.LayoutParams windowParams;
    /**
     * May be null, in which case ShareClickListener ignores the share buttons.
     */
    ShareTypeListener shareListener;

    public SharePopupWindow(Context context, ShareTypeListener listener) {
        // Defaults to the non-urge share_pop layout.
        this(context, listener, false);
    }
    
    public SharePopupWindow(Context context, ShareTypeListener listener, boolean bUrge) {
        super(context);
        // A non-Activity context throws ClassCastException here.
        this.activity = (Activity)context;
        shareListener = listener;
        View view = null;
        // Both layouts must contain all seven share ids, because those lookups are not
        // null-checked.
        if (bUrge) {
            view = LayoutInflater.from(context).inflate(R.layout.share_pop_urge, null);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.share_pop, null);
        }
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // An empty BitmapDrawable background gives the popup a background, which it needs for
        // outside touches to dismiss it.
        setBackgroundDrawable(new BitmapDrawable(activity.getResources()));
        setAnimationStyle(R.style.PopupAnimationLocation);
        setOutsideTouchable(true);
        // Focusable, so the popup receives key events such as back.
        setFocusable(true);

        windowParams = activity.getWindow().getAttributes();
        // clickListener is already set here: field initializers run after super and before the
        // rest of the constructor body, even though the field is declared further down.
        view.findViewById(R.id.share_yixin).setOnClickListener(clickListener);;
        view.findViewById(R.id.share_yixinf).setOnClickListener(clickListener);;
        view.findViewById(R.id.share_wx).setOnClickListener(clickListener);;
        view.findViewById(R.id.share_wxf).setOnClickListener(clickListener);;
        view.findViewById(R.id.share_qq).setOnClickListener(clickListener);;
        view.findViewById(R.id.share_qqz).setOnClickListener(clickListener);;
        view.findViewById(R.id.share_wb).setOnClickListener(clickListener);;
        // no_pop may be missing from a layout, hence the null check.
        View noPop = view.findViewById(R.id.no_pop);;
        if (noPop != null) {
            noPop.setOnClickListener(clickListener);;
        }

        setOnDismissListener(new SharePopupDismissListener(this));
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The popup is shown first, and then the dimming starts.
        super.showAtLocation(parent, gravity, x, y);
        // This calls ValueAnimator's static ofFloat through its subclass, so the result is an
        // animator with no target that yields values from 1.0 down to 0.6.
        ValueAnimator anim = ObjectAnimator.ofFloat(1.0f, 0.6f);
        anim.setDuration(300);
        anim.setInterpolator(new LinearInterpolator());
        anim.addUpdateListener(new ShareAlphaUpdateListener(this));
        anim.start();
    }
    
    private View.OnClickListener clickListener = new ShareClickListener(this);

    /** The share opens over the screen's content: the soft keyboard over it closes first. */
    public void onContentClick(View content) {
        android.view.inputmethod.InputMethodManager manager = (android.view.inputmethod.InputMethodManager)
                activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService may return null, and then the keyboard is left as it is.
        if (manager != null) {
            manager.hideSoftInputFromWindow(content.getWindowToken(), 0);
        }
    }
}
