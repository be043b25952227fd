/*
 * Card view for a promotion: it shows a 16:9 cover image and a title, and has one button that
 * starts an APK download and copies an activity code to the clipboard. The constructor inflates
 * the layout and wires the button. setActivityInfo must be called before the button is tapped,
 * because onClick reads the stored UrgeActivityInfo.
 */
package com.netease.cartoonreader.view;

import app.shared.AppUtils;
import app.shared.ImageHelper;
import app.shared.NonNullArg;
import app.shared.NullableArg;
import app.shared.StatTracker;
import app.shared.StringCipher;
import app.shared.ToastUtils;
import app.shared.UrgeActivityInfo;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.update.DownloadApkService;
import com.netease.cartoonreader.widget.RoundedImageView;

public class UrgeActivityView extends FrameLayout implements View.OnClickListener {

    private View contentView;
    private RoundedImageView coverImage;
    private TextView descView;
    private Button copyButton;

    private UrgeActivityInfo activityInfo;

    public UrgeActivityView(@NonNullArg Context context) {
        this(context, null);
    }

    public UrgeActivityView(@NonNullArg Context context, @NullableArg AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UrgeActivityView(@NonNullArg Context context, @NullableArg AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated without a parent and then added as this frame's single child, so
        // layout params from the XML root are not applied.
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.cz, null);
        coverImage = (RoundedImageView) contentView.findViewById(R.id.iv_comic_urge_activity_cover);
        descView = (TextView) contentView.findViewById(R.id.tv_comic_urge_activity_desc);
        copyButton = (Button) contentView.findViewById(R.id.bt_comic_urge_activity_copyanddownload);

        copyButton.setOnClickListener(this);

        addView(contentView);
    }

    public void setActivityInfo(UrgeActivityInfo info) {
        // A show event is tracked each time info is set, not just once per view.
        StatTracker.trackShow(StringCipher.decode(new byte[]{}));
        activityInfo = info;
        int width = getContext().getResources().getDisplayMetrics().widthPixels;
        // The cover height is derived from the screen width minus horizontal padding at a 16:9
        // ratio. For example, a width of 1080 with no padding gives 1080 * 9 / 16 = 607 after
        // integer division.
        int height = (width - getPaddingRight() - getPaddingLeft()) * 9 / 16;
        coverImage.getLayoutParams().height = height;
        ImageHelper.display(coverImage, info.cover, R.drawable.za);
        descView.setText(info.title);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_comic_urge_activity_copyanddownload) {
            StatTracker.trackClick(StringCipher.decode(new byte[]{}));
            // Both the download info and a non-empty activity code are required. If either is
            // missing, the click does nothing beyond the tracked event.
            if (activityInfo.downloadApkInfo == null || TextUtils.isEmpty(activityInfo.activityCode)) {
                return;
            }
            // The download starts before the copy, and startDownload itself ignores empty URL,
            // version or name values.
            DownloadApkService.startDownload(getContext(), activityInfo.downloadApkInfo.downloadUrl, activityInfo.downloadApkInfo.version, activityInfo.downloadApkInfo.name);
            // The toast is shown only when the copy reports success; the download has already been
            // requested either way.
            if (AppUtils.copyText(getContext(), activityInfo.activityCode)) {
                ToastUtils.show(getContext(), getContext().getResources().getString(R.string.common_copy_finish));
            }
        }
    }
}
