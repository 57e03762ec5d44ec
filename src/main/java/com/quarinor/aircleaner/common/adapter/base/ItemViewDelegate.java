/*
 * Lets an adapter ask, for each item, which layout to inflate and how to fill the holder for it.
 */
package com.quarinor.aircleaner.common.adapter.base;

/**
 * One row type of a MultiItemTypeAdapter: its layout, which items it shows, and how it binds one.
 */
public interface ItemViewDelegate<T> {

    int getLayoutId();

    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T t, int position);
}
