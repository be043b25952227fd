/*
 * Binds one ranked book entry to a recycled list row and reports taps on it. The constructor looks
 * up every child view once and registers the holder as the row's click listener; bindItem then
 * fills the row from the DownloadItem and the list's CategoryInfo, and onClick forwards the
 * current adapter position to the listener. Because rows are reused, bindItem hides the fan and
 * hit sections first and sets each part again for every item.
 */
package app.core;

import com.netease.cartoonreader.transaction.data.CategoryInfo;
import com.netease.cartoonreader.transaction.data.FanInfo;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.widget.CircularImageView;
import com.netease.cartoonreader.widget.CircularTextView;
import com.netease.cartoonreader.widget.CoverRoundedImageView;

public class RankingItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    protected CoverRoundedImageView coverImage;
    protected  TextView authorText;

    private Context context;
    private CategoryInfo listType;
    private TextView rankText;
    private TextView titleText;
    private DownloadItem bookItem;
    private LinearLayout categoryLayout;
    private LinearLayout fanLayout;
    private CircularImageView profileImage;
    private TextView nicknameText;
    private View hitLayout;
    private ImageView hitIcon;
    private TextView hitText;
    private TextView rankTypeText;
    private int position;
    /**
     * May be null, in which case taps are ignored.
     */
    private OnItemClickListener clickListener;

    public RankingItemViewHolder(@NonNull View itemView, OnItemClickListener click) {
        super(itemView);
        context = itemView.getContext();
        clickListener = click;
        coverImage = (CoverRoundedImageView) itemView.findViewById(R.id.cover);
        authorText = (TextView) itemView.findViewById(R.id.author);
        rankText = (TextView) itemView.findViewById(R.id.rank);
        titleText = (TextView) itemView.findViewById(R.id.title);
        categoryLayout = (LinearLayout) itemView.findViewById(R.id.category);
        fanLayout = (LinearLayout) itemView.findViewById(R.id.fan_layout);
        profileImage = (CircularImageView) itemView.findViewById(R.id.profile);
        nicknameText = (TextView) itemView.findViewById(R.id.nickname);
        hitLayout = itemView.findViewById(R.id.hit_layout);
        hitIcon = (ImageView) itemView.findViewById(R.id.hit_icon);
        hitText = (TextView) itemView.findViewById(R.id.hit);
        rankTypeText = (TextView) itemView.findViewById(R.id.rank_type);
        itemView.setOnClickListener(this);
    }

    /**
     * rank is zero-based: 0-2 show badge images and higher ranks show rank + 1 as text.
     */
    public void bindItem(@NonNull DownloadItem book3, @NonNull CategoryInfo categoryInfo, int rank, int position) {
        this.position = position;
        listType = categoryInfo;
        bookItem = book3;
        // Hidden on every bind so a recycled row never keeps a previous item's fan section.
        fanLayout.setVisibility(View.GONE);
        ImageLoader2.loadImage(coverImage, book3.getCover(), R.drawable.z1);
        // Falls back to the authorizer only when the author is empty and the authorizer is not;
        // otherwise the author text is shown even if empty.
        if (TextUtils.isEmpty(book3.getAuthor()) && !TextUtils.isEmpty(book3.getAuthorizer())) {
            authorText.setText(book3.getAuthorizer());
        } else {
            authorText.setText(book3.getAuthor());
        }

        hitLayout.setVisibility(View.GONE);
        // Type 1 shows the daily hit count, type 5 the fans value and top fan, type 3 the hit row
        // without icon and label, and other types only the category row.
        int type = categoryInfo.type;
        if (type != 1) {
            if (type == 3) {
                hitLayout.setVisibility(View.VISIBLE);
                categoryLayout.setVisibility(View.VISIBLE);
                hitIcon.setVisibility(View.GONE);
                rankTypeText.setVisibility(View.GONE);
            } else if (type != 5) {
                categoryLayout.setVisibility(View.VISIBLE);
            } else {
                hitLayout.setVisibility(View.VISIBLE);
                hitIcon.setImageResource(R.drawable.rq);
                rankTypeText.setText(R.string.home_rank_fans_value);
                hitText.setText(CommonUtils.formatCount((long) book3.getFansValue()));
                FanInfo[] fans = book3.getFans();
                // Only the first fan is shown; a null or empty array leaves the fan section
                // hidden.
                if (fans != null && fans.length > 0) {
                    FanInfo fan = fans[0];
                    fanLayout.setVisibility(View.VISIBLE);
                    nicknameText.setText(fan.nickname);
                    ImageLoader2.loadImage(profileImage, fan.avatar, R.drawable.u9);
                }
            }
        } else {
            hitLayout.setVisibility(View.VISIBLE);
            categoryLayout.setVisibility(View.VISIBLE);
            rankTypeText.setText(R.string.home_rank_day_hit);
            hitText.setText(CommonUtils.formatCount(book3.getHit()));
        }

        // Overrides the category visibility set above: up to three subject tags are shown when any
        // exist, and the layout is hidden otherwise.
        categoryLayout.removeAllViews();
        String[] subjects = book3.getSubjects();
        int count;
        if (subjects != null && subjects.length > 0) {
            categoryLayout.setVisibility(View.VISIBLE);
            count = 0;
            for (String category : subjects) {
                if (count == 3) {
                    break;
                }
                // -2 and -1 are WRAP_CONTENT and MATCH_PARENT; tags after the first get a 5 dp
                // left margin.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -1);
                if (count != 0) {
                    layoutParams.leftMargin = CommonUtils.dp2px(context, 5.0F);
                }

                CircularTextView categoryTextView = (CircularTextView) View.inflate(context, R.layout.gh, null);
                categoryTextView.setText(category);
                categoryLayout.addView(categoryTextView, layoutParams);
                ++count;
            }
        } else {
            categoryLayout.setVisibility(View.GONE);
        }

        // The top three ranks show a badge with blank text; rank 3 and above show the number, so
        // rank 3 displays "4".
        if (rank == 0) {
            ScriptRunner.setViewBackground(rankText, context.getResources().getDrawable(R.drawable.a0x));
            rankText.setText("");
        } else if (rank == 1) {
            ScriptRunner.setViewBackground(rankText, context.getResources().getDrawable(R.drawable.a0y));
            rankText.setText("");
        } else if (rank == 2) {
            ScriptRunner.setViewBackground(rankText, context.getResources().getDrawable(R.drawable.a0z));
            rankText.setText("");
        } else {
            // An empty BitmapDrawable clears any badge left over from an earlier binding.
            ScriptRunner.setViewBackground(rankText, new BitmapDrawable());
            rankText.setText(String.valueOf(rank + 1));
        }

        String title = book3.getTitle();
        // Titles longer than 8 characters are cut to 8 plus "...", so a 10-character title shows
        // its first 8.
        String newTitle = title.length() > 8 ? title.substring(0, 8) + "..." : title;
        titleText.setText(newTitle);
    }

    @Override
    public void onClick(View v) {
        // Ignores taps while the holder has no adapter position, such as during removal.
        if (clickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
            clickListener.onItemClick(v, getAdapterPosition());
        }
    }
}
