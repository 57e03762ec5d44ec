/*
 * Lets the user add or edit one alarm of a device: two wheel pickers set hour and minute, while
 * repeat days and the tag are chosen in child fragments that write into shared state on
 * HomeApplication (the repeat map and alarm tag). This screen reads that state back whenever it
 * becomes visible again. The arguments bundle selects add or edit mode and supplies the device
 * mac, the online flag and, in edit mode, the alarm being changed. Saving and deleting go through
 * AlarmPresenter, and on success the screen sets the needRefresh flag on the earlier
 * MyAlarmFragment and pops the back stack.
 */
package com.quarinor.envmonitor.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarinor.envmonitor.HomeApplication;
import com.quarinor.envmonitor.R;
import com.quarinor.envmonitor.base.BaseFragment;
import com.quarinor.envmonitor.presenter.AlarmPresenter;
import com.quarinor.envmonitor.presenter.view.AlarmView;
import com.quarinor.envmonitor.presenter.view.LoadingView;
import com.quarinor.envmonitor.util.FragmentNavigator;
import com.quarinor.envmonitor.util.ToastUtils;
import com.quarinor.envmonitor.models.equipment.AlarmClockBean;
import com.quarinor.envmonitor.views.CustomTabView;
import com.quarinor.aircleaner.models.equipment.view.loopview.LoopView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Acts as both the loading view and the alarm view for AlarmPresenter, so presenter results arrive
 * through the callbacks at the end of the class.
 */
public class ManageAlarmFragment extends BaseFragment implements LoadingView, AlarmView {

  public static final String TAG = "ManageAlarmFragment";
  private int alarmCount;//闹钟数量
  private String macAddress;
  private String onlineState;//设备在线状态
  /**
   * Holds zero-padded strings, so a picker index maps straight to its text and edit mode can find
   * a stored hour or minute by indexOf; stored times must use the same two-digit form.
   */
  final List<String> hourItems = new ArrayList<>();
  final List<String> minuteItems = new ArrayList<>();
  private AlarmPresenter alarmPresenter;
  private int rootId;
  private Bundle arguments;
  private HomeApplication app;
  private List<AlarmClockBean> alarms;
  private MyAlarmFragment myAlarmFragment;
  /**
   * The value "add" selects add mode, and any other value, null included, selects edit mode.
   */
  private String alarmAction;
  /**
   * Set only in edit mode. Delete and the edit branch of saveAlarm read its id and enabled state.
   */
  private AlarmClockBean alarmBean;

  /**
   * ARGB colours for the picker rows: outer rows, the next ring out, and the selected centre row.
   */
  private static final int OUTER_TEXT_COLOR = 0xFF8A888C;
  private static final int OUTER2_TEXT_COLOR = 0xFFBCBABF;
  private static final int CENTER_TEXT_COLOR = 0xFFFF8000;

