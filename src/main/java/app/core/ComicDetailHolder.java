/*
 * Binds one comic's detail header inside a RecyclerView. The header shows the title with an
 * optional VIP-free badge, author, hit count, up to four keywords, shelf state, a continue-reading
 * label, comment count, description, catalog summary and an optional linked game card. bind stores
 * the comic, read source and game in fields that the click handler and helpers read later, so bind
 * must run with a non-null comic before any click. Author, read and subscribe clicks also call
 * CompatStubs.resetAll with the comic id. A game click checks the network first and may ask the
 * user through a dialog before launching.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.avg.sdk.bean.GameBean;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.util.AppUtils;
import com.netease.cartoonreader.activity.AuthorWorksListActivity;
import com.netease.cartoonreader.activity.ComicDetailActivity;
import com.netease.cartoonreader.view.CatalogBriefView;
import com.netease.cartoonreader.view.ExpandableTextView2;
import com.netease.cartoonreader.widget.CircularButton;
import com.netease.cartoonreader.widget.CoverRoundedImageView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ComicDetailHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private Context context;
    private TextView titleText;
    private final TextView vipFreeText;
    private TextView authorText;
    private TextView clickText;
    private TextView categoryText;
    private ImageView subscribeButton;
    private CircularButton readButton;
    private View commentNumLayout;
    private TextView commentNumText;
    private ExpandableTextView2 descriptionText;
    private CatalogBriefView catalogView;
    private View noCommentLayout;
    /**
     * Null until bind receives a comic; onClick, the description click listener and every update
     * helper dereference it.
     */
    private @Nullable DownloadItem comic;
    /**
     * Forwarded to the catalog view on bind and to ChapterNavigator when the read button is
     * tapped.
     */
    private SectionBuilder readSource;
    private View gameLayout;
    private CoverRoundedImageView gameImage;
    private TextView gameNameText;
    private TextView joinNumText;
    /**
     * Kept so onClick can hand it to openGame; null when the comic has no linked game, in which
     * case the game card is hidden.
     */
    private @Nullable GameBean game;

    public ComicDetailHolder(@NonNull View itemView) {
        super(itemView);
        context = itemView.getContext();
        titleText = itemView.findViewById(R.id.title);
        vipFreeText = itemView.findViewById(R.id.tv_detail_header_vip_free);
        authorText = itemView.findViewById(R.id.author);
        clickText = itemView.findViewById(R.id.click);
        categoryText = itemView.findViewById(R.id.category);
        subscribeButton = itemView.findViewById(R.id.subscribe);
        readButton = itemView.findViewById(R.id.read);
        commentNumLayout = itemView.findViewById(R.id.comment_num_layout);
        commentNumText = itemView.findViewById(R.id.comment_num);
        descriptionText = itemView.findViewById(R.id.expand_text_view);
        descriptionText.setNeedEllips(true);
        // The listener reads the comic field at click time, so it sees whatever the latest bind
        // stored.
        descriptionText.setUserClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CompatStubs.resetAll("", comic.getId());
            }
        });
        catalogView = itemView.findViewById(R.id.catalog_brief_view);
        noCommentLayout = itemView.findViewById(R.id.no_comment_layout);

        // The holder itself handles these clicks, and onClick tells them apart by view id.
        authorText.setOnClickListener(this);
        subscribeButton.setOnClickListener(this);
        readButton.setOnClickListener(this);

        gameLayout = itemView.findViewById(R.id.game_layout);
        gameImage = itemView.findViewById(R.id.game_image);
        gameNameText = itemView.findViewById(R.id.game_name);
        joinNumText = itemView.findViewById(R.id.join_num);
        gameLayout.setOnClickListener(this);
    }

    public void bind(@Nullable DownloadItem comic, SectionBuilder source, boolean hasComments, @Nullable GameBean game) {
        // A null comic leaves every view showing what the previous bind set.
        if (comic == null)
            return;
        // Assigned before bindGame runs, because bindGame reads this field rather than its
        // parameter for the game name.
        this.game = game;
        this.comic = comic;
        this.readSource = source;
        if (game != null) {
            gameLayout.setVisibility(View.VISIBLE);
            bindGame(game);
        } else {
            gameLayout.setVisibility(View.GONE);
        }
        titleText.setText(comic.getTitle());
        // The title's pixel width in its own paint lets adjustTitleWidth decide whether the title
        // must yield room to the badge.
        float titleWidth = titleText.getPaint().measureText(comic.getTitle());
        adjustTitleWidth(titleWidth);
        clickText.setText(context.getResources().getString(R.string.detail_click, CommonUtils.formatCount(comic.getHit())));
        // Falls back to the authorizer only when author is empty and authorizer is not; if both
        // are empty, the empty author is shown.
        if (TextUtils.isEmpty(comic.getAuthor()) && !TextUtils.isEmpty(comic.getAuthorizer())) {
            authorText.setText(comic.getAuthorizer());
        }else {
            authorText.setText(comic.getAuthor());
        }
        authorText.setOnClickListener(this);
        setCategory(comic.getKeyWords());
        setSubscribed(comic.isInShelf());
        updateContinueText();
        updateCommentNum();
        updateDescription();
        catalogView.bindData(comic, source);
        if (hasComments) {
            noCommentLayout.setVisibility(View.GONE);
        } else {
            noCommentLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Acts only when isBaoyue() is true and getVip() is non-zero, and requires the context to be
     * an Activity to read the screen width. If title plus badge text exceeds the screen width less
     * 32 dp and 10 more pixels, the title's weight becomes 1, otherwise 0. Example: on a 1080 px
     * screen where 32 dp is 96 px, the limit is 1080 - 96 - 10 = 974 px.
     */
    private void adjustTitleWidth(float width) {
        if (comic.isBaoyue() && comic.getVip() != 0) {
            vipFreeText.setVisibility(View.VISIBLE);
            int screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleText.getLayoutParams();
            if (width + vipFreeText.getPaint().measureText(context.getResources().getString(R.string.detail_vip_free)) > (screenWidth - CommonUtils.dpToPx(context, 32) - 10)) {
                layoutParams.weight = 1;
            }else {
                layoutParams.weight = 0;
            }
            titleText.setLayoutParams(layoutParams);
        }
    }


    private void bindGame(GameBean game) {
        ImageLoader2.loadImage(gameImage, game.getCover(), R.drawable.yz);
        gameNameText.setText(String.format(context.getString(R.string.detail_game_title), this.game.getGameName()));
        // Popularity is shown as its plain decimal value, unlike hit and comment counts, which go
        // through CommonUtils.formatCount.
        joinNumText.setText((game.getPopularity() + ""));
    }

    @Override
    public void onClick(@NonNull View view) {
        switch(view.getId()) {
            case R.id.author:
                AuthorWorksListActivity.start(context, comic.getAuthor(), comic.getAuthorUrl());
                CompatStubs.resetAll("", comic.getId());
                break;
            case R.id.read:
                ChapterNavigator.openChapter(context, comic, readSource);
                CompatStubs.resetAll("", comic.getId());
                break;
            case R.id.subscribe:
                // The button toggles on the comic's current shelf flag, and each direction passes
                // a different third argument to resetAll.
                if (!comic.isInShelf()) {
                    subscribe();
                    CompatStubs.resetAll("", comic.getId(), "add");
                }
                else {
                    unsubscribe();
                    CompatStubs.resetAll("", comic.getId(), StringCodec.decode(new byte[]{}));
                }
                break;
            case R.id.game_layout:
                openGame(game);
                break;
        }
    }

    private void openGame(@Nullable GameBean game) {
        // Without an active network nothing launches; only a toast is shown.
        NetworkInfo info = DeviceInfo3.getActiveNetworkInfo2(context);
        if (info == null) {
            ToastUtils.showResourceToast(context, R.string.topic_play_media_no_network);
            return ;
        }
        // Launches at once on Wi-Fi, when the network tip was already shown, or when the tip is
        // turned off; any other connection first gets the two-button dialog.
        if (info.getType() == ConnectivityManager.TYPE_WIFI || SettingsStore.isNetworkTipShown() || !SettingsStore.isNetworkTipEnabled()) {
            if (game != null)
                CompatStubs.resetAll(StringCodec.decode(new byte[]{}), String.valueOf(game.getId()));
            AvgManager.startGame(context, game);
        } else {
            DialogFactory.showTwoButtonContentDialog(context,
                    context.getResources().getString(R.string.topic_play_media_network_tip_title),
                    context.getResources().getString(R.string.topic_play_avg_network_tip_content),
                    context.getResources().getString(R.string.topic_play_media_network_tip_cancel_str),
                    context.getResources().getString(R.string.topic_play_media_network_tip_confirm_str),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (game != null)
                                CompatStubs.resetAll(StringCodec.decode(new byte[]{}), String.valueOf(game.getId()));
                            // Confirming marks the tip as shown, so later non-Wi-Fi launches skip
                            // the dialog; the cancel button has no listener and just closes it.
                            SettingsStore.setNetworkTipShown(true);
                            AvgManager.startGame(context, game);
                        }
                    }, null
            ).show();
        }
    }

    // Shows at most four keywords, separated by spaces.
    private void setCategory(@NonNull String keywords) {
        if (!TextUtils.isEmpty(keywords)) {
            // A comma anywhere makes commas the only separator, so "a b,c" splits into "a b" and
            // "c"; empty keywords leave the previous text in place.
            String[] keyword = keywords.split(keywords.contains(",") ? "," : " ");
            StringBuilder sb = new StringBuilder();
            // Example "x,y,z,w,v": i=0..2 append each word plus a space, i=3 appends "w" and
            // breaks, giving "x y z w".
            for (int i = 0; i < keyword.length; i++) {
                sb.append(keyword[i]);
                if (i != 3) {
                    // Prevents a trailing space after the last keyword when there are fewer than
                    // four.
                    if (i != keyword.length -1)
                        sb.append(" ");
                } else {
                    break;
                }
            }
            categoryText.setText(sb.toString());
        }
    }

    /**
     * Only replaces the read button's label; when neither branch applies, the label stays as the
     * layout or a previous bind left it. Shelved comics need a non-empty section id; unshelved
     * ones ask the hosting ComicDetailActivity, which the context must be, whether a chapter was
     * saved.
     */
    private void updateContinueText() {
        if (comic.isInShelf()) {
            if (!TextUtils.isEmpty(comic.getSecId()))
                readButton.setText(context.getResources().getString(R.string.detail_continue_read, AppUtils.formatSectionTitle(comic.getProgressLabel())));
        } else {
            if (((ComicDetailActivity) context).hasSavedChapter())
                readButton.setText(context.getResources().getString(R.string.detail_continue_read, AppUtils.formatSectionTitle(comic.getProgressLabel())));
        }
    }

    private void updateCommentNum() {
        int commentCount = comic.getCommentCount();
        // Zero or negative counts hide the number instead of showing 0.
        if (commentCount > 0) {
            commentNumText.setVisibility(View.VISIBLE);
            String count = CommonUtils.formatCount(commentCount);
            commentNumText.setText("" + count + "");
        } else {
            commentNumText.setVisibility(View.GONE);
        }
    }

    private void updateDescription() {
        if (!TextUtils.isEmpty(comic.getIntroduction())) {
            String desc = comic.getIntroduction().trim();
            // Any exception while stripping leaves the trimmed but unstripped text in desc, and
            // that text is still shown.
            try {
                desc = stripMarkup(desc);
            } catch (Exception e) {
                e.printStackTrace();
            }
            descriptionText.setText(desc);
        } else {
            // Hides the view for a null or empty introduction.
            descriptionText.setVisibility(View.GONE);
        }
    }

    /**
     * Runs nine replaceAll calls in fixed order, each mapping a pattern to an ASCII bracket or
     * punctuation mark, then deletes all matches of one more pattern and trims. replaceAll treats
     * its first argument as a regex, so a bad pattern throws here and updateDescription catches
     * it.
     */
    private String stripMarkup(String origin) {
        String text = origin
                .replaceAll("", "[")
                .replaceAll("", "]")
                .replaceAll("", "!")
                .replaceAll("", ",")
                .replaceAll("", "?")
                .replaceAll("", ":")
                .replaceAll("", ";")
                .replaceAll("", "(")
                .replaceAll("", ")");
        Pattern pattern = Pattern.compile("");
        Matcher matcher = pattern.matcher(text);
        String newText = matcher.replaceAll("").trim();
        return newText;
    }


    public void subscribe() {
        // Adds only while the cached shelf list holds fewer than 300 entries; at 300 or more, the
        // button state is left alone and a limit toast appears. The button is selected before the
        // repository call, so the UI changes immediately.
        if (ItemCache.getEntries().size() < 300) {
            setSubscribed(true);
            ShelfRepository.getInstance().addToShelf(context, comic, true);
        } else {
            ToastUtils.showResourceToast(context, R.string.detail_tip_subscribe_limited);
        }
    }

    public void unsubscribe() {
        // Unlike subscribe there is no limit check; the toast, the button state change and the
        // repository removal always happen.
        ToastUtils.showResourceToast(context, R.string.detail_tip_unsubscribe);
        setSubscribed(false);
        ShelfRepository.getInstance().removeFromShelf(context, comic);
    }

    /**
     * Selected state stands for "on shelf"; bind sets it from isInShelf, and the subscribe and
     * unsubscribe paths change it.
     */
    public void setSubscribed(boolean subscribed) {
        if (subscribed) {
            subscribeButton.setSelected(true);
        } else {
            subscribeButton.setSelected(false);
        }
    }
}
