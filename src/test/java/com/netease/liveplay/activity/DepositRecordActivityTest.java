/*
 * Checks how DepositRecordActivity reacts to SuccessMessageEvent posts on the EventBus. The screen
 * is started through its own start() helper, and only events carrying the signed-in user's id
 * change the list. An empty record list shows the no-records tip and leaves the RecyclerView
 * without an adapter; a non-empty one sets an adapter with one item per record and shows the
 * nickname. The other event arguments stay the same in all three posts, so only the user id and
 * the record count vary.
 */
package com.netease.liveplay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.core.EventBus;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.account.AccountManager;
import com.netease.cartoonreader.transaction.data.DepositRecordInfo;
import com.netease.cartoonreader.transaction.data.DepositRecords;
import com.valtazo.util.SuccessMessageEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DepositRecordActivityTest {

    /**
     * Builds count records, each with operation "op" plus its index and amount 1250; a count of 0
     * gives an empty list, not a null one.
     */
    private static DepositRecords records(int count) {
        DepositRecords records = new DepositRecords();
        records.nickName = "player";
        records.list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            DepositRecordInfo info = new DepositRecordInfo();
            info.operation = "op" + i;
            info.amount = 1250;
            records.list.add(info);
        }
        return records;
    }

    @Test
    public void recordsOfTheSignedInUserAreListed() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // start() only fires an intent from the host; the test captures it and builds the screen
        // from it, so the screen gets the extras start() sets.
        DepositRecordActivity.start(host);
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        DepositRecordActivity screen = Robolectric.buildActivity(DepositRecordActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        int user = AccountManager.getInstance().getUserId();

        // Each assertion comes straight after its post with no looper idling, so the screen must
        // handle these events before post returns.
        EventBus.getInstance().post(new SuccessMessageEvent(0, user + 1, 503, records(2)));
        assertNull(list.getAdapter());

        // Another user's records are ignored, and the user's own empty list shows the tip but
        // still sets no adapter.
        EventBus.getInstance().post(new SuccessMessageEvent(0, user, 503, records(0)));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.no_records_tip).getVisibility());
        assertNull(list.getAdapter());

        EventBus.getInstance().post(new SuccessMessageEvent(0, user, 503, records(2)));
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("player", ((android.widget.TextView) screen.findViewById(R.id.nickname)).getText().toString());
    }
}
