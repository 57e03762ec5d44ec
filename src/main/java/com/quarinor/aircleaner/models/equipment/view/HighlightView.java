/*
 * Draws a horizontal slider with five brightness levels over an inflated layout. Its thumb
 * drawable follows the finger and snaps to a level on release. init derives all sizes from the
 * thumb bitmap and from dp values. onDraw paints the track, the base line, a progress line up to
 * the thumb, one dot per level and the thumb. thumbOffset is the shared state: drags and
 * syncThumbToBrightness write it, and onDraw clamps it. On release the chosen level goes into
 * brightnessPercent and the UpdateListener is called. setBrightnessPecent alone only stores a
 * value and does not move the thumb.
 */
package com.quarinor.aircleaner.models.equipment.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.quarinor.aircleaner.R;
import com.quarinor.library.utils.ToastUtils;

/**
 * 高亮控制View
 */
public class HighlightView extends RelativeLayout {
    private static int trackColor = 0xFFF0F0F0;
    private static int progressColor = 0xFF4EC6B6;
    /**
     * The number of entries sets the number of dots and snap slots.
     */
    private final int[] percentLevels = new int[]{0, 25, 50, 75, 100};
    private int screenWidth; // 屏幕宽度
    private int trackWidth; //滑动轨道宽度
    private int trackHeight; //滑动轨道高度
    private int dotSize; //挡位点大小
    private int thumbWidth; //滑块宽度

    private int dotSpacing; //挡位点间距
    private int lineHeight; //细直线高度
    private int padding; //左右间距
    /**
     * Left edge of the thumb, in pixels, measured from padding. It is clamped to [0, trackWidth -
     * thumbWidth] only when drawn.
     */
    private int thumbOffset; //滑块偏移量
    private Drawable thumbDrawable; //滑块图片
    private Paint outlinePaint;
    private Paint trackPaint;
    private Paint activePaint;
    private Paint inactivePaint;

    /**
     * Starts at 0, which maps to the first level. The thumb follows this value only when
     * syncThumbToBrightness runs.
     */
    private int brightnessPercent; //当前亮度百分比

    private UpdateListener updateListener;


    public HighlightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HighlightView(Context context) {
        super(context); // 这种new时的调用
        init();
    }

