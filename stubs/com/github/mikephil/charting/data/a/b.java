// Stand-in for MPAndroidChart (chart library), the modified, partly obfuscated v3 build the app
// uses. It is not the library: only the members the app calls, under the names it calls them.
package com.github.mikephil.charting.data.a;

/** A power marker of the line: entry index a and type b (0 = power on, 1 = power off). */
public class b {

    private int index;
    private int type;

    public b() {
    }

    public void a(int index) {
        this.index = index;
    }

    public int a() {
        return index;
    }

    public void b(int type) {
        this.type = type;
    }

    public int b() {
        return type;
    }
}
