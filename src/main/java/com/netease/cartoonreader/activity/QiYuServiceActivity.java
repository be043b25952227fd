/*
 * Wraps the customer-service message screen so that one view, found by reflection inside its first
 * fragment, stays hidden, and so that touches in a square at the top-right corner below the status
 * bar are swallowed. createIntent and start build the same intent, and start also launches it.
 * onResume registers a global layout listener on that view and hides it at once. From then on,
 * every layout pass hides it again. onDestroy removes the listener before dropping it, and the
 * view reference is cached once the reflective lookup succeeds.
 */
package com.netease.cartoonreader.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.cartoonreader.util.AppUtils;
import com.netease.util.DensityUtil;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.ui.activity.ServiceMessageActivity;
import com.qiyukf.unicorn.ui.fragment.ServiceMessageFragment;

import java.lang.reflect.Field;

public class QiYuServiceActivity extends ServiceMessageActivity {
    @Nullable
    private View bannerView = null;
    @Nullable
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            hideBanner();
        }
    };

    @SuppressLint("WrongConstant")
    public static Intent createIntent(@NonNull Context context, String title, ConsultSource source) {
        Intent data = new Intent();

        data.putExtra("source", source);
        data.putExtra("title", title);
        data.setClass(context, QiYuServiceActivity.class);
        data.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (!(context instanceof Activity)) {
            data.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        return data;
    }

    @SuppressLint("WrongConstant")
    public static void start(Context context, String title, ConsultSource source) {
        Intent data = new Intent();

        data.putExtra("source", source);
        data.putExtra("title", title);
        data.setClass(context, QiYuServiceActivity.class);
        data.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (!(context instanceof Activity)) {
            data.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both calls do nothing while the view cannot be found, so a failed lookup leaves the
        // screen as the parent class shows it.
        addLayoutListener();
        hideBanner();
    }

    @Override
    protected void onDestroy() {
        // The listener is removed while the field still holds it. Nulling it first would pass null
        // to the remove call.
        removeLayoutListener();
        layoutListener = null;
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
        // A touch inside the corner square is reported as handled and never reaches the views
        // underneath.
        if (isTouchOnBanner(ev.getX(), ev.getY())) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void hideBanner() {
        // findBannerView fills the cached field, so bannerView is non-null whenever this check
        // passes.
        if (findBannerView() == null) return;
        bannerView.setVisibility(View.GONE);
    }

    private void addLayoutListener() {
        if (findBannerView() == null) return;
        bannerView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void removeLayoutListener() {
        if (findBannerView() == null) return;
        try {
            // removeOnGlobalLayoutListener exists from API 16. Older versions only have the
            // deprecated removeGlobalOnLayoutListener, and any exception from either is ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                bannerView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            } else {
                bannerView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
            }
        } catch (Exception e) {
            // Ignore
        }
    }

    // Looks up the view inside the first service fragment by reflection.
    @Nullable
    private View findBannerView() {
        // Only a successful lookup is cached. A failure returns null and is tried again on the
        // next call.
        if (bannerView == null) {
            try {
                // Reads field "k" of the first fragment, then field "d" of that value. An empty
                // fragment list or a failed cast lands in the catch, and a null at either step
                // yields null.
                bannerView = (View) getFieldValue(
                        getFieldValue(
                                (ServiceMessageFragment) getSupportFragmentManager().getFragments().get(0),
                                "k"),
                        "d");
            } catch (Throwable e) {
                return null;
            }
        }
        return bannerView;
    }

    @Deprecated
    private boolean isTouchOnBanner(float x, float y) {
        // The side is 44dp. For example, at density 3 with a 72px status bar and a 1080px width,
        // this gives left 948, right 1080, top 72 and bottom 204, so a touch at (1000, 100) is
        // swallowed.
        int height = DensityUtil.dpToPx(this, 44);
        int top = AppUtils.getStatusBarHeight(this);
        int right = getResources().getDisplayMetrics().widthPixels;
        int left = right - height;
        int bottom = height + top;

        return x >= left && x <= right && y >= top && y <= bottom;
    }

    // Reads a declared field from the object's class or one of its superclasses.
    @Nullable
    private static Object getFieldValue(@Nullable Object owner, String fieldName) {
        // A null owner or an empty name returns null without touching reflection.
        if (owner == null || TextUtils.isEmpty(fieldName)) return null;

        Class<?> clazz = owner.getClass();
        // Each miss moves to the superclass, so a field declared higher in the hierarchy is still
        // found. The walk stops at Object, and a field holding null is indistinguishable from a
        // missing field.
        while (clazz != Object.class) {
            try {
                Field field = clazz.getDeclaredField(fieldName);

                field.setAccessible(true);
                return field.get(owner);
            } catch (Exception e) {
                clazz = clazz.getSuperclass();
            }
        }

        return null;
    }
}
