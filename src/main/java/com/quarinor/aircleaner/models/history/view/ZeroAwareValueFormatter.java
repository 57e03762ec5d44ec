package com.quarinor.aircleaner.models.history.view;

import android.content.Context;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

public class ZeroAwareValueFormatter implements IValueFormatter {

    List<String> labels;
    private Context context;

    public ZeroAwareValueFormatter(Context context, List<String> labels) {
        super();
        this.context = context;
        this.labels = labels;
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int
            dataSetIndex, ViewPortHandler
                            viewPortHandler) {

        // Ignores the value argument and reads the entry's y: 0 and -0.0 both print "0", while 3
        // prints "3.0" and 2.5 prints "2.5".
        return entry.getY() == 0 ? "0" : String.valueOf(entry.getY());
    }
}
