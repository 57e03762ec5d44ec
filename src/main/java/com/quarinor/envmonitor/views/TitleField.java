/*
 * Shows a title label beside an EditText, with an optional eye toggle, underline, switch,
 * right-hand text and a tappable overlay view. Child views come from view_titlefield. When an
 * AttributeSet is given, readAttributes copies the styleable values and applyAttributes applies
 * them. Edits are forwarded to an optional TextChangeListener through a watcher installed once in
 * initViews, and clicks on the eye and on the right text come back to this object's onClick.
 */
package com.quarinor.envmonitor.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarinor.envmonitor.HomeApplication;
import com.quarinor.aircleaner.common.views.SwitchView;
import com.quarinor.envmonitor.R;
import com.quarinor.envmonitor.util.ToastUtils;

/**
 * 单行文本
 */
public class TitleField extends RelativeLayout implements View.OnClickListener {

  private ImageView eyeIcon;
  private EditText editText;
  private TextView rightTextView;
  private View line;
  private TextView titleView;
  private boolean lineVisible = true;
  private String hint;
  private String titleText;
  private boolean showEyeIcon = false;
  private boolean numericInput = false;
  private boolean textInput = false;
  private boolean readOnly = false;
  private boolean shrinkTitle = false;
  /**
   * Initial eye selection; when true, the eye starts selected and the field skips the masked input
   * type.
   */
  private boolean passwordHidden = false;
  private ContentEditClickListener contentEditClickListener;
  private SwitchView switchView;
  private View delegateView;
  private boolean showRightText = false;
  private TextClickListener textClickListener;
  private TextChangeListener textChangeListener;

  public TitleField(Context context) {
    super(context);
    initViews();
  }

  public TitleField(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews();
    readAttributes(attrs);
  }

  /**
   * Returns the listener just stored, so a caller can assign it and keep it in one expression.
   */
  public TextChangeListener setTextChangeListener(TextChangeListener textChangeListener) {
    this.textChangeListener = textChangeListener;
    return this.textChangeListener;
  }

  public void setTextClickListener(TextClickListener textClickListener) {
    this.textClickListener = textClickListener;
  }

  private void initViews() {
    inflate(getContext(), R.layout.view_titlefield, this);
    this.titleView = (TextView) findViewById(R.id.tv_title);
    this.rightTextView = (TextView) findViewById(R.id.right_text_another);
    this.rightTextView.setOnClickListener(this);
    this.editText = (EditText) findViewById(R.id.et_content);
    // Each callback checks the listener when it is called, so the listener can be set, replaced or
    // cleared at any time after construction.
    this.editText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        if (textChangeListener != null) {
          textChangeListener.beforeTextChanged2(charSequence, i, i1, i2);
        }
      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        if (textChangeListener != null) {
          textChangeListener.onTextChanged2(charSequence, i, i1, i2);
        }
      }

