package com.quarinor.aircleaner.models.history.view;

import android.content.Context;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.List;

public class ModuloAxisFormatter implements IAxisValueFormatter {
    List<String> labels;
    private Context context;

    public ModuloAxisFormatter(Context context, List<String> labels) {
        super();
        this.context = context;
        this.labels = labels;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // Expects non-negative values: with 5 labels, 7 gives label 2, but -1 gives index -1,
        // which List.get rejects; an empty list throws ArithmeticException.
        int index = (int) value;
        return labels.get(index % labels.size());
    }
}