  private LoopView hourPicker;
  private LoopView minutePicker;
  private CustomTabView repeatTabView;
  private CustomTabView tagTabView;
  private TextView deleteTextView;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.fragment_manage_alarm, container, false);
    return setUpView(root);
  }

  @Override
  protected void findViews(View view) {
    super.findViews(view);
    titleText.setText(R.string.alarm_mine);
    rightText.setVisibility(View.VISIBLE);
    rightText.setText(R.string.save_string);
    leftText.setVisibility(View.VISIBLE);
    leftText.setText(R.string.cancel);
    backButton.setVisibility(View.GONE);
    leftText.setOnClickListener(this);
    rightText.setOnClickListener(this);

    repeatTabView = (CustomTabView) view.findViewById(R.id.tabView_repeat);
    tagTabView = (CustomTabView) view.findViewById(R.id.tabView_tag);
    deleteTextView = (TextView) view.findViewById(R.id.tv_delete_alarm);

    hourPicker = (LoopView) view.findViewById(R.id.hour_picker);
    hourPicker.setDividerColor(getResources().getColor(R.color.alarm_time_picker_divider));
    minutePicker = (LoopView) view.findViewById(R.id.minute_picker);
    minutePicker.setDividerColor(getResources().getColor(R.color.alarm_time_picker_divider));
    repeatTabView.setOnClickListener(this);
    tagTabView.setOnClickListener(this);
    deleteTextView.setOnClickListener(this);

    initPickers();
  }

  /**
   * Fills the item lists before setItems and before applyEditLayout looks stored times up in them;
   * both lists are fields, so calling this twice would append duplicates.
   */
  private void initPickers() {
    // Builds 24 entries, "00" to "23"; the minute loop builds 60, "00" to "59".
    for (int i = 0; i < 24; i++) {
      hourItems.add(String.format("%02d", i));
    }
    for (int i = 0; i < 60; i++) {
      minuteItems.add(String.format("%02d", i));
    }

    hourPicker.setOuterTextColor(OUTER_TEXT_COLOR);
    hourPicker.setOuter2TextColor(OUTER2_TEXT_COLOR);
    hourPicker.setCenterTextColor(CENTER_TEXT_COLOR);

    minutePicker.setOuterTextColor(OUTER_TEXT_COLOR);
    minutePicker.setOuter2TextColor(OUTER2_TEXT_COLOR);
    minutePicker.setCenterTextColor(CENTER_TEXT_COLOR);

    hourPicker.setTextSize(28f);
    minutePicker.setTextSize(28f);

    hourPicker.setmTipsText("时");
    minutePicker.setmTipsText("分");

    hourPicker.setItemsVisibleCount(7);
    minutePicker.setItemsVisibleCount(7);

    hourPicker.setItems(hourItems);
    minutePicker.setItems(minuteItems);
    // Index 11 holds "11", so the picker starts at 11:00 until add or edit mode sets a position.
    hourPicker.setInitPosition(11);
    minutePicker.setInitPosition(0);
  }

  @Override
  protected void initWorks() {
    super.initWorks();
    app = HomeApplication.getInstance();
    arguments = getArguments();
    rootId = arguments.getInt("rootId");
    macAddress = arguments.getString("mac");
    onlineState = arguments.getString("isOnline");
    alarmCount = arguments.getInt("alarm_count");
    // Assumes MyAlarmFragment is still in the fragment manager under its class name. Its alarm
    // list and needRefresh flag are read and written below.
    myAlarmFragment = (MyAlarmFragment) getActivity().getSupportFragmentManager()
        .findFragmentByTag(MyAlarmFragment.class.getName());

    alarmPresenter = new AlarmPresenter(this, this);
    alarmAction = arguments.getString("alarm");
    // Shares MyAlarmFragment's list, not a copy, and findAvailableAlarmId reads it to choose a
    // free clock id.
    alarms = myAlarmFragment.getAlarms();
    if (TextUtils.equals(alarmAction, "add")) {
      applyAddLayout();
    } else {
      applyEditLayout();
    }
  }

  /**
   * Add mode starts from 11:00 and the every-day and clock labels, but it leaves the shared repeat
   * map and tag in HomeApplication as they are, and saveAlarm reads those.
   */
  private void applyAddLayout() {
    deleteTextView.setVisibility(View.GONE);
    hourPicker.setInitPosition(11);
    minutePicker.setInitPosition(0);
    repeatTabView.setContent(R.string.alarm_everyday);
    tagTabView.setContent(R.string.alarm_clock);
  }

  private void applyEditLayout() {
    deleteTextView.setVisibility(View.VISIBLE);
    alarmBean = (AlarmClockBean) arguments.getSerializable("alarm_bean");
    String alarmTime = alarmBean.getTime();
    // The stored time must be "HH:mm". For example, "07:30" splits into "07" and "30", which puts
    // the pickers at indexes 7 and 30.
    String[] times = alarmTime.split(":");
    hourPicker.setInitPosition(hourItems.indexOf(times[0]));
    minutePicker.setInitPosition(minuteItems.indexOf(times[1]));
    tagTabView.setContent(alarmBean.getName());
    app.setAlarmTag(alarmBean.getName());


    String repeat = alarmBean.getRepeat();
    // The stored repeat is a comma list of day keys such as "1,3,5". The map is first reset to all
    // false, so days left over from an earlier alarm do not stay set.
    String[] selectedRepeats = repeat.split(",");
    app.resetRepeatMap(false);
    HashMap<String, Boolean> repeatMap = app.getRepeatMap();
    for (int i = 0; i < selectedRepeats.length; i++) {
      repeatMap.put(selectedRepeats[i], true);
    }

    repeatTabView.setContent(formatRepeat(app.getRepeatMap()));
    app.setAlarmTag(alarmBean.getName());
  }

  /**
   * Child fragments opened through FragmentNavigator.addFragment hide this one. When it shows
   * again, the repeat and tag labels are rebuilt from the shared state those children may have
   * changed.
   */
  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    if (!hidden) {
      repeatTabView.setContent(formatRepeat(app.getRepeatMap()));
      tagTabView.setContent(app.getAlarmTag());
    }
  }

  /**
   * Keys "1" to "7" run from Monday to Sunday. Exact weekend, weekday or all-days sets give a
   * named label. Any other set lists each enabled day's label in the map's iteration order, with a
   * trailing space; for example, days 1 and 3 give two labels. As in toRepeatString, every key
   * must be present.
   */
  private String formatRepeat(HashMap<String, Boolean> repeatMap) {
    Boolean mon = repeatMap.get("1");
    Boolean tue = repeatMap.get("2");
    Boolean wed = repeatMap.get("3");
    Boolean thu = repeatMap.get("4");
    Boolean fri = repeatMap.get("5");
    Boolean sat = repeatMap.get("6");
    Boolean sun = repeatMap.get("7");
    if (sat && sun && !mon && !tue && !wed && !thu && !fri) {
      return getString(R.string.alarm_weekend);
    } else if (mon && tue && wed && thu && fri && !sat && !sun) {
      return getString(R.string.alarm_weekday);
    } else if (mon && tue && wed && thu && fri && sat && sun) {
      return getString(R.string.alarm_everyday);
    } else {
      StringBuilder sb = new StringBuilder();
      Iterator<Map.Entry<String, Boolean>> it = repeatMap.entrySet()
          .iterator();
      while (it.hasNext()) {
        Map.Entry<String, Boolean> entry = it.next();
        String day = entry.getKey();
        Boolean enable = entry.getValue();
        if (TextUtils.equals("1", day) && enable) {
          sb.append("周一 ");
        } else if (TextUtils.equals("2", day) && enable) {
          sb.append("周二 ");
        } else if (TextUtils.equals("3", day) && enable) {
          sb.append("周三 ");
        } else if (TextUtils.equals("4", day) && enable) {
          sb.append("周四 ");
        } else if (TextUtils.equals("5", day) && enable) {
          sb.append("周五 ");
        } else if (TextUtils.equals("6", day) && enable) {
          sb.append("周六 ");
        } else if (TextUtils.equals("7", day) && enable) {
          sb.append("周日 ");
        }
      }
      return sb.toString();
    }
  }


  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.tabView_repeat:
        // Passes the same arguments on, so the child sees the same mac, rootId and alarm mode.
        FragmentNavigator
            .addFragment(getActivity(), rootId, ManageAlarmFragment.this, new AlarmSetRepeatFragment(),
                arguments);
        break;
      case R.id.tabView_tag:
        FragmentNavigator
            .addFragment(getActivity(), rootId, ManageAlarmFragment.this, new AlarmSetTagFragment(),
                arguments);
        break;
      case R.id.tv_delete_alarm:
        // An online flag of "0" means the device is offline, and delete is refused before any
        // request is made.
        if (TextUtils.equals("0", onlineState)) {
          ToastUtils.show(getActivity(), R.string.alarm_device_offline);
          return;
        }
        alarmPresenter.deleteAlarm(macAddress, alarmBean.getId());
        break;
      // Cancel only logs the picker selection and pops the screen. Nothing is saved, and the
      // shared repeat map and tag stay as the children left them.
      case R.id.tv_actionbar_left:
        String selectedHour = hourItems.get(hourPicker.getSelectedItem());
        String selectedMinute = minuteItems.get(minutePicker.getSelectedItem());
        Log.i(TAG, "onClick: hour=" + selectedHour + ",minute=" + selectedMinute);
        goBack();
        break;
      case R.id.tv_actionbar_right:
        saveAlarm();
        break;
      default:
        break;
    }
  }

  // 保存设置
  private void saveAlarm() {
    // 如果设备不在线
    if (TextUtils.equals("0", onlineState)) {
      ToastUtils.show(getActivity(), R.string.alarm_device_offline);
      return;
    }
    // Builds "HH:mm" from the two picker indexes; for example, indexes 7 and 5 give "07:05".
    String selectedHour = hourItems.get(hourPicker.getSelectedItem());
    String selectedMinute = minuteItems.get(minutePicker.getSelectedItem());
    String time = selectedHour.concat(":").concat(selectedMinute);
    String alarmTag = app.getAlarmTag();
    String repeat = toRepeatString(app.getRepeatMap());
    // Rejects a save when no day is enabled, because toRepeatString returns "" in that case.
    if (repeat.isEmpty()) {
      ToastUtils.show(getActivity(), "请选择重复日期");
      return;
    }
    if (TextUtils.equals(alarmAction, "add")) {
      // A result of -1 means all four slots, 0 to 3, are taken.
      int id = findAvailableAlarmId();
      if (id == -1) {
        ToastUtils.show(getActivity(), R.string.alarm_over_max_alarm_count);
        return;
      }

      for (int i = 0; i < alarms.size(); i++) {
        String ids = alarms.get(i).getId();
        Log.i(TAG, "saveAlarm: ids=" + ids);
      }

      Log.i(TAG, "mac=" + macAddress + ",isenable=true" +
          ",clockID=" + id + ",alarmTag=" + alarmTag +
          ",repeat=" + repeat + ",time=" + time);
      alarmPresenter.setAlarm(macAddress, "true",
          String.valueOf(id), alarmTag, repeat, time);
    } else {
      // Edit mode keeps the alarm's own id and current enabled state and replaces only the time,
      // tag and repeat.
      String isEnable = String.valueOf(alarmBean.isEnable());
      Log.i(TAG, "mac=" + macAddress + ",isenable=" + isEnable +
          ",clockID=" + alarmBean.getId() + ",alarmTag=" + alarmTag +
          ",repeat=" + repeat + ",time=" + time);
      alarmPresenter.setAlarm(macAddress, isEnable,
          alarmBean.getId(), alarmTag, repeat, time);
    }
    // 改变标记位
    myAlarmFragment.needRefresh = true;
  }

  /**
   * Returns the lowest free slot in "0" to "3", comparing the ids as strings. For example, ids "0"
   * and "2" give 1, and four taken slots give -1.
   */
  private int findAvailableAlarmId() {
    List<String> ids = new ArrayList<>();
    if (alarms.size() == 0) {
      return 0;
    }
    for (int i = 0; i < alarms.size(); i++) {
      String clockId = alarms.get(i).getId();
      ids.add(clockId);
    }
    for (int i = 0; i < 4; i++) {
      if (!ids.contains("" + i)) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Builds the "1,3,5" form from keys "1".."7". Every key must be present, or unboxing null
   * throws. With no day true, the builder is empty and "" is returned.
   */
  private String toRepeatString(HashMap<String, Boolean> repeatMap) {
    StringBuilder sb = new StringBuilder();
    for (int i = 1; i < 8; i++) {
      boolean enable = repeatMap.get(String.valueOf(i));
      if (enable) {
        sb.append(i).append(",");
      }
    }
    // Drops the trailing comma; for example, days 1, 3 and 5 build "1,3,5," and return "1,3,5".
    return sb.length() == 0 ? "" : sb.substring(0, sb.length() - 1);
  }

  private void goBack() {
    FragmentNavigator.popBackStack(getActivity());
  }

  @Override
  public void showLoading(int msg) {
    showLoadingDialog(msg);
  }

  @Override
  public void updateLoadingTip(int msg) {

  }

  @Override
  public void hideLoading() {
    hideLoadingDialog();
  }

  @Override
  public void onTipShown(int msg) {

  }

  @Override
  public void onAlarmsLoaded(List<AlarmClockBean> alarms) {

  }

  @Override
  public void showError(int resId) {
    ToastUtils.show(getActivity(), resId);
  }

  /**
   * Sets the flag again on success, although saveAlarm already set it when the request was sent,
   * then returns to the alarm list.
   */
  @Override
  public void onSaveSuccess(int msg) {
    // 设置标志位
    myAlarmFragment.needRefresh = true;
    FragmentNavigator.popBackStack(getActivity());
  }

  @Override
  public void showMessage(int resId) {
    ToastUtils.show(getActivity(), resId);
  }

  /**
   * Deleting also marks MyAlarmFragment for a refresh, so the removed alarm disappears when the
   * list shows again.
   */
  @Override
  public void onDeleteSuccess(int msg) {
    myAlarmFragment.needRefresh = true;
    // 跳回闹钟设置页面
    FragmentNavigator.popBackStack(getActivity());
  }
}
