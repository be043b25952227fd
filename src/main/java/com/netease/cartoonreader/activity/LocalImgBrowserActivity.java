/*
 * Lets the user page through a list of local image paths full-screen, tick images into a
 * selection, and return that selection to the calling activity. The caller passes the paths, the
 * current selection, a cap and a start index through intent extras, and onCreate reads them back
 * before any view is built. A checkbox and a strip of 40dp thumbnails both edit `selectedPaths`,
 * and every change is also broadcast as a `LocalPicSelectEvent` on the `EventBus`.
 * `LocalImageFragment` pages show the full images, and tapping one toggles the top and bottom bars
 * on the host activity.
 */
package com.netease.cartoonreader.activity;

import app.core.AnimatorBuilder;
import app.core.BaseActivity;
import app.core.BaseActivity2;
import app.core.ByteStringDecoder;
import app.core.CommonUtils;
import app.core.EventBus;
import app.core.FadeInAnimator;
import androidx.fragment.app.FragmentPagerAdapter;
import app.core.ImageBitmapListener;
import app.core.ImageLoadType;
import app.core.ImageLoader3;
import app.core.Logger5;
import app.core.NonNull;
import app.core.Nullable2;
import app.core.ShrinkOutEffect;
import app.core.SlideInBottomEffect;
import app.core.SlideInTopEffect;
import app.core.SlideOutBottomEffect;
import app.core.SlideOutTopEffect;
import app.core.ToastUtils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.valtazo.util.LocalPicSelectEvent;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.view.browser.cacheimg.TouchImageView;

import java.util.ArrayList;

public class LocalImgBrowserActivity extends BaseActivity2 {

	/**
	 * Set in initViews and read by every `LocalImageFragment` to size its load; it is static so
	 * the static nested fragment class can reach it.
	 */
	private static int screenWidth;

	/**
	 * Start page taken from the intent; after setup the pager's current item is the one that
	 * counts.
	 */
	private int currentIndex;
	private int maxCount;
	// Images already picked elsewhere; they count against maxCount.
	private int reservedCount;

	private RelativeLayout bottomLayout;

	private LinearLayout topTitleLayout;
	private ImageView titleLeftButton;
	private TextView titleMiddleText;
	private CheckBox checkBox;

	private ViewPager galleryPager;
	private LocalImagePagerAdapter galleryAdapter;

	private ArrayList<String> localPaths;
	private ArrayList<String> selectedPaths;

	private HorizontalScrollView selectedScrollView;
	private ImageView picHolder;
	private TextView doneButton;
	private LinearLayout imgsContainer;

	/**
	 * Read by `LocalImageFragment.onTap` to decide whether to hide or show the bars.
	 */
	private boolean barsVisible = true;

	/**
	 * The context is cast to Activity, so it must be one. No reserved count is sent, so onCreate
	 * falls back to 0 for it.
	 */
	public static void startForResult(@NonNull Context context, int requestCode, ArrayList<String> paths, ArrayList<String> selected, int maxCount, int index) {
		Intent intent = new Intent(context, LocalImgBrowserActivity.class);
		intent.putStringArrayListExtra(ByteStringDecoder.decode(new byte[]{}), paths);
		intent.putStringArrayListExtra(ByteStringDecoder.decode(new byte[]{}), selected);
		intent.putExtra(ByteStringDecoder.decode(new byte[]{}), maxCount);
		intent.putExtra(ByteStringDecoder.decode(new byte[]{}), index);
		((Activity) context).startActivityForResult(intent, requestCode);
	}

