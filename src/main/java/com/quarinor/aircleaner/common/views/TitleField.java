/*
 * Compound form row made of a title label beside an EditText, with an optional eye icon that
 * toggles password masking, an optional right-side text action, a divider line and a switch. Every
 * constructor inflates the layout, but only the XML constructor reads the TitleField attributes
 * and applies them through applyViewState, so a TitleField built in code keeps its layout
 * defaults. Text edits are forwarded to a TextChangeListener. Clicks on the eye and the right text
 * are handled in onClick, and setOnClickListener is redirected to an overlay view so the whole row
 * reports clicks as this TitleField.
 */
package com.quarinor.aircleaner.common.views;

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

import com.quarinor.aircleaner.HomeApplication;
import com.quarinor.aircleaner.R;
import com.quarinor.library.util.ToastUtils;

public class TitleField extends RelativeLayout implements View.OnClickListener {
    private TextView anotherRightView;
    private TextView titleView;
    private EditText contentEdit;
    private SwitchView switchView;
    private View lineView;
    private ImageView eyeView;
    /**
     * These defaults are what applyViewState uses. They change only through loadAttributes.
     */
    private boolean lineVisible = true;
    private boolean eyeVisible = false;

    private String hint;
    private String title;
    private boolean numberInput = false;
    private boolean capWordsInput = false;
    private boolean readOnly = false;
    private View delegateView;
    private boolean shortTitle = false;
    private boolean passwordShown = false;

    private boolean rightTextVisible = false;
    private OnTextClickListener textClickListener;
    private TextChangeListener textChangeListener;
    private OnContentEditClickListener contentEditClickListener;

    public TitleField(Context context) {
        super(context);
        initViews();
    }

    public TitleField(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        loadAttributes(attrs);
    }

    private void initViews() {
        inflate(getContext(), R.layout.view_titlefield, this);
        titleView = (TextView) findViewById(R.id.tv_title);
        anotherRightView = (TextView) findViewById(R.id.right_text_another);
        anotherRightView.setOnClickListener(this);
        contentEdit = (EditText) findViewById(R.id.et_content);
        // The watcher reads textChangeListener on every event, so each callback is skipped while
        // that field is null.
        contentEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                if (textChangeListener != null) {
                    textChangeListener.onAfterTextChanged(s);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (textChangeListener != null) {
                    textChangeListener.onBeforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (textChangeListener != null) {
                    textChangeListener.onTextChanged2(s, start, before, count);
                }
            }
        });
        eyeView = (ImageView) findViewById(R.id.iv_eye);

