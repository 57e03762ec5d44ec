/*
 * Lists article messages in a RecyclerView inside a SuperSwipeRefreshLayout: pulling down sends
 * the first item's id to the presenter, pushing up sends the last item's id, and the presenter
 * answers through the MessageListView callbacks. The messages list is passed to the adapter, and
 * each callback edits it in place before calling notifyDataSetChanged. Every result, success or
 * failure, ends by stopping both indicators and toggling the empty placeholder. onInitView must
 * run before onInitData, which uses messageList, and onResume relies on the presenter created in
 * onInitData.
 */
package com.quarinor.aircleaner.models.message.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quarinor.aircleaner.HomeActivity;
import com.quarinor.aircleaner.HomeApplication;
import com.quarinor.aircleaner.R;
import com.quarinor.aircleaner.base.BaseActivity;
import com.quarinor.aircleaner.common.adapter.CommonAdapter;
import com.quarinor.aircleaner.common.adapter.DividerItemDecoration;
import com.quarinor.aircleaner.common.adapter.MultiItemTypeAdapter;
import com.quarinor.aircleaner.common.adapter.base.ViewHolder;
import com.quarinor.aircleaner.common.utils.ActivityStackUtils;
import com.quarinor.aircleaner.models.message.presenter.ArticleMessagePresenter;
import com.quarinor.aircleaner.models.message.beans.Message;
import com.quarinor.aircleaner.models.message.view.MessageListView;
import com.quarinor.aircleaner.models.weather.widget.SwipeRefreshLayout.RefreshViewFooter;
import com.quarinor.aircleaner.models.weather.widget.SwipeRefreshLayout.RefreshViewHeader;
import com.quarinor.aircleaner.models.weather.widget.SwipeRefreshLayout.SuperSwipeRefreshLayout;
import com.quarinor.library.utils.DateUtils;
import com.quarinor.library.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 消息-文章消息列表
 */

