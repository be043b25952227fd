/*
 * Renders one reader comment on the comic detail page and handles taps on it. bind stores the
 * Comment, the PageHost callback and the presenter in fields. It then sets the avatar, badges,
 * nickname colour, time, text with an optional image tag, and the praise count. onClick sends each
 * tap somewhere else: the avatar opens the user's page, the delete area goes through a confirm
 * dialog to a delete request, and the praise area starts an animation and a praise request. The
 * comment area opens either an image preview or an action-sheet menu. Every handler reads the
 * fields set by bind, so bind must run before any tap. praiseRequestId is the shared state that
 * prevents a second praise while one is in flight.
 */
package com.netease.cartoonreader.view.viewholder;

import app.core.UserManager;
import app.core.ActionAnimator;
import app.core.ActionSheet;
import app.core.Analytics;
import app.core.ApiResponse3;
import app.core.DownloadItem;
import app.core.ByteStringDecoder;
import app.core.CommonUtils;
import app.core.CompatStubs;
import app.core.Comment;
import app.core.ComicDetailAdapter;
import app.core.DialogFactory;
import app.core.ImageLoader2;
import app.core.NonNull;
import app.core.Nullable2;
import app.core.ObjectRegistry;
import app.core.PageHost;
import app.core.PayTask2;
import app.core.RequestError;
import app.core.ResponseConverter;
import app.core.ResponseSubscriber;
import app.core.ScoreManager;
import app.core.ToastUtils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.activity.FeedbackImgPreviewActivity;
import com.netease.cartoonreader.activity.UserExternalPageActivity;
import com.netease.cartoonreader.framework.BaseEvent;
import com.netease.cartoonreader.util.AppUtils;
import com.netease.cartoonreader.view.CommentNameView;
import com.netease.cartoonreader.view.ImageSpanTextView;
import com.netease.exposurestatis.view.ExposureLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 漫画详情评论 Item View
 *
 */
public class ItemViewDetailComment extends ExposureLinearLayout implements View.OnClickListener {

    /**
     * Used for its id, which the praise request, the report parameters and the avatar tap all
     * send.
     */
    public DownloadItem presenter;

    /**
     * The comment currently shown; the praise animation updates its praiseCount and praiseState
     * directly.
     */
    public Comment commentData;
    /**
     * Can be null; without it, praise plays no animation and a comment tap opens no menu.
     */
    protected PageHost callback;


    private ImageView avatarView;
    private ImageView fanTagView;
    private ImageView verifyView;

    private ImageView authorMark1View;
    private ImageView authorMark2View;
    private ImageView authorMark3View;
    private ImageView authorMark4View;
    private CommentNameView nicknameView;
    private TextView timeView;
    private ImageSpanTextView commentView;
    private View commentClickRange;
    private View praiseClickRange;
    private TextView praiseNumView;
    private LinearLayout deleteLayout;
    private ImageView praiseImgView;
    /**
     * parseLevel reads only the first match of this pattern.
     */
    private final Pattern numberPattern = Pattern.compile( "" );
    /**
     * -1 means no praise is pending. Otherwise it holds the id returned by the praise request
     * until the animation ends.
     */
    private int praiseRequestId = -1;

    /**
     * Each badge shown next to the nickname adds this many pixels to the nickname's width offset.
     */
    private int iconSpacing;
    private Context context;

    public ItemViewDetailComment( Context context, @Nullable2 AttributeSet attrs ) {
        super( context, attrs );
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        avatarView = ( ImageView ) findViewById( R.id.avatar );
        fanTagView = ( ImageView ) findViewById( R.id.fan_tag );
        verifyView = ( ImageView ) findViewById( R.id.verify );
        authorMark1View = ( ImageView ) findViewById( R.id.author_mark1 );
        authorMark2View = ( ImageView ) findViewById( R.id.author_mark2 );
        authorMark3View = ( ImageView ) findViewById( R.id.author_mark3 );
        authorMark4View = ( ImageView ) findViewById( R.id.author_mark4 );
        nicknameView = ( CommentNameView ) findViewById( R.id.nickname );
        timeView = ( TextView ) findViewById( R.id.time );
        commentView = ( ImageSpanTextView ) findViewById( R.id.comment );
        commentClickRange = findViewById( R.id.comment_click_range );
        praiseClickRange = findViewById( R.id.praise_click_range );
        praiseImgView=(ImageView)findViewById(R.id.praise_img);
        praiseNumView=(TextView)findViewById(R.id.praise_num_tv);
        deleteLayout=(LinearLayout)findViewById(R.id.ll_comment_delete);
        deleteLayout.setOnClickListener(this);
        commentClickRange.setOnClickListener( this );
        praiseClickRange.setOnClickListener( this );
        avatarView.setOnClickListener( this );
        // Read once at inflation and reused on every bind.
        iconSpacing= getContext().getResources().getDimensionPixelSize(R.dimen.cd);
    }

