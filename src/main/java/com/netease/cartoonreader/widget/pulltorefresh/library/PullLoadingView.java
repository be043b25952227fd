package com.netease.cartoonreader.widget.pulltorefresh.library;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.widget.pulltorefresh.common.PullToRefreshBase;

public class PullLoadingView extends LinearLayout {

	PullToRefreshBase pullToRefresh;
	LoadingStateLayout loadingState;
	
	private OnClickListener clickListener = new PullLoadingClickListener(this);
	
	public PullLoadingView(Context context, PullToRefreshBase ptrb) {
		super(context);
		pullToRefresh = ptrb;
		initView(context);
	}
	
    public PullLoadingView(Context context, LoadingStateLayout lsl) {
        super(context);
        loadingState = lsl;
        initView(context);
    }

	
	private void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View pullLoading = inflater.inflate(R.layout.view_pull_loading, this, true);
		pullLoading.setOnClickListener(clickListener);
	}

	public void reset() {
	}

	public void release() {
	}
}
