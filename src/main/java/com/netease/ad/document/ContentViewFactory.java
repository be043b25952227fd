/*
 * Builds the ad content view shown inside an AdView and swaps it in with animated transitions.
 * ChangeView picks a transition mode, hides the AdView when there is no item, and otherwise
 * animates the current first child out. That child is removed only after its out-animation ends,
 * and a fresh view from getView is then added and animated in. getView lays out either an icon
 * with two scrolling titles (style 0) or a single scaled image (style 1). Each layout is stacked
 * in a ContentView with a hidden ShadowView and a frame view, and clicks go to an AdAction. Static
 * state is a shared Random and two lazily created scale animations that every caller reuses.
 */
package com.netease.ad.document;

import app.core.StringDecoder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.NinePatch;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.netease.ad.AdView;
import com.netease.ad.widget.ContentView;
import com.netease.ad.widget.GImageView;
import com.netease.ad.widget.HScrollTextView;
import com.netease.ad.widget.ShadowView;

import java.util.Random;
import java.util.Vector;

/*
 * 此类的函数不能独立于 AdView 之外，必须为 AdView 服务
 */
public class ContentViewFactory {
	/**
	 * Source for the random transition mode when ChangeView receives -1.
	 */
	static Random r = new Random();
	private static Vector<NinePatch> borders = new Vector<NinePatch>(5, 2);

	/**
	 * Removes only the child at index 0, the oldest content view, so a newly added view at a
	 * higher index survives the call.
	 */
	public static void freeAdView(AdView adView) {
		if (adView.getChildCount() > 0) {
			adView.removeViewAt(0);
		}
	}

