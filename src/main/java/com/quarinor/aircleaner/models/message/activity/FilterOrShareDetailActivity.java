/*
 * Shows one kind of message, filter warnings or share-device invitations, picked by the
 * messageKind extra (1 or 2), as a list that pulls down to refresh and pushes up to load more.
 * Gestures from the swipe layout go to FilterOrSharePresenter, which answers through the
 * FilterShareView callbacks here. Refreshed results replace the list and further pages are
 * appended. Each result or failure then stops both spinners and updates the empty placeholder. The
 * activity, the adapter and the presenter's callbacks all work on one ArrayList that is changed in
 * place. onInitData uses the RecyclerView found in onInitView, so that method has to have run
 * first.
 */
package com.quarinor.aircleaner.models.message.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quarinor.aircleaner.HomeApplication;
import com.quarinor.aircleaner.R;
import com.quarinor.aircleaner.base.BaseActivity;
import com.quarinor.aircleaner.common.utils.ActivityStackUtils;
import com.quarinor.aircleaner.common.views.TipDialog;
import com.quarinor.aircleaner.models.equipment.activity.FilterInfoActivity;
import com.quarinor.aircleaner.models.message.adapter.MessageAdapter;
import com.quarinor.aircleaner.models.message.beans.FilterOrShareMessage;
import com.quarinor.aircleaner.models.message.presenter.FilterOrSharePresenter;
import com.quarinor.aircleaner.models.message.view.FilterShareView;
import com.quarinor.aircleaner.models.weather.widget.SwipeRefreshLayout.RefreshViewFooter;
import com.quarinor.aircleaner.models.weather.widget.SwipeRefreshLayout.RefreshViewHeader;
import com.quarinor.aircleaner.models.weather.widget.SwipeRefreshLayout.SuperSwipeRefreshLayout;
import com.quarinor.library.utils.DateUtils;
import com.quarinor.library.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FilterOrShareDetailActivity extends BaseActivity implements FilterShareView,
        SuperSwipeRefreshLayout.OnPullRefreshListener,
        SuperSwipeRefreshLayout.OnPushLoadMoreListener {

    private RecyclerView recyclerView;
    private List<FilterOrShareMessage> messages;
    private MessageAdapter adapter;
    private SuperSwipeRefreshLayout refreshLayout;
    private RefreshViewHeader headerView;
    private RefreshViewFooter footerView;
    private FilterOrSharePresenter presenter;
    // 1 滤芯预警 , 2 共享设备
    private int messageKind;

    @Override
    protected int getLayoutViewId() {
        return R.layout.activity_message_detail;
    }

    @Override
    protected void onDelayLoad() {
        // The first load passes no message id and asks for the newest page of the chosen kind.
        if (1 == messageKind) {
            presenter.loadFilterMessages(null);
        } else if (2 == messageKind) {
            presenter.loadLatestShareDeviceMessages(null);
        }
    }

    @Override
    protected void onInitData(Intent intent) {
        presenter = new FilterOrSharePresenter(this);
        mTitleBar.setTitle(intent.getStringExtra("title"));
        // An absent extra gives -1, which matches no kind branch anywhere in this class, so
        // nothing is ever requested and the list stays empty.
        messageKind = intent.getIntExtra("messageKind", -1);
        messages = new ArrayList<>();
        // The adapter is handed this same list object; later code mutates it in place and calls
        // notifyDataSetChanged, so reassigning messages would detach it from what the adapter
        // shows.
        adapter = new MessageAdapter(this, messages, presenter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onInitView() {
        recyclerView = findViewById(R.id.messge_list);
        refreshLayout = findViewById(R.id.superSwipeRefresh);
        headerView = new RefreshViewHeader(this);
        footerView = new RefreshViewFooter(this);
        refreshLayout.setHeaderView(headerView);
        refreshLayout.setFooterView(footerView);
        refreshLayout.setOnPullRefreshListener(this);
        refreshLayout.setOnPushLoadMoreListener(this);
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back returns to the article message screen. It is started only when not already
                // running, so a second copy is not stacked, and this screen closes either way.
                if (!ActivityStackUtils.isActivityRunning(HomeApplication.getInstance(), ArticleMessageActivity.class)) {
                    Intent intent = new Intent(FilterOrShareDetailActivity.this, ArticleMessageActivity.class);
                    startActivity(intent);
                }
                FilterOrShareDetailActivity.this.finish();
            }
        });
    }

    @Override
    public void onRefreshFailed() {
        // A failed refresh keeps whatever rows are already shown and only ends the spinner.
        ToastUtils.showToast(this, getString(R.string.network_error));
        stopRefreshing();
        updateEmptyView();
    }

    @Override
    public void onPullDistance(int headerHeight) {
        // Release-to-refresh when the header is pulled to its full height, pull-to-refresh while it
        // is shorter; refreshing is set only once refresh starts.
        if (headerHeight == headerView.getHeight()) {
            headerView.setState(RefreshViewHeader.STATE_RELEASE_TO_REFRESH);
        } else if (headerHeight < headerView.getHeight()) {
            headerView.setState(RefreshViewHeader.STATE_PULL_TO_REFRESH);
        }
    }

    @Override
    public void showTitle(String tip) {
        ToastUtils.showMessage(this, tip);
    }

    @Override
    public void showRefreshedMessages(List<FilterOrShareMessage> messagesData) {
        // A null or empty result leaves the old rows and the last-update time untouched. For
        // example, 5 shown rows stay 5 when a refresh returns 0, yet the spinners still stop.
        if (messagesData != null && messagesData.size() > 0) {
            messages.clear();
            messages.addAll(messagesData);
            adapter.notifyDataSetChanged();
            headerView.setTvLastUpdateTime(DateUtils.formatDate(new Date()));
        }
        stopRefreshing();
        updateEmptyView();
    }

    @Override
    public void onPullEnable(boolean enable) {

    }

    /**
     * Called once the presenter has looked the device up in the account's device list. A match
     * opens the filter details for that device; anything else shows a tip whose confirm does
     * nothing.
     */
    @Override
    public void onActionResult(boolean success, String deviceId) {
        if (success) {
            Intent intent = new Intent(this, FilterInfoActivity.class);
            intent.putExtra("deviceID", deviceId);
            startActivity(intent);
        } else {
            showTipDialog(R.string.dialog_title, R.string.message_filter_no_device_tip, R.string.btn_ok, new TipDialog.TipDialogListener() {
                @Override
                public void onConfirm() {
                }
            });
        }
    }

    @Override
    public void onLoadMoreFailed() {
        ToastUtils.showToast(this, getString(R.string.network_error));
        stopRefreshing();
        updateEmptyView();
    }

    @Override
    public void onPushDistance(int footerHeight) {
        // Same rule as onPullDistance, applied to the footer: full height means release, a shorter
        // push means pull. A distance beyond the height matches neither branch and leaves the
        // state as it was.
        if (footerHeight == footerView.getHeight()) {
            footerView.setState(RefreshViewFooter.STATE_RELEASE_TO_REFRESH);
        } else if (footerHeight < footerView.getHeight()) {
            footerView.setState(RefreshViewFooter.STATE_PULL_TO_REFRESH);
        }
    }

    @Override
    public void showMoreMessages(List<FilterOrShareMessage> messagesData) {
        if (messagesData != null && messagesData.size() > 0) {
            // Appends after the last row, so older pages accumulate below; a null or empty page
            // adds nothing.
            messages.addAll(messages.size(), messagesData);
            adapter.notifyDataSetChanged();
        }
        stopRefreshing();
        updateEmptyView();
    }

    /**
     * Clears whichever indicator is active; the same result and failure callbacks serve both
     * refresh and load-more, so both flags are checked.
     */
    private void stopRefreshing() {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        if (refreshLayout.isLoadMore()) {
            refreshLayout.setLoadMore(false);
        }
    }

    @Override
    public void onPushEnable(boolean enable) {

    }

    @Override
    public void onRefresh() {
        headerView.setState(RefreshViewHeader.STATE_REFRESHING);
        // With rows shown, the id at index 0 is passed. With none, the same paging calls that
        // onLoadMore uses are made with a null cursor, which the presenter turns into -1.
        if (messages != null && messages.size() > 0) {
            if (1 == messageKind) {
                presenter.loadFilterMessages(messages.get(0).getMsgid());
            } else if (2 == messageKind) {
                presenter.loadLatestShareDeviceMessages(messages.get(0).getMsgid());
            }
        } else {
            if (1 == messageKind) {
                presenter.loadShareDeviceMessages(null);
            } else if (2 == messageKind) {
                presenter.loadMoreShareDeviceMessages(null);
            }
        }
    }

    @Override
    public void selectMessageKind(int pos) {
        // pos is the adapter position captured when the row was bound; marking its content
        // accepted makes the share row rebind as applied and disabled.
        messages.get(pos).getMsgcontent().setAccept(true);
        adapter.notifyDataSetChanged();
    }

    /**
     * Uses the oldest message id, at the last index, as the page cursor; an empty list pages from
     * the start.
     */
    @Override
    public void onLoadMore() {
        footerView.setState(RefreshViewFooter.STATE_REFRESHING);
        String lastId = messages.isEmpty() ? null : messages.get(messages.size() - 1).getMsgid();
        if (1 == messageKind) {
            presenter.loadShareDeviceMessages(lastId);
        } else if (2 == messageKind) {
            presenter.loadMoreShareDeviceMessages(lastId);
        }
    }

    private void updateEmptyView() {
        // The placeholder text depends on the kind; a kind other than 1 or 2 shows the placeholder
        // with whatever text it already has.
        if (messages == null || messages.size() == 0) {
            findViewById(R.id.lay_no_message).setVisibility(View.VISIBLE);
            if (1 == messageKind) {
                ((TextView) findViewById(R.id.tv_no_message_tip)).setText(R.string.message_no_filter);
            } else if (2 == messageKind) {
                ((TextView) findViewById(R.id.tv_no_message_tip)).setText(R.string.message_no_sharedevice);
            }
        } else {
            findViewById(R.id.lay_no_message).setVisibility(View.GONE);
        }
    }
}