    private int dpToPx(float dp) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Rounds half away from zero. With density 2.0, 6.6 dp gives (int)(13.2 + 0.5) = 13 px.
        return (int) (dp * scale + (dp >= 0 ? 1 : -1) * 0.5f);
    }

    private void setThumbPosition(int offset, int y) {
        // y is ignored; only the horizontal offset changes, and invalidate schedules a redraw.
        thumbOffset = offset;
        invalidate();
    }

    private void init() {
        View.inflate(getContext(), R.layout.view_highlight, this);
        thumbDrawable = getResources().getDrawable(R.mipmap.highlight_dot); // 设置highlight_dot为Thumb
        // The casts require the thumb resource to be a bitmap. Its height also becomes the track
        // height.
        thumbWidth = ((BitmapDrawable) thumbDrawable).getBitmap().getWidth();
        screenWidth = ToastUtils.getScreenWidth(getContext());
        dotSize = dpToPx(10);
        trackWidth = dpToPx(260);
        trackHeight = ((BitmapDrawable) thumbDrawable).getBitmap().getHeight();
        lineHeight = dpToPx(6.6f);
        // Four gaps lie between five dots. For example, trackWidth 520 px and thumb 40 px give 120
        // px.
        dotSpacing = (trackWidth - thumbWidth) / 4; //挡位点间距
        padding = dpToPx(10);
        outlinePaint = new Paint();
        outlinePaint.setColor(getResources().getColor(R.color.white));
        outlinePaint.setAntiAlias(false);
        outlinePaint.setStrokeWidth(1f);
        outlinePaint.setAntiAlias(true);
        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        trackPaint.setStrokeWidth(10f);
        trackPaint.setColor(trackColor);
        inactivePaint = new Paint();
        inactivePaint.setAntiAlias(true);
        inactivePaint.setStrokeWidth(10f);
        inactivePaint.setColor(0xFFFFFFFF);
        activePaint = new Paint();
        activePaint.setAntiAlias(true);
        activePaint.setStrokeWidth(10f);
        activePaint.setColor(progressColor);
        // A ViewGroup skips onDraw by default, so without this call nothing custom would be
        // painted.
        setWillNotDraw(false);
        syncThumbToBrightness();
    }

    // 同步实际亮度与thumb
    public void syncThumbToBrightness() {
        // A value that is not in percentLevels falls back to index 0.
        int brightness = brightnessPercent;
        int levelIndex = 0;
        for (int i = 0; i < percentLevels.length; i++) {
            if (percentLevels[i] == brightness) {
                levelIndex = i;
                break;
            }
        }
        // Spacing between thumb slots here matches the dotSpacing used when drawing and the spacing
        // used on touch release.
        int spacing = (trackWidth - percentLevels.length * thumbWidth) / (percentLevels.length - 1);
        // For example, trackWidth 520 and thumb 40 give spacing (520 - 200) / 4 = 80, so level 2
        // starts at 2 * 120 = 240.
        int xs = levelIndex * (thumbWidth + spacing); // 起始位置
        setThumbPosition(xs, 0);
    }

    public int getBrightnessPecent() {
        return brightnessPercent;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        syncThumbToBrightness();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A drag stores the raw touch x, so the offset is clamped here before anything uses it.
        if (thumbOffset < 0) {
            thumbOffset = 0;
        } else if (thumbOffset > trackWidth - thumbWidth) {
            thumbOffset = trackWidth - thumbWidth;
        }
        // 浅灰色背景
        canvas.drawRect(0, 0, trackWidth, trackHeight, trackPaint);
        // 大的细的白线
        canvas.drawRect(padding + thumbWidth / 2, trackHeight / 2 - lineHeight / 2, padding + trackWidth - thumbWidth / 2, trackHeight / 2 + lineHeight / 2, inactivePaint);
        // 拖动后显示的进度线
        canvas.drawRect(padding + thumbWidth / 2, trackHeight / 2 - lineHeight / 2, padding + thumbOffset + thumbWidth / 2, trackHeight / 2 + lineHeight / 2, activePaint);
        // 每个挡位一个小圆点
        for (int i = 0; i < percentLevels.length; i++) {
            // A dot switches to the progress paint once its left edge lies left of thumbOffset,
            // that is, once the progress line covers it.
            if (dotSpacing * i + thumbWidth / 2 - dotSize / 2 < thumbOffset) { // 小圆点位于滑块左侧
                canvas.drawCircle(padding + thumbWidth / 2 + dotSpacing * i, thumbWidth / 2, dotSize / 2, activePaint);
            } else {
                canvas.drawCircle(padding + thumbWidth / 2 + dotSpacing * i, thumbWidth / 2, dotSize / 2, inactivePaint);
            }
        }
        // thumb
        thumbDrawable.setBounds(padding + thumbOffset, 0, padding + thumbOffset + thumbWidth, trackHeight);
        thumbDrawable.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The result of super is ignored. Returning true claims the whole gesture, so MOVE and UP
        // events keep arriving.
        super.onTouchEvent(event);
        int touchX = (int) event.getX();
        int touchY = (int) event.getY();
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // While dragging, the raw touch x becomes the offset directly.
            setThumbPosition(touchX, touchY);
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            int spacing = (trackWidth - percentLevels.length * thumbWidth) / (percentLevels.length - 1);
            for (int i = 0; i < percentLevels.length; i++) {
                // Each slot is tested against the thumb's centre. The first branch matches a
                // centre over slot i's thumb area and the second matches one in the gap after it;
                // both snap to level i. The loop does not break, and touchX is reassigned inside
                // it, so later slots are tested against the snapped value.
                if (touchX + thumbWidth / 2 >= padding + (thumbWidth + spacing) * i && touchX + thumbWidth / 2 < padding + (thumbWidth + spacing) * i + thumbWidth) {
                    touchX = (thumbWidth + spacing) * i;
                    setBrightnessPecent(percentLevels[i]);
                } else if (touchX + thumbWidth / 2 >= padding + (thumbWidth + spacing) * i + thumbWidth && touchX + thumbWidth / 2 <= padding + (i + 1) * (thumbWidth + spacing)) {
                    touchX = (thumbWidth + spacing) * i;
                    setBrightnessPecent(percentLevels[i]);
                } else if (touchX + thumbWidth / 2 <= padding) {
                    touchX = 0;
                    setBrightnessPecent(percentLevels[0]);
                } else if (touchX + thumbWidth / 2 > padding + (thumbWidth + spacing) * 5) {
                    touchX = trackWidth - thumbWidth;
                    setBrightnessPecent(percentLevels[percentLevels.length - 1]);
                }
            }
            // The thumb is redrawn at the snapped offset before the listener runs, so the listener
            // can read getBrightnessPecent.
            setThumbPosition(touchX, touchY);
            // A listener must be registered before the first release.
            updateListener.onUpdate();
        }
        return true;
    }

    public void setBrightnessPecent(int brightness) {
        // Only stores the value; call syncThumbToBrightness to move the thumb to match.
        this.brightnessPercent = brightness;
    }

    public void setOnUpdateListener(UpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    public interface UpdateListener {
        void onUpdate();
    }
}
