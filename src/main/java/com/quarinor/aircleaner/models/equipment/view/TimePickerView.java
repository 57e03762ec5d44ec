/*
 * Shows a slide-up panel with looping wheels for hour (00–23) and minute (00–59), and a text
 * saying how long until that time next comes round. A touch-down on either wheel disables the
 * confirm button and flags that wheel as scrolling. Its selection callback clears the flag,
 * refreshes the remaining-time text and re-enables confirm once neither wheel is scrolling.
 * getRemainTime both builds the text and stores the picked time in pushHour and pushMinute.
 * initViews must run before initPickers and applyAttributes, which use the views it finds.
 */
package com.quarinor.aircleaner.models.equipment.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.quarinor.aircleaner.R;
import com.quarinor.aircleaner.models.equipment.view.loopview.LoopView;
import com.quarinor.aircleaner.models.equipment.view.loopview.LoopViewListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TimePickerView extends RelativeLayout {
    /**
     * The sliding panel; the view itself provides the backdrop that fades.
     */
    RelativeLayout selectTimeLayout;
    LinearLayout remainingTimeLayout;
    LinearLayout bottomLayout;
    private LoopView hourPicker;
    private LoopView minutePicker;
    private TextView remainingTimeText; // 剩余时间文字
    private TextView sureButton;
    private TextView cancelButton;
    private int remainHours; // 下一次提醒的剩余小时数
    private int remainMinutes; // 下一次提醒的剩余分钟数
    private String pushHour; // 用来存取提醒时间的小时和分钟
    private String pushMinute;
    /**
     * Set while the dismiss animation runs, so repeated dismiss calls are ignored.
     */
    private boolean hiding = false;
    /**
     * When true, a wheel coming to rest does not re-enable the confirm button.
     */
    private boolean locked = false;
    /**
     * True between a wheel's touch-down and its selection callback. While either flag is true,
     * confirm stays disabled.
     */
    private boolean hourScrolling = false;
    private boolean minuteScrolling = false;
    /**
     * Changes at the start of showSelector and dismiss, not when their animations end.
     */
    private boolean shown = false;

    // 时间
    final List<String> hours = new ArrayList<>();
    /**
     * A list index equals its numeric value, so a wheel position maps straight to an hour or
     * minute.
     */
    final List<String> minutes = new ArrayList<>();

    public TimePickerView(Context context) {
        super(context);
        initViews();
        initPickers();
    }

    public TimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        initPickers();
        applyAttributes(attrs);
    }

    private void applyAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.TimePickerView);
        // Indexes 0, 1 and 2 of the TimePickerView styleable give the remaining-time flag, the
        // background colour and the bottom-bar flag.
        boolean hasRemainingTime = a.getBoolean(0, true);
        boolean hasBottom = a.getBoolean(2, true);
        int bgColor = a.getInt(1, Color.parseColor("#44000000"));
        setBackgroundColor(bgColor);
        if (hasRemainingTime) {
            remainingTimeLayout.setVisibility(VISIBLE);
        } else {
            remainingTimeLayout.setVisibility(GONE);
        }
        if (hasBottom) {
            bottomLayout.setVisibility(VISIBLE);
        } else {
            bottomLayout.setVisibility(GONE);
        }
    }

    public void initViews() {
        inflate(getContext(), R.layout.view_time_picker, this);
        hourPicker = (LoopView) findViewById(R.id.hour_picker); // 小时loopview
        minutePicker = (LoopView) findViewById(R.id.minute_picker); // 分钟loopview
        remainingTimeText = (TextView) findViewById(R.id.remaining_time); // 剩余时间文字
        sureButton = (TextView) findViewById(R.id.sure);
        cancelButton = (TextView) findViewById(R.id.cancel);
        selectTimeLayout = (RelativeLayout) findViewById(R.id.select_time_layout); // 整个timerView会动
        remainingTimeLayout = (LinearLayout) findViewById(R.id.remaining_time_layout);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom);
        // Consuming every touch keeps taps from reaching the views behind the overlay.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    public void initPickers() {
        for (int i = 0; i < 24; i++) {
            // %02d gives two-digit labels that Integer.parseInt turns back into the same number.
            this.hours.add(String.format("%02d", i));
        }
        for (int i = 0; i < 60; i++) {
            this.minutes.add(String.format("%02d", i));
        }
        hourPicker.setOuterTextColor(0xFF8A888C);
        hourPicker.setOuter2TextColor(0xFFBCBABF);
        hourPicker.setCenterTextColor(0xFF4EC6B6);
        minutePicker.setOuterTextColor(0xFF8A888C);
        minutePicker.setOuter2TextColor(0xFFBCBABF);
        minutePicker.setCenterTextColor(0xFF4EC6B6);
        hourPicker.setTextSize(28);
        minutePicker.setTextSize(28);
        hourPicker.setmTipsText("时");
        minutePicker.setmTipsText("分");
        hourPicker.setItemsVisibleCount(7); // 一次显示7个循环选项
        minutePicker.setItemsVisibleCount(7); // 一次显示7个循环选项
        hourPicker.setItems(hours);
        minutePicker.setItems(minutes);
        // The wheels open at 11:00.
        hourPicker.setInitPosition(11);
        minutePicker.setInitPosition(0);
        // Returning false lets LoopView still handle the gesture; this listener only watches for
        // ACTION_DOWN.
        minutePicker.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    sureButton.setEnabled(false);
                    minuteScrolling = true;
                }
                return false;
            }
        });
        minutePicker.setListener(new LoopViewListener() {
            @Override
            public void onItemSelected(View view, int position) {
                // The flag is cleared first, so the check below depends only on the other wheel
                // and the lock.
                minuteScrolling = false;
                setRemainTime();
                getRemainTime();
                if ((!hourScrolling) && (!locked)) {
                    sureButton.setEnabled(true);
                }
            }
        });
        hourPicker.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    sureButton.setEnabled(false);
                    hourScrolling = true;
                }
                return false;
            }
        });
        hourPicker.setListener(new LoopViewListener() {
            @Override
            public void onItemSelected(View view, int position) {
                hourScrolling = false;
                setRemainTime();
                getRemainTime();
                if ((!minuteScrolling) && (!locked)) {
                    sureButton.setEnabled(true);
                }
            }
        });

        // Cancel only hides the panel; pushHour and pushMinute keep their last computed values.
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    public void dismiss() {
        if (hiding) {
            return;
        }
        hiding = true;
        // The height is read when dismiss is called; before layout it is 0 and the panel does not
        // slide.
        ObjectAnimator i1 = ObjectAnimator.ofFloat(selectTimeLayout, "translationY", 0f, selectTimeLayout.getHeight());
        ObjectAnimator i2 = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
        AnimatorSet mAnim = new AnimatorSet();
        mAnim.play(i1).with(i2);
        mAnim.setDuration(300L);
        mAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // While INVISIBLE the view keeps its layout space, so its panel height is still
                // known the next time it is shown.
                setVisibility(View.INVISIBLE);
                hiding = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

        });
        shown = false;
        mAnim.start();
    }

    /** Slides the panel up from below while fading the whole view in, over 300 ms. */
    public void showSelector() {
        setVisibility(View.VISIBLE);
        ObjectAnimator i1 = ObjectAnimator.ofFloat(selectTimeLayout, "translationY", selectTimeLayout.getHeight(), 0f);
        ObjectAnimator i2 = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
        AnimatorSet mAnim = new AnimatorSet();
        mAnim.play(i1).with(i2);
        mAnim.setDuration(300L);
        shown = true;
        mAnim.start();
        // Recomputes the remaining time against the current clock each time the panel opens.
        setRemainTime();
    }

    public boolean isSelectorShown() {
        return shown;
    }

    /**
     * The caller handles confirm clicks and can read getPushHour and getPushMinute there.
     */
    public void setSureCilckListenen(OnClickListener listener) {
        sureButton.setOnClickListener(listener);
    }


    public String getPushHour() {
        return pushHour;
    }

    public String getPushMinute() {
        return pushMinute;
    }


    /**
     * Compares the picked time with the current 24-hour clock. For example, now 22:40 and picked
     * 01:15: 1 < 22 makes nextHour 25, and 15 < 40 gives remainMinutes 15 + 60 - 40 = 35 and
     * remainHours 25 - 22 - 1 = 2. A picked time equal to now gives 0 hours 0 minutes.
     */
    public String getRemainTime() {
        Date curDate = new Date(System.currentTimeMillis());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH");
        String hour = simpleDateFormat.format(curDate);
        simpleDateFormat = new SimpleDateFormat("mm");
        String minute = simpleDateFormat.format(curDate);
        // getSelectedItem is used as an index into the lists built in initPickers.
        int nextMinute = Integer.parseInt(minutes.get(minutePicker.getSelectedItem()));
        int nextHour = Integer.parseInt(hours.get(hourPicker.getSelectedItem()));
        int h = Integer.parseInt(hour);
        int m = Integer.parseInt(minute);
        pushHour = String.format("%02d", nextHour);
        pushMinute = String.format("%02d", nextMinute);
        // A time of day already passed today means tomorrow, so 24 hours are added.
        if ((nextHour < h) || ((nextHour == h) && (nextMinute < m))) {
            nextHour += 24;
        }
        // When the minute wraps, one hour is borrowed.
        if (nextMinute < m) {
            remainMinutes = nextMinute + 60 - m;
            remainHours = nextHour - h - 1;
        } else {
            remainMinutes = nextMinute - m;
            remainHours = nextHour - h;
        }
        String remainTime = remainHours + "小时" + remainMinutes + "分钟后提醒";
        return remainTime;
    }

    public String getTime() {
        return String.format("%s:%s", hours.get(hourPicker.getSelectedItem()), minutes.get(minutePicker.getSelectedItem()));
    }

    public void setHourListener(LoopViewListener listener) {
        hourPicker.setListener(listener);
    }

    public void setMinuteListener(LoopViewListener listener) {
        minutePicker.setListener(listener);
    }

    public void setPushHour(String time) {
        pushHour = time;
        // time must parse as a decimal integer from 0 to 23, because it is used directly as the
        // wheel position.
        int pushHour = Integer.valueOf(time);
        hourPicker.setCurrentPosition(pushHour);
    }

    public void setPushMinute(String time) {
        pushMinute = time;
        int pushMinute = Integer.valueOf(time);
        minutePicker.setCurrentPosition(pushMinute);
    }

    /**
     * Also updates pushHour and pushMinute, through getRemainTime.
     */
    public void setRemainTime() {
        remainingTimeText.setText(getRemainTime());
    }
}
