/*
 * Paints a white peaked backdrop on a transparent background: a triangle with its apex at the top
 * centre and its base 100 px down, joined to a rectangle filling the rest of the view. FloatShape
 * entries in shapes are repositioned from their ratios whenever the view's size changes, but
 * drawing uses only the view's current width and height.
 */
package com.quarinor.aircleaner.models.home.widget.floatview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.quarinor.aircleaner.R;
import com.quarinor.library.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class FloatBackground extends FrameLayout {
    private Context context;

    private Runnable invalidateTask = new Runnable() {
        @Override
        public void run() {
            invalidate();
        }
    };
    List<FloatShape> shapes = new ArrayList<>();

    public FloatBackground(final Context context) {
        super(context);
    }

    public FloatBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // A FrameLayout is a ViewGroup, which skips onDraw unless this flag is cleared; without it
        // the backdrop would not be painted.
        setWillNotDraw(false);
    }

    /**
     * Places each shape at its ratio of the container and gives it the full container size: ratioX
     * 0.25 in a 400-wide view gives posX 100, and the int cast truncates any fraction toward zero.
     */
    private void resizeShapes(int width, int height) {
        for (FloatShape shape : shapes) {
            shape.setBounds((int) (shape.ratioX * width), (int) (shape.ratioY * height), width, height);
        }
    }

    private void drawShapes(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        canvas.drawColor(getResources().getColor(R.color.transparent)); // 背景设为透明
        Paint paint = new Paint(); // 画笔
        paint.setAntiAlias(true); // 去锯齿
        paint.setColor(0xffffffff); // 颜色用白色
        paint.setStyle(Paint.Style.FILL); // 填充
        paint.setStrokeWidth(3f); // 画笔宽度
        ToastUtils.getScreenMetric(context);

        // With a 400 by 300 view the triangle runs (0,100), (400,100), (200,0), and the rectangle
        // below covers y 100 to 300, so the two fills meet along y = 100 and read as one shape.
        Path path = new Path(); // path绘制路径
        path.moveTo(0, 100); // （0,100）定笔
        path.lineTo(width, 100); // （width, 100）为连线第一点
        path.lineTo(width / 2, 0); // （width/2, 0）为连接第二点
        path.close(); // 闭合
        canvas.drawPath(path, paint); // 画path的路径

        Path path2 = new Path(); // path绘制路径
        path2.moveTo(0, 100); // （0,100）定笔
        path2.lineTo(0, height); // （0, height）为连线第一点
        path2.lineTo(width, height); // （width, height）为连接第二点
        path2.lineTo(width, 100); // （width, 100）为连接第三点
        path2.close(); // 闭合
        canvas.drawPath(path2, paint); // 画path的路径
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawShapes(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Skips the per-shape loop when the size did not actually change.
        if (w != oldw || h != oldh) {
            resizeShapes(w, h);
        }
    }


}
