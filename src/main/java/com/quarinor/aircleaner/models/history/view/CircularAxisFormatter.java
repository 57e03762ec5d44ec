package com.quarinor.aircleaner.models.history.view;

import android.content.Context;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.List;

public class CircularAxisFormatter implements IAxisValueFormatter {
    List<String> labels;
    private Context context;

    public CircularAxisFormatter(Context context, List<String> labels) {
        super();
        this.context = context;
        this.labels = labels;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {

        // With 3 labels: 5 gives 2, -1 gives 0, and 3, equal to the size, gives the last label
        // rather than wrapping to the first. An empty list throws ArithmeticException from the
        // modulo.
        int index = (int) value;
        int wrapIndex = (index % labels.size()) < 0 ? 0 : index % labels.size();

        return index != labels.size() ? labels.get(wrapIndex) : labels.get(labels.size() - 1);
    }
}
