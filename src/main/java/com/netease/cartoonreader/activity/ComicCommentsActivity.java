/*
 * Hosts a CommentFragment for one comic and reports the comic's comment count back to the caller
 * when it closes. The static starters launch it for a result with request code 10, passing a full
 * DownloadItem, a bare manga id, or a comic plus a target position as intent extras. onCreate
 * builds a DownloadItem from the id when no parcelable was passed, then picks the fragment variant
 * by position. finish puts the comic's current comment count into the result intent.
 */
package com.netease.cartoonreader.activity;

import app.core.CommentFragment;
import com.netease.cartoonreader.util.AppUtils;
import app.core.Nullable;
import app.core.BaseActivity2;
import app.core.StringDecoder;
import app.core.DownloadItem;
import app.core.CacheFiles;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;

import com.netease.cartoonreader.R;

public class ComicCommentsActivity extends BaseActivity2 {
    private DownloadItem comic;
    private CommentFragment commentsFragment;

    public static void startWithComic(@Nullable Activity activity, DownloadItem comic) {
        Intent intent = new Intent(activity, ComicCommentsActivity.class);
        intent.putExtra(StringDecoder.decode(new byte[]{}), comic);
        activity.startActivityForResult(intent, 10);
    }

    public static void startWithId(@Nullable Activity activity, String mangaId) {
        Intent intent = new Intent(activity, ComicCommentsActivity.class);
        intent.putExtra(StringDecoder.decode(new byte[]{}), mangaId);
        activity.startActivityForResult(intent, 10);
    }

    public static void startWithComicAndPosition(@Nullable Activity activity, DownloadItem comic, int targetPosition) {
        Intent intent = new Intent(activity, ComicCommentsActivity.class);
        intent.putExtra(StringDecoder.decode(new byte[]{}), comic);
        intent.putExtra(StringDecoder.decode(new byte[]{}), targetPosition);
        activity.startActivityForResult(intent, 10);
    }

    /**
     * Despite the class it sits in, this opens ComicDetailActivity with the two ids and does not
     * start this activity.
     */
    public static void startFromDetail(@Nullable Activity activity, String mangaId, String topicId) {
        ComicDetailActivity.start(activity, mangaId, topicId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CacheFiles.init(this);
        this.setContentView(R.layout.bm);
        if(Build.VERSION.SDK_INT >= 21) {
            AppUtils.setup(this);
        }

        int targetPosition = this.getIntExtra(StringDecoder.decode(new byte[]{}), 0);
        this.comic = (DownloadItem)this.readParcelableExtra(StringDecoder.decode(new byte[]{}));
        // Falls back to the id extra; with neither a comic nor an id there is nothing to show, so
        // the activity closes at once. The placeholder item gets a comment count of -1, which
        // finish returns unless the fragment changes it.
        if(this.comic == null) {
            String mangaId = this.readStringExtra(StringDecoder.decode(new byte[]{}));
            if(mangaId == null) {
                this.finish();
                return;
            }

            this.comic = new DownloadItem(mangaId);
            this.comic.setCommentCount(-1);
        }

        // Only a positive position selects the positioned fragment; the default of 0 when the
        // extra is absent takes the plain variant.
        if(targetPosition > 0) {
            this.commentsFragment = CommentFragment.newInstance(false, this.comic, (String)null, targetPosition);
        } else {
            this.commentsFragment = CommentFragment.newInstance(false, this.comic);
        }

        this.getSupportFragmentManager().beginTransaction().add(R.id.comment_container, this.commentsFragment).commit();
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        // comic is still null when finish runs from the early exit in onCreate, so 0 is returned
        // then. Result code -1 is Activity.RESULT_OK.
        int count = this.comic!=null? this.comic.getCommentCount():0;
        intent.putExtra(StringDecoder.decode(new byte[]{}), count);
        this.setResult(-1, intent);
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key is consumed while the fragment reports that it closed its input. For example,
        // Back first hides the comment input, and only a second press reaches the default
        // handling.
        return this.commentsFragment != null && this.commentsFragment.dismissInput()?true:super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