    public void bind( PageHost callback, DownloadItem presenter, @NonNull Comment commentData ) {
        this.presenter = presenter;
        this.commentData = commentData;
        this.callback = callback;
        //判断显示删除
        if( TextUtils.equals( String.valueOf( commentData.userId ), UserManager.getRowIdString() ) ){
            deleteLayout.setVisibility(VISIBLE);
        }else {
            deleteLayout.setVisibility(INVISIBLE);
        }
        // Rows are reused, so the default drawable must be set explicitly when there is no avatar
        // URL.
        if( !TextUtils.isEmpty( commentData.avatar ) )
        {
            ImageLoader2.loadImage( avatarView, commentData.avatar, R.drawable.u9 );
        } else {
            avatarView.setImageResource( R.drawable.u9 );
        }
        setFanTag( commentData.fansRank );

        // A verified user wins over comic author, so verify==1 shows a43 even when isComicAuthor
        // is also 1.
        if( commentData.verify == 1 ){
            verifyView.setImageResource( R.drawable.a43 );
            verifyView.setVisibility( VISIBLE );
        } else if( commentData.isComicAuthor == 1 ) {
            verifyView.setImageResource( R.drawable.a44 );
            verifyView.setVisibility( VISIBLE );
        } else {
            verifyView.setVisibility( GONE );
        }

        // This mark needs both the author flag and the comment being among the hot comments.
        if( commentData.authorFlag == 1 && commentData.isInHot ){
            authorMark4View.setVisibility( VISIBLE );
            authorMark4View.setImageResource( R.drawable.rf );
        } else {
            authorMark4View.setVisibility( GONE );
        }
        // The offset grows by one iconSpacing for each badge shown below and is passed to the
        // nickname view each time. For example, authorType 1 and yearVip 2 with userType 0 give
        // 2×iconSpacing.
        int widthOffset = 0;
        if( commentData.authorType == 1 ){
            //作者标
            widthOffset+=iconSpacing;
            nicknameView.setWidthOffset( widthOffset );
            authorMark1View.setVisibility( VISIBLE );
            authorMark1View.setImageResource( R.drawable.yh );
        } else {
            authorMark1View.setVisibility( GONE );
        }
        if( commentData.yearVip > 0 ){
            widthOffset+=iconSpacing;
            nicknameView.setWidthOffset( widthOffset );
            authorMark2View.setVisibility( VISIBLE );
            authorMark2View.setImageResource( R.drawable.yu );
        } else {
            authorMark2View.setVisibility( GONE );
        }
        if( commentData.userType >= 1 ){
            widthOffset+=iconSpacing;
            nicknameView.setWidthOffset( widthOffset );
            authorMark3View.setVisibility( VISIBLE );
            authorMark3View.setImageResource( R.drawable.ih );
            // The drawable level comes from the digits found in the level string, or 0 if none are
            // found.
            authorMark3View.setImageLevel( parseLevel( commentData.level ) );
        } else {
            authorMark3View.setVisibility( GONE );
        }

        // Colour precedence: a yearly VIP gets colorTextMuted even if userType is also set, other
        // user types get colorTextHint, and everyone else gets TYPE_BUBBLE_5.
        int color = ComicDetailAdapter.TYPE_BUBBLE_5;
        if( commentData.yearVip > 0 ){
            color = ComicDetailAdapter.colorTextMuted;
        } else if( commentData.userType >= 1 ){
            color = ComicDetailAdapter.colorTextHint;
        }
        nicknameView.setTextColor( color );

        nicknameView.setText( commentData.nickname );

        timeView.setText( AppUtils.formatTime( commentData.time ) );

        if(commentData.img!=null){
            // An image is shown as a tag appended to the text, on its own line after any comment
            // text, or alone when the text is empty.
            String imgUrl=commentData.toImageTag();
            if(TextUtils.isEmpty(commentData.comment)){
                commentView.setText( imgUrl );
            }
            else{
                commentView.setText( commentData.comment+"\n"+imgUrl );
            }
        }
        else{
            commentView.setText( commentData.comment );
        }

        //数量
        praiseNumView.setVisibility(commentData.praiseCount>0?VISIBLE:INVISIBLE);
        // The count is always written, even when hidden, so a praise later only has to make it
        // visible.
        praiseNumView.setText(String.valueOf(commentData.praiseCount));
        // praiseState 1 means the current user has already praised, which gives the filled icon
        // and the primary colour.
        if(commentData.praiseState==1) {
            praiseImgView.setImageResource(R.drawable.w_);
            praiseNumView.setTextColor(ComicDetailAdapter.colorTextPrimary);
        }
        else {
            praiseImgView.setImageResource(R.drawable.wa);
            praiseNumView.setTextColor(ComicDetailAdapter.colorTextGray);
        }
    }

