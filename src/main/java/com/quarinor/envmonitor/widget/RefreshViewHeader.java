/*
 * Provides the header shown above pulled content during pull-to-refresh. It holds a prompt text,
 * an arrow, a progress bar and a last-update text, all taken from the scrollview_header layout.
 * Callers move it by setting its top margin and change its look through setState, which maps each
 * of four states to a prompt and to which of arrow and spinner is visible. The current state and
 * margin are kept so callers can read them back.
 */
package com.quarinor.envmonitor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarinor.envmonitor.R;

public class RefreshViewHeader extends RelativeLayout {
    //最后更新时间的文本
    private TextView lastUpdateTimeText;
    /**
     * Holds the last value passed to setTopMargin, so getTopMargin does not read the layout
     * params.
     */
    private int topMargin = 0;
    public static final int STATE_PULL_DOWN = 0;
    public static final int STATE_RELEASE_TO_REFRESH = 1;
    public static final int STATE_REFRESHING = 2;
    public static final int STATE_RELEASE_TO_PREVIOUS = 3;
    private Context context;
    /**
     * Starts as STATE_PULL_DOWN, so a first setState(STATE_PULL_DOWN) returns early and leaves the
     * texts as the layout file set them.
     */
    private int state = STATE_PULL_DOWN;
    //刷新提示的文本
    private TextView refreshText = null;
    //箭头图标
    private ImageView arrowImage = null;
    //加载动画
    private ProgressBar progressBar = null;


    public RefreshViewHeader(Context context) {
        super(context);
        // In the layout editor inflation is skipped, so the view fields stay null there.
        if (isInEditMode()) {
            return;
        }
        initView(context);
    }

    public RefreshViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) {
            return;
        }
        initView(context);
    }

    public RefreshViewHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (isInEditMode()) {
            return;
        }
        initView(context);
    }

    public void initView(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout
                .scrollview_header, this, true);
        refreshText = view.findViewById(R.id.refresh_text);
        arrowImage = view.findViewById(R.id.refresh_arrow);
        progressBar = view.findViewById(R.id.refresh_progress);
        lastUpdateTimeText = view
                .findViewById(R.id.tv_update_time);
    }



    public void setState(int state) {
        // Repeated calls with the current state return here without touching the views.
        if (this.state == state) {
            return;
        }
        switch (state) {
            case STATE_PULL_DOWN:
                refreshText.setText(context.getString(R.string.ptn_pull_down_to_refresh));
                arrowImage.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                break;

            case STATE_RELEASE_TO_REFRESH:
                refreshText.setText(context.getString(R.string.ptn_release_to_refresh));
                arrowImage.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                break;

            case STATE_REFRESHING:
                refreshText.setText(context.getString(R.string.ptn_refresh));
                arrowImage.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                break;
            case STATE_RELEASE_TO_PREVIOUS:
                refreshText.setText(context.getString(R.string.ptn_release_to_previous));
                arrowImage.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                break;
            // An unknown value changes no view but is still stored as the state below.
            default:
                break;
        }
        this.state = state;
    }


    public int getState() {
        return state;
    }


    public void setTopMargin(int topMargin) {
        // The cast requires the header's parent to be a LinearLayout, and layout params exist only
        // once the header has been added to a parent.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
        params.topMargin = topMargin;
        this.topMargin = topMargin;
        setLayoutParams(params);//这里是设置滑动时的topMargin
    }

    public int getTopMargin() {
        return topMargin;
    }
    public void setTvLastUpdateTime(String text){
        lastUpdateTimeText.setText(text);
    }
}
