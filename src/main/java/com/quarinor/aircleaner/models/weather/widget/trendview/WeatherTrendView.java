/*
 * Draws a multi-day weather chart: a high-temperature polyline with icon, wind and condition text
 * above it, and a low-temperature polyline with icon and condition text below it. setWidthHeight
 * fixes the view height and one column centre per day, and settemspace sets the vertical scale and
 * baseline values. The data setters store list references and request a redraw. onDraw reads all
 * of this state together, so the high-side lists and xPositions must be at least as long as
 * highTemperatures, and the low-side lists as long as lowTemperatures. The ranges must also be set
 * before either temperature list is non-empty.
 */
package com.quarinor.aircleaner.models.weather.widget.trendview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.quarinor.aircleaner.R;
import com.quarinor.library.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 折线图 和页面下方的小图标
 */
public class WeatherTrendView extends View {
	private Paint shadowPaint;
	private Paint linePaint;
	private Paint axisPaint;
	//高温折线
	private Paint highLinePaint;
	//低温折线
	private Paint lowLinePaint;
	// 文字
	private Paint textPaint;
	//标签
	private Paint labelPaint;


	/**
	 * Holds the column centre x for each day and is replaced by setWidthHeight. onDraw indexes it
	 * by temperature position.
	 */
	private int[] xPositions = new int[12];
	private List<Integer> highTemperatures;
	private List<Integer> lowTemperatures;
	private List<String> highIcons;
	private List<String> lowIcons;
	private List<String> dates;
	private List<String> lowWeathers;
	private List<String> highWeathers;
	private List<String> highWinds;
	private float labelTextSize = 16.0f;
	private float height;   //weatherTrendView  获取到的实际高度
	private float scale = 0.0f;//比例
	private float viewHeight;//trendviewHeight  固定高度
	private Integer[] highRange;
	private Integer[] lowRange;
	private Integer offset = 0;
	private Context context;
	/**
	 * Field initialisers run after the View constructor, so getResources is usable here.
	 */
	public final int actionBarHeight = getResources().getDimensionPixelSize(R.dimen.actionbar_height);
	public final int shadowWidth = getResources().getDimensionPixelSize(R.dimen.shadow_width);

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

	private void initPaints() {
		highTemperatures = new ArrayList<>();
		lowTemperatures = new ArrayList<>();

		shadowPaint = new Paint();
		shadowPaint.setColor(0xff000000);
		linePaint = new Paint();
		linePaint.setColor(0xff000000);
		axisPaint = new Paint();
		axisPaint.setAntiAlias(true);
		axisPaint.setColor(getResources().getColor(R.color.text_black_primary));
		axisPaint.setStrokeWidth(8f);
		highLinePaint = new Paint();
		highLinePaint.setColor(getResources().getColor(R.color.line_high_temprature));
		highLinePaint.setAntiAlias(true);
		highLinePaint.setStrokeWidth(5f);
		highLinePaint.setStyle(Paint.Style.FILL);
		lowLinePaint = new Paint();
		lowLinePaint.setColor(getResources().getColor(R.color.line_low_temprature));
		lowLinePaint.setAntiAlias(true);
		lowLinePaint.setStrokeWidth(5f);
		lowLinePaint.setStyle(Paint.Style.FILL);
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(getResources().getDimension(R.dimen.text_size_13sp));
		textPaint.setColor(getResources().getColor(R.color.text_black_primary));
		textPaint.setTextAlign(Paint.Align.CENTER);
		labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		labelPaint.setColor(getResources().getColor(R.color.text_black_primary));
		labelPaint.setTextAlign(Paint.Align.CENTER);
	}