public class ArticleMessageActivity extends BaseActivity implements MessageListView,
        SuperSwipeRefreshLayout.OnPullRefreshListener,
        SuperSwipeRefreshLayout.OnPushLoadMoreListener {
    private RecyclerView messageList;
    private SuperSwipeRefreshLayout refreshLayout;
    private CommonAdapter adapter;
    private ArticleMessagePresenter presenter;
    /**
     * Created in onInitData and handed to the adapter; the result callbacks mutate it in place.
     */
    private List<Message> messages;
    /**
     * Header and footer are built in code in onInitView, and their states are driven by the pull
     * and push distance callbacks.
     */
    private RefreshViewHeader headerView;
    private RefreshViewFooter footerView;
    private ImageView filterPoint;
    private ImageView sharePoint;

    /**
     * 刷新更多数据时判断是否空页面显示
     */
    private void updateEmptyView() {
        // Null and empty both show the placeholder, with the article-specific tip text set each
        // time.
        if (messages == null || messages.size() == 0) {
            findViewById(R.id.lay_no_message).setVisibility(View.VISIBLE);
            TextView nomessageText = (TextView) findViewById(R.id.tv_no_message_tip);
            nomessageText.setText(R.string.message_no_article);
        } else {
            findViewById(R.id.lay_no_message).setVisibility(View.GONE);
        }

    }

    @Override
    public void onRefreshFailed() {
        // A failed pull still clears both indicators and rechecks the placeholder, leaving already
        // loaded messages untouched.
        ToastUtils.show(this, getString(R.string.network_error));
        finishRefreshAndLoad();
        updateEmptyView();
    }


    @Override
    public void onPullEnable(boolean yes) {
    }

    /**
     * The header shows release-to-refresh when pulled exactly to its height, and pull-to-refresh
     * when pulled less;
     * any overshoot past the height leaves the state unchanged.
     */
    @Override
    public void onPullDistance(int headerOffset) {
        if (headerOffset == headerView.getHeight()) {
            headerView.setState(RefreshViewHeader.STATE_RELEASE_TO_REFRESH);
        } else if (headerOffset >= headerView.getHeight()) {
            return;
        } else {
            headerView.setState(RefreshViewHeader.STATE_PULL_TO_REFRESH);
        }
    }

    @Override
    public void showRefreshedMessages(List<Message> list) {
        // Merges only when something is already shown: the current head is removed and the new
        // list inserted in front, so [A, B] with [X, Y] becomes [X, Y, B], and the last update
        // time is stamped. With an empty current list the returned list is not added, though the
        // steps below still run.
        if (list != null && messages.size() > 0) {
            messages.remove(0);
            messages.addAll(0, list);
            adapter.notifyDataSetChanged();
            headerView.setTvLastUpdateTime(DateUtils.formatDate(new Date()));
        }
        finishRefreshAndLoad();
        // Runs for every result, including a null list, so the article count is zeroed whenever a
        // refresh completes.
        presenter.setArticleNum(0);
        // The newest id is kept as the latest article read.
        if (!messages.isEmpty()) presenter.setArticleId(messages.get(0).getMsgid());
        updateEmptyView();
    }

    @Override
    public void onPushEnable(boolean yes) {
    }

    @Override
    public void onLoadMoreFailed() {
        ToastUtils.show(this, getString(R.string.network_error));
        finishRefreshAndLoad();
        updateEmptyView();
    }

    @Override
    public void onPushDistance(int footerOffset) {
        // Mirrors onPullDistance for the footer: release state exactly at its height, pull state
        // below it, no change beyond.
        if (footerOffset == footerView.getHeight()) {
            footerView.setState(RefreshViewFooter.STATE_RELEASE_TO_REFRESH);
        } else if (footerOffset >= footerView.getHeight()) {
            return;
        } else {
            footerView.setState(RefreshViewFooter.STATE_PULL_TO_REFRESH);
        }
    }

    @Override
    public void showMoreMessages(List<Message> list) {
        // The current last item is dropped and the new page appended, so [A, B, C] with [D, E]
        // becomes [A, B, D, E]; on an empty list the page is simply appended.
        if (list != null) {
            if (messages.size() > 0) {
                messages.remove(messages.size() - 1);
            }
            messages.addAll(messages.size(), list);
            adapter.notifyDataSetChanged();
        }
        finishRefreshAndLoad();
        updateEmptyView();
    }

    @Override
    public void onRefresh() {
        headerView.setState(RefreshViewHeader.STATE_REFRESHING);
        // The head id anchors the request; with nothing loaded it falls back to the same call
        // onDelayLoad makes.
        if (messages != null && messages.size() > 0) {
            presenter.fetchArticleMessages(messages.get(0).getMsgid());
        } else {
            presenter.fetchLatestMessages(null);
        }
    }

    /**
     * Called by all four result callbacks; checking each state first avoids resetting an inactive
     * indicator, and clearing both stops whichever gesture started the request.
     */
    public void finishRefreshAndLoad() {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        if (refreshLayout.isLoadMore()) {
            refreshLayout.setLoadMore(false);
        }
    }

    /**
     * Pages on from the last loaded id; with an empty list this is a first load.
     */
    @Override
    public void onLoadMore() {
        // The footer shows refreshing until a result callback calls finishRefreshAndLoad.
        footerView.setState(RefreshViewFooter.STATE_REFRESHING);
        presenter.fetchLatestMessages(messages.isEmpty() ? null : messages.get(messages.size() - 1).getMsgid());
    }

    @Override
    protected int getLayoutViewId() {
        return R.layout.activity_message;
    }

    @Override
    protected void onDelayLoad() {
        // Initial fetch with no anchor id.
        presenter.fetchLatestMessages(null);
    }

    @Override
    protected void onInitData(Intent intent) {
        // The code below uses messageList, which is only assigned in onInitView, so that method
        // must run first.
        presenter = new ArticleMessagePresenter(this);
        messages = new ArrayList<Message>();
        adapter = new CommonAdapter<Message>(this, R.layout.article_message_item, messages) {
            @Override
            protected void convert(ViewHolder holder, Message message, int position) {
                // Each row shows the timestamp as year-month-day hours:minutes, the title, and the
                // cover image loaded by Glide into the row's image view.
                holder.setText(R.id.item_text_time, DateUtils.formatTimestamp(message.getTimestamp(), "yyyy-MM-dd HH:mm"));
                holder.setText(R.id.article_title_vertical, message.getTitle());
                Glide.with(ArticleMessageActivity.this).load(message
                        .getMsgcontent().getCoverImg()).into((ImageView) holder.getView(R.id.article_img_vertical));
            }
        };
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // position indexes messages directly; the detail screen loads the url extra.
                Intent intent = new Intent(ArticleMessageActivity.this, ArticleDetailMessageActivity.class);
                intent.putExtra("title", messages.get(position).getTitle());
                intent.putExtra("url", messages.get(position).getMsgcontent().getUrl());
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long presses unconsumed.
                return false;
            }
        });
        messageList.setLayoutManager(new LinearLayoutManager(this));
        messageList.addItemDecoration(new DividerItemDecoration(this, 0, 1, -1));
        messageList.setAdapter(adapter);
    }

    @Override
    protected void onInitView() {
        mTitleBar.setTitle(R.string.personal_center_message_center);
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back returns to HomeActivity, starting it first when it is not on the activity
                // stack, so finishing still leaves the home screen beneath.
                if (!ActivityStackUtils.isActivityInStack(HomeApplication.getInstance(), HomeActivity.class)) {
                    Intent toIntent = new Intent(ArticleMessageActivity.this, HomeActivity.class);
                    startActivity(toIntent);
                }
                finish();
            }
        });
        messageList = (RecyclerView) findViewById(R.id.messge_list);
        refreshLayout = (SuperSwipeRefreshLayout) findViewById(R.id.superSwipeRefresh);
        headerView = new RefreshViewHeader(this);
        footerView = new RefreshViewFooter(this);
        refreshLayout.setHeaderView(headerView);
        refreshLayout.setFooterView(footerView);
        // This activity receives both the refresh and load-more gestures through the listener
        // interfaces it implements.
        refreshLayout.setOnPullRefreshListener(this);
        refreshLayout.setOnPushLoadMoreListener(this);
        filterPoint = (ImageView) findViewById(R.id.point_filter);
        sharePoint = (ImageView) findViewById(R.id.point_share_devicde);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so the dots update after returning from a filter or share
        // detail screen.
        if (presenter.getFilterNum() > 0) {
            filterPoint.setVisibility(View.VISIBLE);
        } else {
            filterPoint.setVisibility(View.GONE);
        }
        if (presenter.getShareDeviceNum() > 0) {
            sharePoint.setVisibility(View.VISIBLE);
        } else {
            sharePoint.setVisibility(View.GONE);
        }
    }

    public void toFilterMessage(View view) {
        // Both entry points open the same detail activity and differ only in the title and
        // messageKind, 1 here and 2 for shared devices.
        Intent intent = new Intent(this, FilterOrShareDetailActivity.class);
        intent.putExtra("title", getResources().getString(R.string.filter_change_alert));
        intent.putExtra("messageKind", 1);
        startActivity(intent);

    }

    public void toShareDeviceMessage(View view) {
        Intent intent = new Intent(this, FilterOrShareDetailActivity.class);
        intent.putExtra("title", getResources().getString(R.string.equipment_shared));
        intent.putExtra("messageKind", 2);
        startActivity(intent);
    }
}
