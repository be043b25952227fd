/*
 * List row holding an info view that bind fills from the current user: with no user or a super
 * account it shows the non-member rank, otherwise the logged-in rank for that user.
 */
package app.core;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.view.VipInfoView;

public class VipInfoViewHolder extends RecyclerView.ViewHolder {

    private VipInfoView vipInfoView;

    public VipInfoViewHolder(@NonNull View itemView) {
        super(itemView);
        // Looked up once here so each bind reuses it.
        vipInfoView = itemView.findViewById(R.id.vip_info_view);
    }

    public void bind() {
        UserInfo userInfo = UserManager.getCurrentUser();
        if (userInfo == null || userInfo.isSuperAccount()) {
            vipInfoView.showNonVipRank();
        } else {
            vipInfoView.setLoginStateRank(userInfo);
        }
    }
}
