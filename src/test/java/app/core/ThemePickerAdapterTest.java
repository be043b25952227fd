/*
 * Builds a ThemePickerAdapter over two themes parsed with Gson: a default with id "0" and a paid
 * one with id "7". It marks "0" selected, then creates and binds a holder for each position in a
 * plain FrameLayout to read its labels and the select hook. It also checks lookups by id.
 */
package app.core;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.netease.cartoonreader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The theme picker: the theme in use is marked so, a paid theme shows its price and how long it is owned. */
@RunWith(RobolectricTestRunner.class)
public class ThemePickerAdapterTest {

    @Test
    public void marksTheThemeInUseAndShowsAPaidThemesPriceAndTerm() {
        Context context = RuntimeEnvironment.getApplication();
        Gson gson = new Gson();
        List<ThemeItem2> themes = new ArrayList<>();
        themes.add(gson.fromJson("{\"id\":\"0\",\"name\":\"default\"}", ThemeItem2.class));
        themes.add(gson.fromJson("{\"id\":\"7\",\"name\":\"night\",\"type\":3,\"price\":30,\"expiryTime\":-1}", ThemeItem2.class));
        ThemePickerAdapter adapter = new ThemePickerAdapter(themes, true);
        // Selection is by id string, so the first theme is the one in use.
        adapter.setSelectedId("0");
        FrameLayout parent = new FrameLayout(context);

        BaseAdapter2.ItemViewHolder first = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(first, 0);
        TextView bottom = first.itemView.findViewById(R.id.cover_bottom_tag);
        assertEquals(context.getString(R.string.user_customize_in_using_txt), bottom.getText().toString());
        // The theme in use gets the in-use label and a visible hook.
        assertEquals(View.VISIBLE, first.itemView.findViewById(R.id.select_hook).getVisibility());

        BaseAdapter2.ItemViewHolder second = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(second, 1);
        // The paid theme's price 30 shows as text, and its expiryTime of -1 gives the forever
        // label.
        assertEquals("30", ((TextView) second.itemView.findViewById(R.id.pick_item_tag)).getText().toString());
        assertEquals(context.getString(R.string.user_customize_dead_time_forever),
                ((TextView) second.itemView.findViewById(R.id.cover_bottom_tag)).getText().toString());
        assertEquals(View.GONE, second.itemView.findViewById(R.id.select_hook).getVisibility());

        assertEquals(themes.get(1), adapter.selectItem("7"));
        // selectItem returns the matching theme object itself, and indexOf returns its list
        // position, here 1.
        assertEquals(1, adapter.indexOf("7"));
    }
}
