/*
 * A labelled input row built from an inflated layout: optional left icon, edit text, clear icon,
 * password eye toggle, underline, and an extra button that can run a resend countdown. Only the
 * two-argument constructor reads XML attributes, and it then calls applyAttributes once, which
 * also wires click, focus and text listeners. The extra button's enabled state combines an outside
 * allowance (extraButtonAllowed) with whether a countdown is running (sendingCode). Clicks are
 * routed by comparing view ids looked up by name.
 */
package com.quarinor.account.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarinor.account.R;
import com.quarinor.library.util.ResourceUtils;

public class TextField extends RelativeLayout implements View
        .OnClickListener, View.OnFocusChangeListener {

    /**
     * 流程是显示 标签 加 带计数的button，在倒数时，button显示计数
     */
    private CountDownTimer countDownTimer;

    /**
     * Constructor context, used in onClick to resolve child ids by resource name.
     */
    private Context context;

    /**
     * 重发的间隔
     */
    private int restoreTimes = 60;

    /**
     * 是否正在倒计时
     */
    private boolean sendingCode = false;

    private ImageView leftIcon;
    private EditText editText;
    private ImageView eyeIcon;
    private ImageView deleteIcon;
    private View line;
    private Button extraButton;
    private boolean showExtraButton = false;

    private boolean showLine = true;
    /**
     * When true and the line is shown, the underline's selected state follows the edit text's
     * focus.
     */
    private boolean lineEffective = false;
    /**
     * -1 means no icon, so the left icon keeps the visibility the layout gave it.
     */
    private int leftIconRes = -1;
    private String hintText;
    private boolean deleteControl = false;
    private boolean eyeControl = false;
    private boolean centerHorizontal = false;
    /**
     * Outside allowance for the extra button, set through setExtraButtonDependenceAllowed; a
     * running countdown keeps the button disabled regardless.
     */
    private boolean extraButtonAllowed = false;
    private boolean numberType = false;
    /**
     * -1 leaves length unlimited; any other value installs a LengthFilter.
     */
    private int maxLength = -1;

    private int textSize;
    private OnExtraButtonClickListener extraButtonListener;

    public TextField(Context context) {
        super(context);

        // This path only inflates and finds the children; no attributes or listeners are applied,
        // so the delete icon, eye toggle, extra button and focus underline stay unwired.
        initViews(context);
    }

    public TextField(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);

        readAttributes(attrs);
    }

    private void initViews(Context context) {

        inflate(getContext(), R.layout.quarinor_account_view_textfield, this);

        this.context = context;
        leftIcon = (ImageView) findViewById(R.id.iv_icon);
        editText = (EditText) findViewById(R.id.et_content);
        deleteIcon = (ImageView) findViewById(R.id.iv_delete);
        eyeIcon = (ImageView) findViewById(R.id.iv_eye);
        line = findViewById(R.id.line);
        extraButton = (Button) findViewById(R.id.bt_extra);
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.TextField);
        showLine = a.getBoolean(R.styleable.TextField_showLine, true);
        lineEffective = a.getBoolean(R.styleable.TextField_lineEffective, false);

        showExtraButton = a.getBoolean(R.styleable.TextField_showExtraButton, false);

        leftIconRes = a.getResourceId(R.styleable.TextField_leftIcon, -1);
        hintText = a.getString(R.styleable.TextField_hintText);
        deleteControl = a.getBoolean(R.styleable.TextField_deleteControl, false);
        eyeControl = a.getBoolean(R.styleable.TextField_eyeControl, false);
        numberType = a.getBoolean(R.styleable.TextField_numberType, false);
        centerHorizontal = a.getBoolean(R.styleable.TextField_centerHorizontal, false);
        maxLength = a.getInteger(R.styleable.TextField_maxLength, -1);
        // The default is 14sp converted to pixels, e.g. 28 px where the scaled density is 2.
        textSize = a.getDimensionPixelSize(R.styleable.TextField_textSize,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                        getResources().getDisplayMetrics()));

        applyAttributes();
    }

    private void applyAttributes() {
        line.setVisibility(showLine ? View.VISIBLE : View.GONE);

        extraButton.setVisibility(showExtraButton ? View.VISIBLE : View.GONE);
        // extraButtonAllowed is still false during construction, so the button always starts
        // disabled until setExtraButtonDependenceAllowed(true).
        extraButton.setEnabled(extraButtonAllowed);
        editText.setHint(hintText == null ? "" : hintText);
        // Pixel unit matches the value from getDimensionPixelSize, so the size is not scaled a
        // second time.
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        if (maxLength != -1) {
            editText.setFilters(new InputFilter[]{new InputFilter
                    .LengthFilter(maxLength)});
        }

        // Without deleteControl the delete icon gets no click listener, and the watcher below
        // never shows it.
        if (deleteControl) {
            deleteIcon.setOnClickListener(this);
        }
        eyeIcon.setVisibility(eyeControl ? View.VISIBLE : View.GONE);
        eyeIcon.setOnClickListener(this);
        extraButton.setOnClickListener(this);

        editText.setOnFocusChangeListener(this);

        // eyeControl takes precedence over numberType: a password field always uses text input
        // with the password variation.
        if (eyeControl) {
            /*设置输入密码*/
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType
                    .TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            if (numberType) {
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else {
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType
                        .TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
        }

        if (centerHorizontal) {
            editText.setGravity(Gravity.CENTER);
        } else {
            editText.setGravity(Gravity.CENTER_VERTICAL);
        }

        if (leftIconRes != -1) {
            leftIcon.setVisibility(View.VISIBLE);
            leftIcon.setImageResource(leftIconRes);
        }
        // Shows the delete icon only while there is text, covering both typing and setText.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (deleteControl) {
                    deleteIcon.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
                }
            }
        });
    }

    private void clearContent() {
        editText.setText("");
        deleteIcon.setVisibility(View.GONE);
    }

    private void togglePasswordVisibility() {
        // The eye's selected state records whether the password is shown; toggling flips it and
        // picks the matching transformation.
        eyeIcon.setSelected(!eyeIcon.isSelected());
        if (eyeIcon.isSelected()) {
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Puts the cursor after the last character so typing continues at the end.
        editText.setSelection(editText.length());
    }

    private void notifyExtraButtonClick() {
        if (extraButtonListener != null) {
            extraButtonListener.onExtraButtonClick();
        }
    }

    public void startCountDown() {
        // Ticks once a second for restoreTimes seconds (60 gives 60000 ms); the label shows whole
        // seconds left, e.g. 59999 ms left shows "59 S".
        countDownTimer = new CountDownTimer(1000L * restoreTimes, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String s = String.format("%s S", millisUntilFinished / 1000);
                extraButton.setText(s);
            }

            @Override
            public void onFinish() {
                // The button goes back to whatever extraButtonAllowed holds now, so an allowance
                // change made during the countdown takes effect here.
                sendingCode = false;
                extraButton.setEnabled(extraButtonAllowed);

                extraButton.setText(R.string.send_again);
            }
        }.start();

        // The button stays disabled for the whole countdown regardless of extraButtonAllowed.
        sendingCode = true;
        extraButton.setEnabled(false);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    public void requestInputFocus() {
        // Restores focusability before asking for focus, so the field can take focus even after it
        // was made unfocusable.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.findFocus();
    }

    public String getContent() {
        return editText.getText().toString();
    }

    @Override
    public void onClick(View v) {
        // A delete click does not return, so it falls past the eye and extra checks and ends in
        // requestInputFocus; eye and extra clicks return early.
        if (v.getId() == ResourceUtils.getId(context, "iv_delete")) {
            clearContent();
        }
        if (v.getId() == ResourceUtils.getId(context, "iv_eye")) {
            togglePasswordVisibility();

            return;
        }
        if (v.getId() == ResourceUtils.getId(context, "bt_extra")) {
            notifyExtraButtonClick();

            return;
        }

        requestInputFocus();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Cancelling stops the ticks from updating the button after the view is detached.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The underline reacts to focus only when it is both shown and marked effective.
        if (!showLine) {
            return;
        }

        if (!lineEffective) {
            return;
        }

        line.setSelected(hasFocus);
    }

    public void setContent(String content) {
        editText.setText(content);
        if (deleteControl) {
            deleteIcon.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        }
    }

    public void setExtraButtonDependenceAllowed(boolean allowed) {
        this.extraButtonAllowed = allowed;
        // Enabled only when allowed and no countdown is running; while counting, the new value is
        // kept and applied in onFinish.
        extraButton.setEnabled(!sendingCode && allowed);
    }

    public void setImeOptions(int imeOptions) {
        editText.setImeOptions(imeOptions);
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        editText.setOnEditorActionListener(listener);
    }

    public void setOnExtraButtonClickListener(OnExtraButtonClickListener listener) {
        this.extraButtonListener = listener;
    }

    /**
     * Used at the next startCountDown, since the timer length is read when it is created.
     */
    public void setRestoreTimes(int times) {
        restoreTimes = times;
    }

    /**
     * Here the selected state means password visibility: it sets the eye state and switches the
     * input type between visible-password and password variations, without calling the superclass,
     * so the layout's own selected flag does not change.
     */
    @Override
    public void setSelected(boolean selected) {
        eyeIcon.setSelected(selected);
        editText.setInputType(eyeIcon.isSelected() ?
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD :
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        editText.setSelection(editText.length());
    }

    public void setSelection(int position) {
        editText.setSelection(position);
    }

    public interface OnExtraButtonClickListener {

        void onExtraButtonClick();
    }
}