    /**
     * Returns the first match of numberPattern in level, parsed as an int. Returns 0 when level is
     * empty or nothing matches.
     */
    public int parseLevel(@NonNull String level) {
        if (!TextUtils.isEmpty(level)) {
            Matcher matcher = numberPattern.matcher(level);
            if (matcher.find()) {
                return Integer.parseInt(matcher.group(0));
            }
        }

        return 0;
    }
    /**
     * 设置粉丝标记
     * @param fansRank
     */
    private void setFanTag( int fansRank ){
        // Fan ranks 1 to 3 each get their own badge; any other value, including 0, hides the
        // badge.
        switch ( fansRank ) {
            case 1:
                fanTagView.setVisibility( VISIBLE );
                fanTagView.setImageResource(R.drawable.z4);
                break;
            case 2:
                fanTagView.setVisibility( VISIBLE );
                fanTagView.setImageResource(R.drawable.z3);
                break;
            case 3:
                fanTagView.setVisibility( VISIBLE );
                fanTagView.setImageResource(R.drawable.z5);
                break;
            default:
                fanTagView.setVisibility( GONE );
                break;

        }
    }

    @Override
    public void onClick(@NonNull View v) {
        switch ( v.getId() ) {
            case R.id.avatar:
                UserExternalPageActivity.start( context, commentData.userId );
                // Reports the profile visit together with the presenter's id.
                CompatStubs.resetAll( ByteStringDecoder.decode(new byte[]{}), presenter.getId() );
                break;
             case  R.id.ll_comment_delete://删除评论
                 // Index 0 picks the first confirm message; this is the only call, so the second
                 // message is never used here.
                 showDeleteConfirm(0);

                break;
            case R.id.praise_click_range://点赞
                praise( commentData );
                break;
            case R.id.comment_click_range://回复
                // A non-null image URL means the tap landed on the image tag. The URL is cleared
                // after either branch so the next tap does not reuse it.
                if(commentView.getImgUrl()!=null){
                    //显示大图
                    FeedbackImgPreviewActivity.launch(context,commentView.getImgUrl());
                } else{
                    if( null != callback ){
                        showCommentMenu( commentData, commentData.cid ,commentView);
                    }
                }
                commentView.clearImgUrl();
                break;

            default:
                break;
        }
    }

