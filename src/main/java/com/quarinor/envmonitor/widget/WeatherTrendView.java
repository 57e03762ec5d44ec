/*
 * Draws a two-row temperature chart. Each column shows a high-temperature dot with its icon,
 * value, label and note above it, and a low-temperature dot with the same items below it; lines
 * join each dot to the next column, and vertical dividers separate the columns. setWidthHeight
 * must run first to size the view and compute the column x positions, then settemspace,
 * setTemperature, setWeatherIcons and setDataAndWeather supply the state that onDraw reads. Every
 * list is indexed by the same column index, so the icon, label and note lists must be at least as
 * long as the temperature lists, which must not exceed the column count.
 */
package com.quarinor.envmonitor.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.quarinor.envmonitor.R;
import com.quarinor.envmonitor.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class WeatherTrendView extends View {

  // 高温点
  private List<Integer> highTemperatures;
  // 低温点
  private List<Integer> lowTemperatures;
  // x轴点, 控件的宽除以(定死的)点数
  private int[] columnCenters = new int[12];
  // x轴分隔点
  private int[] columnDividers = new int[12];

  // view的上下文环境
  private Context context;

  // 画笔
  private Paint backgroundPaint, highTempPaint, lowTempPaint, maskPaint;
  // 画点的画笔
  private Paint dotPaint;
  // 画文字画笔
  private Paint textPaint;
  private Paint subTextPaint;

  // 点的半径
  private float dotRadius = 16.0f;

  /**
   * Set in setWidthHeight; used both as the layout height and to place the high and low baselines
   * in onDraw.
   */
  private float viewHeight;
  /**
   * Copied from the height argument of setWidthHeight and read only by settemspace.
   */
  private float chartHeight;

  public final int actionBarHeight = getResources().getDimensionPixelSize(R.dimen.actionbar_height);
  public final int shadowWidth = getResources().getDimensionPixelSize(R.dimen.shadow_width);

  // 上下的总温差
  private float tempRange = 0.0f;

  /**
   * Only index 1 is read: it is the reference temperature drawn at the high baseline, as
   * lowRange[1] is for the low baseline; tempRange above is the degree span that onDraw turns into
   * pixels per degree.
   */
  private Integer[] highRange;
  private Integer[] lowRange;

  // 温度上方的天气图标文字说明
  private List<String> highIcons;
  // 温度下方的天气图标文字说明
  private List<String> lowIcons;

  private List<String> lowNotes;
  private List<String> highNotes;

  // 最低或者最高温文字说明
  private List<String> highLabels;
  private List<String> lowLabels;

  // bottom padding
  private Integer bottomPadding = 0;

  public WeatherTrendView(Context context) {
    super(context);
    this.context = context;
    initPaints();
  }

  public WeatherTrendView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    initPaints();
  }

  /**
   * 初始化画笔.
   */
  private void initPaints() {
    highTemperatures = new ArrayList<>();
    lowTemperatures = new ArrayList<>();
    // 以下为画背景，遮罩的
    backgroundPaint = new Paint();
    backgroundPaint.setColor(Color.WHITE);
    maskPaint = new Paint();
    maskPaint.setColor(Color.WHITE);

    // 初始化画点的画笔
    dotPaint = new Paint();
    dotPaint.setAntiAlias(true);
    dotPaint.setColor(getResources().getColor(R.color.line_grey));
    dotPaint.setStrokeWidth(8f);

    // 初始化高低温点线画笔
    highTempPaint = new Paint();
    highTempPaint.setColor(getResources().getColor(R.color.line_high_temprature));
    highTempPaint.setAntiAlias(true);
    highTempPaint.setStrokeWidth(5f);
    highTempPaint.setStyle(Paint.Style.FILL);

    lowTempPaint = new Paint();
    lowTempPaint.setColor(getResources().getColor(R.color.line_low_temprature));
    lowTempPaint.setAntiAlias(true);
    lowTempPaint.setStrokeWidth(5f);
    lowTempPaint.setStyle(Paint.Style.FILL);

    // 初始化数字文字画笔
    textPaint = new Paint();
    textPaint.setAntiAlias(true);
    textPaint.setColor(getResources().getColor(R.color.white));
    textPaint.setTextAlign(Paint.Align.CENTER);

    // 初始化辅助说明文字画笔
    subTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    subTextPaint.setColor(getResources().getColor(R.color.white));
    subTextPaint.setTextAlign(Paint.Align.CENTER);
  }

  @Override
  public void onWindowFocusChanged(boolean hasWindowFocus) {
    // 焦点变化时不做处理
  }

  /**
   * 设定控件宽高以及各列的中心点和分隔点
   */
  public void setWidthHeight(int screenWidth, int width, int pad, int height, int size) {
    // set configuration values 根据列的个数算出图标上下中心x轴分隔线
    if (screenWidth >= 1800) {
      // Wide screens (1800 px and up) get a larger dot and larger text; others get the smaller
      // set.
      dotRadius = 12;
      textPaint.setTextSize(DensityUtil.sp2px(getContext(), 15));
      subTextPaint.setTextSize(DensityUtil.sp2px(getContext(), 12));
    } else {
      dotRadius = 10;
      textPaint.setTextSize(DensityUtil.sp2px(getContext(), 13));
      subTextPaint.setTextSize(DensityUtil.sp2px(getContext(), 10));
    }
    // For example, an action bar of 168 px and a shadow of 12 px give 2.5 × (504 + 12) = 1290 px.
    viewHeight = (int) (2.5 * (actionBarHeight * 3 + shadowWidth));
    // set view layoutParams
    ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
    // The view must already have layout params, meaning it sits in a parent layout, or this
    // dereference fails.
    layoutParams.width = width;

    layoutParams.height = (int) viewHeight;
    this.setLayoutParams(layoutParams);

    columnCenters = new int[size];
    // size must be at least 1; with 0 the divider array gets a negative length and throws.
    columnDividers = new int[size - 1];

    //set dots coordinate. using size
    for (int i = 0; i < size; i++) {
      // The center of column i is its right edge minus half a column; width 1080 and size 6 give
      // 180 px columns, centers 90, 270 … 990 and dividers 180, 360 … 900.
      columnCenters[i] = (i + 1) * width / size
          - (width * 1 / size) / 2;
      // Rewritten on every pass with the same half-column value, so column 0 stays at width / size
      // / 2.
      columnCenters[0] = width * 1 / size / 2;
      if (i != size - 1) {
        columnDividers[i] = (i + 1) * width / size;
      }
    }
    chartHeight = height;
  }

  //根据给的温度列表设定温度点
  public void setTemperature(List<Integer> hightemp1, List<Integer> lowtemp1) {
    this.highTemperatures = hightemp1;
    this.lowTemperatures = lowtemp1;
    // postInvalidate schedules a redraw and can be called off the UI thread; the other setters
    // below work the same way.
    postInvalidate();
  }

  /**
   * 设定天湖气图标
   */
  public void setWeatherIcons(List<String> hightweather, List<String> lowtweather) {

    this.highIcons = hightweather;
    this.lowIcons = lowtweather;

    postInvalidate();
  }

  public void setDataAndWeather(List<String> lowLabels, List<String> lowNotes,
      List<String> highNotes, List<String> highLabels) {
    this.lowLabels = lowLabels;
    this.lowNotes = lowNotes;
    this.highNotes = highNotes;
    this.highLabels = highLabels;

    postInvalidate();
  }

  //根据高中低温分别设定温区
  public void settemspace(Integer MaxTemp, Integer space, Integer[] hightrend,
      Integer[] lowtrend, Integer atatone) {
    // MaxTemp becomes the degree span used for vertical scaling; hightrend and lowtrend must each
    // hold at least two entries because onDraw reads index 1.
    tempRange = MaxTemp;

    float multiplier = chartHeight / space;

    highRange = hightrend;
    lowRange = lowtrend;

    bottomPadding = DensityUtil.dip2px(context, 72);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // 先获得画笔drawfont参数

    Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
    float fontHeight = fontMetrics.bottom - fontMetrics.top;

    // 得到一度的高度
    float verticalMarker = 100 / tempRange;

    // The scale is 100 / tempRange pixels per degree, so settemspace must run before the first
    // draw; the high baseline sits at 4/9 and the low one at 5/9 of the height, so 1290 px gives
    // 573 and 716.
    int highY = (int) (4 * viewHeight / 9);
    int lowY = (int) (5 * viewHeight / 9);
    // 画高温点的

    for (int i = 0; i < highTemperatures.size(); i++) {
      // 画线，第一
      float highTop =
          highY - (highTemperatures.get(i) - highRange[1]) * verticalMarker;
      // A warmer day sits higher: with highRange[1] at 25 and 5 px per degree, 28° lands 15 px
      // above highY; the last column has no right neighbour, so it gets no segment.
      if (i != highTemperatures.size() - 1) {
        // Segments start and end one dot radius from the centers so they meet the edges of the
        // dots.
        canvas.drawLine(columnCenters[i] + dotRadius,
            highY - (highTemperatures.get(i) - highRange[1]) * verticalMarker,
            columnCenters[i + 1] - dotRadius,
            highY - (highTemperatures.get(i + 1) - highRange[1]) * verticalMarker,
            highTempPaint);
      }
      // 画天气文字，图标
      int highDrawableId = getIconResId("a_" + highIcons.get(i));
      // Icon names map to mipmap resources prefixed with "a_"; a name with no match gives id 0,
      // and the null check below skips any bitmap that doesn't decode.
      Bitmap highDrawable = BitmapFactory.decodeResource(getResources(), highDrawableId);

      if (highDrawable != null) {
        // The high icon is placed from the dot's y plus its own height, lifted 90 dp.
        canvas.drawBitmap(highDrawable,

            columnCenters[i] - highDrawable.getWidth() / 2,
            //画上方图标
            highTop + highDrawable.getHeight() - DensityUtil.dip2px(getContext(), 90),
            new Paint());

        // Every bitmap is decoded again on each draw and released right after it is drawn.
        highDrawable.recycle();
      }
      // 画高温文字
      canvas.drawText(

          String.valueOf((int) highTemperatures.get(i)) + "°c",
          columnCenters[i],
          //画高点温度
          highY
              - (highTemperatures.get(i) - highRange[1]) * verticalMarker
              + fontHeight
              - DensityUtil.dip2px(getContext(), 30),
          textPaint);
      // 画高温点

      canvas.drawCircle(  columnCenters[i],

          highY - (highTemperatures.get(i) - highRange[1]) * verticalMarker, dotRadius,
          dotPaint);

      // 画日期
      canvas.drawText(

          highLabels.get(i), columnCenters[i],
          highY - DensityUtil.dip2px(getContext(), 120), textPaint);
      // 画显示的文字备注
      canvas.drawText(

          highNotes.get(i), columnCenters
              [i], highY - DensityUtil.dip2px(getContext(), 150), textPaint);
    }
    // 画低温点的
    for (int i = 0; i < lowTemperatures.size(); i++) {
      // 画线
      float lowTop =
          lowY - (lowTemperatures.get(i) - lowRange[1]) * verticalMarker;
      if (i != lowTemperatures.size() - 1) {
        canvas.drawLine(columnCenters[i] + dotRadius,
            lowY - (lowTemperatures.get(i) - lowRange[1]) * verticalMarker,
            columnCenters[i + 1] - dotRadius,
            lowY - (lowTemperatures.get(i + 1) - lowRange[1]) * verticalMarker, lowTempPaint);
      }
      // 画低温文字
      canvas.drawText(

          String.valueOf(lowTemperatures.get(i)) + "°c", columnCenters[i],
          lowY - (lowTemperatures.get(i) - lowRange[1]) * verticalMarker
              + fontHeight + 1*DensityUtil.dip2px(getContext(), 6), textPaint);

      // 画天气
      int lowDrawableId = getIconResId("a_" + lowIcons.get(i));
      Bitmap lowDrawable = BitmapFactory.decodeResource(getResources(), lowDrawableId);
      if (lowDrawable != null) {
        // The low icon sits below the low dot, offset by its own height plus 10 dp.
        canvas.drawBitmap(lowDrawable, columnCenters[i] - lowDrawable.getWidth() / 2,
            //低点+图片高度
            lowTop + lowDrawable.getHeight() + DensityUtil.dip2px(getContext(), 10),
            new Paint());
        lowDrawable.recycle();
      }
      // 画低温点
      canvas.drawCircle(columnCenters[i],

          lowY - (lowTemperatures.get(i) - lowRange[1]) * verticalMarker, dotRadius,
          dotPaint);
      //画文字
      canvas.drawText(lowLabels.get(i), columnCenters[i],

          lowY + DensityUtil.dip2px(getContext(), 120), textPaint);
      //画文字分类
      canvas.drawText(
          lowNotes.get(i), columnCenters
              [i], lowY + DensityUtil.dip2px(getContext(), 150), subTextPaint);
    
    }
    // 画分割线，根据点数画列
    for (int i = 0; i < highTemperatures.size() - 1; i++) {
      // One divider is drawn between each pair of high-temperature columns; it uses textPaint, so
      // it takes the white text color.
      canvas
          .drawLine(columnDividers[i], 0, columnDividers[i], viewHeight, textPaint);
    }
  }

  //根据名获得资源ID
  public int getIconResId(String rId) {
    // Looks the name up among the package's mipmap resources; getIdentifier returns 0 when there
    // is no match.
    int id = context.getResources()
        .getIdentifier(rId, "mipmap", context.getPackageName());
    return id;
  }
}
