/*
 * Lays out a title bar built entirely in code: init creates the left text, the centre text and a
 * horizontal row for actions, aligned left, centred and right inside the RelativeLayout. Each
 * action gets a view tagged with its Action object, which routes clicks back to performAction and
 * lets getViewByAction find the view again. The action text colour is kept in a field, so it
 * applies to text actions added later as well as to those already shown. A custom title view
 * replaces the centre text until it is cleared with null.
 */
package com.quarinor.library.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Title bar: a back area on the left (icon + text), the title in the centre and a row of
 * actions (text or icon) on the right.
 */
public class TitleBar extends RelativeLayout {

    private TextView mLeftText;
    private TextView mCenterText;
    private LinearLayout mRightLayout;
    private View mCustomTitle;
    /**
     * Black by default; only text actions use it, and icon actions ignore it.
     */
    private int mActionTextColor = Color.BLACK;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // All children are created here, so the setters below can be called straight after
        // construction.
        init(context);
    }

    private void init(Context context) {
        int padding = dp(10);
        mLeftText = new TextView(context);
        mLeftText.setGravity(Gravity.CENTER_VERTICAL);
        mLeftText.setSingleLine();
        mLeftText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Horizontal padding only, so the back area fills the bar height as its tap area.
        mLeftText.setPadding(padding, 0, padding, 0);
        mLeftText.setCompoundDrawablePadding(dp(4));
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        addView(mLeftText, leftParams);

        mCenterText = new TextView(context);
        mCenterText.setGravity(Gravity.CENTER);
        mCenterText.setSingleLine();
        // Long titles end in an ellipsis on one line instead of wrapping.
        mCenterText.setEllipsize(TextUtils.TruncateAt.END);
        mCenterText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mCenterText.setTextColor(Color.BLACK);
        LayoutParams centerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // Centred on the whole bar rather than between the side views, so the title stays centred
        // however wide the sides are.
        centerParams.addRule(CENTER_IN_PARENT);
        addView(mCenterText, centerParams);

        mRightLayout = new LinearLayout(context);
        mRightLayout.setOrientation(LinearLayout.HORIZONTAL);
        mRightLayout.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        addView(mRightLayout, rightParams);

        // A minimum height already set by the layout attributes is kept; otherwise 48dp applies.
        if (getMinimumHeight() == 0) {
            setMinimumHeight(dp(48));
        }
    }

    private int dp(float value) {
        // Same rounding as DisplayUtils.dp2px, e.g. 10dp at density 1.5 gives 15 px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setTitle(int resId) {
        mCenterText.setText(resId);
    }

    public void setTitle(CharSequence title) {
        mCenterText.setText(title);
    }

    public void setTitle(String title) {
        mCenterText.setText(title);
    }

    public CharSequence getTitle() {
        return mCenterText.getText();
    }

    public void setLeftText(String text) {
        mLeftText.setText(text);
    }

    public void setLeftTextColor(int color) {
        mLeftText.setTextColor(color);
    }

    public void setLeftImageResource(int resId) {
        // The resource goes to the left compound drawable beside the text; 0 removes it.
        mLeftText.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public void setLeftClickListener(OnClickListener listener) {
        mLeftText.setOnClickListener(listener);
    }

    public void setLeftVisible(boolean visible) {
        // GONE also frees the area's width in the layout.
        mLeftText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setActionTextColor(int color) {
        mActionTextColor = color;
        // Existing text actions are recoloured here; icon actions are skipped.
        for (int i = 0; i < mRightLayout.getChildCount(); i++) {
            View child = mRightLayout.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(color);
            }
        }
    }

    /** Adds an action at the right end: its icon when it has one, else its text. */
    public View addAction(final Action action) {
        // The current child count as index appends the action at the right end.
        return addAction(action, mRightLayout.getChildCount());
    }

    /** Adds an action at the given place among the right-hand actions (0 = leftmost). */
    public View addAction(final Action action, int index) {
        View view;
        int icon = action.getIconRes();
        // A non-zero icon wins, so an action with both icon and text shows only the icon.
        if (icon != 0) {
            ImageView img = new ImageView(getContext());
            img.setImageResource(icon);
            img.setScaleType(ImageView.ScaleType.CENTER);
            view = img;
        } else {
            TextView text = new TextView(getContext());
            text.setGravity(Gravity.CENTER);
            text.setText(action.getText());
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            text.setTextColor(mActionTextColor);
            view = text;
        }
        // Horizontal padding only, matching the left area.
        view.setPadding(dp(10), 0, dp(10), 0);
        // The tag holds the action itself, which getViewByAction later searches for.
        view.setTag(action);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                action.performAction(v);
            }
        });
        // The index must lie between 0 and the current child count.
        mRightLayout.addView(view, index, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        return view;
    }

    /** The view showing the action, or null when it was not added. */
    public View getViewByAction(Action action) {
        // findViewWithTag compares tags with equals, so the same Action object always matches its
        // own view.
        return mRightLayout.findViewWithTag(action);
    }

    /**
     * Shows the view in place of the title text; null brings the title text back. A view shown
     * before is removed.
     */
    public void setCustomTitle(View view) {
        if (mCustomTitle != null) {
            // The earlier custom view is removed first, so at most one sits in the bar.
            removeView(mCustomTitle);
        }
        mCustomTitle = view;
        mCenterText.setVisibility(view == null ? View.VISIBLE : View.GONE);
        if (view != null) {
            // A view can have only one parent, so it is detached from its old one before being
            // added here.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            params.addRule(CENTER_IN_PARENT);
            addView(view, params);
        }
    }

    public void removeAllActions() {
        // Clears only the action row; the left area, the title and any custom view stay.
        mRightLayout.removeAllViews();
    }

    /** A title-bar action. The icon may be given under either name; 0 means text only. */
    public interface Action {
        String getText();

        default int getDrawable() {
            return 0;
        }

        default int getIconRes() {
            // addAction reads only getIconRes, which falls back to getDrawable.
            return getDrawable();
        }

        void performAction(View view);
    }

    /** An action shown as an icon. */
    public static abstract class ImageAction implements Action {
        private final int mDrawable;

        public ImageAction(int drawable) {
            mDrawable = drawable;
        }

        @Override
        public String getText() {
            // Not shown when the drawable is non-zero, since addAction prefers the icon.
            return null;
        }

        @Override
        public int getDrawable() {
            return mDrawable;
        }
    }

    /** An action shown as text. */
    public static abstract class TextAction implements Action {
        private final String mText;

        public TextAction(String text) {
            // No icon is supplied, so the inherited default of 0 makes addAction show this text.
            mText = text;
        }

        @Override
        public String getText() {
            return mText;
        }
    }
}
