/*
 * Shows a comic's comments in a RecyclerView fed by EventBus events, from registration in
 * onCreateView to onDestroyView. loadFirstPage asks SettingsManager for the first page with the
 * comic id and the target comment id, and its type 365 answer replaces the list with the hot
 * comments followed by the newest ones. After that, scrolling to the last row asks for the page
 * named by nextPage, and that page's type 366 answer is appended. requestId both filters answers
 * and marks a request in flight: -1 means nothing is pending, so scrolling never starts a second
 * request while one is running.
 */
package app.core;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.util.AppUtils;
import com.netease.cartoonreader.view.LoadingStateContainer;
import com.valtazo.util.ErrorMessageEvent;
import com.valtazo.util.SuccessMessageEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * A comic's comments: the hot ones, then the newest, page after page as the list reaches its end
 * (answers of type 365 for the first page and 366 for the next ones). A target comment and position
 * open the first page at that comment. The comic's comment count follows the server's total.
 */
public class CommentFragment extends BaseActivity {

    /**
     * Keys of the arguments bundle that newInstance fills.
     */
    private static final String ARG_COMIC = "comic";
    private static final String ARG_TARGET = "target";
    private static final String ARG_POSITION = "position";
    private static final String ARG_INPUT = "input";

    private DownloadItem comic;
    private String targetCommentId;
    private int targetPosition;
    private final List<Comment> comments = new ArrayList<>();
    private CommentAdapter adapter;
    private LoadingStateContainer loadingContainer;
    private RecyclerView listView;
    private String nextPage;
    private int requestId = -1;

    public static CommentFragment newInstance(boolean openInput, DownloadItem comic) {
        // Without a target, the comment id is null and the position 0, so the first page opens at
        // its top.
        return newInstance(openInput, comic, null, 0);
    }

    public static CommentFragment newInstance(boolean openInput, DownloadItem comic, String targetCommentId, int targetPosition) {
        CommentFragment fragment = new CommentFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_INPUT, openInput);
        args.putParcelable(ARG_COMIC, comic);
        args.putString(ARG_TARGET, targetCommentId);
        args.putInt(ARG_POSITION, targetPosition);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.comment_fragment_layout, container, false);
        // These are read again each time the view is created, so a recreated view starts again
        // from the arguments.
        comic = getArguments().getParcelable(ARG_COMIC);
        targetCommentId = getArguments().getString(ARG_TARGET);
        targetPosition = getArguments().getInt(ARG_POSITION);
        loadingContainer = view.findViewById(R.id.loading_state);
        loadingContainer.setDefaultListener(new LoadingStateContainer.StateListenerAdapter() {
            @Override
            public void onNoNetworkRetry() {
                loadFirstPage();
            }

            @Override
            public void onLoadErrorRetry() {
                loadFirstPage();
            }
        });
        listView = view.findViewById(R.id.comment_list);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        listView.setLayoutManager(layoutManager);
        adapter = new CommentAdapter();
        listView.setAdapter(adapter);
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // A next page is asked for only when no request is pending, the last answer named
                // a next page, and the last row is in view.
                if (requestId == -1 && !TextUtils.isEmpty(nextPage)
                        && layoutManager.findLastVisibleItemPosition() >= comments.size() - 1) {
                    requestId = SettingsManager.getInstance().sendStringF(nextPage);
                }
            }
        });
        // Registered before the first request is sent, so its answer has a subscriber.
        EventBus.register(this);
        loadFirstPage();
        return view;
    }

    @Override
    public void onDestroyView() {
        EventBus.unregister(this);
        super.onDestroyView();
    }

    private void loadFirstPage() {
        // The loading state covers the list on retries too.
        loadingContainer.showLoading();
        // Overwriting requestId means the answer to any pending next-page request is ignored
        // afterwards.
        requestId = SettingsManager.getInstance().sendStringPairC(comic.getId(), targetCommentId);
    }

    /** Closes the comment input when it is open; this list has none open, so the key goes on. */
    public boolean dismissInput() {
        return false;
    }

    public void onEventMainThread(SuccessMessageEvent event) {
        // Answers to other requests, or of other types with a matching id, are ignored.
        if (event.requestId != requestId || (event.type != 365 && event.type != 366)) {
            return;
        }
        // Resetting to -1 lets the next scroll ask for the following page.
        requestId = -1;
        CommentPage page = (CommentPage) event.payload;
        if (event.type == 365) {
            // Only a first-page answer replaces the list and updates the comic's comment count
            // from the server's total.
            comments.clear();
            if (page != null && page.hotList != null) {
                comments.addAll(page.hotList);
            }
            if (page != null) {
                comic.setCommentCount(page.total);
            }
        }
        if (page != null && page.list != null) {
            comments.addAll(page.list);
        }
        // A null or empty token stops paging.
        nextPage = page != null ? page.next : null;
        adapter.notifyDataSetChanged();
        if (comments.isEmpty()) {
            loadingContainer.showNoContent();
            return;
        }
        loadingContainer.hide();
        // The target position is clamped to the last row: position 30 with 12 comments scrolls to
        // row 11.
        if (event.type == 365 && targetPosition > 0) {
            listView.scrollToPosition(Math.min(targetPosition, comments.size() - 1));
        }
    }

    public void onEventMainThread(ErrorMessageEvent event) {
        if (event.requestId != requestId || (event.type != 365 && event.type != 366)) {
            return;
        }
        requestId = -1;
        // A failed next page leaves the list as it is; because requestId was reset, a later scroll
        // asks again.
        if (event.type == 365) {
            loadingContainer.showLoadError();
        }
    }

    private final class CommentAdapter extends RecyclerView.Adapter<CommentHolder> {
        @Override
        public CommentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CommentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(CommentHolder holder, int position) {
            Comment comment = comments.get(position);
            holder.nickname.setText(comment.nickname);
            holder.content.setText(comment.comment);
            // The comment time is shown as AppUtils.formatDate renders it.
            holder.time.setText(AppUtils.formatDate(comment.time));
            holder.praise.setText(String.valueOf(comment.praiseCount));
        }

        @Override
        public int getItemCount() {
            return comments.size();
        }
    }

    static final class CommentHolder extends RecyclerView.ViewHolder {
        final TextView nickname;
        final TextView content;
        final TextView time;
        final TextView praise;

        CommentHolder(View view) {
            super(view);
            nickname = view.findViewById(R.id.comment_nickname);
            content = view.findViewById(R.id.comment_content);
            time = view.findViewById(R.id.comment_time);
            praise = view.findViewById(R.id.comment_praise);
        }
    }
}
