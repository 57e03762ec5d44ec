/*
 * Wraps an EditText with an optional leading icon, an underline, a password eye toggle and an
 * extra button that can run a seconds countdown. Child views come from view_textfield.
 * readAttributes copies the XML styleable values into fields, and applyState pushes them onto the
 * children and registers this object as the click and focus listener. Clicks on the eye switch
 * between masked and plain text, and clicks on the extra button go to the registered
 * ExtraButtonClickListener. The extra button's enabled state combines extraEnabled, set by the
 * caller, with countingDown, which is set while the timer runs.
 */
package com.quarinor.envmonitor.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarinor.envmonitor.R;

/**
 * 文本框
 */
public class TextField extends RelativeLayout implements View.OnClickListener, View.OnFocusChangeListener {

  /**
   * Countdown tick period in milliseconds; each onTick shows the whole seconds left.
   */
  private static final long TICK_INTERVAL = 1000;
  private ImageView eyeIcon;
  private EditText editText;
  private View line;
  private Button extraButton;
  /**
   * Countdown length in seconds, read only when startCountDown builds the timer, so a change
   * applies to the next countdown.
   */
  private int restoreTimes = 60;
  private boolean extraButtonVisible = false;
  private boolean lineVisible = true;
  private boolean lineSelectOnFocus = false;
  private int iconResId = -1;
  private String hint;
  private ImageView icon;
  private boolean passwordMode = false;
  private boolean centerText = false;
  /**
   * The caller's wish for the extra button to be enabled; the button is really enabled only when
   * this is true and no countdown is running.
   */
  private boolean extraEnabled = false;
  private boolean countingDown = false;
  private boolean numericInput = false;
  /**
   * -1 means no LengthFilter is installed.
   */
  private int maxLength = -1;
  private CountDownTimer timer;
  private ExtraButtonClickListener listener;

  /**
   * Builds only the child views; without an AttributeSet, readAttributes and so applyState do not
   * run, and the click and focus listeners stay unset.
   */
  public TextField(Context context) {
    super(context);
    initViews();
  }

  public TextField(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews();
    readAttributes(attrs);
  }

  private void initViews() {
    inflate(getContext(), R.layout.view_textfield, this);
    this.icon = (ImageView) findViewById(R.id.iv_icon);
    this.editText = (EditText) findViewById(R.id.et_content);
    this.eyeIcon = (ImageView) findViewById(R.id.iv_eye);
    this.line = findViewById(R.id.line);
    this.extraButton = (Button) findViewById(R.id.bt_extra);
  }