        switchView = (SwitchView) findViewById(R.id.switchview);
        lineView = findViewById(R.id.line);
        delegateView = findViewById(R.id.view_delegate);
    }

    private void loadAttributes(AttributeSet attrs) {
        // Values are read by raw index into R.styleable.TitleField, so each index must match the
        // styleable's attribute order. The second arguments are the defaults used when an
        // attribute is absent.
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.TitleField);
        lineVisible = array.getBoolean(0, true);
        hint = array.getString(1);
        title = array.getString(2);
        eyeVisible = array.getBoolean(3, false);
        numberInput = array.getBoolean(4, false);
        capWordsInput = array.getBoolean(5, false);
        readOnly = array.getBoolean(6, false);
        shortTitle = array.getBoolean(7, false);
        passwordShown = array.getBoolean(8, false);
        rightTextVisible = array.getBoolean(9, false);
        applyViewState();
    }

    private void applyViewState() {
        titleView.setText(title);
        // A null hint is replaced by an empty string.
        contentEdit.setHint(hint == null ? "" : hint);
        eyeView.setVisibility(eyeVisible ? VISIBLE : GONE);
        eyeView.setSelected(passwordShown);
        eyeView.setOnClickListener(this);
        // Only one input type applies, in this priority: masked password when the eye is shown and
        // the password is not yet revealed, then number, then capitalised words, and otherwise
        // visible-password text. For example, eyeVisible and numberInput both true still give a
        // masked text field, not a number pad.
        if (eyeVisible && !passwordShown) {
            contentEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else if (numberInput) {
            contentEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (capWordsInput) {
            contentEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        } else {
            contentEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
        lineView.setVisibility(lineVisible ? VISIBLE : GONE);
        if (readOnly) {
            // Read-only only blocks focus and greys the text. A click listener set through
            // setOnClickTextListener still receives taps.
            contentEdit.setFocusable(false);
            contentEdit.setTextColor(getResources().getColor(R.color.text2));
        }
        if (shortTitle) {
            ViewGroup.LayoutParams params = titleView.getLayoutParams();
            // This expects a fixed pixel width in the layout; for example, 100 px becomes 60.
            params.width = (int) (params.width * 0.6f);
            titleView.setLayoutParams(params);
        }

        // The right text is shown only when requested and the eye is hidden. It is hidden when not
        // requested, and when both are requested it keeps its layout visibility.
        if (eyeVisible || !rightTextVisible) {
            if (!rightTextVisible) {
                anotherRightView.setVisibility(GONE);
            }
        } else {
            anotherRightView.setVisibility(VISIBLE);
        }
    }

    private void togglePasswordVisibility() {
        // The eye's selected state is the only record of whether the password is revealed, and the
        // input type follows it.
        eyeView.setSelected(!eyeView.isSelected());
        contentEdit.setInputType(
                eyeView.isSelected() ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                        : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Places the cursor after the last character once the input type has changed.
        contentEdit.setSelection(contentEdit.length());
    }

    public String getContent() {
        return contentEdit.getText().toString();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_eye) {
            togglePasswordVisibility();
        } else if (v.getId() == R.id.right_text_another) {
            // setTextClickListener must have been called before the right text can be clicked.
            textClickListener.onTextClick();
        }
    }

    public void setContent(int resid) {
        contentEdit.setText(resid);
    }

    public void setContent(String ssid) {
        contentEdit.setText(ssid);
    }

    public void setHint(String hint) {
        contentEdit.setHint(hint);
    }

    public void setImeOptions(int ime) {
        contentEdit.setImeOptions(ime);
    }

    public void setInputBesideTitle() {
        LayoutParams params = (LayoutParams) contentEdit.getLayoutParams();
        // Each call subtracts the ToastUtils.dpToPx value for 20 from the current left margin, so
        // repeated calls keep moving the field left.
        params.leftMargin = params.leftMargin - ToastUtils.dpToPx(HomeApplication.getInstance(), 20.0f);
        contentEdit.setLayoutParams(params);
    }

    public void setNotEdited(boolean b) {
        // true enables the field and false disables it, exactly as setTextEnabled does.
        contentEdit.setEnabled(b);
    }

    @Override
    public void setOnClickListener(final OnClickListener listener) {
        // The listener is not registered on the TitleField itself. It goes on the overlay view and
        // receives this TitleField as its argument, so callers see the row as the click source.
        delegateView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(TitleField.this);
            }
        });
    }

    public void setOnClickTextListener(View.OnClickListener onClickTextListener) {
        contentEdit.setOnClickListener(onClickTextListener);
    }

    public void setOnContentEditTextClickListener(OnContentEditClickListener contentEditClickListener) {
        this.contentEditClickListener = contentEditClickListener;
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        contentEdit.setOnEditorActionListener(listener);
    }

    public void setSwitchStatus(int switchstatus) {
        switchView.setSwitchStatus(switchstatus);
    }

    public void setTextClickListener(OnTextClickListener textClickListener) {
        this.textClickListener = textClickListener;
    }

    public void setTextEnabled(boolean value) {
        contentEdit.setEnabled(value);
    }

    public void setTitleColor(int resid) {
        // Takes a colour resource id, not a colour value.
        titleView.setTextColor(getResources().getColor(resid));
    }

    public interface OnTextClickListener {
        void onTextClick();
    }

    public interface OnContentEditClickListener {

    }

    public interface TextChangeListener {

        void onBeforeTextChanged(CharSequence charSequence, int i, int i1, int i2);

        void onAfterTextChanged(Editable editable);

        void onTextChanged2(CharSequence charSequence, int i, int i1, int i2);
    }
}
