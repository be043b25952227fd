package app.core;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.widget.SignInItemRewardsContainer;
import com.valtazo.util.ErrorMessageEvent;
import com.valtazo.util.SignEvent;
import com.valtazo.util.SuccessMessageEvent;

/**
 * The daily sign-in: the run of days' gifts, and a button that signs today in while it isn't. A sign-in
 * tells the app the days signed (SignEvent), closes the dialog, and getReward() is then the day's gift.
 */
public class SignDialog extends Dialog {

    private final SignData data;
    private final TextView signButton;
    private SignData.GiftItem reward;
    private int requestId = -1;

    public SignDialog(Context context, SignData data) {
        super(context);
        this.data = data;
        setContentView(R.layout.sign_dialog);
        LinearLayout gifts = findViewById(R.id.sign_gift_list);
        if (data.giftList != null) {
            for (SignData.GiftItem gift : data.giftList) {
                SignInItemRewardsContainer row = new SignInItemRewardsContainer(context);
                row.setRewards(gift);
                gifts.addView(row);
            }
        }
        signButton = findViewById(R.id.sign_dialog_btn);
        signButton.setText(data.todaySign ? R.string.shelf_sign_done : R.string.shelf_sign_todo);
        signButton.setEnabled(!data.todaySign);
        signButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setEnabled(false);
                requestId = ScoreManager.getInstance().sendNoArgN();
            }
        });
        EventBus.register(this);
    }

    public void onEventMainThread(SuccessMessageEvent event) {
        if (event.requestId != requestId) {
            return;
        }
        int days = event.data instanceof JsonObject && ((JsonObject) event.data).has("days")
                ? ((JsonObject) event.data).get("days").getAsInt() : 0;
        if (data.giftList != null && days > 0 && days <= data.giftList.size()) {
            reward = data.giftList.get(days - 1);
        }
        ObjectRegistry.getInstance().post(new SignEvent(days, true));
        dismiss();
    }

    public void onEventMainThread(ErrorMessageEvent event) {
        if (event.requestId != requestId) {
            return;
        }
        signButton.setEnabled(true);
        ToastUtil.showTextToast(getContext(), getContext().getString(R.string.shelf_new_sign_in_fail));
    }

    /** Stops waiting for the sign-in's answer; called once the dialog is gone. */
    public void onDismissed() {
        EventBus.unregister(this);
    }

    /** The gift today's sign-in won, null while there is none. */
    public SignData.GiftItem getReward() {
        return reward;
    }
}
