// Stand-in for MPAndroidChart (chart library), the modified, partly obfuscated v3 build the app
// uses. It is not the library: only the members the app calls, under the names it calls them.
package com.github.mikephil.charting.data.a;

/** A segment of the line between entry index a (start) and entry index b (end). */
public class a_2 {

    private int start;
    private int end;

    public a_2() {
    }

    public void a(int start) {
        this.start = start;
    }

    public int a() {
        return start;
    }

    public void b(int end) {
        this.end = end;
    }

    public int b() {
        return end;
    }
}
