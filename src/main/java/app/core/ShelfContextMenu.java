package app.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A shelf cover that carries its comic, so that the shelf's context menu reads the comic back from
 * the menu info (as ContextMenuImageView does for a subscription).
 */
public class ShelfContextMenu extends AppCompatImageView {
    private DownloadItem item;

    public ShelfContextMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(DownloadItem item) {
        this.item = item;
    }

    @Override
    protected ContextMenu.ContextMenuInfo getContextMenuInfo() {
        return new MenuInfo(item);
    }

    public static class MenuInfo implements ContextMenu.ContextMenuInfo {
        private final DownloadItem item;

        public MenuInfo(DownloadItem item) {
            this.item = item;
        }

        public DownloadItem getItem() {
            return item;
        }
    }
}
