/*
 * LoopView calls this on every touch release or cancel, passing itself as the view and the wrapped
 * index it settled on.
 */
package com.quarinor.aircleaner.models.equipment.view.loopview;

import android.view.View;

/**
 * Told which item a {@link LoopView} settled on after a scroll.
 */
public interface LoopViewListener {
    void onItemSelected(View view, int position);
}
