/*
 * Holds one recycler list row whose text view is looked up once, when the holder is created, and
 * set to a download record's title on each bind.
 */
package app.core;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.cartoonreader.R;

public class RollViewHolder extends RecyclerView.ViewHolder {

    private TextView rollText;

    public RollViewHolder(@NonNull View itemView) {
        super(itemView);
        // Looked up once here so bind only sets text.
        rollText = (TextView)itemView.findViewById(R.id.roll);
    }

    public void bind(@NonNull DownloadRecord recordInfo){
        rollText.setText(recordInfo.getTitle());
    }

}
