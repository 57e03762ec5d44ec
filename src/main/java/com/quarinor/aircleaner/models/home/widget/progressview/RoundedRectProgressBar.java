/*
 * Draws a capsule-shaped progress bar: a full-width rounded background in one color, overlaid by a
 * rounded bar whose width is the progress percentage of the view. Colors come from the
 * RoundedRectProgressBar styleable attributes, the corner radius is recomputed on each measure
 * pass, and both setters trigger a redraw through postInvalidate.
 */
package com.quarinor.aircleaner.models.home.widget.progressview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.quarinor.aircleaner.R;

public class RoundedRectProgressBar extends View {
    private int barColor;
    private int backgroundColor;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * setProgress keeps this within 0 to 100; it starts at 60 until then.
     */
    int progress = 60;
    private float radius;

    public RoundedRectProgressBar(Context context) {
        this(context, null);
    }

    public RoundedRectProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedRectProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The index loop visits only attributes present in the XML, so a color attribute left out
        // keeps its field at 0, which is fully transparent, rather than taking the gray or green
        // default.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RoundedRectProgressBar, defStyleAttr, 0);
        int n = a.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            switch (attr) {
                case R.styleable.RoundedRectProgressBar_backgroundColor:
                    backgroundColor = a.getColor(attr, Color.GRAY);// 默认颜色设置为灰色
                    break;
                case R.styleable.RoundedRectProgressBar_barColor:
                    barColor = a.getColor(attr, Color.GREEN);
                    break;
                default:
                    break;
            }
        }
        // The TypedArray must be recycled once read so it can be reused.
        a.recycle();
    }

    /**
     * 对view进行测量
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Half the height gives semicircular ends; integer division truncates, so a 25 px tall bar
        // gets a radius of 12.
        radius = getMeasuredHeight() / 2;
    }

    /**
     * 进行绘制
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 画bar背景
        paint.setColor(backgroundColor);
        paint.setStyle(Paint.Style.FILL);
        RectF oval1 = new RectF(0, 0, this.getMeasuredWidth(), this.getMeasuredHeight());// 设置个新的长方形
        canvas.drawRoundRect(oval1, radius, radius, paint);
        // 画bar 进度
        paint.setColor(barColor);
        paint.setStyle(Paint.Style.FILL);
        // The bar width scales the measured width by the percentage: 300 px at 60 gives 180 px,
        // and the float divisor avoids integer truncation.
        RectF oval2 = new RectF(0, 0, this.getMeasuredWidth() * progress / 100f, this.getMeasuredHeight());// 设置个新的长方形
        canvas.drawRoundRect(oval2, radius, radius, paint);
    }

    public void setBarColor(int color) {
        // Takes a color resource id, not a color value, and resolves it here.
        this.barColor = getResources().getColor(color);
        postInvalidate();
    }

    /**
     * 设置setProgress
     */
    public void setProgress(int progress) {
        // Clamping keeps the drawn bar within the view's width: 150 becomes 100 and -5 becomes 0.
        if (progress > 100) {
            progress = 100;
        } else if (progress < 0) {
            progress = 0;
        }
        this.progress = progress;
        // 非主线程刷新View的方法
        postInvalidate();
    }

}
