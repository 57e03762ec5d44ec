// Stand-in for MPAndroidChart (chart library), the vendor's modified v3 build that the app uses.
// It is not the library: only the members the app calls.
package com.github.mikephil.charting.components;

/** The x axis, drawn below the content area. */
public class XAxis extends AxisBase {

    public enum XAxisPosition {
        BOTTOM
    }

    /**
     * Defaults to BOTTOM here; the XAxis in MPAndroidChart defaults to TOP.
     */
    private XAxisPosition position = XAxisPosition.BOTTOM;
    private boolean avoidFirstLastClipping;
    private boolean granularityEnabled;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public XAxisPosition getPosition() {
        return position;
    }

    /** Whether the first and last labels are kept inside the chart. */
    public void setAvoidFirstLastClipping(boolean enabled) {
        avoidFirstLastClipping = enabled;
    }

    /** Whether labels sit on whole x values only. */
    public void setGranularityEnabled(boolean enabled) {
        granularityEnabled = enabled;
    }

    public boolean isAvoidFirstLastClippingEnabled() {
        return avoidFirstLastClipping;
    }

    public boolean isGranularityEnabled() {
        return granularityEnabled;
    }
}
