/*
 * Lets the signed-in user view and change their avatar and nickname. onCreate builds the views
 * from UserManager's current user and registers with EventBus; onDestroy unregisters. An avatar
 * change runs through onActivityResult: a camera or gallery pick yields a file path, startCrop
 * opens the crop screen with request 4, and the cropped file is decoded and handed to ScoreManager
 * for upload. Results come back as main-thread events: code 360 for the avatar and 361 for the
 * nickname. These events update the same view fields.
 */
package com.netease.cartoonreader.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.event.EventBus;
import com.valtazo.util.CallBackUserChangeEvent;
import com.valtazo.util.ErrorMessageEvent;
import com.valtazo.util.SuccessMessageEvent;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.cropimage.NeteaseImageCropActivity;
import com.netease.cartoonreader.framework.BaseActivity;
import app.core.DialogFactory;
import app.core.ImageLoader;
import app.core.MediaPathResolver;
import app.core.ScoreManager;
import app.core.ToastUtil;
import app.core.UserInfo;
import app.core.UserManager;

public class UserPageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Sets no tab extra, so hideBarIfCurrent reads the default 0 for an intent built here.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, UserPageActivity.class);
        context.startActivity(intent);
    }

    /** Opens the user page at the given tab. */
    public static void start(Context context, int tab) {
        context.startActivity(createIntent(context, tab, null));
    }

    /** The user page at the given tab; from names where the user came from. */
    public static Intent createIntent(Context context, int tab, String from) {
        Intent intent = new Intent(context, UserPageActivity.class);
        intent.putExtra(EXTRA_TAB, tab);
        intent.putExtra(EXTRA_FROM, from);
        return intent;
    }

    /** Hides the title bar while the given tab is the one shown. */
    public void hideBarIfCurrent(int tab) {
        // A missing extra reads as 0. For example, an intent from start(Context) hides the bar
        // when hideBarIfCurrent(0) is called, but not when hideBarIfCurrent(1) is called.
        if (getIntent().getIntExtra(EXTRA_TAB, 0) == tab) {
            backView.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
        }
    }

    private static final String EXTRA_TAB = "tab";
    private static final String EXTRA_FROM = "from";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_page_layout);
        initViews();
        // Paired with the unregister in onDestroy, so the event handlers only run while the
        // activity exists.
        EventBus.register(this);
    }

    private void initViews() {
        backView = findViewById(R.id.title_left);
        backView.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title_middle);
        titleView.setText(R.string.avatar_change_title);
        avatarView = (ImageView) findViewById(R.id.user_profile);
        nickView = (TextView) findViewById(R.id.login_nick);

        // With no current user, the layout's own avatar and nickname stay as they are. For a user,
        // the avatar loads from its URL with the head-portrait drawable as placeholder.
        UserInfo state = UserManager.getCurrentUser();
        if (state != null) {
            ImageLoader.loadImage(avatarView, state.getAvatar(), R.drawable.me_pc_head_portrait);
            nickView.setText(state.getNickname());
        }

        findViewById(R.id.user_layout).setOnClickListener(this);
        findViewById(R.id.nick_layout).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left:
                finish();
                break;
            case R.id.user_layout:
                showAvatarPicker();
                break;
            case R.id.nick_layout:
                // Does nothing when no user is signed in. Authors get a toast instead of the
                // rename screen.
                UserInfo state = UserManager.getCurrentUser();
                if (state != null) {
                    if (!state.isAuthor()) {
                        UserChangeNameActivity.start(this);
                    } else {
                        ToastUtil.showToast(this, R.string.nickname_change_tip_author);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void showAvatarPicker() {
        Dialog dialog = DialogFactory.showImagePairChoiceDialog(this, R.drawable.ic_camera, R.drawable.ic_gallery, new UserPageAvatarDialogListener(this));
        // Tapping outside the camera/gallery choice dismisses it without starting anything.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks and crops do nothing, so no crop or upload starts.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 2: // camera
                    onCameraResult(null);
                    break;
                case 3: // gallery
                    onGalleryResult(data);
                    break;
                case 4: // crop
                    // The crop screen returns the cropped file's path under this key. The decoded
                    // bitmap is uploaded, and the outcome arrives later as event code 360.
                    String imagePath = data.getStringExtra("extra_comic_user_avatar_path");
                    Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                    ScoreManager.getInstance().uploadAvatar(bitmap);
                    break;
                default:
                    break;
            }
        }
    }

    private void onCameraResult(Intent data) {
        // Called with null, so the path comes from MediaPathResolver alone, not from the returned
        // intent.
        String path = MediaPathResolver.getPath2(this, data);
        // An empty or null path means nothing was found, so no crop is started.
        if (!TextUtils.isEmpty(path)) {
            startCrop(path);
        }
    }

    private void onGalleryResult(Intent data) {
        String localPath = MediaPathResolver.getPathFromData(this, data);
        if (!TextUtils.isEmpty(localPath)) {
            startCrop(localPath);
        }
    }

    private void startCrop(String path) {
        Intent cropIntent = NeteaseImageCropActivity.createIntent(this, path);
        // Request code 4 sends the crop result to the crop branch of onActivityResult.
        startActivityForResult(cropIntent, 4);
    }

    /**
     * Code 360 carries a Bitmap and 361 a String in event.data; the casts rely on that pairing.
     */
    public void onEventMainThread(SuccessMessageEvent event) {
        switch (event.code) {
            case 360: // avatar changed
                ToastUtil.showToast(this, R.string.avatar_change_success);
                avatarView.setImageBitmap((Bitmap)event.data);
                break;
            case 361: // nickname changed
                nickView.setText((String)event.data);
                break;
            default:
                break;
        }
    }

    /** The nickname UserChangeNameActivity has just set. */
    public void onEventMainThread(CallBackUserChangeEvent event) {
        // A null text keeps the nickname already shown.
        if (event.text != null) {
            nickView.setText(event.text);
        }
    }

    public void onEventMainThread(ErrorMessageEvent event) {
        // Only an avatar failure (360) is reported. Other failure codes pass silently.
        switch (event.code) {
            case 360:
                ToastUtil.showToast(this, R.string.avatar_change_fail);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.unregister(this);
    }

    /**
     * Set in initViews during onCreate; the click and event handlers assume they are already
     * assigned.
     */
    private View backView;
    private TextView titleView;
    private ImageView avatarView;
    private TextView nickView;
}