	/**
	 * Same as startForResult, plus `extraCount`, which onCreate reads into `reservedCount`.
	 */
	public static void startForResultWithExtra(@NonNull Context context, int requestCode, ArrayList<String> paths, ArrayList<String> selected, int maxCount, int index, int extraCount) {
		Intent intent = new Intent(context, LocalImgBrowserActivity.class);
		intent.putStringArrayListExtra(ByteStringDecoder.decode(new byte[]{}), paths);
		intent.putStringArrayListExtra(ByteStringDecoder.decode(new byte[]{}), selected);
		intent.putExtra(ByteStringDecoder.decode(new byte[]{}), maxCount);
		intent.putExtra(ByteStringDecoder.decode(new byte[]{}), index);
		intent.putExtra(ByteStringDecoder.decode(new byte[]{}), extraCount);
		((Activity) context).startActivityForResult(intent, requestCode);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		CommonUtils.init(this);

		setContentView(R.layout.ap);

		localPaths = getIntent().getStringArrayListExtra(ByteStringDecoder.decode(new byte[]{}));
		selectedPaths = getIntent().getStringArrayListExtra(ByteStringDecoder.decode(new byte[]{}));
		// Defaults apply when an extra is absent: a cap of 12, start page 0, nothing reserved.
		maxCount = getIntParam(ByteStringDecoder.decode(new byte[]{}), 12);
		currentIndex = getIntParam(ByteStringDecoder.decode(new byte[]{}), 0);
		reservedCount = getIntParam(ByteStringDecoder.decode(new byte[]{}), 0);

		// Either list missing closes the screen and returns before initViews, so no view code runs
		// on null lists.
		if (localPaths == null || selectedPaths == null) {
			finish();
			Logger5.log(ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}));
			return;
		}

		initViews();
	}

	private void initViews() {
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		topTitleLayout = (LinearLayout) findViewById(R.id.top_title);
		titleLeftButton = (ImageView) findViewById(R.id.title_left);
		titleMiddleText = (TextView) findViewById(R.id.title_middle);
		checkBox = (CheckBox) findViewById(R.id.check);

		// Shows a 1-based position, e.g. index 0 of 5 paths gives 1 and 5 to the format string.
		titleMiddleText.setText(String.format(getString(R.string.topic_select_local_pic_index), currentIndex + 1, localPaths.size()));

		topTitleLayout.setOnClickListener(clickListener);
		titleLeftButton.setOnClickListener(clickListener);
		checkBox.setOnClickListener(clickListener);

		bottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
		selectedScrollView = (HorizontalScrollView) findViewById(R.id.selected_imgs_scrollview);
		imgsContainer = (LinearLayout) findViewById(R.id.imgs_container);

		picHolder = (ImageView) findViewById(R.id.pic_holder);
		doneButton = (TextView) findViewById(R.id.done);
		doneButton.setOnClickListener(clickListener);
		// `selectedPaths` already holds the caller's selection here, so the done label and the
		// placeholder start out correct.
		updateDoneState();

		restoreSelected();

		galleryPager = (ViewPager) findViewById(R.id.local_imgs_gallery);
		galleryPager.setOffscreenPageLimit(2);
		galleryAdapter = new LocalImagePagerAdapter(localPaths);
		galleryPager.setAdapter(galleryAdapter);
		// The page listener is attached only after this call, so onPageSelected does not run for
		// the first page; the checkbox is set by hand below instead.
		galleryPager.setCurrentItem(currentIndex);
		galleryPager.setOnPageChangeListener(pageChangeListener);

		// `currentIndex` must be a valid index into `localPaths`, or this throws.
		if (selectedPaths.contains(localPaths.get(currentIndex))) {
			checkBox.setChecked(true);
		}
	}

	@NonNull
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			titleMiddleText.setText(String.format(getString(R.string.topic_select_local_pic_index), position + 1, localPaths.size()));
			checkBox.setChecked(selectedPaths.contains(localPaths.get(position)));
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}

		@Override
		public void onPageScrollStateChanged(int arg0) {}
	};

	@NonNull
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.check:
					// A CheckBox toggles itself before its click listener runs, so `checked` is
					// the state the user just chose.
					boolean checked = checkBox.isChecked();
					String newPath = localPaths.get(galleryPager.getCurrentItem());
					if (checked) {
						// The room left is the cap minus the reserved images, e.g. maxCount 12 and
						// reservedCount 3 refuse a tenth pick once 9 are selected; the box is
						// unticked again so it matches the list.
						if (selectedPaths.size() == maxCount - reservedCount) {
							checkBox.setChecked(false);
							ToastUtils.showTextToast(LocalImgBrowserActivity.this, getString(R.string.topic_select_local_pic_max_tip, maxCount));
							return;
						}

						// The thumb is tagged with the path, and removeSelectedThumb later finds
						// it by that tag.
						addSelectedThumb(newPath);

						selectedPaths.add(newPath);

						EventBus.getInstance().post(new LocalPicSelectEvent(newPath, true, galleryPager.getCurrentItem(), ImageLoadType.FULL));
					} else {
						// removeSelectedThumb drops both the thumbnail and the entry in
						// `selectedPaths`.
						removeSelectedThumb(newPath);

						EventBus.getInstance().post(new LocalPicSelectEvent(newPath, false, galleryPager.getCurrentItem(), ImageLoadType.FULL));
					}
					updateDoneState();
					scrollToEnd();
					break;
				case R.id.title_left:
					// No result is set, so the caller gets RESULT_CANCELED and its selection stays
					// as it was.
					finish();
					break;
				case R.id.done:
					finishWithSelection();
					break;
			}
		}
	};

	/**
	 * Hands the caller the edited selection list with RESULT_OK.
	 */
	private void finishWithSelection() {
		Intent intent = new Intent();
		intent.putStringArrayListExtra(ByteStringDecoder.decode(new byte[]{}), selectedPaths);
		setResult(RESULT_OK, intent);
		finish();
	}

	private void updateDoneState() {
		int size = selectedPaths.size();
		// The label counts reserved images too, e.g. 2 picked here plus 3 reserved shows 5.
		int count = size + reservedCount;
		doneButton.setText(String.format(getString(R.string.topic_select_local_pic_done), count));

		// Only picks made on this screen enable the button; reserved images alone leave it
		// disabled.
		if (selectedPaths.size() > 0) {
			doneButton.setEnabled(true);
		} else {
			doneButton.setEnabled(false);
		}

		// The placeholder hides only when the total exactly equals the cap.
		if (count == maxCount) {
			picHolder.setVisibility(View.GONE);
		} else {
			picHolder.setVisibility(View.VISIBLE);
		}
	}

	private void showBars() {
		// The flag flips at once, not when the 300 ms slide ends, so a second tap during the
		// animation reverses it.
		barsVisible = true;
		AnimatorBuilder slideInTop = new AnimatorBuilder(new SlideInTopEffect()).setDuration(300);
		slideInTop.animateView(topTitleLayout);

		AnimatorBuilder slideInBottom = new AnimatorBuilder(new SlideInBottomEffect()).setDuration(300);
		slideInBottom.animateView(bottomLayout);
	}

	private void hideBars() {
		barsVisible = false;
		AnimatorBuilder slideOutTop = new AnimatorBuilder(new SlideOutTopEffect()).setDuration(300);
		slideOutTop.animateView(topTitleLayout);

		AnimatorBuilder slideOutBottom = new AnimatorBuilder(new SlideOutBottomEffect()).setDuration(300);
		slideOutBottom.animateView(bottomLayout);
	}

	private void restoreSelected() {
		// With nothing selected, no thumbs are built and no scroll is queued.
		if (selectedPaths == null || selectedPaths.size() == 0) return;

		for (String selectedPath: selectedPaths) {
			addSelectedThumb(selectedPath);
		}

		scrollToEnd();
	}

	/**
	 * Builds one tappable thumbnail for `path` in the strip and starts an async thumbnail load
	 * into it; it does not touch `selectedPaths`.
	 */
	private void addSelectedThumb(String path) {
		final int thumbSize = CommonUtils.dpToPx(this, 40.0F);

		LinearLayout.LayoutParams thumbLp = new LinearLayout.LayoutParams(thumbSize, thumbSize);
		thumbLp.leftMargin = CommonUtils.dpToPx(this, 8.0F);
		final ImageView thumb = new ImageView(this);
		thumb.setTag(path);
		thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Inserting at childCount - 1 keeps the container's last child last, e.g. with only that
		// child present the thumb goes in at index 0.
		imgsContainer.addView(thumb, imgsContainer.getChildCount() - 1, thumbLp);
		thumb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The thumb is removed only when the 300 ms shrink animation ends, and then the
				// same steps run as for unticking the checkbox.
				AnimatorBuilder animatorBuilder = new AnimatorBuilder(new ShrinkOutEffect()).setDuration(300).addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						String tag = (String) thumb.getTag();
						removeSelectedThumb(tag);
						updateDoneState();
						// The checkbox is cleared only when the page on screen shows the removed
						// image; other pages keep their state.
						if (!selectedPaths.contains(localPaths.get(galleryPager.getCurrentItem()))) {
							checkBox.setChecked(false);
						}
						// The index comes from `localPaths.indexOf`, which gives -1 if the path is
						// not in the browsed list.
						EventBus.getInstance().post(new LocalPicSelectEvent(path, false, localPaths.indexOf(path), ImageLoadType.FULL));
					}
				});
				animatorBuilder.animateView(thumb);
			}
		});
		ImageLoader3.getInstance().load(path, thumb, thumbSize, ImageLoadType.THUMB, new ImageBitmapListener() {
			@Override
			public void onBitmapLoaded(@NonNull ImageView view, @Nullable2 Bitmap bmp) {
				// A failed load leaves the thumb blank and skips the fade-in.
				if (bmp != null) {
					view.setImageBitmap(bmp);
					AnimatorBuilder animatorBuilder = new AnimatorBuilder(new FadeInAnimator()).setDuration(300);
					animatorBuilder.animateView(view);
				}
			}
		});
	}

	/**
	 * Removes the first thumb tagged with `oldPath`, then the path itself; children whose tag is
	 * null never match.
	 */
	private void removeSelectedThumb(@NonNull String oldPath) {
		for (int i = 0; i < imgsContainer.getChildCount(); ++i) {
			String curPath = (String) imgsContainer.getChildAt(i).getTag();
			if (oldPath.equals(curPath)) {
				imgsContainer.removeViewAt(i);
				break;
			}
		}

		selectedPaths.remove(oldPath);
	}

	private void scrollToEnd() {
		// Waits 100 ms so the scroll runs after the current layout pass, once the new thumb can be
		// measured.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				selectedScrollView.fullScroll(View.FOCUS_RIGHT);
			}
		}, 100);
	}

	/**
	 * One page per path in the list passed in, which is the activity's `localPaths`.
	 */
	final class LocalImagePagerAdapter extends FragmentPagerAdapter {
		private ArrayList<String> paths;

		LocalImagePagerAdapter(ArrayList<String> paths) {
			super(getSupportFragmentManager());
			this.paths = paths;
		}

		@NonNull
		public LocalImageFragment createFragment(int position) {
			return LocalImageFragment.newInstance(paths.get(position));
		}

		@Override
		public int getCount() {
			return paths.size();
		}

		@Override
		@NonNull
		public BaseActivity getItem(int position) {
			return createFragment(position);
		}
	}

	/**
	 * One page of the gallery: shows a single image from its path argument and forwards taps to
	 * the host activity.
	 */
	public static final class LocalImageFragment extends BaseActivity implements TouchImageView.OnTapListener {

		@NonNull
		public static LocalImageFragment newInstance(String imgPath) {
			LocalImageFragment fragment = new LocalImageFragment();
			Bundle args = new Bundle();
			args.putString("path", imgPath);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fe, null);
			TouchImageView tivImage = (TouchImageView) rootView.findViewById(R.id.imageview);
			tivImage.setOnTapListener(this);
			final ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);

			String imgPath = getArguments().getString("path");

			progressBar.setVisibility(View.VISIBLE);
			// The image loads at twice the screen width; the progress bar hides only on a non-null
			// bitmap, so a failed load leaves it spinning.
			ImageLoader3.getInstance().load(imgPath, tivImage, screenWidth * 2, ImageLoadType.FULL, new ImageBitmapListener() {
				@Override
				public void onBitmapLoaded(@NonNull ImageView view, @Nullable2 Bitmap bitmap) {
					if (bitmap != null) {
						progressBar.setVisibility(View.GONE);
						view.setImageBitmap(bitmap);
					}
				}
			});

			return rootView;
		}

		@Override
		public void onTap() {
			// Any exception, such as no host attached or a host of another class, is swallowed so
			// a tap never crashes the page.
			try {
				LocalImgBrowserActivity activity = (LocalImgBrowserActivity) getActivity();
				if (activity.barsVisible) {
					activity.hideBars();
				} else {
					activity.showBars();
				}
			} catch (Exception ignored) {}
		}

		@Override
		public void onLongTap() {}
	}
}
