/*
 * Image view that carries a Subscribe object into an Android context menu. When the framework asks
 * for menu info, getContextMenuInfo wraps whatever setData last stored in an ImageContextMenuInfo,
 * and the menu handler reads it back with getSubscribe.
 */
package com.netease.cartoonreader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.netease.cartoonreader.transaction.local.Subscribe;

public class ContextMenuImageView extends AppCompatImageView {
    private Subscribe subscribe;

    public ContextMenuImageView(Context context) {
        super(context);
    }

    public ContextMenuImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContextMenuImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setData(Subscribe data) {
        subscribe = data;
    }

    @NonNull
    @Override
    protected ContextMenu.ContextMenuInfo getContextMenuInfo() {
        // A new info object is made on each request, and it holds null if setData was never
        // called.
        return new ImageContextMenuInfo(subscribe);
    }

    public static class ImageContextMenuInfo implements ContextMenu.ContextMenuInfo {
        private Subscribe subscribe;

        public ImageContextMenuInfo(Subscribe subscribe) {
            this.subscribe = subscribe;
        }

        public Subscribe getSubscribe() {
            return subscribe;
        }
    }
}
