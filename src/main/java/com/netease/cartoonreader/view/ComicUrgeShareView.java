/*
 * A reading-screen panel offers share, comment and gift buttons, a change-book control, a row of
 * related comics and one recommendation. After inflation it registers with EventDispatcher, takes
 * gift and comment counts from the hosting ComicReadActivity and wires click handling. Clicks post
 * MenuEvents, log stats, send requests or open other screens. Replies come back through the
 * onEventMainThread overloads, which match the stored request ids. setComicInfo should run before
 * showRelateInfo, because the recommendation request is only sent when comicInfo is set, and
 * several click branches read its comic id.
 */
package com.netease.cartoonreader.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.event.EventDispatcher;
import com.app.event.FailureEvent;
import com.app.event.MenuEvent;
import com.app.event.SuccessEvent;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.activity.ComicDetailActivity;
import com.netease.cartoonreader.activity.ComicReadActivity;
import com.netease.cartoonreader.activity.ComicWapActivity;
import com.netease.cartoonreader.cache.SubscribeCache;
import com.netease.cartoonreader.util.ComicHelper;
import com.netease.cartoonreader.util.StatsHelper;
import com.netease.cartoonreader.util.ToastHelper;
import com.netease.cartoonreader.transaction.GiftTransaction;
import com.netease.cartoonreader.transaction.data.MySubRecInfo;
import com.netease.cartoonreader.transaction.data.RelateInfo;
import com.netease.cartoonreader.transaction.local.Subscribe;
import com.netease.image.loader.BitmapCallback;
import com.netease.image.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ComicUrgeShareView extends LinearLayout implements View.OnClickListener {

	/**
	 * Holds the related-comics row. Its visibility also tells showRelateInfo that the panel has
	 * already been filled.
	 */
	private ViewGroup container;
	private TextView giftButton;
	private TextView commentButton;
	/**
	 * Starts from the activity's count and grows with each gift success event.
	 */
	private long giftCount;
	private long commentCount;
	
	/**
	 * Supplies the comic id used for stats events and for the change-book and recommend requests.
	 */
	private com.netease.cartoonreader.transaction.local.ComicInfo comicInfo;
	
	/**
	 * Optional in the layout; when it is null, no recommendation is requested or shown.
	 */
	private View recContainer;
	private TextView recTitle;
	private ImageView coverImage;
	
	/**
	 * The value -1 means no change-book request is pending. Otherwise it holds the id returned by
	 * RequestManager, so only this view's reply is handled.
	 */
	private int changeBookRequestId = -1;
	/**
	 * Id of the recommend request, compared against the id on each 309 success event.
	 */
	private int recRequestId = -1;
	
	public ComicUrgeShareView(Context context) {
		super(context);
	}
	
	public ComicUrgeShareView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ComicUrgeShareView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onDetachedFromWindow() {
        // Stops event delivery once the view leaves the window.
        EventDispatcher.unregister(this);
		super.onDetachedFromWindow();
	}
	
	/**
	 * Lets the host stop event delivery without detaching the view.
	 */
	public void unregister() {
	    EventDispatcher.unregister(this);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
        // Registration lets the dispatcher call the onEventMainThread methods below.
        EventDispatcher.register(this);
		container = (ViewGroup)findViewById(R.id.container);
		recContainer = findViewById(R.id.rec_container);
		recTitle = (TextView) findViewById(R.id.rec_title);
        coverImage = (ImageView) findViewById(R.id.img);
		// share_btn is looked up without a null check, unlike the gift, comment, change-book and
		// recommendation views.
		findViewById(R.id.share_btn).setOnClickListener(this);
		giftButton = (TextView)findViewById(R.id.gift_btn);
		if (giftButton != null) {
            giftButton.setOnClickListener(this);
            // The view must be inflated inside a ComicReadActivity, otherwise this cast throws
            // ClassCastException.
            giftCount = ((ComicReadActivity)getContext()).getGiftCount();
            // A zero count shows the plain menu label. Any other count is formatted into
            // urge_gift, so 12 becomes the formatted text of 12.
            if (giftCount != 0) {
                String text = ComicHelper.formatCount(giftCount);
                giftButton.setText(getResources().getString(R.string.urge_gift, text));
            } else {
                giftButton.setText(R.string.readcomic_menu_gift);
            }
		}
		commentButton = (TextView)findViewById(R.id.comment_btn);
		if (commentButton != null) {
		    commentButton.setOnClickListener(this);
		    commentCount = ((ComicReadActivity)getContext()).getCommentCount();
		    if (commentCount != 0) {
		        String text = ComicHelper.formatCount(commentCount);
		        commentButton.setText(getResources().getString(R.string.urge_comment, text));
		    } else {
		        commentButton.setText(R.string.readcomic_menu_comment);
		    }
		}
		View change = findViewById(R.id.to_change_book);
		if (change != null) change.setOnClickListener(this);
		// recTitle and rec_close are expected whenever rec_container exists.
		if (recContainer != null) {
			recContainer.setOnClickListener(this);
			recTitle.setOnClickListener(this);
			findViewById(R.id.rec_close).setOnClickListener(this);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_btn:
            EventDispatcher.getInstance().post(new MenuEvent(0));
			break;
		case R.id.comment_btn:
            EventDispatcher.getInstance().post(new MenuEvent(4));
            {
                // The stat is logged only when comicInfo is set; the MenuEvent is posted either
                // way.
                if (comicInfo != null) StatsHelper.event("e4-12", comicInfo.getComicId());
            }
            break;
		case R.id.gift_btn:
		    // Without comicInfo the gift click does nothing at all, not even posting the event.
		    if (comicInfo == null) return;
            EventDispatcher.getInstance().post(new MenuEvent(3));
            {
                StatsHelper.event("e4-8", comicInfo.getComicId());
            }
            break;
		case R.id.to_change_book:
		    // Storing the returned id lets the 296 success and failure handlers recognise this
		    // reply.
		    changeBookRequestId = com.netease.cartoonreader.request.RequestManager.getInstance().requestChangeBook(comicInfo.getComicId());
            {
                StatsHelper.event("e4-7", comicInfo.getComicId());
            }
		    break;
		case R.id.rec_container:
		case R.id.rec_close:
		    // INVISIBLE hides the recommendation but keeps its layout space.
		    recContainer.setVisibility(INVISIBLE);
            {
                StatsHelper.event("e4-11", comicInfo.getComicId());
            }
		    break;
        case R.id.img:
        case R.id.rec_title:
            // The tag is set by the 309 success handler and holds the recommendation shown in the
            // image or title.
            MySubRecInfo info = (MySubRecInfo) v.getTag(R.id.holder_tag);
            if (info != null) {
                // A non-empty actionUrl takes priority, and the break skips the action-based
                // handling below.
                if (!TextUtils.isEmpty(info.actionUrl)) {
                    com.netease.cartoonreader.util.ActionUrlHelper.open(getContext(), info.actionUrl);
                    StatsHelper.event("e4-10", comicInfo.getComicId(), info.actionUrl, info.id);
                    break;
                }
                // action 8: open the app if installed, else its web page
                if (info.action == 8) {
                    // When the package is installed, appUrl opens through an ACTION_VIEW intent;
                    // otherwise url opens in ComicWapActivity.
                    if (com.netease.cartoonreader.thirdaccount.AppInstallChecker.isInstalled(info.pkgName)) {
                        Uri uri = Uri.parse(info.appUrl);
                        Intent i = new Intent(Intent.ACTION_VIEW, uri);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(i);
                    } else {
                        ComicWapActivity.start(getContext(), info.url);
                    }
                }
                else ComicHelper.openAction(getContext(), info.id, info.action, 0, info.title, info.url, "", null, null);
            }
            break;
        default:
            // Related items get their RelateInfo tags in bindRelateInfo, so a click on any other
            // tagged view lands here.
            Object tag = v.getTag();
            if (tag != null && tag instanceof RelateInfo) {
                RelateInfo rel = (RelateInfo) tag;
                // Entries with isnew 0 open by id. The others come from addSubscribedRelates and
                // carry their Subscribe in obj. Both paths finish the reading activity.
                if (rel.isnew == 0) {
                    ComicDetailActivity.start(getContext(), rel.id, "detail");
                    ((Activity)getContext()).finish();
                    {
                        StatsHelper.event("e4-2", comicInfo.getComicId(), String.valueOf(rel.indexPos), rel.id);
                    }
                }
                else {
                    ComicDetailActivity.startFromSubscribe(getContext(), (Subscribe)rel.obj, "detail", true);
                    ((Activity)getContext()).finish();
                    {
                        StatsHelper.event("e4-13", comicInfo.getComicId(), String.valueOf(rel.indexPos), rel.id);
                    }
                }
            }
		    break;
		}
	}
	
	public void onEventMainThread(FailureEvent event) {
	    // 296: change book request
	    if (event.type == 296) {
	        // Failures for other requests are ignored. The id is reset so a late duplicate is not
	        // handled again. Error code -61408 gets the no-network toast, and any other code gets
	        // the no-content toast.
	        if (changeBookRequestId == event.requestId) {
	            changeBookRequestId = -1;
	            if (event.errorCode == -61408) {
	                ToastHelper.show(getContext(), R.string.common_no_network);
	            } else {
	                ToastHelper.show(getContext(), R.string.common_no_content);
	            }
	        }
	    }
	}
	
	public void setComicInfo(com.netease.cartoonreader.transaction.local.ComicInfo cinfo) {
	    this.comicInfo = cinfo;
	}
	
	public void showRelateInfo(List<RelateInfo> relates) {
		// Once the container is visible, a repeat call neither re-requests nor prepends the
		// subscriptions again.
		if (container.getVisibility() == VISIBLE)
			return;
        if (recContainer != null) {
            if (comicInfo != null) {
                // Registers again, since unregister() may have removed this view from the
                // dispatcher.
                EventDispatcher.register(this);
                recRequestId = com.netease.cartoonreader.request.RequestManager.getInstance().requestRecommend(comicInfo.getComicId());
            }
        }
		// Subscribed entries are inserted first so they take the leftmost slots when bound.
		addSubscribedRelates(relates);
		bindRelateInfo(relates);
	}
	
	/**
	 * Fills the existing children of R.id.related in order, with no views created. With 6 relates
	 * and 4 children, only the first 4 are bound. Children past n keep their earlier state, and a
	 * null or empty list changes nothing.
	 */
	private void bindRelateInfo(List<RelateInfo> relates) {
		if (relates == null)
			return;
		int n = relates.size();
		if (n <= 0)
			return;
		final ViewGroup related = (ViewGroup)container.findViewById(R.id.related);
		int maxRelatedNum = related.getChildCount();
		if (n > maxRelatedNum)
			n = maxRelatedNum;
		for (int i = 0; i < n; i++) {
			RelateInfo rel = relates.get(i);
			View item = related.getChildAt(i);
			final ImageView icon = (ImageView)item.findViewById(R.id.cover);
			TextView title = (TextView)item.findViewById(R.id.title);
			View update = item.findViewById(R.id.has_update);
			if (rel.isnew == 0)
				update.setVisibility(INVISIBLE);
			else
				update.setVisibility(VISIBLE);
			title.setText(rel.title);
			item.setVisibility(VISIBLE);
			// Kept in a final local for use by the anonymous callback.
			final String coverUrl = rel.cover;
            if (!TextUtils.isEmpty(coverUrl)) {
                ViewGroup.LayoutParams lp = icon.getLayoutParams();
                com.netease.image.loader.ImageLoader.loadBitmap(icon.getContext(), coverUrl, lp.width, lp.height,
                        new BitmapCallback() {
                            @Override
                            public void onBitmapLoaded(Bitmap bm) {
                                icon.setImageBitmap(bm);
                            }
                        });
            }
			// The slot index is stored on the item and later reported in the click stats.
			rel.indexPos = i;
			item.setTag(rel);
			item.setOnClickListener(this);
		}
		// Shows the panel after the first successful bind.
		if (container.getVisibility() != VISIBLE)
			container.setVisibility(VISIBLE);
	}
	
	/**
	 * Updates counts and fills views from successful replies, keyed by event type.
	 */
	public void onEventMainThread(SuccessEvent ev) {
		switch (ev.type) {
            case 368:
                // Each 368 event raises the local count by one, so the label changes without
                // reloading.
                commentCount += 1;
                {
                    String text = ComicHelper.formatCount(commentCount);
                    if (commentButton != null) {
                        commentButton.setText(getResources().getString(R.string.urge_comment, text));
                    }
                }
                break;
            case 296:
		        // Only the reply to this view's own change-book request rebinds the slots.
		        // Subscribed entries are not prepended again here.
		        if (changeBookRequestId == ev.requestId && ev.data != null) {
		            changeBookRequestId = -1;
		            @SuppressWarnings("unchecked")
					List<RelateInfo> relates = ((List<RelateInfo>)(ev.data));
		            bindRelateInfo(relates);
		        }
		        break;
		    case 488:
		        if (ev.data != null) {
		            GiftTransaction.GiftResult pd = (com.netease.cartoonreader.transaction.GiftTransaction.GiftResult) ev.data;
		            // Adds the reported count, so 5 gifts plus a result count of 3 shows the
		            // formatted text of 8.
		            giftCount += pd.count;
		            String text = ComicHelper.formatCount(giftCount);
		            if (giftButton != null) {
                        giftButton.setText(getResources().getString(R.string.urge_gift, text));
		            }
		        }
                break;
            case 309:
                if (ev.data != null && recRequestId == ev.requestId) {
                    MySubRecInfo info = ((MySubRecInfo) (ev.data));
                    if (recContainer != null) {
                        // With a cover, only the image is tagged, made clickable and loaded, and
                        // recContainer's visibility is left as it is. Without one, the title is
                        // shown and the container made visible.
                        if (!TextUtils.isEmpty(info.cover)) {
                            coverImage.setTag(R.id.holder_tag, info);
                            coverImage.setOnClickListener(this);
                            ImageLoader.display(coverImage, info.cover, 0);
                        } else {
                            recTitle.setTag(R.id.holder_tag, info);
                            recTitle.setText(info.title);
                            recContainer.setVisibility(VISIBLE);
                        }
                    }
                }
                break;
		}
	}
	
    // Puts at most two updated subscriptions at the front of the list
    private void addSubscribedRelates(List<RelateInfo> relates) {
        // If the first entry is already marked new, the subscriptions were inserted earlier, so a
        // second call adds nothing.
        if (relates == null)
            return;
        if (relates.size() != 0 && relates.get(0).isnew == 1)
            return;
        // Copies the cache's values into a new list before filtering them.
        List<Subscribe> result = new ArrayList<Subscribe>(SubscribeCache.getSubscribes().values());
        List<Subscribe> filtered = new ArrayList<Subscribe>();
        for (Subscribe bn : result) {
            if (bn.hasUpdate()) {
                // ComicHelper decides how each updated subscription enters filtered, and so the
                // order in which they are inserted.
                ComicHelper.addSubscribe(filtered, bn);
            }
        }
        int count = 0;
        for (Subscribe bn : filtered) {
            RelateInfo info = new RelateInfo();
            info.id = bn.getId();
            info.title = bn.getTitle();
            info.cover = bn.getCover();
            info.isnew = 1;
            info.obj = bn;
            // Inserting at count keeps the cache order at the front. With updated A, B and C, the
            // list starts A, B and C is dropped.
            relates.add(count, info);
            count++;
            if (count >= 2)
                return;
        }
    }
}
