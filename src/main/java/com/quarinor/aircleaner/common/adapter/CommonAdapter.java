package com.quarinor.aircleaner.common.adapter;

import android.content.Context;

import com.quarinor.aircleaner.common.adapter.base.ItemViewDelegate;
import com.quarinor.aircleaner.common.adapter.base.ViewHolder;

import java.util.List;

/**
 * Adapter with one row layout for every item; subclasses bind a row in convert.
 */
public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {

    public CommonAdapter(Context context, final int layoutId, List<T> datas) {
        super(context, datas);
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

    public void setData(List<T> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    protected abstract void convert(ViewHolder holder, T t, int position);
}
