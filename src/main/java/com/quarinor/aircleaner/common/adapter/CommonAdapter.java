/*
 * Turns MultiItemTypeAdapter into a single-layout adapter by registering one delegate that accepts
 * every item and passes binding on to the subclass's convert.
 */
package com.quarinor.aircleaner.common.adapter;

import android.content.Context;

import com.quarinor.aircleaner.common.adapter.base.ItemViewDelegate;
import com.quarinor.aircleaner.common.adapter.base.ViewHolder;

import java.util.List;

/**
 * A MultiItemTypeAdapter with one row layout for every item.
 */
public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {
    protected int mLayoutId;

    public CommonAdapter(Context context, final int layoutId, List<T> datas) {
        super(context, datas);
        mLayoutId = layoutId;
        // This delegate accepts every item, so every position gets view type 0 and this layout.
        addItemViewDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getLayoutId() {
                return layoutId;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                return true;
            }

            @Override
            public void convert(ViewHolder holder, T t, int position) {
                CommonAdapter.this.convert(holder, t, position);
            }
        });
    }

    protected abstract void convert(ViewHolder holder, T t, int position);

    /** Shows this list (it becomes the adapter's list) and redraws. */
    public void setData(List<T> datas) {
        // The list is held by reference, not copied, and a null list counts as 0 rows.
        mDatas = datas;
        notifyDataSetChanged();
    }
}
