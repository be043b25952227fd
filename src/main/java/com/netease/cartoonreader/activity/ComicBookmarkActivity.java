/*
 * Shows the bookmarks of one comic as a two-column grid and hands the tapped bookmark back to the
 * screen that opened it. start opens this screen for a result with a Subscribe extra, and onCreate
 * closes the screen at once when that extra is missing; otherwise it asks AccountService to load
 * the bookmarks for the comic's id. The answer comes back as event type 371. A success event with
 * data fills the grid, and a success event without data shows the no-content state. An error event
 * falls back to the locally stored bookmarks from BookmarkManager. Tapping a cell sets RESULT_OK
 * with the bookmark's section and page and closes the screen.
 */
package com.netease.cartoonreader.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.transaction.event.EventBus;
import com.valtazo.util.ErrorMessageEvent;
import com.valtazo.util.SuccessMessageEvent;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.data.BookmarkManager;
import com.netease.cartoonreader.framework.BaseActivity;
import com.netease.cartoonreader.service.AccountService;
import com.netease.cartoonreader.util.AppUtils;
import com.netease.cartoonreader.transaction.local.Subscribe;
import com.netease.cartoonreader.view.LoadingStateContainer;
import app.core.ImageLoader2;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * 书签管理页面
 */

public class ComicBookmarkActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Base address of the thumbnail service; onBindViewHolder appends each bookmark's own query
     * string to it.
     */
    private static final String bookmarkUrl = "https://api.comic.example/getBookmarkThumbnails.json";//图片接口

    private RecyclerView bookmarkList;
    /**
     * The comic whose bookmarks are listed; its id keys both the network load and the local
     * fallback in the error handler.
     */
    private Subscribe subscribe;
    private LoadingStateContainer loadingContainer;

    /**
     * Request code 6 identifies this screen's result in the caller; on a tap the result carries
     * "secId" (the section id) and "page" (the zero-based page index).
     */
    public static void start(Activity activity, Subscribe subscribe) {
        Intent intent = new Intent(activity, ComicBookmarkActivity.class);
        intent.putExtra("extra_comic_subscribe", subscribe);
        activity.startActivityForResult(intent, 6);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the null check; the early finish() still leads to onDestroy, which
        // unregisters.
        EventBus.register(this);
        AppUtils.setupActivity(this);
        setContentView(R.layout.comic_bookmark_layout);

        // The key must match the one written in start.
        subscribe = (Subscribe) getParcelableExtra("extra_comic_subscribe");

        if (subscribe == null) {
            finish();//subscribe为空的话，无法进行定位
        } else {

            // The views must be looked up before the load starts, because both 371 handlers use
            // loadingContainer and bookmarkList.
            initViews();
            // The outcome arrives as event type 371, either as a SuccessMessageEvent or as a
            // ErrorMessageEvent.
            AccountService.getInstance().loadBookmarks(subscribe.getId());
        }
    }

    private void initViews() {
        loadingContainer = (LoadingStateContainer) findViewById(R.id.loading_state);
        findViewById(R.id.title_left).setOnClickListener(this);
        ((TextView)findViewById(R.id.title_middle)).setText(R.string.detail_bookmark);

        bookmarkList = (RecyclerView) findViewById(R.id.recyclerView_bookmark);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.unregister(this);
        super.onDestroy();
    }

    /**
     * Only type 371 is handled; events of any other type fall through to the default case and
     * change nothing.
     */
    public void onEventMainThread(SuccessMessageEvent event) {
        switch (event.type) {

            case 371: //从网络获取书签列表
                // Only null data counts as "no bookmarks"; an empty non-null list takes this
                // branch and shows an empty grid.
                if (event.data != null) {
                    // Unchecked cast: the payload of a 371 success event is expected to be a list
                    // of BookmarkItem.
                    List<BookmarkManager.BookmarkItem> list = (List<BookmarkManager.BookmarkItem>) event.data;
                    loadingContainer.setVisibility(View.GONE);
                    bookmarkList.setVisibility(View.VISIBLE);
                    // A fresh layout manager and adapter are set on every 371 event, so a later
                    // event replaces the grid instead of adding to it.
                    GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
                    bookmarkList.setLayoutManager(layoutManager);
                    bookmarkList.setAdapter(new BookmarkAdapter(list));
                } else {
                    loadingContainer.setVisibility(View.VISIBLE);
                    bookmarkList.setVisibility(View.GONE);
                    loadingContainer = (LoadingStateContainer) findViewById(R.id.loading_state);
                    loadingContainer.getNoContentTitle().setText(R.string.bookmark_no_content);
                    // The no-content view shows only its title here, with its button hidden.
                    loadingContainer.getNoContentButton().setVisibility(View.GONE);
                    loadingContainer.showNoContent();
                }
                break;
            default:
                break;
        }
    }

    public void onEventMainThread(ErrorMessageEvent event) {
        switch (event.type) {

            case 371: //获取书签列表失败
                // The network load failed, so the bookmarks stored on the device for the same
                // comic id are shown instead.
                List<BookmarkManager.BookmarkItem> list = BookmarkManager.getBookmarks(this, subscribe.getId());
                // A null list and an empty list are treated alike and both lead to the no-content
                // state.
                if (list == null || list.size() == 0) {
                    loadingContainer.setVisibility(View.VISIBLE);
                    bookmarkList.setVisibility(View.GONE);
                    loadingContainer = (LoadingStateContainer) findViewById(R.id.loading_state);
                    loadingContainer.getNoContentTitle().setText(R.string.bookmark_no_content);
                    loadingContainer.getNoContentButton().setVisibility(View.GONE);
                    loadingContainer.showNoContent();
                } else {
                    loadingContainer.setVisibility(View.GONE);
                    bookmarkList.setVisibility(View.VISIBLE);
                    GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
                    bookmarkList.setLayoutManager(layoutManager);
                    bookmarkList.setAdapter(new BookmarkAdapter(list));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Keeps the list reference exactly as it was passed in; each cell shows the section title, a
     * page label and a thumbnail loaded from bookmarkUrl.
     */
    static final class BookmarkAdapter extends RecyclerView.Adapter<ComicBookmarkActivity.BookmarkAdapter.BookmarkViewHolder> {
        List<BookmarkManager.BookmarkItem> items;

        public BookmarkAdapter(List<BookmarkManager.BookmarkItem> items) {
            this.items = items;
        }

        @Override
        public BookmarkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.comic_bookmark_item, parent,false);
            return new BookmarkViewHolder(view);
        }

        @Override
        public void onBindViewHolder(BookmarkViewHolder holder, int position) {

            BookmarkManager.BookmarkItem i = items.get(position);
            holder.section.setText(AppUtils.formatSectionTitle(i.sectionTitle));
            // The page label is one-based, so a stored pageIndex of 0 shows as "P1" and 4 shows as
            // "P5".
            holder.page.setText("P" + (i.pageIndex + 1));


            // The parameters are UTF-8 form-encoded in the order they are added. For example,
            // bookId 12, sectionId 3 and picId 45 give
            // "getBookmarkThumbnails.json?bookId=12&sectionId=3&picId=45".
            List<NameValuePair> params = new LinkedList<NameValuePair>();
            params.add(new BasicNameValuePair("bookId", i.bookId));
            params.add(new BasicNameValuePair("sectionId", i.sectionId));
            params.add(new BasicNameValuePair("picId", i.picId));
            StringBuilder sb = new StringBuilder();
            sb.append(bookmarkUrl).append("?").append(URLEncodedUtils.format(params, "UTF-8"));
            // defaultcover_bookmark is passed as the fallback image for the cover view.
            ImageLoader2.loadImage(holder.cover, sb.toString(), R.drawable.defaultcover_bookmark);
        }

        @Override
        public int getItemCount() {
            // A null list gives zero rows instead of a NullPointerException.
            return items == null ? 0 : items.size();
        }


        /**
         * An inner class, not a static one, so onClick can read the adapter's items by position.
         */
        class BookmarkViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            TextView section;
            TextView page;
            ImageView cover;

            public BookmarkViewHolder(View itemView) {
                super(itemView);
                cover = (ImageView) itemView.findViewById(R.id.cover);
                section = (TextView) itemView.findViewById(R.id.section);
                page = (TextView) itemView.findViewById(R.id.page);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // getAdapterPosition gives the item's current position in the adapter, so the
                // lookup finds the bookmark that was tapped.
                BookmarkManager.BookmarkItem item = items.get(getAdapterPosition());
                Intent i = new Intent();
                // These keys and values form the result the caller reads; the page index is passed
                // zero-based, unchanged.
                i.putExtra("secId", item.sectionId);
                i.putExtra("page", item.pageIndex);
                Context c = v.getContext();
                // The result can only be set through an Activity; if the view's context is not
                // one, the tap does nothing.
                if (c instanceof Activity) {
                    Activity activity = (Activity) c;
                    activity.setResult(Activity.RESULT_OK, i);
                    activity.finish();
                }
            }
        }


    }

}