  /**
   * The indices are positions in the TextField styleable array, so they must follow the order in
   * which its attributes are declared; each default applies when the attribute is absent.
   */
  private void readAttributes(AttributeSet attrs) {
    TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.TextField);
    lineVisible = array.getBoolean(0, true);
    lineSelectOnFocus = array.getBoolean(3, false);
    extraButtonVisible = array.getBoolean(2, false);
    iconResId = array.getResourceId(1, -1);
    hint = array.getString(4);
    passwordMode = array.getBoolean(5, false);
    numericInput = array.getBoolean(6, false);
    centerText = array.getBoolean(7, false);
    maxLength = array.getInteger(8, -1);
    applyState();
  }

  private void applyState() {
    line.setVisibility(lineVisible ? VISIBLE : GONE);
    extraButton.setVisibility(extraButtonVisible ? VISIBLE : GONE);
    extraButton.setEnabled(this.extraEnabled);
    editText.setHint(hint == null ? "" : hint);
    // setFilters replaces the whole filter array, so any filters set in the layout are dropped
    // once a max length is given.
    if (this.maxLength != -1) {
      editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(this.maxLength)});
    }
    eyeIcon.setVisibility(passwordMode ? VISIBLE : GONE);
    eyeIcon.setOnClickListener(this);
    extraButton.setOnClickListener(this);
    editText.setOnFocusChangeListener(this);

    // Outside password mode, text input uses the visible-password variation, which shows the
    // characters unmasked; numericInput switches to the number class instead.
    if (this.passwordMode) {
      editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    } else {
      editText.setInputType(
          numericInput ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
    }

    if (centerText) {
      editText.setGravity(Gravity.CENTER);
    } else {
      editText.setGravity(Gravity.CENTER_VERTICAL);
    }

    // An iconResId of -1 leaves the icon with the visibility it has in the layout.
    if (iconResId != -1) {
      icon.setVisibility(VISIBLE);
      icon.setImageResource(iconResId);
    }
  }

  public String getContent() {
    return editText.getText().toString();
  }

  public void setContent(String content) {
    editText.setText(content);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.iv_eye:
        togglePasswordVisibility();
        break;
      case R.id.bt_extra:
        onExtraButtonClicked();
        break;
    }
  }

  /**
   * A selected eye means plain text: HideReturnsTransformationMethod shows the characters, and
   * PasswordTransformationMethod masks them. The cursor is then moved to the end so typing
   * continues after the last character.
   */
  private void togglePasswordVisibility() {
    eyeIcon.setSelected(!eyeIcon.isSelected());
    if (eyeIcon.isSelected()) {
      editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
    } else {
      editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }
    editText.setSelection(editText.length());
  }

  public void setOnExtraButtonClickListener(ExtraButtonClickListener listener) {
    this.listener = listener;
  }

  /**
   * Runs for restoreTimes seconds with one tick per TICK_INTERVAL, so 60 gives a 60000 ms timer.
   * The button is disabled right after start, and onFinish restores it from extraEnabled, so a
   * setExtraButtonDependenceAllowed call made during the countdown only shows at the end.
   */
  public void startCountDown() {
    timer = new CountDownTimer(restoreTimes * 1000L, TICK_INTERVAL) {
      @Override
      public void onTick(long millisUntilFinished) {
        // Integer division floors the value: 59400 ms left shows "59 S".
        long second = millisUntilFinished / 1000;
        String formatText = String.format("%s S", second);
        extraButton.setText(formatText);
      }

      @Override
      public void onFinish() {
        countingDown = false;
        extraButton.setEnabled(extraEnabled);
        extraButton.setText(R.string.send_again);
      }
    }.start();
    this.countingDown = true;
    this.extraButton.setEnabled(false);
  }

  private void onExtraButtonClicked() {
    if (listener != null) {
      listener.onExtraButtonClick();
    }
  }

  /**
   * Stores the caller's choice but enables the button only if no countdown is running; onFinish
   * reapplies the stored value later.
   */
  public void setExtraButtonDependenceAllowed(boolean allow) {
    this.extraEnabled = allow;
    this.extraButton.setEnabled(!countingDown && allow);
  }

  public void setRestoreTimes(int restoreTimes) {
    this.restoreTimes = restoreTimes;
  }

  /**
   * Cancels the running timer so that its callbacks stop updating the button after the view leaves
   * the window.
   */
  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    if (timer != null) {
      timer.cancel();
    }
  }

  public void addTextWatcher(TextWatcher watcher) {
    editText.addTextChangedListener(watcher);
  }

  public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
    editText.setOnEditorActionListener(listener);
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    // The underline reflects focus only when it is both visible and set to highlight on focus.
    if (lineVisible && lineSelectOnFocus) {
      line.setSelected(hasFocus);
    }
  }

  public void setImeOptions(int actionDown) {
    editText.setImeOptions(actionDown);
  }

  public interface ExtraButtonClickListener {
    void onExtraButtonClick();
  }

  /**
   * Uses layout selection to control password visibility: selected shows the text and unselected
   * masks it, through the input type. super is not called, so the layout's own selected state
   * stays unchanged.
   */
  @Override
  public void setSelected(boolean selected) {
    this.eyeIcon.setSelected(selected);
    editText.setInputType(this.eyeIcon.isSelected()
        ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    editText.setSelection(editText.length());
  }

  public void requestInputFocus() {
    editText.requestFocus();
  }

  public void setSelection(int start) {
    editText.setSelection(start);
  }
}
