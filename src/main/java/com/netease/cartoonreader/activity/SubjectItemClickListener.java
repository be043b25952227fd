/*
 * Opens the comic detail screen for a tapped row of the subject list, using the row item's id.
 */
package com.netease.cartoonreader.activity;

import android.view.View;
import android.widget.AdapterView;

import com.netease.cartoonreader.transaction.local.Subscribe;

/** A tap on a subject's row opens its comic. */
class SubjectItemClickListener implements AdapterView.OnItemClickListener {
    private final SubjectListActivity activity;

    SubjectItemClickListener(SubjectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        // Any item that is not a Subscribe, including null, is ignored, so a tap on it does
        // nothing.
        if (item instanceof Subscribe) {
            ComicDetailActivity.start(activity, ((Subscribe) item).getId());
        }
    }
}