    private void showDeleteConfirm(final int index)
    {
        // Only index 0 gives the first message; any other index gives the second.
        String message = index == 0 ? getContext().getResources().getString(R.string.detail_comment_confirm_first) : getContext().getResources().getString(R.string.detail_comment_confirm_second);
        DialogFactory.showConfirmTextDialog(getContext(),message, getContext().getResources().getString(R.string.download_manager_delete_confirm), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the positive button deletes; any other button just lets the dialog close.
                if(which== DialogInterface.BUTTON_POSITIVE){
                    deleteComment();
                }
            }
        }).show();
    }
    private void deleteComment(){

        // Without a cid there is nothing to send, so no request is made and no feedback is shown.
        if( commentData != null && !TextUtils.isEmpty( commentData.cid ) ){
            ArrayList<String> cids=new ArrayList<>();
            cids.add(commentData.cid);
            // The request carries a one-element id list, and the converter reduces the response to
            // its code.
            new PayTask2<String>().setIds(cids).setConverter(new ResponseConverter<ApiResponse3<JsonElement>, Integer>() {
                @Override
                public Integer convert(@NonNull ApiResponse3<JsonElement> from) {
                    return from.code;
                }
            }).subscribe(new ResponseSubscriber<Integer>() {
                /*
                删除评论，如果自己评论的话可以删除
                 */

                @Override
                public void handleResult(Integer status) {
                    // Only code 0 counts as success and posts an event keyed by the cid for
                    // listeners to act on. Any other code is ignored without a toast.
                    if(status.intValue()==0){
                        ObjectRegistry.getInstance().post( new BaseEvent.Builder().setAction( BaseEvent.EXTRA_KEY ).setKey(commentData.cid).build() );

                    }
                }

                @Override
                public void logResponse(@NonNull RequestError error) {

                    // The toast comes before the parent handling, so the user is told about the
                    // failure either way.
                    ToastUtils.showResourceToast( getContext(), R.string.comment_delete_fail );
                    super.logResponse(error);
                }
            });
        }

    }
    private void praise( Comment comment ){
        // Stops a second praise when the comment is already praised or a request is still pending.
        if( (comment.praiseState)==1 || praiseRequestId!=-1 ){
            return ;
        }

        // The animation starts first, and its start listener raises the count right away instead
        // of waiting for the request's reply.
        playPraiseAnimation();
        // The returned id marks the request as pending; only onAnimationEnd sets it back to -1.
        praiseRequestId=  ScoreManager.getInstance().sendStringPairE(presenter.getId(),comment.cid);
        if(null!=callback){
            callback.onPraise( comment );
        }
    }

    /**
     * 播放 赞 动画
     */
    private void playPraiseAnimation() {
        // Without a callback there is no container to add the flying icons to, so nothing
        // animates.
        if( null == callback ){
            return;
        }
        ImageView v1 = new ImageView( context );
        ImageView v2 = new ImageView( context );
        ImageView v3 = new ImageView( context );
        ImageView v4 = new ImageView( context );

        Drawable d3 = context.getResources().getDrawable( R.drawable.ye );
        Drawable d4 = context.getResources().getDrawable( R.drawable.yc );

        v3.setImageDrawable( d3 );
        v4.setImageDrawable( d4 );

        ViewGroup parent = callback.getContainer();

        // v3 and v4 take their drawables' natural sizes, while v1 and v2 match the measured size
        // of the praise icon.
        parent.addView( v3, d3.getIntrinsicWidth(), d3.getIntrinsicHeight() );
        parent.addView( v4, d4.getIntrinsicWidth(), d4.getIntrinsicHeight() );

        parent.addView( v1, praiseImgView.getMeasuredWidth(), praiseImgView.getMeasuredHeight() );
        parent.addView( v2, praiseImgView.getMeasuredWidth(), praiseImgView.getMeasuredHeight() );
        v1.setImageResource( R.drawable.w_ );
        v2.setImageResource( R.drawable.w_ );
        AnimatorListenerAdapter l = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Done when the animation starts: the count goes up by one, for example 4 to 5,
                // the comment is marked praised, and the count becomes visible in the primary
                // colour.
                ++commentData.praiseCount;
                commentData.praiseState=1;
                praiseNumView.setVisibility(VISIBLE);
                praiseNumView.setText(String.valueOf(commentData.praiseCount));
                praiseNumView.setTextColor(ComicDetailAdapter.colorTextPrimary);
                praiseImgView.setImageResource(R.drawable.w_);


            }
            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing the id here allows the next praise once the animation is over.
                praiseRequestId=-1;
                v1.setVisibility(GONE);
            }
        };
        ImageView[] views = new ImageView[]{v1, v2, v3, v4};
        // Casting context to Activity requires this view to live in an Activity.
        ActionAnimator.positionAndAnimate( ( Activity ) context, views, praiseImgView, l );
    }
    private void showCommentMenu( final Comment comment , final String cid,final View view ) {
        final ActionSheet.Builder builder = new ActionSheet.Builder( getContext() );
        // The third action depends on ownership: another user's comment gets REPORT and the user's
        // own comment gets DELETE.
        builder.setActions( new ActionSheet.Action[]{ ActionSheet.Action.REPLY, ActionSheet.Action.COPY, !TextUtils.equals( String.valueOf( comment.userId ),  UserManager.getRowIdString()) ? ActionSheet.Action.REPORT : ActionSheet.Action.DELETE } )
            .setOnSelectListener( (dialog, action) -> {
                    onMenuItemSelected( comment, cid,view, dialog, action );
                } ).create().show();
    }

    private void onMenuItemSelected( final Comment comment, String cid, final View view, Dialog dialog, ActionSheet.Action action ){
        // The sheet is dismissed before any action runs.
        dialog.dismiss();
        if( action == ActionSheet.Action.REPLY ){
            // While attached, the reply callback is delayed 200 ms; without a handler it runs at
            // once.
            if( getHandler() != null ){
                getHandler().postDelayed( new Runnable() {
                    @Override
                    public void run() {
                        callback.onCommentMenu( comment ,cid,view);
                    }
                }, 200l );
            } else {
                callback.onCommentMenu( comment,cid,view );
            }

        } else if( action == ActionSheet.Action.COPY ){
            // The success toast appears only when copyText reports success.
            if( AppUtils.copyText( getContext(), comment.comment ) )
            {
                ToastUtils.showTextToast( getContext(), getContext().getResources().getString( R.string.toast_copy_comment_success ) );
            }
        } else if( action == ActionSheet.Action.REPORT  ){

            // The report records a fixed 0, the author's userId, the presenter's id, the comment
            // id and a "nickname:comment" string.
            HashMap params = new HashMap<>();
            params.put( ByteStringDecoder.decode(new byte[]{}), 0 );
            params.put(ByteStringDecoder.decode(new byte[]{}),comment.userId);
            params.put(ByteStringDecoder.decode(new byte[]{}), presenter.getId());
            params.put( ByteStringDecoder.decode(new byte[]{}), comment.cid );
            params.put( ByteStringDecoder.decode(new byte[]{}), comment.nickname + ":" + comment.comment );
            Analytics.track(getContext(), params );
        }
    }

}
