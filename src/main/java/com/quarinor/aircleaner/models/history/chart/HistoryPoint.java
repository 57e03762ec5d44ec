/*
 * Mutable holder for one power marker. The chart models read time as the entry's x and parse
 * value, a numeric string, as its y, skipping points whose value is null; index and label are
 * stored alongside.
 */
package com.quarinor.aircleaner.models.history.chart;

public class HistoryPoint {
    public float time;
    public int index;
    public String value;
    public String label;

    public float getTime() {
        return time;
    }

    public void setTime(float time) {
        this.time = time;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public int getIndex() {
        return index;
    }

}
