/*
 * Lays out up to six recommended comics in a fixed grid of two rows and three columns. The
 * constructor sizes every cover from the screen width, and onFinishInflate finds the six cells.
 * bindData then fills them in list order with cover, title, brief and a click listener that also
 * gets the buck's shared text.
 */
package com.netease.cartoonreader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.transaction.data.RecommendBuck;
import com.netease.cartoonreader.transaction.local.Subscribe;
import com.netease.cartoonreader.util.DensityUtil;

import java.util.List;

public class RecMatrixView extends GridLayout {

	private RelativeLayout cell11;
	private RelativeLayout cell12;
	private RelativeLayout cell13;
	private RelativeLayout cell21;
	private RelativeLayout cell22;
	private RelativeLayout cell23;

	private int cellWidth;
	private int cellHeight;
	
	Context context;
	
	public RecMatrixView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		
		// Three columns with four 12dp gaps. On a 1080 px screen where 12dp is 36 px, (1080 - 144)
		// / 3 gives 312 px wide, and the height is 312 x 1.394, about 434 px after truncation.
		cellWidth = (dm.widthPixels - DensityUtil.dipToPx(context, 12.0F) * 4) / 3;
		cellHeight = (int) ((float)cellWidth * 1.394f);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		cell11 = (RelativeLayout) findViewById(R.id.item_1_1);
		cell12 = (RelativeLayout) findViewById(R.id.item_1_2);
		cell13 = (RelativeLayout) findViewById(R.id.item_1_3);
		cell21 = (RelativeLayout) findViewById(R.id.item_2_1);
		cell22 = (RelativeLayout) findViewById(R.id.item_2_2);
		cell23 = (RelativeLayout) findViewById(R.id.item_2_3);
		
	}

	/**
	 * Items map to cells by position: 0 to 2 fill the first row and 3 to 5 the second. Items
	 * beyond the sixth are ignored, and with fewer than six the remaining cells keep whatever they
	 * showed before. A null or empty list returns without touching any cell.
	 */
	public void bindData(RecommendBuck data) {
		List<Subscribe> subscribeList = data.list;
		if (subscribeList == null || subscribeList.size() == 0) {
			return;
		}
		for(int i = 0; i < subscribeList.size(); i++) {			
			Subscribe info = subscribeList.get(i);
			String recommendWord = data.text;
			switch(i) {
				case 0:
					bindCell(cell11, info, recommendWord);
					break;
				case 1:
					bindCell(cell12, info, recommendWord);
					break;
				case 2:
					bindCell(cell13, info, recommendWord);
					break;
				case 3:
					bindCell(cell21, info, recommendWord);
					break;
				case 4:
					bindCell(cell22, info, recommendWord);
					break;
				case 5:
					bindCell(cell23, info, recommendWord);
					break;
			}
		}		
	}
	
	/**
	 * The cover view is resized to the computed cell size, and the same width and height are
	 * passed to loadCover. The title is trimmed of surrounding whitespace.
	 */
	private void bindCell(RelativeLayout cell, final Subscribe info, final String recommendWord) {
		ImageView cover = (ImageView) cell.findViewById(R.id.cover);
		TextView title = (TextView) cell.findViewById(R.id.title);
		TextView brief = (TextView) cell.findViewById(R.id.brief);
		
		cover.setLayoutParams(new RelativeLayout.LayoutParams(cellWidth, cellHeight));
		DensityUtil.loadCover(cover, info.getCover(), cellWidth, cellHeight, R.drawable.defaultcover_e);
		title.setText(info.getTitle().trim());
		brief.setText(info.getBrief());
		cell.setOnClickListener(new RecCellClickListener(this, info, recommendWord));	
	}
}
