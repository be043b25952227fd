/*
 * RecyclerView holder for a row that opens a membership. Tapping its button calls
 * CompatStubs.resetAll, starts the pay screen, then tells the click listener the holder's adapter
 * position.
 */
package app.core;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.activity.ComicPayActivity;

/**
 * 会员开通Holder
 *
 */
public class VipOpenHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private View openVipButton;
    private OnItemClickListener vipAdapter;

    /**
     * @param onItemClickListener 点击监听
     */
    public VipOpenHolder(OnItemClickListener onItemClickListener, @NonNull View itemView) {
        super(itemView);
        // onClick uses this listener without a null check, so it must be non-null.
        vipAdapter = onItemClickListener;
        openVipButton = itemView.findViewById(R.id.open_vip);
        openVipButton.setOnClickListener(this);
    }

    @Override
    public void onClick(@NonNull View v) {
        CompatStubs.resetAll("");
        //开通会员
        ComicPayActivity.start(v.getContext(), 3, 10);
        // getAdapterPosition returns NO_POSITION (-1) when the holder is no longer bound, and the
        // listener gets that value unchanged.
        vipAdapter.onItemClick(v, getAdapterPosition());
    }

}
