/*
 * Launches the card set screen for a CardSet with id 7, then hands it a reply by posting a
 * SuccessMessageEvent that carries the screen's own requestId. The reply's cards are grouped by
 * star into cardsByStar, and the thumbnails of owned cards are collected in thumbnailUrls. The
 * second test posts the same reply twice and checks that the thumbnail list does not grow.
 */
package com.netease.cartoonreader.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.event.EventBus;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.transaction.data.Card;
import com.netease.cartoonreader.transaction.data.CardSet;
import com.valtazo.util.SuccessMessageEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ComicCardSetActivityTest {

    /**
     * The thumbnail URL joins star and count, so star 1 and count 2 give .../12.png. The three
     * cards used here get 12, 30 and 10, all distinct.
     */
    private static Card card(int star, int count) {
        Card card = new Card();
        card.star = star;
        card.count = count;
        card.thumbnail = "https://img.example/" + star + count + ".png";
        return card;
    }

    @Test
    public void cardSetShowsItsTitleThenItsCardsGroupedByStar() {
        CardSet set = new CardSet();
        set.setId = "7";
        set.title = "Heroes";
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Only the title is set on the launching set, and it must become the screen title before
        // any reply arrives.
        ComicCardSetActivity.launch(host, set);
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        ComicCardSetActivity activity = Robolectric.buildActivity(ComicCardSetActivity.class, intent).setup().get();
        assertEquals("Heroes", ((TextView) activity.findViewById(R.id.title_middle)).getText().toString());

        CardSet answer = new CardSet();
        answer.desc = "Five heroes";
        answer.cardInfos = new ArrayList<>();
        answer.cardInfos.add(card(1, 2));
        answer.cardInfos.add(card(3, 0));
        answer.cardInfos.add(card(1, 0));
        // The reply is posted on the default bus with type 358 and the requestId the screen
        // stored.
        EventBus.getDefault().post(new SuccessMessageEvent(0, activity.requestId, 358, answer));

        RecyclerView list = activity.findViewById(R.id.card_set_list);
        assertEquals(3, list.getAdapter().getItemCount());
        // Cards (1,2), (3,0) and (1,0) are grouped by star, so both star-1 cards fall into one
        // group of two.
        assertEquals(2, activity.cardsByStar.get(1).size());
        // Only the card with count 2 is owned, so exactly one thumbnail is collected.
        assertEquals(1, activity.thumbnailUrls.size());
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        // The first row shows the description from the reply, since the launching CardSet had
        // none.
        assertEquals("Five heroes", ((TextView) list.getChildAt(0).findViewById(R.id.brief)).getText().toString());
    }

    @Test
    public void aRefreshedAnswerDoesNotDuplicateTheOwnedThumbnails() {
        CardSet set = new CardSet();
        set.setId = "7";
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ComicCardSetActivity.launch(host, set);
        ComicCardSetActivity activity = Robolectric.buildActivity(ComicCardSetActivity.class,
                Shadows.shadowOf(host).getNextStartedActivity()).setup().get();

        CardSet answer = new CardSet();
        answer.cardInfos = new ArrayList<>();
        answer.cardInfos.add(card(1, 2));
        answer.cardInfos.add(card(3, 0));
        EventBus.getDefault().post(new SuccessMessageEvent(0, activity.requestId, 358, answer));
        // The same answer arrives twice, as a refresh would deliver it.
        EventBus.getDefault().post(new SuccessMessageEvent(0, activity.requestId, 358, answer));

        // There is still one URL, because the owned card (star 1, count 2) is counted once even
        // after the second reply.
        assertEquals(1, activity.thumbnailUrls.size());
    }
}
