/*
 * Builds a ComicInputView by hand from the comic_input_bar layout and taps its emoji button. The
 * emoji pad's loading text must then show the initial tip, since the pad is waiting for the emoji
 * to arrive.
 */
package com.netease.cartoonreader.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.netease.cartoonreader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ComicInputViewTest {

    @Test
    public void theEmojiButtonOpensThePadWhichWaitsForTheEmojiToComeIn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ComicInputView bar = new ComicInputView(activity);
        LayoutInflater.from(activity).inflate(R.layout.comic_input_bar, bar, true);
        // The bar was made by its constructor, not by the inflater, so Android never calls its
        // onFinishInflate and the test calls it after the children are added.
        bar.onFinishInflate();
        activity.setContentView(bar);

        bar.findViewById(R.id.input_emoji_button).performClick();

        TextView loading = (TextView) bar.findViewById(R.id.pulllist_loading_text);
        assertEquals(activity.getString(R.string.yan_text_init_tip), loading.getText().toString());
    }
}
