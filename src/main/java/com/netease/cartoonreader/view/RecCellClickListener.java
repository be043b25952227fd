package com.netease.cartoonreader.view;

import android.view.View;

import com.netease.cartoonreader.activity.ComicDetailActivity;
import com.netease.cartoonreader.transaction.local.Subscribe;
import com.netease.cartoonreader.util.StatisticsUtils;

/**
 * A tap on a cell of the recommendation grid opens the comic's detail and counts the tap under the bucket's word.
 */
class RecCellClickListener implements View.OnClickListener {

    final RecMatrixView matrixView;
    final Subscribe info;
    final String recommendWord;

    RecCellClickListener(RecMatrixView matrixView, Subscribe info, String recommendWord) {
        this.matrixView = matrixView;
        this.info = info;
        this.recommendWord = recommendWord;
    }

    @Override
    public void onClick(View v) {
        ComicDetailActivity.start(matrixView.context, info.getId());
        StatisticsUtils.onEvent(recommendWord, info.getId());
    }
}
