// Stand-in for MPAndroidChart (chart library), the vendor's modified v3 build that the app uses.
// It is not the library: only the members the app calls.
package com.github.mikephil.charting.listener;

/** Told once per pinch: the pinch focus in pixels and whether the pinch zoomed in. */
public interface OnChartZoomListener {

    void onChartZoom(float focusX, float focusY, boolean zoomIn);
}
