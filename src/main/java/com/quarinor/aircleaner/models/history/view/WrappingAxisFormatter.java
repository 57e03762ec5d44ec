package com.quarinor.aircleaner.models.history.view;

import android.content.Context;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.List;

public class WrappingAxisFormatter implements IAxisValueFormatter {
    List<String> labels;
    private Context context;

    public WrappingAxisFormatter(Context context, List<String> labels) {
        super();
        this.context = context;
        this.labels = labels;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {

        int index = (int) value;
        // A negative remainder is clamped to 0: with 4 labels, -2 gives label 0, 6 gives label 2,
        // and 4 gives label 3 instead of label 0.
        int wrapIndex = (index % labels.size()) < 0 ? 0 : index % labels.size();

        return index != labels.size() ? labels.get(wrapIndex) : labels.get(labels.size() - 1);
    }
}