	public int getIconResId(String iconName) {
		return context.getResources().getIdentifier(iconName, "mipmap", context.getPackageName());
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint.FontMetrics fm = textPaint.getFontMetrics();//获取字体属性
		float fontHeight = fm.bottom - fm.top;
		// Pixels per degree, found as 100 divided by the settemspace value; for example, 50 gives
		// 2. Until settemspace runs the field is 0, so the factor is infinite in float maths.
		float scale = 100.0f / this.scale;
		//获取控件的高度height
		float heights = height;
		//h=46/90*heights
		int h = (int) (heights * 4.6 / 9);
		//k=56/90*heights
		int k = (int) (heights * 5.6 / 9);
		for (int i = 0; i < highTemperatures.size(); i++) {
			// Higher temperatures sit higher on screen. With h = 460, a factor of 2 and
			// highRange[1] = 24, a reading of 30° gives y = 460 - 6 * 2 = 448.
			float y1 = h - (highTemperatures.get(i) - highRange[1]) * (scale);
			if (i != highTemperatures.size() - 1) {
				//画出温度的折线，参数为开始的x值，y坐标值；停止的x值y坐标值；paint线条颜色
				canvas.drawLine(xPositions[i], y1, xPositions[i + 1], h - (highTemperatures.get(i + 1) - highRange[1]) * (scale), highLinePaint);
			}
			// 得到R文件对应图片的Id 得到高温天气图片因为不是静态命名的名字
			int iconId1 = getIconResId("a_" + highIcons.get(i));
			// 将图片资源解码为位图
			Bitmap image1 = BitmapFactory.decodeResource(getResources(), iconId1);
			// Icons are decoded on every draw and recycled right after use. The null check skips
			// drawing when decoding returns no bitmap.
			if (image1 != null) {
				//画出高温天气图片
				canvas.drawBitmap(image1, xPositions[i] - image1.getWidth() / 2, image1.getHeight() + h - DisplayUtils.dp2px(getContext(), 105), new Paint());
				//回收位图
				image1.recycle();
			}
			//画出高温的文字
			canvas.drawText(String.valueOf(highTemperatures.get(i)) + "°", xPositions[i], h + fontHeight - DisplayUtils.dp2px(getContext(), 55), textPaint);
			//画出高温风向
			canvas.drawText(highWinds.get(i), xPositions[i], h - DisplayUtils.dp2px(getContext(), 88), textPaint);
			//画出高温天气的文字
			canvas.drawText(highWeathers.get(i), xPositions[i], h - DisplayUtils.dp2px(getContext(), 110), textPaint);
		}
		for (int i = 0; i < lowTemperatures.size(); i++) {
			// Uses the same mapping as the high line, but measured from k, with lowRange[1] as the
			// value drawn at k.
			float y2 = k - (lowTemperatures.get(i) - lowRange[1]) * (scale);
			if (i != lowTemperatures.size() - 1) {
				canvas.drawLine(xPositions[i], y2, xPositions[i + 1], k - (lowTemperatures.get(i + 1) - lowRange[1]) * (scale), lowLinePaint);
			}
			canvas.drawText(String.valueOf(lowTemperatures.get(i)) + "°", xPositions[i], k + fontHeight + DisplayUtils.dp2px(getContext(), 6), textPaint);
			int iconId2 = getIconResId("a_" + lowIcons.get(i));
			Bitmap image2 = BitmapFactory.decodeResource(getResources(), iconId2);
			if (image2 != null) {
				canvas.drawBitmap(image2, xPositions[i] - image2.getWidth() / 2, image2.getHeight() + k + DisplayUtils.dp2px(getContext(), 5), new Paint());
				image2.recycle();
			}
			canvas.drawText(lowWeathers.get(i), xPositions[i], DisplayUtils.dp2px(getContext(), 75) + k, labelPaint);
		}
	}

	/**
	 * An empty override: the superclass method is not called, and focus changes trigger nothing
	 * here.
	 */
	public void onWindowFocusChanged(boolean hasWindowFocus) {
	}

	/**
	 * Stores the caller's lists rather than copies, so later changes show on the next redraw.
	 * postInvalidate schedules that redraw and may be called off the UI thread.
	 */
	public void setDataAndWeather(List<String> dates, List<String> low,
	                              List<String> high, List<String> highWinds) {
		this.dates = dates;
		this.lowWeathers = low;
		this.highWeathers = high;
		this.highWinds = highWinds;
		this.postInvalidate();

	}

	public void setTemperature(List<Integer> highTemperatures,
	                           List<Integer> lowTemperatures) {
		this.highTemperatures = highTemperatures;
		this.lowTemperatures = lowTemperatures;
		this.postInvalidate();
	}

	public void setWeatherIcons(List<String> highIcons, List<String> lowIcons) {
		this.highIcons = highIcons;
		this.lowIcons = lowIcons;
		this.postInvalidate();
	}

	/**
	 * 控件的宽度  控件的高度  个数
	 * @param width
	 * @param height
	 * @param days
	 */
	public void setWidthHeight(int width, int height, int days) {

		//屏幕高度像素不小于1800
		if (getContext().getResources().getDisplayMetrics().heightPixels >= 1800) {
			this.labelTextSize = 12.0f;
			this.textPaint.setTextSize(DisplayUtils.sp2px(getContext(), 15));
		} else {
			this.labelTextSize = 10.0f;
			this.textPaint.setTextSize(DisplayUtils.sp2px(getContext(), 13));
		}
		this.labelPaint.setTextSize(DisplayUtils.sp2px(getContext(), 12));
		// The drawn height comes from dimension resources, not from the height argument. For
		// example, an action bar of 168 px and a shadow of 12 px give (168 * 3 + 12) * 1.6 = 825
		// px.
		this.height = (int) ((actionBarHeight*3+shadowWidth) * 1.6);
		// getLayoutParams is non-null only once the view has layout params, such as after it is
		// added to a parent.
		ViewGroup.LayoutParams params = getLayoutParams();
		params.height = (int) this.height;
		setLayoutParams(params);
		//控件宽度的数组
		this.xPositions = new int[days];
		for (int i = 0; i < days; i++) {
			// 坐标x=控件宽度/个数*（i+1）-控件宽度/个数/2
			this.xPositions[i] = (i + 1) * width / days
					- (1 * width / days) / 2;
			//第一个美化
			this.xPositions[0] = (1 * width / days) / 2;
		}
		this.viewHeight = height;///trendviewHeight  固定高度
	}

	/**
	 * @param scale          间隔像素
	 * @param pad            上下间隔
	 * @param valuesRang     高温范围
	 * @param valueRang2     低温范围
	 * @param tempTrendOffet 温度预测时间偏移
	 */
	public void settemspace(Integer scale, Integer pad, Integer[] valuesRang,
	                        Integer[] valueRang2, Integer tempTrendOffet) {
		// Stored as the float divisor for onDraw's per-degree factor. The two range arrays are
		// read only at index 1, as the value drawn on each baseline.
		this.scale = scale;
		float availableHeight = this.viewHeight - pad;
		this.highRange = valuesRang;
		this.lowRange = valueRang2;
		/**
		 * 先划分高度  然后确定偏移量
		 */
		this.offset = DisplayUtils.dp2px(context, 72);

	}
}
