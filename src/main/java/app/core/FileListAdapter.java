package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.netease.cartoonreader.R;

import java.util.List;

/** The Wi-Fi transfer screen's list of uploads: each file's name, size so far and state. */
public class FileListAdapter extends BaseAdapter {
    private final Context context;
    private final List<FileEntry> files;

    public FileListAdapter(Context context, List<FileEntry> files) {
        this.context = context;
        this.files = files;
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public FileEntry getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.wifi_transfer_item, parent, false);
        FileEntry file = getItem(position);
        ((TextView) view.findViewById(R.id.transfer_file_name)).setText(file.getName());
        ((TextView) view.findViewById(R.id.transfer_file_size)).setText(FileSizeUtil.formatSize(file.getSize()));
        ((TextView) view.findViewById(R.id.transfer_file_state)).setText(file.isFailed() ? R.string.wifi_transfer_failed
                : file.isReady() ? R.string.wifi_transfer_done : R.string.wifi_transfer_uploading);
        return view;
    }
}
