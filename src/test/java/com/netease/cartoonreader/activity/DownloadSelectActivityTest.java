package com.netease.cartoonreader.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.common.ChapterAdapter;
import app.core.ContentResult;
import app.core.DownloadItem;
import app.core.EventBusHelper;
import app.core.SectionBuilder;

import com.google.gson.Gson;
import com.netease.cartoonreader.R;
import com.valtazo.util.SuccessMessageEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The download picker lays out the catalogue that the server answers, a volume's title above its chapters. */
@RunWith(RobolectricTestRunner.class)
public class DownloadSelectActivityTest {
    @Test
    public void showsTheAnsweredCatalogueToPickFrom() {
        DownloadItem comic = new DownloadItem("book");
        ActivityController<DownloadSelectActivity> screen = openPicker(comic);
        DownloadSelectActivity activity = screen.get();
        ContentResult answer = new Gson().fromJson("{\"sections\":[{\"title\":\"Volume 1\",\"sections\":"
                + "[{\"id\":\"c1\",\"title\":\"One\"},{\"id\":\"c2\",\"title\":\"Two\",\"price\":30}]}]}", ContentResult.class);
        // the catalogue request of a picker not opened from the task list has the id 0
        EventBusHelper.getInstance().post(new SuccessMessageEvent(0, 0, 272, new SectionBuilder(answer, comic)));
        RecyclerView chapters = activity.findViewById(R.id.recyclerView_download);
        // the picker's head row, the volume's title, its two chapters
        assertEquals(4, chapters.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.loading_state_container).getVisibility());
        screen.pause().stop().destroy();
    }

    @Test
    public void countsEveryChapterWhenTheFirstPartHasNoTitle() {
        DownloadItem comic = new DownloadItem("book");
        ActivityController<DownloadSelectActivity> screen = openPicker(comic);
        DownloadSelectActivity activity = screen.get();
        ContentResult answer = new Gson().fromJson("{\"sections\":[{\"sections\":[{\"id\":\"c0\",\"title\":\"Prologue\"}]},"
                + "{\"title\":\"Volume 1\",\"sections\":[{\"id\":\"c1\",\"title\":\"One\"},{\"id\":\"c2\",\"title\":\"Two\"}]}]}",
                ContentResult.class);
        EventBusHelper.getInstance().post(new SuccessMessageEvent(0, 0, 272, new SectionBuilder(answer, comic)));
        RecyclerView chapters = activity.findViewById(R.id.recyclerView_download);
        // the picker's head row, the prologue, the volume's title, its two chapters
        assertEquals(5, chapters.getAdapter().getItemCount());
        // three chapters can be picked, so picking all three is "all selected"
        assertEquals(3, ((ChapterAdapter) chapters.getAdapter()).getNormalCount());
        screen.pause().stop().destroy();
    }

    private static ActivityController<DownloadSelectActivity> openPicker(DownloadItem comic) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadSelectActivity.class).putExtra("", comic);
        return Robolectric.buildActivity(DownloadSelectActivity.class, intent).setup();
    }
}
