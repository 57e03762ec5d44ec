/*
 * A footer view for pull-up loading that shows one of four integer states by swapping its prompt
 * text, arrow and progress spinner. Each constructor inflates the layout and caches the child
 * views, but skips this in the layout editor preview. setState and setTvLastUpdateTime then update
 * only those cached views, so they depend on that lookup having run.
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
 * 对应模型的自定义上拉
 */
public class RefreshViewFooter extends RelativeLayout {

    private int topMargin = 0;
    /**
     * Starts at STATE_PULL_TO_REFRESH, so a first setState with that value returns early and
     * leaves the inflated layout's own text showing.
     */
    private int state = 0;
    private TextView textView = null;
    private ImageView arrowView = null;
    private ProgressBar progressBar = null;
    private TextView lastUpdateTimeView = null;
    private Context context;
    public static final int STATE_PULL_TO_REFRESH = 0;
    public static final int STATE_RELEASE_TO_REFRESH = 1;
    public static final int STATE_REFRESHING = 2;
    public static final int STATE_DONE = 3;

    public RefreshViewFooter(Context context) {
        super(context);
        if (!isInEditMode()) {
		initView(context);
	}
    }

    public RefreshViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
		initView(context);
	}
    }

    public RefreshViewFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
		initView(context);
	}
    }

    public void initView(final Context context) {
        this.context = context;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // With attachToRoot set to true, inflate adds the layout's children to this view and
        // returns this view, so the lookups below search those children.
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


    public void setState(int state) {
        // Repeating the current state returns without touching any view.
        if (this.state == state) {
            return;
        }
        // The pull and release states show the arrow and hide the spinner, the loading state shows
        // only the spinner, and the done state hides both.
        switch (state) {
            case STATE_PULL_TO_REFRESH:
                textView.setText(context.getString(R.string.ptn_pull_up_to_more));
                arrowView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                break;
            case STATE_RELEASE_TO_REFRESH:
                textView.setText(context.getString(R.string.ptn_release_to_loadmore));
                arrowView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                break;
            case STATE_REFRESHING:
                textView.setText(context.getString(R.string.ptn_loadmore));
                arrowView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                break;
            case STATE_DONE:
                textView.setText(context.getString(R.string.ptn_release_to_previous));
                arrowView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                break;
            // An unrecognised value changes no view but is still stored below, so getState reports
            // it afterwards.
            default:
        }
        this.state = state;
    }

    public void setTvLastUpdateTime(String str) {
        lastUpdateTimeView.setText(str);
    }

}
