/*
 * Holds a shape's position, size, paint and mode; FloatBackground reads ratioX and ratioY and
 * turns them into a pixel position through setBounds when its size changes.
 */
package com.quarinor.aircleaner.models.home.widget.floatview;

import android.graphics.Paint;

public abstract class FloatShape {

    private Paint paint = new Paint();
    private float posX;
    private float posY;
    private int width, height;
    /**
     * Fractions of the container size, so 0.5 places the shape at the midpoint.
     */
    public float ratioX;
    public float ratioY;
    private int mode;

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Sets position and size, and also forces antialiasing and mode 3 on every call.
     */
    public void setBounds(int posX, int posY, int width, int height) {
        this.posX = posX;
        this.posY = posY;
        this.width = width;
        this.height = height;
        paint.setAntiAlias(true);
        setMode(3);
    }

}
