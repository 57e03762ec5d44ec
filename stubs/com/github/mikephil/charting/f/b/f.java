// Stand-in for MPAndroidChart (chart library), the modified, partly obfuscated v3 build the app
// uses. It is not the library: only the members the app calls, under the names it calls them.
package com.github.mikephil.charting.f.b;

import com.github.mikephil.charting.data.Entry;

/** Entry index lookup of a data set. */
public interface f {

    /** Index of the given entry in the data set, or -1 if it is not there. */
    int d(Entry entry);
}
