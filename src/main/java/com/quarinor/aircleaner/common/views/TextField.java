/*
 * Builds an input row by inflating a layout into this RelativeLayout and wrapping its edit box,
 * read-only text, icon, delete and eye icons, underline and extra button. With attributes, the
 * constructor stores the styled values in fields, and refreshViews pushes them onto the child
 * views and attaches the click and focus listeners. The one-argument constructor only inflates, so
 * those listeners are not attached. Clicks route through onClick to clearing, password-visibility
 * toggling or the ExtraButtonListener. setContent and setEditContent switch which of the two text
 * views is shown.
 */
package com.quarinor.aircleaner.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.InputType;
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

import com.quarinor.aircleaner.R;
import com.quarinor.library.utils.ResourceUtils;

public class TextField extends RelativeLayout implements View.OnClickListener,
        View.OnFocusChangeListener {
    private int restoreTimes = 60;
    private ImageView deleteIcon;
    private ImageView eyeIcon;
    private TextView contentText;
    private View line;
    private Button extraButton;
    private ImageView icon;
    private EditText editText;
    private Context context;
    private CountDownTimer timer;
    private boolean extraButtonVisible = false;
    private boolean lineVisible = true;
    private boolean focusLineEnabled = false;
    /**
     * -1 means no icon; refreshViews then leaves the icon view as the layout defines it.
     */
    private int iconResId = -1;
    private boolean deleteVisible = false;
    private boolean eyeVisible = false;
    private boolean centerGravity = false;
    private boolean extraButtonEnabled = false;
    private boolean extraButtonDisabled = false;
    private boolean numericInput = false;
    /**
     * -1 means no length limit and no filter is installed.
     */
    private int maxLength = -1;
    private String hint;
    /**
     * 0 keeps the layout's text size; a positive value is applied in pixels.
     */
    private float textSize;
    private int textColor;

    private ExtraButtonListener extraButtonListener;

    public TextField(Context context) {
        super(context);
        initViews(context);
    }

    public TextField(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        readAttributes(attrs);
    }

    /**
     * Pushes the attribute fields onto the child views and attaches listeners; it relies on
     * initViews having set every child reference.
     */
    private void refreshViews() {
        line.setVisibility(lineVisible ? View.VISIBLE : View.GONE);
        extraButton.setVisibility(extraButtonVisible ? View.VISIBLE : View.GONE);

        extraButton.setEnabled(extraButtonEnabled);
        editText.setHint(hint == null ? "" : hint);

        if (textSize > 0) {
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        editText.setTextColor(textColor);

        // setFilters replaces any filters the layout declared with this single length limit.
        if (maxLength != -1) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        deleteIcon.setVisibility(deleteVisible ? VISIBLE : GONE);
        deleteIcon.setOnClickListener(this);

        eyeIcon.setVisibility(eyeVisible ? View.VISIBLE : View.GONE);
        eyeIcon.setOnClickListener(this);

        extraButton.setOnClickListener(this);
        editText.setOnFocusChangeListener(this);

        // The eye option forces a password input type and takes precedence over numericInput.
        if (eyeVisible) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            editText.setInputType(numericInput ? InputType.TYPE_CLASS_NUMBER
                    : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT);
        }
        if (centerGravity) {
            editText.setGravity(Gravity.CENTER);
        } else {
            editText.setGravity(Gravity.CENTER_VERTICAL);
        }

        if (iconResId != -1) {
            icon.setVisibility(View.VISIBLE);
            icon.setImageResource(iconResId);
        }
    }

    private void initViews(Context context) {
        // Inflates into this view itself, then looks up the children by id; the lookups only find
        // them after inflation.
        inflate(getContext(), R.layout.quarinor_account_view_textfield, this);
        this.context = context;
        icon = (ImageView) findViewById(R.id.iv_icon);
        editText = (EditText) findViewById(R.id.et_content);
        contentText = (TextView) findViewById(R.id.tv_content);
        deleteIcon = (ImageView) findViewById(R.id.iv_delete);
        eyeIcon = (ImageView) findViewById(R.id.iv_eye);
        line = findViewById(R.id.line);
        extraButton = (Button) findViewById(R.id.bt_extra);
    }


    private void readAttributes(AttributeSet attrs) {
        TypedArray ta = getContext()
                .obtainStyledAttributes(attrs, com.quarinor.account.R.styleable.TextField);
        lineVisible = ta.getBoolean(2, true);
        focusLineEnabled = ta.getBoolean(5, false);
        extraButtonVisible = ta.getBoolean(4, false);
        iconResId = ta.getResourceId(3, -1);
        hint = ta.getString(6);
        deleteVisible = ta.getBoolean(7, false);
        eyeVisible = ta.getBoolean(8, false);
        numericInput = ta.getBoolean(9, false);
        centerGravity = ta.getBoolean(10, false);
        maxLength = ta.getInteger(11, -1);
        textSize = ta.getDimension(1, 0);
        textColor = ta.getColor(0, Color.GRAY);
        refreshViews();
    }

    private void clearText() {
        editText.setText("");
    }

    private void toggleEyeIcon() {
        eyeIcon.setSelected(!eyeIcon.isSelected());
        // Selected shows the characters and unselected masks them; the cursor is then moved to the
        // end of the text.
        if (eyeIcon.isSelected()) {
            editText.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
        } else {
            editText.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
        }
        editText.setSelection(editText.length());
    }

    private void notifyExtraButtonClick() {
        if (extraButtonListener != null) {
            extraButtonListener.onExtraButtonClick();
        }
    }

    public void addTextWatcher(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    public String getContent() {
        return contentText.getText().toString();
    }

    public String getEditContent() {
        return editText.getText().toString();
    }

    @Override
    public void onClick(View view) {
        // Ids are resolved by name through ResourceUtils on each click rather than compared with R
        // constants. The delete branch does not return, so the later checks still run, while the
        // eye branch returns at once.
        if (view.getId() == ResourceUtils.getId(context, "iv_delete")) {
            clearText();
        }
        if (view.getId() == ResourceUtils.getId(context, "iv_eye")) {
            toggleEyeIcon();
            return;
        }
        if (view.getId() == ResourceUtils.getId(context, "bt_extra")) {
            notifyExtraButtonClick();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // The underline's selected state follows focus only when the line is visible and focus
        // highlighting is enabled.
        if (!lineVisible) {
            return;
        }
        if (!focusLineEnabled) {
            return;
        }

        line.setSelected(hasFocus);
    }

    public void setContent(String s) {
        // Shows the read-only text and hides the edit box; setEditContent does the reverse, and
        // getContent and getEditContent each read only their own view.
        contentText.setText(s);
        contentText.setVisibility(View.VISIBLE);
        editText.setVisibility(View.GONE);
    }

    public void setEditContent(String s) {
        editText.setText(s);
        editText.setVisibility(View.VISIBLE);
        contentText.setVisibility(View.GONE);
    }

    public void setExtraButtonDependenceAllowed(boolean allowed) {
        extraButtonEnabled = allowed;
        // The button is enabled only when allowed is true and extraButtonDisabled is false;
        // allowed is also kept in extraButtonEnabled for the next refreshViews.
        extraButton.setEnabled(!extraButtonDisabled && allowed);
    }

    public void setImeOptions(int imeOptions) {
        editText.setImeOptions(imeOptions);
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        editText.setOnEditorActionListener(listener);
    }

    public void setOnExtraButtonClickListener(ExtraButtonListener listener) {
        extraButtonListener = listener;
    }

    public void setRestoreTimes(int restoreTimes) {
        this.restoreTimes = restoreTimes;
    }

    @Override
    public void setSelected(boolean selected) {
        eyeIcon.setSelected(selected);
        // Selected gives visible password text, and unselected gives
        // masked text. This overrides View's selection state instead of calling super.
        editText.setInputType(eyeIcon.isSelected()
                ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                : InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        editText.setSelection(editText.length());
    }

    public void setSelection(int i) {
        editText.setSelection(i);
    }

    /**
     * 输入框后的按钮事件监听接口.
     */
    public interface ExtraButtonListener {
        /**
         * Called from onClick when the extra button is clicked, only if a listener has been set.
         */
        void onExtraButtonClick();
    }
}
