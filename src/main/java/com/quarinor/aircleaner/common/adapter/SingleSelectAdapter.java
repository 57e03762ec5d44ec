/*
 * Backs a list of strings with the platform's single-choice row and draws at most one row checked:
 * the one whose position equals selectedPosition.
 */
package com.quarinor.aircleaner.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.List;

/**
 * List rows of names with one checked row; the owner moves the check with setSelectedPosition and
 * a notifyDataSetChanged.
 */
public class SingleSelectAdapter extends BaseAdapter {

    private final Context context;

    private final List<String> names;

    /**
     * -1 matches no position, so no row is checked until one is set.
     */
    private int selectedPosition = -1;

    public SingleSelectAdapter(Context context, List<String> names) {
        this.context = context;
        this.names = names;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        return names == null ? 0 : names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; only its text and check state are set again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(android.R.layout.simple_list_item_single_choice, parent, false);
        }
        // The root of the platform single-choice layout is a CheckedTextView, so this cast holds
        // for the rows this adapter inflates.
        CheckedTextView row = (CheckedTextView) convertView;
        row.setText(names.get(position));
        row.setChecked(position == selectedPosition);
        return row;
    }
}
