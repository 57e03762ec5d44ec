/*
 * Lists a device's alarm clocks and lets the user add, edit, toggle and delete them. initWorks
 * reads the root container id, the device "mac" and an "isOnline" flag from the arguments, then
 * asks AlarmPresenter to load the alarms. The results come back through showAlarms into mAlarms,
 * the list the adapter reads directly. Swiping a row reveals a delete button whose click stores
 * the position in mDeletePosition until onDeleteSuccess removes that row. Tapping a row or the add
 * icon opens ManageAlarmFragment with this fragment's arguments Bundle, and needRefresh triggers a
 * reload when the fragment is shown again.
 */
package com.quarinor.envmonitor.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarinor.envmonitor.HomeApplication;
import com.quarinor.envmonitor.R;
import com.quarinor.envmonitor.base.BaseFragment;
import com.quarinor.envmonitor.presenter.view.LoadingView;
import com.quarinor.envmonitor.presenter.view.AlarmView;
import com.quarinor.envmonitor.presenter.AlarmPresenter;
import com.quarinor.envmonitor.util.ToastUtils;
import com.quarinor.envmonitor.util.DensityUtil;
import com.quarinor.envmonitor.util.FragmentNavigator;
import com.quarinor.envmonitor.models.equipment.AlarmClockBean;
import com.quarinor.aircleaner.common.views.SwitchView;
import com.quarinor.envmonitor.weather.manager.NetWorkManager;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class MyAlarmFragment extends BaseFragment implements LoadingView, AlarmView {
    public static final String TAG = "MyAlarmFragment";
    private TextView tipText;
    private SwipeMenuRecyclerView mRecyclerView;
    private TextView tvNoAlarm;
    private Bundle bundle;
    private AlarmPresenter presenter;

    /**
     * Backing list for the adapter. showAlarms clears and refills it in place, so any change must
     * be followed by a notify call to show on screen.
     */
    List<AlarmClockBean> mAlarms = new ArrayList<>();

    /**
     * "0" marks the device as offline; any other value, including null, lets switch clicks reach
     * the presenter.
     */
    private String isOnline;

    private String mMac;
    private int mRootId;
    private AlarmAdapter mAdapter;
    /**
     * Row chosen in the swipe menu for the pending delete; it stays -1 until the first delete is
     * requested.
     */
    private int mDeletePosition = -1;
    /**
     * Set from outside when the alarms may have changed; onHiddenChanged reloads once and then
     * clears it.
     */
    public boolean needRefresh = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return setUpView(inflater.inflate(R.layout.fragment_my_alarm, container, false));
    }

    @Override
    protected void findViews(View view) {
        // titleText, rightImage and backButton come from the base class, and their clicks are
        // handled in onClick. setupRecyclerView must run after mRecyclerView is found below.
        super.findViews(view);
        //initialize UI elements
        titleText.setText(R.string.alarm_mine);
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setImageResource(R.mipmap.alarm_add);
        backButton.setOnClickListener(this);
        rightImage.setOnClickListener(this);
        tipText = (TextView) view.findViewById(R.id.tv_tip);
        mRecyclerView = (SwipeMenuRecyclerView) view.findViewById(R.id.swipe_recycler_view);
        tvNoAlarm = (TextView) view.findViewById(R.id.tv_no_alarms);

        //setup recycler view
        setupRecyclerView(view);
    }

    @Override
    protected void initWorks() {
        super.initWorks();
        // This same Bundle object is later filled with alarm keys and handed to
        // ManageAlarmFragment.
        bundle = getArguments();
        mRootId = bundle.getInt("rootId");
        mMac = bundle.getString("mac");
        isOnline = bundle.getString("isOnline");
        presenter = new AlarmPresenter(this, this);
        presenter.loadAlarms(mMac);
    }

    private void setupRecyclerView(View view) {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(view.getContext())); // 布局管理器。
        // The three listener fields are set by their initializers when the fragment is
        // constructed, so they are ready here even though they are declared further down.
        mRecyclerView.setSwipeItemClickListener(mItemClickListener); // RecyclerView的Item点击监听。
        mRecyclerView.setSwipeMenuItemClickListener(mMenuItemClickListener); // 菜单点击监听。
        mRecyclerView.setSwipeMenuCreator(mMenuCreator); // 菜单创建器。
        mAdapter = new AlarmAdapter();
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * The RecyclerView Item click listener.
     */
    private SwipeItemClickListener mItemClickListener = new SwipeItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            openEditAlarm(position);
        }
    };

    /**
     * Menu item click listener.
     */
    private SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge closeable) {
            closeable.closeMenu(); // Close menu.
            int direction = closeable.getDirection();
            int position = closeable.getAdapterPosition();
            closeable.getPosition();
            // -1: the right-side menu, which holds the delete button
            if (direction == -1) {
                // Only the right-side delete sends a request, and only when a network is
                // available. mDeletePosition is stored before the call because onDeleteSuccess
                // reads it to remove the row.
                if (!NetWorkManager.isNetworkAvailable(getActivity())) {
                    ToastUtils.show(getActivity(), R.string.network_lost);
                } else {
                    // delete the alarm
                    mDeletePosition = position;
                    presenter.deleteAlarm(mMac, mAlarms.get(position).getId());
                }
            }
        }
    };

    /**
     * Menu creator, it is used as delete button.
     */
    private SwipeMenuCreator mMenuCreator = new SwipeMenuCreator() {

        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            // The delete button is 90 dp wide, converted to pixels for the current screen density,
            // and as tall as the row.
            int width = DensityUtil.dp2px(getContext(), 90.0F);
                /*1.add delete button*/
            SwipeMenuItem deleteItem = new SwipeMenuItem(getContext())
                    .setBackground(R.color.city_weather_list_delete)
                    .setText("删除")
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            swipeRightMenu.addMenuItem(deleteItem); // delete button
        }
    };

    /**
     * Shows an error message; shows the empty hint if there are no alarms.
     *
     * @param error Error message ID.
     */
    @Override
    public void showError(int error) {
        // The empty hint is shown only when nothing is listed, so an error on reload keeps
        // existing rows visible.
        if (mAlarms.size() == 0) {
            tvNoAlarm.setVisibility(View.VISIBLE);
        }
        ToastUtils.show(getActivity(), error);
    }

    /**
     * Show alarms.
     */
    @Override
    public void showAlarms(List<AlarmClockBean> alarms) {
        // A null or empty result shows the empty hint and leaves mAlarms and the rows as they
        // were; only a non-empty result replaces the list.
        if (alarms == null || alarms.size() == 0) {
            tvNoAlarm.setVisibility(View.VISIBLE);
        } else {
            tvNoAlarm.setVisibility(View.GONE);
            mAlarms.clear();
            mAlarms.addAll(alarms);
            // Reattaches the adapter if the view has none; otherwise it refreshes the rows in
            // place.
            if (mRecyclerView.getAdapter() == null) {
                mRecyclerView.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void showDeleteFailed(int message) {
        Log.i(TAG, "onDeleteAlarmFailed: ");
        ToastUtils.show(getActivity(), message);
    }

    /**
     * An alarm was deleted; removes it from the list.
     */
    @Override
    public void onDeleteSuccess(int message) {
        // Removes the row at the position stored by the menu listener (deleting the second row
        // removes index 1), then refreshes and shows or hides the empty hint.
        mAlarms.remove(mDeletePosition);
        mAdapter.notifyDataSetChanged();
        if (mAlarms.size() == 0) {
            tvNoAlarm.setVisibility(View.VISIBLE);
        } else {
            tvNoAlarm.setVisibility(View.GONE);
        }
    }

    @Override
    public void showAlarmFailed(int message) {
        ToastUtils.show(getActivity(), R.string.alarm_failed);
    }

    @Override
    public void onAlarmUpdated(int messageId) {

    }

    /**
     * Reads rows straight from mAlarms and takes its count from that list's size, so mAlarms and
     * the adapter must change together.
     */
    class AlarmAdapter extends RecyclerView.Adapter<AlarmAdapter.AlarmViewHolder> {

        @Override
        public AlarmViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createAlarmViewHolder(viewGroup, i);
        }

        @Override
        public void onBindViewHolder(AlarmViewHolder alarmViewHolder, int i) {
            bindAlarmViewHolder(alarmViewHolder, i);
        }

        @Override
        public int getItemCount() {
            return mAlarms.size();
        }

        public AlarmViewHolder createAlarmViewHolder(ViewGroup parent, int viewType) {
            return new AlarmViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_my_alarm, null));
        }

        public void bindAlarmViewHolder(AlarmViewHolder holder, final int position) {
            final AlarmClockBean alarmBean = mAlarms.get(position);
            holder.timeView.setText(alarmBean.getTime());
            // Row text is the alarm name, a full-width comma, then the repeat days in words; e.g.
            // repeat "6,7" ends with the weekend label.
            holder.descriptionView.setText(alarmBean.getName().concat(" ，").concat(formatRepeat(alarmBean.getRepeat())));
            holder.switchView.setSwitchStatus(alarmBean.isEnable() ? SwitchView.STATUS_ON : SwitchView.STATUS_OFF);
            // The listener looks up mAlarms at click time and sends the new state as "true" or
            // "false", together with the alarm's current id, name, repeat and time.
            holder.switchView.setOnSwitchClickListener(new SwitchView.OnSwitchClickListener() {
                @Override
                public void onSwitchClick(SwitchView switchView, boolean checked) {
                    // TextUtils.equals accepts null, so a missing isOnline value is treated as
                    // online.
                    if (TextUtils.equals("0", isOnline)) {
                        ToastUtils.show(getActivity(), R.string.alarm_device_offline);
                    } else {
                        AlarmClockBean alarm = mAlarms.get(position);
                        presenter.updateAlarm(mMac, String.valueOf(checked), alarm.getId(), alarm.getName(), alarm.getRepeat(), alarm.getTime());
                    }
                }
            });
        }

        class AlarmViewHolder extends RecyclerView.ViewHolder {
            private TextView timeView;
            private TextView descriptionView;
            private SwitchView switchView;

            public AlarmViewHolder(View itemView) {
                super(itemView);
                timeView = (TextView) itemView.findViewById(R.id.tv_time);
                descriptionView = (TextView) itemView.findViewById(R.id.tv_description);
                switchView = (SwitchView) itemView.findViewById(R.id.switcher);
            }
        }
    }

    /**
     * Turns the day codes "1" to "7" into labels for Monday to Sunday, each followed by a space,
     * and skips any other code. E.g. {"1","3"} gives the Monday and Wednesday labels in that
     * order.
     */
    private String formatWeekdays(String[] repeat) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int position = 0; position < repeat.length; position++) {
            String weekday = repeat[position];
            if (TextUtils.equals("1", weekday)) {
                stringBuilder.append("周一 ");
            } else if (TextUtils.equals("2", weekday)) {
                stringBuilder.append("周二 ");
            } else if (TextUtils.equals("3", weekday)) {
                stringBuilder.append("周三 ");
            } else if (TextUtils.equals("4", weekday)) {
                stringBuilder.append("周四 ");
            } else if (TextUtils.equals("5", weekday)) {
                stringBuilder.append("周五 ");
            } else if (TextUtils.equals("6", weekday)) {
                stringBuilder.append("周六 ");
            } else if (TextUtils.equals("7", weekday)) {
                stringBuilder.append("周日 ");
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Picks a summary from the comma-separated day codes. Seven codes give "everyday", two codes
     * containing 6 and 7 give "weekend", and five codes with neither 6 nor 7 give "weekdays";
     * anything else is spelled out by formatWeekdays. E.g. "1,2,3,4,5" gives weekdays, "5,6" gives
     * the list, and "" splits to one empty code and yields an empty string.
     */
    private String formatRepeat(String days) {
        String[] repeat = days.split(",");
        if (repeat.length == 7) {
            return getString(R.string.alarm_everyday);
        } else if (repeat.length == 2) {
            if (days.contains("6") && days.contains("7")) {
                return getString(R.string.alarm_weekend);
            } else {
                return formatWeekdays(repeat);
            }
        } else if (repeat.length == 5) {
            if (!(days.contains("6") || days.contains("7"))) {
                return getString(R.string.alarm_weekday);
            } else {
                return formatWeekdays(repeat);
            }
        } else {
            return formatWeekdays(repeat);
        }
    }

    @Override
    public void onClick(View v) {
        // findViews registers this fragment as click listener for backButton and rightImage, whose
        // ids are iv_back and iv_right.
        switch (v.getId()) {
            case R.id.iv_right:
                openAddAlarm();
                break;
            case R.id.iv_back:
                goBack();
                break;
            default:
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs each time the fragment becomes visible again. It resets the application's alarm tag
        // and repeat map, and it reloads only when needRefresh was set.
        if (!hidden) {
            HomeApplication.getInstance().setAlarmTag(getString(R.string.alarm_clock));
            HomeApplication.getInstance().resetRepeatMap(true);
            //Refresh the list for potential updates.
            if (needRefresh) {
                presenter.loadAlarms(mMac);
                needRefresh = false;
            }
        }
    }

    private void openAddAlarm() {
        bundle.putString("alarm", "add");
        // Puts "add" mode and the current alarm count into this fragment's own arguments Bundle
        // before passing it on.
        bundle.putInt("alarm_count", mAlarms.size());
        FragmentNavigator.open(getActivity(), mRootId, this, new ManageAlarmFragment(), bundle);
    }

    private void openEditAlarm(int position) {
        // Puts the selected AlarmClockBean, as a Serializable, and "edit" mode into the same
        // arguments Bundle.
        bundle.putSerializable("alarm_bean", mAlarms.get(position));
        bundle.putString("alarm", "edit");
        FragmentNavigator.open(getActivity(), mRootId, this, new ManageAlarmFragment(), bundle);
    }

    /**
     * Returns the list the adapter reads, so a caller's changes show on screen after a notify.
     */
    public List<AlarmClockBean> getAlarms() {
        return mAlarms;
    }

    /**
     * Replaces the list reference; the adapter reads mAlarms on every call, so it follows the new
     * list once notified.
     */
    public void setAlarms(List<AlarmClockBean> mAlarms) {
        this.mAlarms = mAlarms;
    }

    private void goBack() {
        FragmentNavigator.back(getActivity());
    }

    @Override
    public void showLoading(int tip) {
        showLoadingDialog(tip);
    }

    @Override
    public void updateLoadingTip(int tip) {

    }

    @Override
    public void hideLoading() {
        hideLoadingDialog();
    }
}
