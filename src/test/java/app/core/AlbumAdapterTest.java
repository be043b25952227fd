/*
 * Builds one row of AlbumAdapter for a single album and checks that it shows the album's name and
 * its picture count.
 */
package app.core;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.netease.cartoonreader.R;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlbumAdapterTest {
    @Test
    public void aRowShowsTheAlbumsNameAndPictureCount() {
        Context context = RuntimeEnvironment.getApplication();
        ResourceInfo album = new ResourceInfo();
        album.name = "Camera";
        album.count = 12;
        // A null convertView makes the adapter build a fresh row.
        View row = new AlbumAdapter(context, Collections.singletonList(album)).getView(0, null, null);
        assertEquals("Camera", ((TextView) row.findViewById(R.id.album_name)).getText().toString());
        // The expected count text comes from the same format resource filled with 12, so it holds
        // under any translation.
        assertEquals(context.getString(R.string.topic_select_local_pic_count, 12),
                ((TextView) row.findViewById(R.id.album_num)).getText().toString());
    }
}
