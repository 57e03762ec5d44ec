// Stand-in for MPAndroidChart (chart library), the vendor's modified v3 build that the app uses.
// It is not the library: only the members the app calls.
package com.github.mikephil.charting.components;

/** The legend: one coloured mark and label per data set, above the chart on the right. */
public class Legend extends ComponentBase {

    public enum LegendPosition {
        ABOVE_CHART_RIGHT
    }

    public enum LegendForm {
        CIRCLE
    }

    private LegendPosition position = LegendPosition.ABOVE_CHART_RIGHT;
    /**
     * Defaults to CIRCLE here; the legend in MPAndroidChart defaults to SQUARE.
     */
    private LegendForm form = LegendForm.CIRCLE;

    public void setPosition(LegendPosition position) {
        this.position = position;
    }

    public void setForm(LegendForm form) {
        this.form = form;
    }

    public LegendPosition getPosition() {
        return position;
    }

    public LegendForm getForm() {
        return form;
    }
}
