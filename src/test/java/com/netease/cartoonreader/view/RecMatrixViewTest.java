/*
 * Builds RecMatrixView's six cells by hand, each with a cover, title and brief child, then binds a
 * bucket of two comics. The titles must fill the cells in list order with surrounding spaces
 * trimmed. A tap on a cell must open ComicDetailActivity.
 */
package com.netease.cartoonreader.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.activity.ComicDetailActivity;
import com.netease.cartoonreader.transaction.data.ComicInfo;
import com.netease.cartoonreader.transaction.data.RecommendBuck;
import com.netease.cartoonreader.transaction.local.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RecMatrixViewTest {

    @Test
    public void gridShowsTheBucketsComicsInOrderAndATapOpensTheComic() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecMatrixView grid = new RecMatrixView(activity, Robolectric.buildAttributeSet().build());
        int[] ids = {R.id.item_1_1, R.id.item_1_2, R.id.item_1_3, R.id.item_2_1, R.id.item_2_2, R.id.item_2_3};
        // Each cell carries the ids the grid looks up, so onFinishInflate can find all six.
        for (int id : ids) {
            RelativeLayout cell = new RelativeLayout(activity);
            cell.setId(id);
            cell.addView(view(new ImageView(activity), R.id.cover));
            cell.addView(view(new TextView(activity), R.id.title));
            cell.addView(view(new TextView(activity), R.id.brief));
            grid.addView(cell);
        }
        // The grid came from its constructor, not the inflater, so onFinishInflate is called by
        // hand after its children are added.
        grid.onFinishInflate();
        RecommendBuck bucket = new RecommendBuck();
        bucket.text = "weekly";
        // " One " carries spaces, and the assert below expects "One", so titles are trimmed on
        // binding.
        bucket.list = Arrays.asList(comic("c1", " One "), comic("c2", "Two"));

        grid.bindData(bucket);
        // The second comic goes to item_1_2, the second cell of the first row.
        RelativeLayout second = grid.findViewById(R.id.item_1_2);
        assertEquals("Two", ((TextView) second.findViewById(R.id.title)).getText().toString());
        assertEquals("One", ((TextView) grid.findViewById(R.id.item_1_1).findViewById(R.id.title)).getText().toString());

        second.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ComicDetailActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Sets the id and returns the same view so it can be added in one call.
     */
    private static <T extends android.view.View> T view(T view, int id) {
        view.setId(id);
        return view;
    }

    private static Subscribe comic(String id, String title) {
        ComicInfo info = new ComicInfo();
        info.id = id;
        info.title = title;
        info.brief = "brief " + id;
        // The cast picks the Subscribe constructor whose second parameter is a String, and passes
        // null through it.
        return new Subscribe(info, (String) null);
    }
}
