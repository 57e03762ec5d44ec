/*
 * A full-screen overlay with two looping wheels, for hour 00–23 and minute 00–59, that slides a
 * bottom panel in and out and shows how long it is until the chosen time. The constructors inflate
 * and bind the views, fill the wheels, then apply the attributes. While either wheel is being
 * touched the confirm view is disabled, and the two touching flags bring it back only when both
 * wheels have settled. getRemainTime measures the delay from the device clock and records the
 * chosen hour and minute in pushHour and pushMinute, which the getters return.
 */
package com.quarinor.envmonitor.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.quarinor.envmonitor.R;
import com.quarinor.envmonitor.views.loopview.LoopView;
import com.quarinor.envmonitor.views.loopview.OnItemSelectedListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TimePickerView extends RelativeLayout {

  private static final int COLOR_GRAY = 0xff666666;
  private static final int COLOR_OUTER = 0xff8A888C;
  private static final int COLOR_OUTER_2 = 0xffBCBABF;
  private static final int COLOR_CENTER = 0xffFF8000;
  /**
   * Length in ms of both the slide and the fade, for showing and for hiding.
   */
  private static final long ANIM_DURATION_MS = 300;

  @BindView(R.id.hour_picker)
  LoopView mHourPicker;
  @BindView(R.id.minute_picker)
  LoopView mMinutePicker;
  @BindView(R.id.remaining_time)
  TextView mTimeRemain;
  @BindView(R.id.sure)
  TextView mSure;
  @BindView(R.id.cancel)
  TextView mCancel;
  @BindView(R.id.select_time_layout)
  RelativeLayout mSeletcTimeLayout;
  @BindView(R.id.remaining_time_layout)
  LinearLayout mTimeRemainLayout;

  /**
   * Wheel labels whose index equals their value, so a selected index maps straight to the hour or
   * minute it shows.
   */
  final List<String> hours = new ArrayList<>();
  final List<String> minutes = new ArrayList<>();
  /**
   * True while a show or hide animation runs; any further show or hide call is ignored until it
   * ends.
   */
  private boolean animating = false;
  private boolean sureLocked = false;
  /**
   * Set on ACTION_DOWN on a wheel and cleared when that wheel reports a selection; confirm is
   * re-enabled only when both flags are clear.
   */
  private boolean hourTouching = false;
  private boolean minuteTouching = false;
  /**
   * Changed at the start of a show or hide, not at the end of its animation.
   */
  private boolean selectorShown = false;
  /**
   * Zero-padded copies of the last selection read by getRemainTime; null until it first runs.
   */
  private String pushHour;
  private String pushMinute;
  private int remainHours;
  private int remainMinutes;

  public TimePickerView(Context context) {
    super(context);
    initViews();
    initPickers();
  }

  public TimePickerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews();
    initPickers();
    readAttributes(attrs);
  }

  /**
   * The translucent background, plus a touch listener that consumes every event, make the overlay
   * block touches to the views beneath it.
   */
  public void initViews() {
    View rootView = inflate(getContext(), R.layout.view_time_picker, this);
    ButterKnife.bind(this, rootView);

    setBackgroundColor(Color.parseColor("#44000000"));
    setOnTouchListener(new OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return true;
      }
    });
  }

  /**
   * Index 0 of the TimePickerView styleable controls whether the remaining-time row is shown, and
   * it defaults to shown.
   */
  private void readAttributes(AttributeSet attrs) {
    TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.TimePickerView);
    boolean needRemainTime = array.getBoolean(0, true);
    if (needRemainTime) {
      mTimeRemainLayout.setVisibility(VISIBLE);
    } else {
      mTimeRemainLayout.setVisibility(GONE);
    }
  }

  /**
   * Must run after initViews because it configures the bound wheels. The hour wheel starts at
   * index 11, which shows "11", and the minute wheel starts at "00".
   */
  public void initPickers() {
    for (int i = 0; i < 24; i++) {
      hours.add(String.format("%02d", i));
    }
    for (int i = 0; i < 60; i++) {
      minutes.add(String.format("%02d", i));
    }

    mHourPicker.setOuterTextColor(COLOR_OUTER);
    mHourPicker.setOuter2TextColor(COLOR_OUTER_2);
    mHourPicker.setCenterTextColor(COLOR_CENTER);

    mMinutePicker.setOuterTextColor(COLOR_OUTER);
    mMinutePicker.setOuter2TextColor(COLOR_OUTER_2);
    mMinutePicker.setCenterTextColor(COLOR_CENTER);

    mHourPicker.setTextSize(28);
    mMinutePicker.setTextSize(28);
    mHourPicker.setmTipsText("时");
    mMinutePicker.setmTipsText("分");
    mHourPicker.setItemsVisibleCount(7);
    mMinutePicker.setItemsVisibleCount(7);
    mHourPicker.setItems(hours);
    mMinutePicker.setItems(minutes);
    mHourPicker.setInitPosition(11);
    mMinutePicker.setInitPosition(0);

    // Returning false lets the wheel still handle the touch itself; this listener only records the
    // press.
    mMinutePicker.setOnTouchListener(new OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
          mSure.setEnabled(false);
          minuteTouching = true;
        }
        return false;
      }
    });
    mMinutePicker.setListener(new OnItemSelectedListener() {
      @Override
      public void onItemSelected(int selectedPosition) {
        // Refreshes the remaining-time text, then re-enables confirm unless the hour wheel is
        // still held.
        minuteTouching = false;
        setRemainTime();
        getRemainTime();
        if (!hourTouching && !sureLocked) {
          mSure.setEnabled(true);
        }
      }
    });
    mHourPicker.setOnTouchListener(new OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
          mSure.setEnabled(false);
          hourTouching = true;
        }
        return false;
      }
    });
    mHourPicker.setListener(new OnItemSelectedListener() {
      @Override
      public void onItemSelected(int selectedPosition) {
        hourTouching = false;
        setRemainTime();
        getRemainTime();
        if (!minuteTouching && !sureLocked) {
          mSure.setEnabled(true);
        }
      }
    });
    mCancel.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        hideSelector();
      }
    });
  }

  public void setSureCilckListenen(OnClickListener listen) {
    mSure.setOnClickListener(listen);
  }

  /**
   * Builds HH:mm from the selected indices; for example, indices 9 and 5 give "09:05".
   */
  public String getTime() {
    String time = "";
    time = hours.get(mHourPicker.getSelectedItem()) + ":" +
        minutes.get(mMinutePicker.getSelectedItem());
    return time;
  }

  public void setRemainTime() {
    mTimeRemain.setText(getRemainTime());
  }

  /**
   * Reads the current hour and minute in the default time zone and counts forward to the chosen
   * time, rolling over to the next day when the chosen time is earlier. Example: at 14:30 with
   * 09:10 chosen, the hour becomes 33 and the minute 70, giving 40 minutes and 33-14-1 = 18 hours.
   * Choosing the current minute gives 0 hours and 0 minutes.
   */
  public String getRemainTime() {
    Date date = new Date(System.currentTimeMillis());
    SimpleDateFormat hourFormat = new SimpleDateFormat("HH");
    SimpleDateFormat minuteFormat = new SimpleDateFormat("mm");
    int currentHour = Integer.parseInt(hourFormat.format(date));
    int currentMinute = Integer.parseInt(minuteFormat.format(date));
    int pushMinute = Integer.parseInt(minutes.get(mMinutePicker.getSelectedItem()));
    int pushHour = Integer.parseInt(hours.get(mHourPicker.getSelectedItem()));
    this.pushHour = String.format("%02d", pushHour);
    this.pushMinute = String.format("%02d", pushMinute);
    if (pushHour < currentHour
        || (pushHour == currentHour && pushMinute < currentMinute)) {
      pushHour += 24;
    }
    // Borrows an hour when the chosen minute is smaller: at 14:30 with 15:10 chosen, this gives
    // 70-30 = 40 minutes and 15-14-1 = 0 hours.
    if (pushMinute < currentMinute) {
      pushMinute += 60;
      remainMinutes = pushMinute - currentMinute;
      remainHours = pushHour - currentHour - 1;
    } else {
      remainMinutes = pushMinute - currentMinute;
      remainHours = pushHour - currentHour;
    }

    return remainHours + "小时" + remainMinutes + "分钟后提醒";
  }

  public String getPushHour() {
    return this.pushHour;
  }

  public String getPushMinute() {
    return this.pushMinute;
  }

  /**
   * Uses the parsed number directly as the wheel index, which works because hours holds 00–23 in
   * order; non-numeric input throws NumberFormatException.
   */
  public void setPushHour(String pushHour) {
    int hour = Integer.valueOf(pushHour);
    mHourPicker.setCurrentPosition(hour);
  }

  public void setPushMinute(String pushMinute) {
    int minute = Integer.valueOf(pushMinute);
    mMinutePicker.setCurrentPosition(minute);
  }

  public boolean isSelectorShown() {
    return this.selectorShown;
  }

  /**
   * Slides the panel down by its current height while fading the whole overlay out, then makes it
   * INVISIBLE when the animation ends. INVISIBLE keeps the view's size, so the panel still has its
   * height for the next show.
   */
  public void hideSelector() {
    if (!animating) {
      animating = true;
      ObjectAnimator slideAnimator = ObjectAnimator.ofFloat(mSeletcTimeLayout, "translationY",
          0, mSeletcTimeLayout.getHeight());
      ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
      AnimatorSet animatorSet = new AnimatorSet();
      animatorSet.play(slideAnimator).with(fadeAnimator);
      animatorSet.setDuration(ANIM_DURATION_MS);
      animatorSet.addListener(new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
        }

        @Override
        public void onAnimationEnd(Animator animator) {
          setVisibility(INVISIBLE);
          animating = false;
        }

        @Override
        public void onAnimationCancel(Animator animator) {
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
        }
      });
      selectorShown = false;
      animatorSet.start();
    }
  }

  /**
   * Makes the overlay visible first so the fade-in can be seen, slides the panel up from its
   * height to 0, and refreshes the remaining-time text so it is current when shown. Before the
   * first layout getHeight is 0, so the slide then covers no distance.
   */
  public void showSelector() {
    if (!animating) {
      animating = true;
      setVisibility(VISIBLE);
      ObjectAnimator slideAnimator = ObjectAnimator.ofFloat(mSeletcTimeLayout, "translationY",
          mSeletcTimeLayout.getHeight(), 0);
      ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
      AnimatorSet animatorSet = new AnimatorSet();
      animatorSet.play(slideAnimator).with(fadeAnimator);
      animatorSet.setDuration(ANIM_DURATION_MS);
      animatorSet.addListener(new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
        }

        @Override
        public void onAnimationEnd(Animator animator) {
          animating = false;
        }

        @Override
        public void onAnimationCancel(Animator animator) {
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
        }
      });
      selectorShown = true;
      animatorSet.start();
      setRemainTime();
      getRemainTime();
    }
  }
}
