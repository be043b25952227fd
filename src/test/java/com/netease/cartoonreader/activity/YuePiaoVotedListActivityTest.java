package com.netease.cartoonreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Parcel;
import android.widget.ListView;
import android.widget.TextView;

import app.core.EventBus;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.transaction.data.VotedUserInfo;
import com.netease.cartoonreader.widget.ComicPullListView;
import com.valtazo.util.SuccessMessageEvent;

import java.util.HashMap;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A comic's month-ticket voters: asked for as the screen opens, shown under the month's count. */
@RunWith(RobolectricTestRunner.class)
public class YuePiaoVotedListActivityTest {

    private static VotedUserInfo voter(String nickname) {
        Parcel parcel = Parcel.obtain();
        parcel.writeString(nickname);
        parcel.writeString(null);
        parcel.writeString("go on");
        parcel.writeLong(0);
        parcel.writeInt(3);
        parcel.setDataPosition(0);
        return VotedUserInfo.CREATOR.createFromParcel(parcel);
    }

    @Rule
    public final HiddenInflater inflater = new HiddenInflater();

    @Test
    public void showsTheFirstPageOfVotersUnderTheHeaderAndClosesWithoutAComic() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        YuePiaoVotedListActivity.start(host, "c1", 12);
        YuePiaoVotedListActivity screen = Robolectric.buildActivity(YuePiaoVotedListActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        assertTrue(screen.showHeader);

        HashMap<String, Object> page = new HashMap<>();
        page.put("data", List.of(voter("ann")));
        page.put("next", "");
        EventBus.getInstance().post(new SuccessMessageEvent(0, screen.requestId, 467, page));

        ListView list = (ListView) ((ComicPullListView) screen.findViewById(R.id.listview)).getRefreshableView();
        assertEquals(1, list.getHeaderViewsCount());
        assertEquals("ann", ((VotedUserInfo) list.getAdapter().getItem(1)).nickname);
        assertEquals(screen.getString(R.string.yuepiao_detail_str), ((TextView) screen.findViewById(R.id.title_middle)).getText().toString());

        YuePiaoVotedListActivity.start(host, "", 0);
        assertTrue(Robolectric.buildActivity(YuePiaoVotedListActivity.class, shadowOf(host).getNextStartedActivity())
                .setup().get().isFinishing());
    }
}
