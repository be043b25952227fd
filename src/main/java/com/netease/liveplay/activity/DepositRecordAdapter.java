/*
 * Feeds a RecyclerView one row for each deposit record, with each row built in code as three equal
 * columns. The list given to the constructor is kept as it is, so changes to it show only once the
 * caller notifies the adapter.
 */
package com.netease.liveplay.activity;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.cartoonreader.transaction.data.DepositRecordInfo;
import com.netease.cartoonreader.util.AppUtils;

import java.util.List;
import java.util.Locale;

/** The deposit records, one row each: what was done, the amount in yuan (from fen) and the date. */
class DepositRecordAdapter extends RecyclerView.Adapter<DepositRecordAdapter.Holder> {

    private final Context context;
    private final List<DepositRecordInfo> records;

    DepositRecordAdapter(Context context, List<DepositRecordInfo> records) {
        this.context = context;
        this.records = records;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is built in code, not inflated. It spans the full width and is as tall as its
        // text, and a LinearLayout's default horizontal orientation puts the columns side by side.
        LinearLayout row = new LinearLayout(context);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(row);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        DepositRecordInfo record = records.get(position);
        holder.operation.setText(record.operation);
        // Dividing by 100.0 keeps the fraction, so 1999 fen shows as "19.99" and 5 as "0.05".
        // Locale.US keeps a point as the decimal mark whatever the device's locale.
        holder.amount.setText(String.format(Locale.US, "%.2f", record.amount / 100.0));
        holder.time.setText(AppUtils.formatDate(record.time));
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView operation;
        final TextView amount;
        final TextView time;

        Holder(LinearLayout row) {
            super(row);
            operation = new TextView(row.getContext());
            amount = new TextView(row.getContext());
            time = new TextView(row.getContext());
            // Width 0 with weight 1 on each of the three views splits the row into thirds. The
            // other two views get copies of these params so that no params object is shared.
            LinearLayout.LayoutParams weight = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            row.addView(operation, weight);
            row.addView(amount, new LinearLayout.LayoutParams(weight));
            row.addView(time, new LinearLayout.LayoutParams(weight));
        }
    }
}
