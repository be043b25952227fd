/*
 * Grid of month packages built from ProductInfo entries. A boolean styled attribute chooses one
 * column with 52 dp rows or two columns with 46 dp rows, and the matching item layout. populate
 * inflates one item per product, fills in the title, price and discount, tags the item with its
 * ProductInfo and selects the first one. Spacing is zero in both directions.
 */
package com.netease.cartoonreader.view;

import app.core.CacheFiles;
import app.core.ColumnGridLayout;
import app.core.NonNull;
import app.core.Nullable;
import app.core.ProductInfo;
import app.core.StyleableIds;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.cartoonreader.R;

import java.text.DecimalFormat;
import java.util.List;

public class MonthInfoTableView extends ColumnGridLayout {

	private boolean singleColumn = true;

	public MonthInfoTableView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);

		if (attrs != null) {
			// Index 0 is read as singleColumn, which defaults to true when the value or all
			// attributes are absent.
			TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.OverScrollStyleable.Orientation);
			singleColumn = typedArray.getBoolean(0, true);
			typedArray.recycle();
		}
	}

	@Override
	public int getItemHeight() {
		return singleColumn ? CacheFiles.dpToPx(context, 52) : CacheFiles.dpToPx(context, 46);
	}

	@Override
	public int getColumns() {
		return singleColumn ? 1 : 2;
	}

	public void populate(@Nullable List<ProductInfo> list) {
		// A null or empty list adds no items and selects no tab.
		if (list == null || list.size() == 0)
			return;
		LinearLayout layout;
		TextView month_info, discount_money, discount;
		for (ProductInfo info : list) {
			if (singleColumn) {
				layout = (LinearLayout) inflater.inflate(R.layout.h_, null);
			} else {
				layout = (LinearLayout) inflater.inflate(R.layout.ha, null);
			}
			month_info = (TextView) layout.findViewById(R.id.month_info);
			discount_money = (TextView) layout.findViewById(R.id.discount_money);
			discount = (TextView) layout.findViewById(R.id.discount);
			month_info.setText(info.title);
			discount_money.setText(String.format(context.getString(R.string.buy_yuedian), info.discountmoney));
			discount.setText(formatDiscount(info));
			// Keeps the product on its item view so it can be read back from the view later.
			layout.setTag(info);
			addView(layout);
		}
		setCurrentTab(0);
	}

	private String formatDiscount(ProductInfo info) {
		// Equal prices give the no-discount text, which also avoids dividing by money when both
		// are zero.
		if (info.discountmoney == info.money) {
			return context.getString(R.string.buy_month_no_discount);
		}
		// Discount on a ten-point scale: 15 out of 20 gives 7.5. The #.0 pattern keeps one decimal
		// and drops the leading zero below 1, so 0.5 prints as .5.
		float discount = 10f * info.discountmoney / info.money;
		DecimalFormat df = new DecimalFormat("#.0");
		return String.format(context.getString(R.string.buy_month_discount), df.format(discount));
	}

	@Override
	public int getSpacingHorizontal() {
		return 0;
	}

	@Override
	public int getSpacingVertical() {
		return 0;
	}
}