	/**
	 * Mode 0 slides vertically, 1 slides horizontally, 2 fades, -1 picks one of these at random,
	 * and any other negative value swaps views with no animation.
	 */
	public static void ChangeView(final AdView adView, AdViewData adViewData, int mode) {
		if (mode == -1)
			mode = Math.abs(r.nextInt()) % 3;

		// With no data, the old view is dropped and the AdView is collapsed to GONE, so it takes
		// no layout space.
		if (adViewData == null || adViewData.item == null) {
			freeAdView(adView);
			if (adView.getVisibility() != View.GONE) {
				adView.setVisibility(View.GONE);
			}
			return;
		}
		adView.setVisibility(View.VISIBLE);

		final View v = adView.getChildAt(0);
		// A negative mode removes the old view at once; otherwise removal waits for its
		// out-animation.
		if (mode < 0) {
			freeAdView(adView);
		}
		else if (v != null && (v.getAnimation() == null || v.getAnimation().hasEnded())) {
			Animation am = ContentViewFactory.GetTranseYOutAnimation();
			if (mode == 1) {
				am = ContentViewFactory.GetTranseXOutAnimation();
			}
			else if (mode == 2) {
				am = ContentViewFactory.GetAlphaOutAnimation();
			}

			v.setAnimation(am);
			am.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation arg0) {

				}

				@Override
				public void onAnimationRepeat(Animation arg0) {

				}

				@Override
				public void onAnimationEnd(Animation arg0) {
					// Removal is posted rather than done inside the animation callback, so the
					// view tree is not changed while the animation is being dispatched. By then
					// the new view sits at index 1 and becomes index 0.
					v.post(new Runnable() {
						@Override
						public void run() {
							freeAdView(adView);
						}
					});
				}
			});
			am.start();
		}

		// The new view is added after the old one, so both are visible together while the outgoing
		// one animates away.
		View contentView = getView(adView);
		adView.addView(contentView);

		if (mode >= 0) {
			Animation am = ContentViewFactory.GetTranseYInAnimation();
			if (mode == 1) {
				am = GetTranseXInAnimation();
			}
			else if (mode == 2) {
				am = GetAlphaInAnimation();
			}
			contentView.setAnimation(am);
			am.start();
		}
	}

	/**
	 *每一个初始化VIEW，都是基于Data而产生的，而每一个Page类型(AdItem.style)，都有自己独立的参数，
	 去设置VIEW。
	 */
	public static View getView(AdView adView) {
		Context con = adView.getContext();
		int style = adView.getAdItem().getStyle();
		AdItem data = adView.getAdItem();

		// 设置ContentView
		LinearLayout rootLayout = null;
		ContentView contentView = new ContentView(con);
		contentView.setTag(data);

		final ContentView t = contentView;
		AdAction actionListener = new AdAction(data);
		contentView.setOnClickListener(actionListener);

		if (style == 0) {
			// Six extra pixels give room for the frame view and, in style 1, for the 3px top and
			// bottom padding around an image of height AdSize.heigh.
			final int viewHeight = AdSize.heigh + 6;

			rootLayout = new LinearLayout(con);
			// -1 means MATCH_PARENT width; the same params are reused for the shadow overlay so it
			// covers the row exactly.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, viewHeight);
			rootLayout.setLayoutParams(lp);
			rootLayout.setGravity(1 * android.view.Gravity.CENTER_VERTICAL);
			
			rootLayout.setMinimumHeight(AdSize.heigh);
			
			ImageView icon = new ImageView(con);
			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(AdSize.heigh, AdSize.heigh);
			lp2.leftMargin = 3;
			icon.setLayoutParams(lp2);

			LinearLayout linear2 = new LinearLayout(con);
			linear2.setOrientation(LinearLayout.VERTICAL);

			HScrollTextView textView1 = new HScrollTextView(con);
			textView1.setTextSize(20);
			textView1.setTextColor(adView.getTextColor());

			HScrollTextView textView2 = new HScrollTextView(con);
			textView2.setTextSize(16);
			textView2.setTextColor(adView.getTextColor());

			linear2.addView(textView1);
			linear2.addView(textView2);
			// -2 is WRAP_CONTENT for both dimensions of the title column.
			LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(-2, -2);
			lp3.leftMargin = 10;
			linear2.setLayoutParams(lp3);

			rootLayout.addView(icon);
			rootLayout.addView(linear2);

			// A missing frame yields a null bitmap, which leaves the icon empty instead of
			// throwing.
			icon.setImageBitmap(data.getGifFrame() == null ? null : data.getGifFrame().image);
			textView1.setText(data.getMainTitle());
			textView2.setText(data.getSubTitle());

			RectShape s = new RectShape();
			float[] f1 = new float[] { 8f, 8f, 8f, 8f, 8f, 8f, 8f, 8f };
			float[] f2 = new float[] { 8f, 8f, 8f, 8f, 8f, 8f, 8f, 8f };
			ShapeDrawable d = new ShapeDrawable(s);
			// 渐变颜色取固定灰色与背景色各一半
			int a1 = Color.red(Color.LTGRAY) / 2 + Color.red(adView.getBgColor()) / 2;
			int a2 = Color.green(Color.LTGRAY) / 2 + Color.green(adView.getBgColor()) / 2;
			int a3 = Color.blue(Color.LTGRAY) / 2 + Color.blue(adView.getBgColor()) / 2;
			// Alpha is forced to 0xff and the averaged channels are packed into an ARGB int.
			int gradientLight = 0xff << 24 | a1 << 16 | a2 << 8 | a3;
			int b1 = Color.red(Color.DKGRAY) / 2 + Color.red(adView.getBgColor()) / 2;
			int b2 = Color.green(Color.DKGRAY) / 2 + Color.green(adView.getBgColor()) / 2;
			int b3 = Color.blue(Color.DKGRAY) / 2 + Color.blue(adView.getBgColor()) / 2;
			int gradientDark = 0xff << 24 | b1 << 16 | b2 << 8 | b3;

			// 自上而下渐变背景颜色
			LinearGradient lg = new LinearGradient(0, 0, 0, AdSize.heigh, gradientLight, gradientDark, Shader.TileMode.CLAMP);
			d.getPaint().setShader(lg);

			rootLayout.setBackgroundColor(adView.getBgColor());
			rootLayout.setTag(data);

			contentView.addView(rootLayout);

			ShadowView sv = new ShadowView(con);
			sv.setLayoutParams(lp);
			sv.setTag(StringDecoder.decode(new byte[] {}));
			// The shadow overlay starts hidden and shares the click action; ContentView.setShadow
			// toggles it.
			sv.setVisibility(View.GONE);
			sv.setOnClickListener(actionListener);
			contentView.addView(sv);

			// The frame view fills the full width at the padded height, on top of the content.
			View v = getKuang(con);
			v.setLayoutParams(new FrameLayout.LayoutParams(-1, viewHeight));
			contentView.addView(v);
		}
		else if (style == 1) {
			LinearLayout ll = new LinearLayout(con);
			ll.setGravity(1 * android.view.Gravity.CENTER_VERTICAL);
			final int viewHeight = AdSize.heigh + 6;

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, viewHeight);
			ll.setLayoutParams(lp);
			ll.setPadding(0, 3, 0, 3);
			// Vertical orientation with MATCH_PARENT children lets the image fill the padded area,
			// and FIT_CENTER keeps its aspect ratio.
			ll.setOrientation(LinearLayout.VERTICAL);

			GImageView imageView = new GImageView(con);
			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(-1, -1);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setLayoutParams(lp2);

			imageView.setImageResource(data.getGifFrame());
			ll.addView(imageView);
			ll.setTag(data);
			contentView.addView(ll);

			ShadowView sv = new ShadowView(con);
			sv.setLayoutParams(lp);
			sv.setTag(StringDecoder.decode(new byte[] {}));
			sv.setVisibility(View.GONE);
			sv.setOnClickListener(actionListener);
			contentView.addView(sv);

			View v = getKuang(con);

			// The frame is sized to the width the image takes once fitted to the banner height.
			// For a 320x50 image and a height of 48, the width is 320*48/50 = 307. Multiplying
			// before dividing keeps integer precision.
			if (data.getGifFrame() != null && data.getGifFrame().image != null) {
				int ww = data.getGifFrame().image.getWidth() * AdSize.heigh / data.getGifFrame().image.getHeight();
				FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ww, viewHeight);
				flp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
				contentView.addView(v, flp);
			}
			else {
				contentView.addView(v);
			}
		}

		// AdAction calls this to flip the shadow state; the final copy t lets the anonymous class
		// reach the content view.
		actionListener.setFirstClickCallBack(new AdAction.FirstClickCallBack() {

			@Override
			public void changeShadow() {
				if (!t.isShadowed) {
					t.setShadow(true);
				}
				else {
					t.setShadow(false);
				}
			}
		});

		return contentView;
	}

	/**
	 * Returns an empty LinearLayout whose background is a drawable looked up by name and type in
	 * the app's own package at runtime.
	 */
	private static View getKuang(Context con) {
		LinearLayout root = new LinearLayout(con);
		int resourceRef = con.getResources().getIdentifier(StringDecoder.decode(new byte[] {}),
				StringDecoder.decode(new byte[] {}), con.getPackageName());
		root.setBackgroundResource(resourceRef);
		return root;
	}

	public static AlphaAnimation GetAlphaInAnimation() {
		AlphaAnimation aa = new AlphaAnimation(0, 1);
		aa.setDuration(1000);
		return aa;
	}

	public static AlphaAnimation GetAlphaOutAnimation() {
		AlphaAnimation aa = new AlphaAnimation(1, 0);
		aa.setDuration(1000);
		return aa;
	}

	public static TranslateAnimation GetTranseYInAnimation() {
		// Slides in from one banner height above its final position.
		TranslateAnimation aa = new TranslateAnimation(0, 0, -AdSize.heigh, 0);
		aa.setDuration(1000);
		return aa;
	}

	public static TranslateAnimation GetTranseYOutAnimation() {
		// Slides down by one banner height while leaving.
		TranslateAnimation aa = new TranslateAnimation(0, 0, 0, AdSize.heigh);
		aa.setDuration(1000);
		return aa;
	}

	public static TranslateAnimation GetTranseXInAnimation() {
		// The horizontal pair runs for 1500 ms, slower than the 1000 ms vertical and fade
		// transitions, because it covers the full width.
		TranslateAnimation aa = new TranslateAnimation(AdSize.width, 0, 0, 0);
		aa.setDuration(1500);
		return aa;
	}

	public static TranslateAnimation GetTranseXOutAnimation() {
		// Exits toward the left by the full banner width, so entry from the right and exit to the
		// left read as one sweep.
		TranslateAnimation aa = new TranslateAnimation(0, -AdSize.width, 0, 0);
		aa.setDuration(1500);
		return aa;
	}

	/**
	 * A new 15% grow around the view's centre is built on each call, unlike the cached pair below.
	 */
	public static ScaleAnimation GetScaleAnimation() {
		ScaleAnimation sa = new ScaleAnimation(1, 1.15f, 1, 1.15f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		sa.setDuration(150);
		return sa;
	}

	static ScaleAnimation scaleAm;
	static ScaleAnimation scaleAm2;

	/**
	 * Extend-{@link #scaleAm} & Reduce-{@link #scaleAm2} scale transitions,
	 * each created once and reused.
	 * 
	 * @return {@link ScaleAnimation}
	 */

	public static ScaleAnimation GetExtendScaleAnimation() {

		// Grows by 10% around the centre in 150 ms. The single instance is shared, so a setting
		// changed by one caller applies to all.
		if (scaleAm == null) {
			scaleAm = new ScaleAnimation(1, 1.1f, 1, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
					0.5f);
			scaleAm.setDuration(150);

			// To enable accelation on transition
			scaleAm.setInterpolator(new AccelerateInterpolator());
		}
		return scaleAm;
	}

	public static ScaleAnimation GetReduceScaleAnimation() {

		// Exactly reverses the extend animation, from 1.1 back to 1, so playing extend then reduce
		// leaves the view at its normal size.
		if (scaleAm2 == null) {
			scaleAm2 = new ScaleAnimation(1.1f, 1, 1.1f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
					0.5f);
			scaleAm2.setDuration(150);

			// To enable accelation on transition
			scaleAm2.setInterpolator(new AccelerateInterpolator());
		}
		return scaleAm2;
	}


}