      @Override
      public void afterTextChanged(Editable editable) {
        if (textChangeListener != null) {
          textChangeListener.afterTextChanged2(editable);
        }
      }
    });
    this.eyeIcon = (ImageView) findViewById(R.id.iv_eye);
    this.switchView = (SwitchView) findViewById(R.id.switchview);
    this.line = findViewById(R.id.line);
    this.delegateView = findViewById(R.id.view_delegate);
  }

  /**
   * The indices follow the declaration order of the TitleField styleable; the defaults apply to
   * missing attributes.
   */
  private void readAttributes(AttributeSet attrs) {
    TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.TitleField);
    lineVisible = array.getBoolean(0, true);
    hint = array.getString(1);
    titleText = array.getString(2);
    showEyeIcon = array.getBoolean(3, false);
    numericInput = array.getBoolean(4, false);
    textInput = array.getBoolean(5, false);
    readOnly = array.getBoolean(6, false);
    shrinkTitle = array.getBoolean(7, false);
    passwordHidden = array.getBoolean(8, false);
    showRightText = array.getBoolean(9, false);
    applyAttributes();
  }

  private void applyAttributes() {
    titleView.setText(titleText);
    editText.setHint(hint == null ? "" : hint);

    eyeIcon.setVisibility(showEyeIcon ? VISIBLE : GONE);
    eyeIcon.setSelected(passwordHidden);
    eyeIcon.setOnClickListener(this);

    // The first matching case sets the input type: a shown eye without passwordHidden gives masked
    // text, then numeric input, then text with capitalised words, and otherwise plain text with
    // the visible-password variation.
    if (showEyeIcon && !passwordHidden) {
      editText.setInputType(InputType.TYPE_CLASS_TEXT
          | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    } else if (numericInput) {
      editText.setInputType(InputType.TYPE_CLASS_NUMBER);
    } else if (textInput) {
      editText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS | InputType.TYPE_CLASS_TEXT);
    } else {
      editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
    }

    line.setVisibility(lineVisible ? VISIBLE : GONE);
    // Read-only removes focusability, so the field cannot take focus for typing, and switches the
    // text to the text2 colour.
    if (readOnly) {
      editText.setFocusable(false);
      editText.setTextColor(getResources().getColor(R.color.text2));
    }

    if (shrinkTitle) {
      ViewGroup.LayoutParams layoutParams = titleView.getLayoutParams();
      // The compound assignment truncates to int: a width of 200 px becomes 120.
      layoutParams.width *= 0.6f;
      titleView.setLayoutParams(layoutParams);
    }
    // When both the eye and the right text are requested, neither branch runs, and the right text
    // keeps the visibility it has in the layout.
    if (!showEyeIcon && showRightText) {
      rightTextView.setVisibility(VISIBLE);
    } else if (!showRightText) {
      rightTextView.setVisibility(GONE);
    }
  }

  public void setTitleColor(int textColor) {
    titleView.setTextColor(getResources().getColor(textColor));
  }

  /**
   * Passing true enables the field, because the flag goes straight to setEnabled.
   */
  public void setNotEdited(boolean editable) {
    editText.setEnabled(editable);
  }

  public String getContent() {
    return editText.getText().toString();
  }

  public void setContent(String content) {
    editText.setText(content);
  }

  /**
   * EditText.setText(int) treats the value as a string resource id, not as a number to display.
   */
  public void setContent(int content) {
    editText.setText(content);
  }

  public void setTextEnabled(boolean enabled) {
    editText.setEnabled(enabled);
  }

  public void setHint(String hintId) {
    editText.setHint(hintId);
  }

  @Override
  public void onClick(final View v) {
    switch (v.getId()) {
      case R.id.iv_eye:
        togglePasswordVisibility();
        break;

      case R.id.right_text_another:
        // This branch expects setTextClickListener to have been called first.
        textClickListener.onTextClick();
        break;

      default:
        break;
    }
  }

  /**
   * Tags the switch with this field's id so that a shared listener can tell the fields apart, and
   * narrows the EditText to make room for the switch.
   */
  public void showSwitch(SwitchView.OnSwitchStatusChangeListener listener) {
    switchView.setVisibility(VISIBLE);
    switchView.setOnSwitchStatusChangeListener(listener);
    switchView.setTag(this.getId());
    ViewGroup.LayoutParams layoutParams = editText.getLayoutParams();
    layoutParams.width = ToastUtils.dpToPx(getContext(), 80f);
    editText.setLayoutParams(layoutParams);
  }

  public void showFixedText(String text) {
    editText.setEnabled(false);
    editText.setText(text);
    editText.setTextColor(getResources().getColor(R.color.text2));
  }

  /**
   * Undoes showFixedText: it re-enables input, clears the field when it holds exactly that literal
   * text, and restores the normal text colour.
   */
  public void restoreEditing() {
    editText.setEnabled(true);
    if (editText.getText().toString().equals("未限制")) {
      editText.setText("");
    }
    editText.setTextColor(getResources().getColor(R.color.text));
  }

  public void setSwitchStatus(int status) {
    switchView.setSwitchStatus(status);
  }

  public boolean isSwitchOn() {
    return switchView.isOn();
  }

  public void hideLine() {
    line.setVisibility(GONE);
  }

  /**
   * Each call subtracts the offset again, so repeated calls keep moving the EditText further left.
   */
  public void setInputBesideTitle() {
    android.widget.RelativeLayout.LayoutParams layoutParams = (LayoutParams) editText
        .getLayoutParams();
    layoutParams.leftMargin -= ToastUtils.dpToPx(HomeApplication.getInstance(), 20f);
    editText.setLayoutParams(layoutParams);
  }

  /**
   * A selected eye shows the text and an unselected one masks it; the cursor moves to the end
   * after the input type changes.
   */
  private void togglePasswordVisibility() {
    eyeIcon.setSelected(!eyeIcon.isSelected());
    editText.setInputType(eyeIcon.isSelected() ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    editText.setSelection(editText.length());
  }

  public void setOnContentEditTextClickListener(ContentEditClickListener listener) {
    this.contentEditClickListener = listener;
  }

  /**
   * Clicks are taken from the delegate overlay view rather than from the layout itself, and the
   * listener receives this TitleField as the clicked view.
   */
  @Override
  public void setOnClickListener(final OnClickListener listener) {
    delegateView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        listener.onClick(TitleField.this);
      }
    });
  }

  public void setImeOptions(int actionDone) {
    editText.setImeOptions(actionDone);
  }

  public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
    editText.setOnEditorActionListener(listener);
  }

  public void setOnClickTextListener(OnClickListener listener) {
    editText.setOnClickListener(listener);
  }

  public interface ContentEditClickListener {

    void onEditClick();
  }

  public interface TextClickListener {

    void onTextClick();
  }

  public interface TextChangeListener {

    void beforeTextChanged2(CharSequence charSequence, int i, int i1, int i2);

    void onTextChanged2(CharSequence charSequence, int i, int i1, int i2);

    void afterTextChanged2(Editable editable);

  }
}
