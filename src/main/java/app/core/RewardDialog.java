package app.core;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.widget.SignInItemRewardsContainer;

/**
 * Shows the gift a sign-in won, at the point on the screen it is given (the account tab).
 */
public class RewardDialog extends Dialog {

    private final SignInItemRewardsContainer rewards;

    public RewardDialog(Context context) {
        super(context);
        setContentView(R.layout.reward_dialog);
        rewards = findViewById(R.id.reward_items);
    }

    /** Puts the dialog's top left corner at this point of the screen. */
    public void setLocation(int x, int y) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = x;
        params.y = y;
        getWindow().setAttributes(params);
    }

    public void setReward(SignData.GiftItem reward) {
        rewards.removeAllViews();
        rewards.setRewards(reward);
    }

    /** Lets go of the shown gift once the dialog is gone. */
    public void release() {
        rewards.removeAllViews();
    }
}
