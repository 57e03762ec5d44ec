/*
 * Horizontal scroller that shows or hides a left and a right arrow image according to where the
 * content sits. setParam must come first, because onScrollChanged and updateArrows both
 * dereference the stored activity before any null check. On each scroll, updateArrows decides from
 * this view's position and measured width, then onScrollChanged decides again from the scroll
 * offset. When every reference is set, the second decision is the one that remains.
 */
package com.quarinor.envmonitor.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

public class ColumnHorizontalScrollView extends HorizontalScrollView {

	private ImageView leftArrow;// 箭头图片
	private ImageView rightArrow;// 箭头图片
	private View contentView;
	private View firstItemView;
	private View lastItemView;
	private int moveDistance = 0;
	private Activity activity;
	public ColumnHorizontalScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ColumnHorizontalScrollView(Context context) {
		super(context);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Runs before the null checks below, so a missing activity throws here; updateArrows
		// itself returns early when either arrow is null.
		updateArrows();
		if (this.activity.isFinishing()) {
			return;
		}
		if (contentView == null) {
			return;
		}
		if (leftArrow == null) {
			return;
		}
		if (rightArrow == null) {
			return;
		}
		if (firstItemView == null) {
			return;
		}
		if (lastItemView == null) {
			return;
		}

		if (contentView.getWidth() <= moveDistance) {
			leftArrow.setVisibility(View.GONE);
			rightArrow.setVisibility(View.GONE);
		}
		// At offset 0 the start of the content is showing, so only the right arrow is needed.
		if (l == 0) {
			leftArrow.setVisibility(View.GONE);
			rightArrow.setVisibility(View.VISIBLE);
		} else if (contentView.getWidth() - l + firstItemView.getWidth()
				+ lastItemView.getLeft() == moveDistance) {
			// This is the far-end case. It matches only when the sum equals moveDistance exactly;
			// any other nonzero offset shows both arrows.
			leftArrow.setVisibility(View.VISIBLE);
			rightArrow.setVisibility(View.GONE);
		} else {
			leftArrow.setVisibility(View.VISIBLE);
			rightArrow.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Stores every reference the arrow logic needs. distance is the width compared against the
	 * content and measured widths.
	 */
	public void setParam(Activity activity, int distance, View contentView,
			ImageView left, ImageView right, View firstItemView,
			View lastItemView) {
		this.activity = activity;
		this.moveDistance = distance;
		this.contentView = contentView;
		this.leftArrow = left;
		this.rightArrow = right;
		this.firstItemView = firstItemView;
		this.lastItemView = lastItemView;
	}

	/**
	 * This overload leaves the arrows and firstItemView null. onScrollChanged then returns early,
	 * and updateArrows returns early as well.
	 */
	public void setParam(Activity activity, int width, View contentView,
			View lastItemView) {
		this.activity = activity;
		this.moveDistance = width;
		this.contentView = contentView;
		this.lastItemView = lastItemView;
	}

	public void updateArrows() {
		if (this.activity.isFinishing()) {
			return;
		}
		if (contentView == null) {
			return;
		}
		if (leftArrow == null || rightArrow == null) {
			return;
		}
		// measure(0, 0) passes UNSPECIFIED specs, so getMeasuredWidth is the width the view asks
		// for with no limit, not its width on screen.
		measure(0, 0);
		if (moveDistance >= getMeasuredWidth()) {
			leftArrow.setVisibility(View.GONE);
			rightArrow.setVisibility(View.GONE);
		}
		// getLeft is this view's left edge inside its parent, not the scroll offset.
		if (getLeft() == 0) {
			leftArrow.setVisibility(View.GONE);
			rightArrow.setVisibility(View.VISIBLE);
		} else if (getRight() == getMeasuredWidth() - moveDistance) {
			leftArrow.setVisibility(View.VISIBLE);
			rightArrow.setVisibility(View.GONE);
		} else {
			leftArrow.setVisibility(View.VISIBLE);
			rightArrow.setVisibility(View.VISIBLE);
		}
	}

}
