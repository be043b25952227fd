package app.core;

import android.view.View;

/** The holder of a view that shows nothing of an item: a list's empty footer or filler. */
public class EmptyHolder extends BaseHolder {

    public EmptyHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindItem() {
    }

    @Override
    public void release() {
    }
}
