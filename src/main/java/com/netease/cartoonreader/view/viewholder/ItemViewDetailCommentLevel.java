/*
 * Renders one comment in a detail list together with its replies, extending ItemViewDetailComment
 * with a container of reply rows. After inflation the container holds three fixed reply TextViews
 * and a "more" row. bind resizes the container through adjustReplyViews, fills rows through
 * setReplyText (whose styled text comes from buildCommentText and createBadgeSpan), and shows how
 * many replies are still unseen. Each reply row carries its Comment and the parent cid as view
 * tags, which onClick reads to open an action sheet for reply, copy, delete or report. A confirmed
 * delete runs through confirmDelete and deleteComment, which posts an EventBus event when the
 * server answers with code 0.
 */
package com.netease.cartoonreader.view.viewholder;

import app.core.ActionSheet;
import app.core.Analytics;
import app.core.ApiResponse3;
import app.core.CommonUtils;
import app.core.ComicDetailAdapter;
import app.core.Comment;
import app.core.DialogFactory;
import app.core.DownloadItem;
import app.core.DrawableSpan;
import app.core.EventBus;
import app.core.NonNull;
import app.core.Nullable;
import app.core.PageHost;
import app.core.PayTask2;
import app.core.RequestError;
import app.core.ResponseConverter;
import app.core.ResponseSubscriber;
import app.core.StringDecoder;
import app.core.ToastUtil;
import app.core.UserManager;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.framework.BaseEvent;
import com.netease.cartoonreader.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class ItemViewDetailCommentLevel extends ItemViewDetailComment {
    /**
     * Margins read once in onFinishInflate and applied only to reply rows that adjustReplyViews
     * adds at runtime.
     */
    private int topMargin;
    private int bottomMargin;
    private Context context;
    private LinearLayout replyContainer;
    private TextView replyComment1, replyComment2, replyComment3;
    private TextView replyMore;
    private View replyMoreLayout;
    /**
     * Holds the three fixed reply rows in layout order; adjustReplyViews uses index 2 as the
     * anchor after which extra sub-comment rows are appended.
     */
    TextView[] replyComments;

    public ItemViewDetailCommentLevel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The stub is inflated once here, so every later lookup goes through replyView and not
        // through the stub id.
        final View replyView = ((ViewStub)findViewById(R.id.reply)).inflate();
        replyContainer = (LinearLayout)replyView;
        replyComment1 = (TextView)replyView.findViewById(R.id.reply_comment1);
        replyComment2 = (TextView)replyView.findViewById(R.id.reply_comment2);
        replyComment3 = (TextView)replyView.findViewById(R.id.reply_comment3);
        replyMore = (TextView)replyView.findViewById(R.id.reply_more);

        replyMoreLayout = replyView.findViewById(R.id.reply_more_layout);
        replyMoreLayout.setOnClickListener(this);

        // Callers must keep this array at exactly three entries, because bind subtracts its length
        // from the sub-comment count.
        replyComments = new TextView[3];
        replyComments[0] = replyComment1;
        replyComments[1] = replyComment2;
        replyComments[2] = replyComment3;

        for (TextView c : replyComments) {
            c.setOnClickListener(this);
        }

        // These dimensions feed createLayoutParams.
        bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.gu);
        topMargin = context.getResources().getDimensionPixelSize(R.dimen.lt);
    }

    /**
     * The replyComments parameter shadows the three-view field, so inside this method the field is
     * reached only as this.replyComments.
     */
    public void bind(PageHost host,int position, DownloadItem item,@NonNull Comment comment,@NonNull List<Comment> replyComments) {
        super.bind(host, item, comment);
        this.commentData = comment;
        // With no sub-comments, the reply rows and the "more" row are not touched.
        if (comment != null && AppUtils.isNotEmpty(comment.list)) {
            List<Comment> subComments = comment.list;

            String commentCid = comment.cid;
            int subCount = subComments.size();
            // Example: a null or empty list gives 0 and a list of four gives 4; the max below then
            // yields 2 and 4 rows before the "more" entry.
            int replySize = AppUtils.isNotEmpty(replyComments) ? replyComments.size() : 0;
            int minReplySize = 2;
            int currentReplySize = Math.max(replySize, minReplySize);

            // this.replyComments is the three-view field, so five sub-comments ask for 2 extra
            // rows after the third fixed one, and three or fewer ask for none.
            int subCommentSize = Math.max(subComments.size() - this.replyComments.length, 0);
            adjustReplyViews(currentReplySize, subCommentSize);

            // Read after adjustReplyViews so the count includes rows just added or removed.
            int childCount = replyContainer.getChildCount();
            int viewChildCount = replySize;
            if (AppUtils.isNotEmpty(replyComments)) {
                int i = 0;
                // Reply comments fill the container from index 0, one per child.
                for (; i<replyComments.size(); i++) {
                    final View child = replyContainer.getChildAt(i);
                    if (child instanceof TextView) {
                        TextView view = (TextView)child;
                        final Comment replyComment = replyComments.get(i);
                        setReplyText(replyComment, view, commentCid);
                    }
                }
                // Sub-comments are then matched backwards: the last sub-comment goes to the last
                // child, the one before it to the child before, and so on.
                int index = subComments.size()-1;
                for (int j=childCount-1; j>currentReplySize && index >=0; j--, index--) {
                    final View child = replyContainer.getChildAt(j);
                    if (child instanceof TextView) {
                        final TextView view = (TextView)child;
                        final Comment subComment = subComments.get(index);
                        setReplyText(subComment, view, commentCid);
                        viewChildCount++;
                    }
                }
            } else {
                // k advances only when a TextView child is filled, so any non-TextView child is
                // skipped without using up a sub-comment.
                for (int j=0, k=0; j<childCount&&k<subCount;j++) {
                    final View child = replyContainer.getChildAt(j);
                    if (child instanceof TextView) {
                        final TextView view = (TextView)child;
                        final Comment subComment = subComments.get(k++);
                        setReplyText(subComment, view, commentCid);
                        viewChildCount++;
                    }
                }
            }

            // Fixed rows beyond the number of sub-comments are hidden, because setReplyText only
            // ever makes rows visible.
            if (subCount == 1) {
                replyComment2.setVisibility(GONE);
                replyComment3.setVisibility(GONE);
            } else if (subCount == 2) {
                replyComment3.setVisibility(GONE);
            }

            // Example: reCount 10 with 3 rows filled shows a tip built from 7; when the counts
            // match, or reUrl is empty, the "more" row is hidden.
            if (!TextUtils.isEmpty(comment.reUrl) &&
                    comment.reCount != viewChildCount) {
                final String msg = context.getResources().getString(R.string.reply_more_tip, comment.reCount - viewChildCount);
                replyMore.setText(msg);
                replyMoreLayout.setVisibility(VISIBLE);
                // Tags the row with the adapter position.
                replyMoreLayout.setTag(position);
            } else {
                replyMoreLayout.setVisibility(GONE);
            }
        }
    }

    // Removes surplus reply views (kept for reuse) and adds missing ones before the "more" entry and after the third comment
    private void adjustReplyViews(int replySize, int subCommentSize) {
        // Takes the child count before any removal; the second removal pass below indexes from it.
        int childCount = replyContainer.getChildCount();
        // Everything before the "more" entry counts as a reply row, so its index equals that
        // count.
        final int replyIndexOfContainer = indexOfReplyChild(replyMoreLayout);
        // Example: 6 children with the third fixed row at index 2 give 3 rows after it.
        final int reusableCommentReplyViewSize = childCount - indexOfReplyChild(replyComments[2])-1;
        LinkedList<TextView> temp = new LinkedList<TextView>();
        if (replyIndexOfContainer > replySize) {
            // Removes rows from directly before the "more" entry back down to index replySize,
            // stashing each so it can be reused below.
            for (int i=replyIndexOfContainer; i>replySize; i--) {
                final View child = replyContainer.getChildAt(i-1);
                temp.add((TextView)child);
                replyContainer.removeView(child);
            }
        }
        // Trims trailing rows from the end of the container until only subCommentSize remain after
        // the third fixed row.
        if (reusableCommentReplyViewSize > subCommentSize) {
            for (int i=reusableCommentReplyViewSize; i>subCommentSize; i--) {
                final View child = replyContainer.getChildAt(childCount-1);
                temp.add((TextView)child);
                replyContainer.removeView(child);
                childCount--;
            }
        }

        final Context context = replyContainer.getContext();

        if (replyIndexOfContainer < replySize) {
            for (int i=replyIndexOfContainer; i<replySize; i++) {
                // Rows removed above are reused in removal order; once the stash is empty, poll
                // returns null and a fresh row is inflated.
                TextView replyTextView = temp.poll();
                if (replyTextView == null) {
                    final int resId = R.layout.d2;
                    final View child = LayoutInflater.from(context).inflate(resId,null);
                    replyTextView = (TextView)child;
                }

                final LinearLayout.LayoutParams params = createLayoutParams(topMargin,bottomMargin);
                // Added rows have ids outside the three fixed ones, so their clicks reach the
                // default branch of onClick.
                replyTextView.setOnClickListener(this);
                // Inserting at index i keeps new rows ahead of the "more" entry.
                replyContainer.addView(replyTextView, i, params);

            }
        }

        if (reusableCommentReplyViewSize < subCommentSize) {
            for (int i=reusableCommentReplyViewSize; i<subCommentSize; i++) {
                TextView commentReplyView = temp.poll();
                if (commentReplyView == null) {
                    final int layoutResId = R.layout.d2;
                    final View child = LayoutInflater.from(context).inflate(layoutResId, null);
                    commentReplyView = (TextView)child;
                }

                final LinearLayout.LayoutParams layoutParams = createLayoutParams(
                        topMargin,
                        bottomMargin);
                commentReplyView.setOnClickListener(this);
                // Without an index, these rows go to the end of the container, after the third
                // fixed row.
                replyContainer.addView(commentReplyView, layoutParams);
            }
        }
    }

    @NonNull
    private LinearLayout.LayoutParams createLayoutParams(int topMargin, int bottomMargin) {
        final int sdkVersion = Build.VERSION.SDK_INT;
        final boolean isAboveLollipop = sdkVersion>=Build.VERSION_CODES.LOLLIPOP;
        // Width fills the container and height wraps the text.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = topMargin;
        // A fresh LayoutParams starts with a zero bottom margin, so the += acts as a plain
        // assignment and only applies on API 21 and above.
        if (isAboveLollipop) {
            params.bottomMargin += bottomMargin;
        }
        return params;
    }

    /**
     * Compares views by id and returns the first match; when nothing matches it returns 0, which
     * callers cannot tell apart from a match at index 0.
     */
    private int indexOfReplyChild(@NonNull View child) {
        int result = 0;
        final int count = replyContainer.getChildCount();
        for (int i=0; i<count; i++) {
            View temp = replyContainer.getChildAt(i);
            if (temp.getId() == child.getId()) {
                result = i;
                break;
            }
        }
        return result;
    }

    @NonNull
    private CharSequence buildCommentText(Comment comment, @NonNull TextView replyComment) {
        final SpannableStringBuilder buf = new SpannableStringBuilder();
        // A reply line is shown only when there is a target nickname and the target's author type
        // is not 1; otherwise the plain "name:text" form is used.
        boolean hasReplyComment = !TextUtils.isEmpty(comment.toNickname) && (comment.toAuthorType != 1);
        final ForegroundColorSpan yearVipColor;
        // Colour precedence for the commenter: yearVip above 0 wins, then userType of 1 or more,
        // else the secondary text colour.
        int commentColor = ComicDetailAdapter.colorTextSecondary;
        if (comment.yearVip > 0) {
            commentColor = ComicDetailAdapter.colorTextMuted;
        } else if (comment.userType >= 1) {
            commentColor = ComicDetailAdapter.colorTextHint;
        }
        yearVipColor = new ForegroundColorSpan(commentColor);

        final float additionSpace;
        final float multiplierSpace;
        // Line spacing getters exist only from Jelly Bean, so older devices fall back to neutral
        // spacing for the badge spans.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            additionSpace = replyComment.getLineSpacingExtra();
            multiplierSpace = replyComment.getLineSpacingMultiplier();
        } else {
            additionSpace = 0.0f;
            multiplierSpace = 1.0f;
        }

        // The null checks write empty strings back into the Comment itself, so later readers, such
        // as the copy action, see "" instead of null.
        if (comment.nickname == null) {
            comment.nickname = "";
        }

        if (comment.toNickname == null) {
            comment.toNickname = "";
        }

        if (comment.comment == null) {
            comment.comment = "";
        }

        if (hasReplyComment) {
            // Layout of a reply line: nickname, the reply string resource, target nickname, a
            // colon, then the comment text.
            buf.append(comment.nickname).append(context.getResources().getString(R.string.reply)).append(comment.toNickname).append(":").append(comment.comment);

            // 评论者
            {
                // Colour and bold cover only the commenter's nickname.
                buf.setSpan(yearVipColor, 0, comment.nickname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                buf.setSpan(new TextAppearanceSpan(null, Typeface.BOLD, -1, null, null), 0, comment.nickname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // 被评论者
            {
                // The target uses its own precedence: toYearVip first, then a parsed level of 1 or
                // more.
                int toColor = ComicDetailAdapter.colorTextSecondary;
                int toLevel = parseLevel(comment.toLevel);
                if (comment.toYearVip > 0) {
                    toColor = context.getResources().getColor(R.color.txtcolor11);
                } else if (toLevel >= 1) {
                    toColor = ComicDetailAdapter.colorTextHint;
                }
                ForegroundColorSpan toYearVipColor = new ForegroundColorSpan(toColor);
                // The offset 2 assumes the reply string resource is two characters long; with
                // nickname "Ann" and target "Bo", the target span covers indices 5 to 7.
                buf.setSpan(toYearVipColor, comment.nickname.length() + 2, comment.nickname.length() + 2 + comment.toNickname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                buf.setSpan(new TextAppearanceSpan(null, Typeface.BOLD, -1, null, null), comment.nickname.length() + 2, comment.nickname.length() + 2 + comment.toNickname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                int offset = 0;
                // index marks the end of the target nickname, where the target's badges are
                // placed.
                int index = comment.nickname.length() + 2 + comment.toNickname.length();
                if (comment.toYearVip > 0) {
                    final int resId = R.drawable.yu;
                    buf.insert(index, "");
                    ImageSpan span = createBadgeSpan(resId, ImageSpan.ALIGN_BASELINE, multiplierSpace, additionSpace, replyComment);
                    buf.setSpan(span, 1 + index, 2 + index,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // offset moves on by 3 for each placed badge, so the next badge's
                    // one-character range lands after the previous one.
                    offset += 3;
                }
                // Unlike the year badge, the level badge is dropped when getLevelIcon gives no
                // resource, though the insert still happens.
                if (toLevel >= 1) {
                    buf.insert(index + offset, "");
                    final int res = AppUtils.getLevelIcon(toLevel);
                    if (res > 0) {
                        final ImageSpan level_span = createBadgeSpan(res, ImageSpan.ALIGN_BASELINE, multiplierSpace, additionSpace, replyComment);
                        buf.setSpan(level_span, 1 + index + offset, 2 + index + offset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        } else {
            // In the plain form the colour span also covers the colon, and no bold is applied.
            buf.append(comment.nickname).append(":").append(comment.comment);
            buf.setSpan(yearVipColor, 0, comment.nickname.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Commenter badges are handled last, for both forms; SpannableStringBuilder shifts any
        // spans past an insertion point, so the target spans set above move along with text
        // inserted at the nickname end.
        int offset = 0;
        // Badge order after the nickname is author, then year VIP, then level, each placed after
        // the previous through offset.
        if (comment.authorType == 1) {
            buf.insert(comment.nickname.length(), "");
            ImageSpan span = createBadgeSpan(R.drawable.yh, ImageSpan.ALIGN_BASELINE, multiplierSpace, additionSpace, replyComment);
            buf.setSpan(span, 1 + comment.nickname.length(), 2 + comment.nickname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            offset += 3;
        }

        if (comment.yearVip > 0) {
            buf.insert(comment.nickname.length()+offset, "");
            ImageSpan span = createBadgeSpan(R.drawable.yu, ImageSpan.ALIGN_BASELINE, multiplierSpace, additionSpace, replyComment);
            buf.setSpan(span, 1 + comment.nickname.length()+offset, 2 + comment.nickname.length()+offset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            offset += 3;
        }

        if (comment.userType >= 1) {
            buf.insert(comment.nickname.length() + offset, "");
            // The level badge is keyed on userType but drawn from the parsed level value.
            int res = parseLevel(comment.level);
            res = AppUtils.getLevelIcon(res);
            if (res > 0) {
                final ImageSpan span = createBadgeSpan(res, ImageSpan.ALIGN_BASELINE, multiplierSpace, additionSpace, replyComment);
                buf.setSpan(span, 1 + comment.nickname.length() + offset, 2 + comment.nickname.length() + offset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return buf;
    }

    private void setReplyText(@NonNull Comment comment, TextView view, String commentCid) {
        // The view is passed in so badge spans can match its line spacing.
        CharSequence text = buildCommentText(comment, view);
        view.setText(text);
        view.setVisibility(View.VISIBLE);
        // Both tags are read back in onClick to build the action sheet for this row.
        view.setTag(R.id.tag_first, comment);
        view.setTag(R.id.tag_second, commentCid);
    }

    @NonNull
    private ImageSpan createBadgeSpan(int drawableResId, int align, float multiplier, float extra, TextView tv) {
        // Uses the application context for the drawable, and attaches the span to the TextView
        // that will show it.
        DrawableSpan span = new DrawableSpan(context.getApplicationContext(), drawableResId, align);
        span.setExtraSpacing(extra);
        span.setSpacingMultiplier(multiplier);
        span.attachTo(tv);
        return span;
    }

    @Override
    public void onClick(@NonNull View v) {
        // The parent's click handling runs first for every view.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.reply_comment1:
            case R.id.reply_comment2:
            case R.id.reply_comment3:
                // Fixed reply rows always carry both tags once setReplyText has run on them.
                Comment c = (Comment)v.getTag(R.id.tag_first);
                String commentCid = (String)v.getTag(R.id.tag_second);
                if (callback != null) {
                    showCommentMenu(c, commentCid, v);
                }

                break;
            case R.id.reply_more_layout: {
                // Hands the parent comment to the callback to fetch the full reply list.
                callback.loadReplies(commentData);
                break;
            }
            default: {
                // Rows added by adjustReplyViews land here; the instanceof check skips views that
                // were never given a Comment tag.
                if (v.getTag(R.id.tag_first) instanceof Comment) {
                    Comment comment = (Comment)v.getTag(R.id.tag_first);
                    if (callback != null) {
                        commentCid = (String)v.getTag(R.id.tag_second);
                        showCommentMenu(comment, commentCid, v);
                    }
                }
            }
        }
    }

    /**
     * Forwards a praise to the callback, doing nothing when none is set.
     */
    private void praise(Comment comment) {
        if (callback != null) {
            callback.onPraise(comment);
        }
    }

    private void showCommentMenu(final Comment comment,final String commentCid,final View view) {
        final ActionSheet.Builder builder = new ActionSheet.Builder(getContext());
        final Comment finalComment = comment;
        // Exactly one of the last two slots is active: DELETE when the comment's userId matches
        // the signed-in user's row id, otherwise REPORT.
        final ActionSheet.Action[] actions = new ActionSheet.Action[] {
                ActionSheet.Action.REPLY,
                ActionSheet.Action.COPY,
                (TextUtils.equals(String.valueOf(comment.userId), UserManager.getRowIdString())?ActionSheet.Action.DELETE: ActionSheet.Action.HIDDEN),
                (!TextUtils.equals(String.valueOf(comment.userId), UserManager.getRowIdString())?ActionSheet.Action.REPORT: ActionSheet.Action.HIDDEN)
        };
        // The listener forwards the same comment, parent cid and row view that opened the sheet.
        builder.setActions(actions).
                setOnSelectListener((dialog, which) -> onMenuItemSelected(finalComment,commentCid, view,dialog, which)).create().show();
    }

    private void onMenuItemSelected(final Comment comment,final String commentCid,final View view,Dialog dialog, ActionSheet.Action which) {
        // The sheet is dismissed before any action runs.
        dialog.dismiss();
        if (which == ActionSheet.Action.REPLY) {
            // A view has a handler only while attached to a window; then the reply runs 200 ms
            // later, after the dismissal above, and otherwise it runs at once.
            if (getHandler() != null) {
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        callback.onCommentMenu(comment,commentCid, view);
                    }
                }, 200);
            } else {
                callback.onCommentMenu(comment,commentCid, view);
            }
        } else if (which == ActionSheet.Action.COPY) {
            // The success toast appears only when the copy reports success.
            if (AppUtils.copyText(getContext(), comment.comment)) {
                ToastUtil.showTextToast(getContext(),
                        getContext().getResources().getString(R
                                .string.toast_copy_comment_success));
            }
        } else if (which == ActionSheet.Action.DELETE) {
            //删除自己的评论和回复
            confirmDelete(comment, 1);
        } else if (which == ActionSheet.Action.REPORT) {
            // Reporting only records an analytics event carrying 0, the author id, the presenter
            // id, the comment cid and a "nickname:comment" string.
            HashMap<String, Object> params = new HashMap<>();
            params.put(StringDecoder.decode(new byte[]{}), 0);
            params.put(StringDecoder.decode(new byte[]{}), comment.userId);
            params.put(StringDecoder.decode(new byte[]{}), presenter.getId());
            params.put(StringDecoder.decode(new byte[]{}), comment.cid);
            params.put(StringDecoder.decode(new byte[]{}), comment.nickname + ":" + comment.comment);
            Analytics.track(getContext(), params);
        }
    }

    /**
     * action 0 selects the first confirmation text and any other value the second; the delete menu
     * passes 1.
     */
    private void confirmDelete(Comment comment, int action) {
        DialogInterface.OnClickListener l = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the positive button deletes; any other button just closes the dialog.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    deleteComment(comment);
                }
            }
        };
        String text = "";
        if (action == 0) {
            text = getContext().getResources().getString(R.string.detail_comment_confirm_first);
        } else {
            text = getContext().getResources().getString(R.string.detail_comment_confirm_second);
        }
        // The factory's dialog is shown here explicitly.
        final Dialog dialog = DialogFactory.showConfirmTextDialog(getContext(),
                text,
                getContext().getResources().getString(R.string.download_manager_delete_confirm), l);
        dialog.show();
    }

    private void deleteComment(Comment comment) {
        // Comments without a cid are ignored and no request is sent.
        if (comment != null && !TextUtils.isEmpty(comment.cid)) {
            ArrayList<String> cidList = new ArrayList<>();
            cidList.add(comment.cid);
            final PayTask2<JsonElement> task = new PayTask2<>();
            // The converter reduces the response to its numeric code for the subscriber.
            task.setIds(cidList).setConverter(new ResponseConverter<ApiResponse3<JsonElement>, Integer>() {

                @Override
                public Integer convert(@NonNull ApiResponse3<JsonElement> apiResponse3) {
                    return extractCode(apiResponse3);
                }

                public Integer extractCode(@NonNull ApiResponse3<JsonElement> apiResponse) {
                    return apiResponse.code;
                }
            }).subscribe(new ResponseSubscriber<Integer>() {
                @Override
                public void handleResult(Integer code) {
                    // Code 0 counts as a successful delete; any other code is silently ignored.
                    if (code == 0) {
                        // The event is keyed by the parent comment's cid and named with the
                        // deleted cid, so listeners can find which reply under which comment to
                        // drop.
                        EventBus.getInstance().post(new BaseEvent.Builder().setAction(BaseEvent.EXTRA_KEY).setKey(commentData.cid).setOrdered(true).setName(comment.cid).build());
                    }
                }

                @Override
                public void logResponse(@NonNull RequestError error) {
                    // A failed request shows a toast before the base logging runs.
                    ToastUtil.showResourceToast(ItemViewDetailCommentLevel.this.getContext(),R.string.comment_delete_fail);
                    super.logResponse(error);
                }
            });
        }
    }

}
