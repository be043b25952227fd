/*
 * Checks that VipOpenHolder connects the open_vip button in the inflated layout to the
 * OnItemClickListener it is given, and that a tap passes the button itself.
 */
package app.core;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.netease.cartoonreader.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VipOpenHolderTest {

    @Test
    public void tappingOpenVipTellsTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<View> clicked = new ArrayList<>();
        // The layout is inflated without a parent, since the holder only needs the view tree.
        View itemView = LayoutInflater.from(activity).inflate(R.layout.hj, null);
        // The holder is not stored, so constructing it must be enough to attach the click handling
        // to the button.
        new VipOpenHolder(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                clicked.add(view);
            }
        }, itemView);

        View button = itemView.findViewById(R.id.open_vip);
        button.performClick();

        // Exactly one callback must arrive, and its view must be the tapped button rather than the
        // row.
        assertEquals(1, clicked.size());
        assertEquals(button, clicked.get(0));
    }
}
