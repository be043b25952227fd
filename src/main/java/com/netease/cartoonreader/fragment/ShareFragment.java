/*
 * A panel of share buttons for a gifted comic. onCreateView inflates share_pop, gives the five
 * WeChat, QQ and Weibo buttons this fragment as their listener, and hides the two share_yixin
 * views. On a tap, onClick builds the comic's share link and sends it to the app the button stands
 * for, or shows a toast if that app is not installed. setBookInfo must come before any tap.
 */
package com.netease.cartoonreader.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.core.ApiConfig;
import app.core.QqShareUtil;
import app.core.ShareCallback;
import app.core.ShareException;
import app.core.SocialPlatforms;
import app.core.UserManager;
import app.core.WeChatShareUtil;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.thirdaccount.WBShareActivity;
import com.netease.cartoonreader.transaction.data.SendBookInfo;
import com.netease.cartoonreader.util.ToastUtils;
import com.valtazo.util.EventBusHelper;
import com.valtazo.util.WapShareEvent;

/**
 * The share buttons under a gift: the gifted comic's page goes to WeChat, its timeline, QQ, Qzone
 * or Weibo. A share that goes through comes back as a WapShareEvent, which the gift screens follow.
 */
public class ShareFragment extends Fragment implements View.OnClickListener {

    /**
     * Null until setBookInfo is called, and onClick does nothing while it is null, so a tap before
     * then is silently dropped.
     */
    private SendBookInfo bookInfo;

    public void setBookInfo(SendBookInfo bookInfo) {
        this.bookInfo = bookInfo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.share_pop, container, false);
        // All five buttons share this one listener, and onClick tells them apart by view id.
        for (int id : new int[]{R.id.share_wx, R.id.share_wxf, R.id.share_qq, R.id.share_qqz, R.id.share_wb}) {
            view.findViewById(id).setOnClickListener(this);
        }
        // These two views get no listener, so even if they were shown they would never reach
        // onClick.
        view.findViewById(R.id.share_yixin).setVisibility(View.GONE);
        view.findViewById(R.id.share_yixinf).setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (bookInfo == null) {
            return;
        }
        // The link is built again on each tap from the book id and the current user's row id, so a
        // user change between taps is reflected.
        String url = ApiConfig.getBookShareUrl(bookInfo.id, UserManager.getRowIdString());
        int id = v.getId();
        // Both WeChat buttons share this branch; the last argument is true only for share_wxf,
        // which tells the two apart.
        if (id == R.id.share_wx || id == R.id.share_wxf) {
            if (SocialPlatforms.getWxApi().isWXAppInstalled()) {
                WeChatShareUtil.shareWebpageFull(v, url, bookInfo.title, bookInfo.brief, bookInfo.cover, id == R.id.share_wxf);
            } else {
                ToastUtils.show(getActivity(), R.string.share_tip_not_install);
            }
        } else if (id == R.id.share_qq || id == R.id.share_qqz) {
            if (SocialPlatforms.isQqInstalled()) {
                // Only QQ shares report back through qqCallback; the WeChat and Weibo branches
                // pass no callback from this fragment.
                QqShareUtil.shareArticle(getActivity(), qqCallback, url, bookInfo.title, bookInfo.brief, bookInfo.cover, id == R.id.share_qqz);
            } else {
                ToastUtils.show(getActivity(), R.string.share_tip_not_install);
            }
        } else if (id == R.id.share_wb) {
            if (SocialPlatforms.isWeiboInstalled()) {
                WBShareActivity.shareWebPage(getActivity(), bookInfo.title, bookInfo.brief, url, bookInfo.cover);
            } else {
                ToastUtils.show(getActivity(), R.string.share_tip_not_install);
            }
        }
    }

    /**
     * onComplete posts WapShareEvent(true) and onError posts WapShareEvent(false). onCancel posts
     * nothing, so the gift screens get no event when the user backs out of a QQ share.
     */
    private final ShareCallback qqCallback = new ShareCallback() {
        @Override
        public void onComplete(Object result) {
            EventBusHelper.getInstance().post(new WapShareEvent(true));
        }

        @Override
        public void onError(ShareException ex) {
            EventBusHelper.getInstance().post(new WapShareEvent(false));
        }

        @Override
        public void onCancel() {
        }
    };
}
