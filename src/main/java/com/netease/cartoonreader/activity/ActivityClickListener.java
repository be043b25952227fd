/*
 * Routes the month-ticket page's clicks by view id, reading the activity's package-visible fields
 * (detail, comicId, voteState) rather than keeping state of its own. Back finishes the activity,
 * and the right title button opens the voters' list. The vote button branches on voteState; states
 * other than the four handled ignore the tap.
 */
package com.netease.cartoonreader.activity;

import android.view.View;

import com.netease.cartoonreader.R;

/**
 * The month-ticket page's buttons: back, the voters' list, and the vote button, which signs in
 * (answered with request code 0x09), buys month tickets or votes, by the page's vote state.
 */
class ActivityClickListener implements View.OnClickListener {
    private final YuePiaoDetailActivity activity;

    ActivityClickListener(YuePiaoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                activity.finish();
                break;
            case R.id.title_right:
                // The voters' list needs detail's count, so a tap while detail is null does
                // nothing.
                if (activity.detail != null) {
                    YuePiaoVotedListActivity.start(activity, activity.comicId, activity.detail.yuepiaoCount);
                }
                break;
            case R.id.vote:
                switch (activity.voteState) {
                    case YuePiaoDetailActivity.STATE_UNLOGIN:
                        NewComicLoginActivity.start(activity, 0x09);
                        break;
                    case YuePiaoDetailActivity.STATE_NEED_VIP:
                        MonthInfoActivity.start(activity);
                        break;
                    case YuePiaoDetailActivity.STATE_CAN_VOTE:
                    // This falls through, so both voting states call the same vote method.
                    case YuePiaoDetailActivity.STATE_VOTED_ONCE:
                        activity.vote();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }
}
