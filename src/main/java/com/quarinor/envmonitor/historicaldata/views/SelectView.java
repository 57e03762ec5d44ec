/*
 * A horizontal tab strip built from a string array, with each text item separated by a thin
 * divider and all items sharing the row's width equally. Each item's tag holds its index.
 * setHighLight uses that tag to gray out the previous item and color the chosen one. The chosen
 * item also gets the indicator drawable at its bottom. A tap highlights the item and then reports
 * its index to the listener. setHighlightColor and setHighLightDrawable must be called before
 * setTypeString if the initial highlight of item 0 should use them. setOnChangeListener must be
 * called before the first tap.
 */
package com.quarinor.envmonitor.historicaldata.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SelectView extends LinearLayout {

    public static final int DEFAULT_COLOR   = 0xffff8000;
    public static final int DIVIDER_COLOR   = 0x22555555;

    private int                         itemCount;
    private String[]                    typeStrings;
    private int[]                       itemStates;

    /**
     * The item that currently carries the highlight, kept so the next setHighLight call can reset
     * it. It stays null until the first highlight.
     */
    private TextView highlightedView;
    private OnChangeListener            onChangeListener;

    /**
     * Read only inside setHighLight, so changing it does not restyle the item that is already
     * highlighted.
     */
    private int                         highlightColor;
    private Drawable                    highlightDrawable;

    public SelectView(Context context) {
        this(context, null);
    }

    public SelectView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The defaults are set here so that setHighLight has a color and a drawable even when the
     * setters are never called.
     */
    private void initView() {
        setOrientation(HORIZONTAL);
        highlightColor = getDefaultColor();
        highlightDrawable = getDefaultDrawable();
    }

    public void setOnChangeListener(@NonNull OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    /**
     * Needs at least one string: an empty array makes addItems read typeStrings[-1] and throw.
     * Items are appended to the existing children, not put in their place.
     */
    public void setTypeString(String[] typeString) {
        this.typeStrings = typeString;
        int length = this.typeStrings.length;
        itemStates = new int[length];
        addItems(length);
        // Gives the first item the initial highlight without calling the listener.
        setHighLight(0);
    }

    /**
     * Reads typeStrings, so setTypeString must run first, and itemCount must not exceed its
     * length. With 3 strings the children are item0, divider, item1, divider, item2: five views,
     * and only the three items are tagged 0 to 2.
     */
    public void addItems(int itemCount) {
        int lastItem = itemCount - 1;
        for (int i = 0; i < lastItem; i++) {
            addItem(typeStrings[i], i);
            addDivider();
        }
        addItem(typeStrings[lastItem], lastItem);
    }

    public void addItem(String text, int index) {
        Context context = getContext();
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Every item has weight 1 and dividers have a fixed width, so the items split the row
        // evenly.
        params.weight = 1;
        TextView textView = new TextView(context);
        textView.setText(text);
        // The tag is the link between a view and its index. The click listener and setHighLight
        // both rely on it, and untagged dividers are skipped.
        textView.setTag(index);
        textView.setTextSize(16);
        textView.setGravity(Gravity.CENTER);
        textView.setOnClickListener(itemClickListener);
        textView.setPadding(0, 15, 0, 15);
        textView.setLayoutParams(params);
        // Each item gets its own StateListDrawable, so the pressed state of one item does not show
        // on another.
        textView.setBackgroundDrawable(getBackgroundDrawable());
        addView(textView);
    }

    /**
     * Create a divider to partition items
     */
    public void addDivider() {
        Context context = getContext();
        // The divider is 2 px wide and as tall as the row.
        LayoutParams params = new LayoutParams(2, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        TextView divider = new TextView(context);
        divider.setBackgroundColor(DIVIDER_COLOR);
        divider.setLayoutParams(params);
        addView(divider);
    }

    private View.OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Unboxes the Integer index stored by addItem.
            int index = (int) v.getTag();
            setHighLight(index);
            // The listener is used with no null check, so it must have been set before the user
            // taps.
            onChangeListener.onItemSelected(index);
        }
    };

    public void setHighLightDrawable(Drawable drawable) {
        highlightDrawable = drawable;
    }


    public void setHighlightColor(int highlightColor) {
        this.highlightColor = highlightColor;
    }

    public int getDefaultColor() {
        return DEFAULT_COLOR;
    }

    public Drawable getDefaultDrawable() {
        // The 75 x 3 px size becomes the intrinsic bounds that
        // setCompoundDrawablesWithIntrinsicBounds uses, which makes this a thin bar under the
        // text.
        GradientDrawable indicatorDrawable = new GradientDrawable();
        indicatorDrawable.setColor(getDefaultColor());
        indicatorDrawable.setSize(75, 3);
        return indicatorDrawable;
    }

    /**
     * Set the view highlight the status
     *
     * @param position index of select item
     */
    public void setHighLight(int position) {
        // The previous item loses its bar and its color before the new one is chosen.
        if (highlightedView != null) {
            highlightedView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            highlightedView.setTextColor(Color.GRAY);

        }
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i += 1) {
            Object tagObject = getChildAt(i).getTag();
            // Dividers have a null tag and are skipped. If no tag equals position, the old item
            // stays gray and is still referenced.
            if (tagObject != null && (int) tagObject == position) {
                highlightedView = (TextView) getChildAt(i);
                highlightedView.setTextColor(highlightColor);
                highlightedView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, highlightDrawable);
            }
        }
    }

    // ***************************** For creating background drawable step by step **************************** //
    private Drawable getBackgroundDrawable() {
        return createStateDrawable();
    }

    private GradientDrawable createPressedLayer() {
        GradientDrawable pressedShape = new GradientDrawable();
        pressedShape.setShape(GradientDrawable.RECTANGLE);
        pressedShape.setColor(0x33888888);
        return pressedShape;
    }

    /**
     * Only the pressed state has an entry, so the item background draws nothing in every other
     * state.
     */
    private StateListDrawable createStateDrawable() {
        StateListDrawable background = new StateListDrawable();
        GradientDrawable pressLayer = createPressedLayer();
        GradientDrawable pressedDrawable = createPressedLayer();
        background.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        return background;
    }

    private RippleDrawable createRippleDrawable(){
        // RippleDrawable exists from API 21 on, so older devices get null.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            ColorStateList rippleColor = new ColorStateList(
                    new int[][]{
                            new int[]{}
                    },
                    new int[]{Color.GRAY}
            );
            return new RippleDrawable(rippleColor, null, null);
        }else{
            return null;
        }
    }

    /**
     * Receives the index of a tapped item, called right after it is highlighted.
     */
    public interface OnChangeListener {
        void onItemSelected(int index);
    }
}
