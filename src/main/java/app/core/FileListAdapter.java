/*
 * Binds each FileEntry of the upload list to a wifi_transfer_item row. Name, formatted size and
 * state are read again on every bind, so a row redrawn while the upload goes on shows its latest
 * bytes and flags.
 */
package app.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.cartoonreader.R;

import java.util.List;

/** The Wi-Fi transfer screen's list of uploads: each file's name, size so far and state. */
public class FileListAdapter extends BaseListAdapter<FileEntry> {
    public FileListAdapter(Context context, List<FileEntry> files) {
        super(context, files);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is used as it is; all three texts are set below, so nothing of the file
        // it showed before stays.
        View view = convertView != null ? convertView
                : inflater.inflate(R.layout.wifi_transfer_item, parent, false);
        // Failed is checked before ready, so an aborted entry shows failed whatever its ready
        // flag; one neither failed nor ready shows uploading.
        FileEntry file = getItem(position);
        ((TextView) view.findViewById(R.id.transfer_file_name)).setText(file.getName());
        ((TextView) view.findViewById(R.id.transfer_file_size)).setText(FileSizeUtil.formatSize(file.getSize()));
        ((TextView) view.findViewById(R.id.transfer_file_state)).setText(file.isFailed() ? R.string.wifi_transfer_failed
                : file.isReady() ? R.string.wifi_transfer_done : R.string.wifi_transfer_uploading);
        return view;
    }
}
