/*
 * Abstract RecyclerView holder that keeps the item view passed to it and leaves binding data into
 * it, and releasing it, to each subclass.
 */
package app.core;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseHolder extends RecyclerView.ViewHolder {

    /**
     * 构造方法
     *
     * @param itemView item布局
     */
    public BaseHolder(@NonNull View itemView) {
        super(itemView);
    }

    /**
     * 数据绑定
     */
    public abstract void bindItem();

    /**
     * 释放
     */
    public abstract void release();
}
