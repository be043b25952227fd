/*
 * Opens the card-set screen through its launch helper and feeds it results by posting
 * SuccessMessageEvents on the default EventBus with the screen's current requestId, with no server
 * involved. Layout is forced with measure and layout so rows exist for clicks and text checks.
 * Paging is checked by watching requestId change once the last row is bound, and the settings
 * dialog is checked against UserSettings.
 */
package com.netease.cartoonreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.event.EventBus;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.prefs.UserSettings;
import com.netease.cartoonreader.transaction.data.CardSet;
import com.netease.cartoonreader.transaction.data.MyCardsData;
import com.valtazo.util.SuccessMessageEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedList;

/** The card sets open titled, list the server's sets, and open one on a tap; the setting keeps its choice. */
@RunWith(RobolectricTestRunner.class)
public class ComicMyCardsActivityTest {

    private static ComicMyCardsActivity open() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // launch only records the intent on the host; the activity is then built from that intent.
        ComicMyCardsActivity.launch(host);
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(ComicMyCardsActivity.class, intent).setup().get();
    }

    @Test
    public void listsTheSetsAndOpensOne() {
        ComicMyCardsActivity screen = open();
        assertEquals(screen.getString(R.string.card_mine_title), ((TextView) screen.findViewById(R.id.top_bar_title)).getText().toString());

        MyCardsData data = new MyCardsData();
        data.list = new LinkedList<>();
        CardSet set = new CardSet();
        set.setId = "7";
        set.title = "Heroes";
        set.count = 2;
        set.total = 5;
        data.list.add(set);
        // The event carries the screen's own requestId, so it is taken as the answer to the
        // request the screen sent on setup.
        EventBus.getDefault().post(new SuccessMessageEvent(0, screen.requestId, 357, data));

        RecyclerView list = screen.findViewById(R.id.my_cards_list);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        assertEquals(1, list.getAdapter().getItemCount());
        // The count text is count over total: 2 and 5 give "2/5".
        assertEquals("2/5", ((TextView) list.getChildAt(0).findViewById(R.id.card_set_count)).getText().toString());
        list.getChildAt(0).performClick();
        assertEquals(ComicCardSetActivity.class.getName(),
                Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theLastSetShownAsksForTheNextPage() {
        ComicMyCardsActivity screen = open();
        MyCardsData data = new MyCardsData();
        data.list = new LinkedList<>();
        data.list.add(new CardSet());
        // A non-empty next cursor marks that more pages follow.
        data.next = "p2";
        EventBus.getDefault().post(new SuccessMessageEvent(0, screen.requestId, 357, data));
        // Kept so the test can see that a new request went out.
        int firstPage = screen.requestId;

        RecyclerView list = screen.findViewById(R.id.my_cards_list);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        // Idling the main looper runs work posted while the last row was bound, which is where the
        // next-page request is sent.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals(firstPage, screen.requestId);
        // Two items with only one set posted: the adapter has added one row beyond the set.
        assertEquals(2, list.getAdapter().getItemCount());

        MyCardsData next = new MyCardsData();
        next.list = new LinkedList<>();
        next.list.add(new CardSet());
        // The answer to the new requestId brings one more set and no cursor; the count stays at 2,
        // so the extra row is replaced by the set.
        EventBus.getDefault().post(new SuccessMessageEvent(0, screen.requestId, 393, next));
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void theCardSettingKeepsTheChosenOption() {
        ComicMyCardsActivity screen = open();
        // The top bar's function button opens the card setting dialog.
        screen.findViewById(R.id.top_bar_function).performClick();
        ((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.choice3)).setChecked(true);
        // Checking choice3 is stored right away as option 2, with no confirm step.
        assertEquals(2, UserSettings.getCardSettingOption());
    }
}
