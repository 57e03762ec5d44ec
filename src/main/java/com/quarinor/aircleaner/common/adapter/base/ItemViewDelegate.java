package com.quarinor.aircleaner.common.adapter.base;

/**
 * One kind of row in a MultiItemTypeAdapter: its layout, how it binds an item, and which items it takes.
 */
public interface ItemViewDelegate<T> {

    int getLayoutId();

    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T t, int position);
}
