/*
 * A header view for pull-down refresh that shows one of four integer states by changing its prompt
 * text, arrow and progress spinner. Construction inflates the layout into this view and caches the
 * children, except in the layout editor preview. setState and setTvLastUpdateTime then write only
 * to those cached views, so both require that lookup to have happened.
 */
package com.quarinor.aircleaner.models.weather.widget.SwipeRefreshLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarinor.aircleaner.R;

/**
 * 对应模型的自定义下拉刷新头部
 */
public class RefreshViewHeader extends RelativeLayout {

    private int topMargin = 0;
    /**
     * Begins equal to STATE_PULL_TO_REFRESH, so calling setState with that value first does
     * nothing and the layout's default text stays.
     */
    private int state = 0;
    private TextView textView = null;
    private ImageView arrowView = null;
    private ProgressBar progressBar = null;
    private TextView lastUpdateTimeView = null;//可能是显示刷新时间
    private Context context;
    public static final int STATE_PULL_TO_REFRESH = 0;
    public static final int STATE_RELEASE_TO_REFRESH = 1;
    public static final int STATE_REFRESHING = 2;
    public static final int STATE_DONE = 3;

    public RefreshViewHeader(Context context) {
        super(context);
        if (!isInEditMode()) {
		initView(context);
	}
    }

    public RefreshViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
		initView(context);
	}
    }

    public RefreshViewHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
		initView(context);
	}
    }

    public void initView(final Context context) {
        this.context = context;

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Because attachToRoot is true, the returned view is this layout itself, and findViewById
        // searches the children just added.
        View view = layoutInflater.inflate(R.layout.scrollview_header, this, true);
        textView = (TextView) view.findViewById(R.id.refresh_text);
        arrowView = (ImageView) view.findViewById(R.id.refresh_arrow);
        progressBar = (ProgressBar) view.findViewById(R.id.refresh_progress);
        lastUpdateTimeView = (TextView) view.findViewById(R.id.tv_update_time);
    }


    public int getState() {
        return state;
    }

    public int getTopMargin() {
        return topMargin;
    }


    /**
     * 状态判断
     * @param state 状态
     */
    public void setState(int state) {
        // A repeated state leaves every view as it is.
        if (this.state == state) {
            return;
        }
        // Pull and release show the arrow without the spinner, refreshing swaps them, and done
        // hides both.
        switch (state) {
            case STATE_PULL_TO_REFRESH:
                textView.setText(context.getString(R.string.ptn_pull_down_to_refresh));
                arrowView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                break;
            case STATE_RELEASE_TO_REFRESH:
                textView.setText(context.getString(R.string.ptn_release_to_refresh));
                arrowView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                break;
            case STATE_REFRESHING:
                textView.setText(context.getString(R.string.ptn_refresh));
                arrowView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                break;
            case STATE_DONE:
                textView.setText(context.getString(R.string.ptn_release_to_previous));
                arrowView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                break;
            // Values outside the four constants update no view yet are still saved, so getState
            // returns them.
            default:
        }
        this.state = state;
    }

    /**
     * 设置刷新时间
     * @param str 刷新时间文字
     */
    public void setTvLastUpdateTime(String str) {
        // Shows the given string unchanged in the update-time view.
        lastUpdateTimeView.setText(str);
    }

}
