// Stand-in for MPAndroidChart (chart library), the modified, partly obfuscated v3 build the app
// uses. It is not the library: only the members the app calls, under the names it calls them.
package com.github.mikephil.charting.c;

import com.github.mikephil.charting.data.a.b;

import java.util.Comparator;

/** Orders power markers by entry index. */
public class a_2 implements Comparator<b> {

    @Override
    public int compare(b first, b second) {
        return Integer.compare(first.a(), second.a());
    }
}
