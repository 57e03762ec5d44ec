/*
 * Edits one timer task for the air cleaner (a name, start and end times from four wheel pickers, a
 * repeat mode and a working mode) and saves it through TimerTaskRequester. The TimerTask from the
 * launching intent is the shared state: picker callbacks, the repeat and mode tap handlers and the
 * result from WeekSettingActivity all write into it. The save action checks the name and sends the
 * task as an add or a modify, depending on whether it has a task id. Views are looked up in
 * onInitView and filled in onInitData, and onDelayLoad then either loads the stored task, which
 * arrives in showTask, or writes defaults. dismissLoading returns RESULT_OK and closes the screen.
 */
package com.quarinor.aircleaner.models.task.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.quarinor.aircleaner.R;
import com.quarinor.aircleaner.base.BaseActivity;
import com.quarinor.aircleaner.common.views.TextField;
import com.quarinor.aircleaner.models.equipment.view.loopview.LoopView;
import com.quarinor.aircleaner.models.equipment.view.loopview.LoopViewListener;
import com.quarinor.aircleaner.models.home.beans.AircleanDevice;
import com.quarinor.aircleaner.models.task.beans.TimerTask;
import com.quarinor.aircleaner.models.task.presenter.TimerTaskRequester;
import com.quarinor.aircleaner.models.task.view.TaskItemView;
import com.quarinor.library.utils.InputChecker;
import com.quarinor.library.utils.StringChecker;
import com.quarinor.library.utils.ToastUtils;
import com.quarinor.library.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class TaskSettingActivity extends BaseActivity implements LoopViewListener, TaskItemView {

  /**
   * Hour labels run from "00" to "23", so a picker's selected index is also the hour value: index
   * 7 maps to "07".
   */
  private final List<String> hourItems = new ArrayList<>();
  private final List<String> minuteItems = new ArrayList<>();
  /**
   * Repeat-mode strings stored on the task: "0" runs once, and otherwise the value is a comma list
   * of day numbers 1 to 7. showTask matches these same literals to choose an icon.
   */
  private final String onlyOneMode = "0";
  private final String everydayMode = "1,2,3,4,5,6,7";
  private final String workdayMode = "1,2,3,4,5";
  private final String weekendMode = "6,7";
  private TimerTask timerTask;
  /**
   * Whether the device supports the auto mode, read from the "isHasDataSource" extra; when false,
   * the auto row is hidden and auto is swapped for the efficient mode.
   */
  private boolean hasDataSource;
  private TimerTaskRequester timerTaskPresenter;
  private LoopView startHourPicker;
  private LoopView startMinutePicker;
  private LoopView endHourPicker;
  private LoopView endMinutePicker;
  private TextField taskNameField;
  private ImageView onlyOneIcon;
  private ImageView everydayIcon;
  private ImageView workdayIcon;
  private ImageView weekendIcon;
  private ImageView customRepeatIcon;
  private ImageView autoPatternIcon;
  private ImageView efficientPatternIcon;
  private ImageView sleepPatternIcon;


  @Override
  protected int getLayoutViewId() {
    return R.layout.activity_task_setting;
  }

  /**
   * Only WeekSettingActivity is started for a result here, so RESULT_OK means a custom day list
   * came back in "repeatMode". It is stored with custom mode "1" so showTask shows the custom icon
   * instead of matching the preset strings.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    if (resultCode == RESULT_OK) {
      hideRepeatIcons();
      customRepeatIcon.setVisibility(View.VISIBLE);
      timerTask.setRepeatMode(data.getStringExtra("repeatMode"));
      timerTask.setCustomMode("1");
    }
  }

  /**
   * Runs after the task extra has been read. A task with an id is fetched and shown later by
   * showTask, while a new task gets defaults now; after either branch the mode is set from
   * hasDataSource.
   */
  @Override
  protected void onDelayLoad() {
    super.onDelayLoad();

    if (!TextUtils.isEmpty(timerTask.getTaskId())) {
      //加载已有定时任务的详情
      timerTaskPresenter.loadTask(timerTask.getTaskId());
    } else {
      //新建的定时任务，默认数据
      resetToDefault();
    }

    //查看是否支持自动模式
    if (!hasDataSource) {
      findViewById(R.id.lay_partten_auto).setVisibility(View.GONE);
      efficientPatternIcon.setVisibility(View.VISIBLE);
      // Without auto support, the mode falls back to efficient, matching the icon made visible
      // above.
      timerTask.setMode(AircleanDevice.MODE_EFFIECT);
    } else {
      timerTask.setMode(AircleanDevice.MODE_AUTO);
    }
  }

  /**
   * Builds the zero-padded labels and gives them to all four pickers; it uses the picker fields,
   * so onInitView must already have run. timerTask is cast from the extra with no null check and
   * later methods call it directly, so the launcher has to pass one.
   */
  @Override
  protected void onInitData(Intent intent) {
    super.onInitData(intent);

    for (int i = 0; i < 24; i++) {
      hourItems.add(String.format("%02d", i));
    }
    for (int j = 0; j < 60; j++) {
      minuteItems.add(String.format("%02d", j));
    }

    //是否支持自动模式
    hasDataSource = intent.getBooleanExtra("isHasDataSource", false);
    timerTaskPresenter = new TimerTaskRequester(this);
    timerTask = (TimerTask) intent
        .getSerializableExtra("timerTask");
    startHourPicker.setItems(hourItems);
    startHourPicker.setTextSize(20.0F);
    startHourPicker.setmTipsText("");
    endHourPicker.setItems(hourItems);
    endHourPicker.setTextSize(20.0F);
    endHourPicker.setmTipsText("");
    startMinutePicker.setItems(minuteItems);
    startMinutePicker.setTextSize(20.0F);
    startMinutePicker.setmTipsText("");
    endMinutePicker.setItems(minuteItems);
    endMinutePicker.setTextSize(20.0F);
    endMinutePicker.setmTipsText("");
  }

  @Override
  protected void onInitView() {
    super.onInitView();

    mTitleBar.setTitle(R.string.task_setting);
    mTitleBar.setActionTextColor(getResources().getColor(R.color.theme_color));
    mTitleBar.addAction(new TitleBar.Action() {

      @Override
      public String getText() {
        return getResources().getString(R.string.save_string);
      }

      @Override
      public int getIconRes() {
        return 0;
      }

      // An empty name shows an error and puts back the task's stored name. A name over 15
      // characters, or one that either checker rejects, only shows the error and keeps the typed
      // text. Otherwise the name and both times are copied from the field and pickers, so the task
      // matches the screen even if no scroll callback fired. The task is then added when taskId is
      // empty, or modified when it has one.
      @Override
      public void performAction(View v) {
        //taskName为空时提示错误,并还原为原来的数据
        if (TextUtils.isEmpty(taskNameField.getEditContent())) {
          ToastUtils.show(TaskSettingActivity.this, getString(R.string.task_name_error));
          taskNameField.setEditContent(timerTask.getName());
          timerTask.setName(taskNameField.getEditContent());
          return;
        }
        //调用工具类判断taskName是否符合命名规则。
        if (taskNameField.getEditContent().length() > 15 || InputChecker.containsForbiddenText(taskNameField.getEditContent())
            || StringChecker
            .containsSpecialChars(taskNameField.getEditContent())) {
          ToastUtils.show(TaskSettingActivity.this, getString(R.string.task_name_error));
        } else {
          timerTask.setName(taskNameField.getEditContent());

          // For example, start hour index 8 and minute index 30 give "08:30".
          timerTask.setStartTime(hourItems.get(startHourPicker.getSelectedItem()) + ":"
              + minuteItems
              .get(startMinutePicker.getSelectedItem()));
          timerTask.setEndTime(hourItems.get(endHourPicker.getSelectedItem()) + ":"
              + minuteItems
              .get(endMinutePicker.getSelectedItem()));


          if (TextUtils.isEmpty(timerTask.getTaskId())) {
            timerTaskPresenter.addTask(timerTask);
          } else {
            timerTaskPresenter.modifyTask(timerTask);
          }
        }
      }
    });
    taskNameField = (TextField) findViewById(R.id.tf_task_name);
    startHourPicker = (LoopView) findViewById(R.id.start_hour_picker);
    startMinutePicker = (LoopView) findViewById(R.id.start_hour_minute);
    endHourPicker = (LoopView) findViewById(R.id.end_hour_picker);
    endMinutePicker = (LoopView) findViewById(R.id.end_minute_picker);
    onlyOneIcon = (ImageView) findViewById(R.id.img_repeat_onlyone);
    everydayIcon = (ImageView) findViewById(R.id.img_repeat_everyday);
    workdayIcon = (ImageView) findViewById(R.id.img_repeat_workday);
    weekendIcon = (ImageView) findViewById(R.id.img_repeat_weekend);
    customRepeatIcon = (ImageView) findViewById(R.id.img_repeat_custom);
    autoPatternIcon = (ImageView) findViewById(R.id.img_partten_auto);
    efficientPatternIcon = (ImageView) findViewById(R.id.img_partten_efficient);
    sleepPatternIcon = (ImageView) findViewById(R.id.img_partten_sleep);
    startHourPicker.setDividerColor(getResources().getColor(R.color.line_grey));
    startMinutePicker.setDividerColor(getResources().getColor(R.color.line_grey));
    endHourPicker.setDividerColor(getResources().getColor(R.color.line_grey));
    endMinutePicker.setDividerColor(getResources().getColor(R.color.line_grey));

    // With this activity as listener, each scroll writes the new time into the task at once
    // through onItemSelected.
    startHourPicker.setListener(this);
    startMinutePicker.setListener(this);
    endHourPicker.setListener(this);
    endMinutePicker.setListener(this);
  }

  /**
   * Rebuilds one time string from the changed picker's new index and the sibling picker's current
   * index. For example, end hour scrolled to 22 while the end minute sits on 15 gives end time
   * "22:15". The start-minute picker's id is start_hour_minute, the same id onInitView looks up.
   */
  @Override
  public void onItemSelected(View v, int index) {
    switch (v.getId()) {
      case R.id.start_hour_picker:
        timerTask.setStartTime(hourItems.get(index) + ":" + minuteItems
            .get(startMinutePicker.getSelectedItem()));
        break;
      case R.id.start_hour_minute:
        timerTask.setStartTime(hourItems.get(startHourPicker.getSelectedItem()) + ":" + minuteItems
            .get(index));
        break;
      case R.id.end_hour_picker:
        timerTask.setEndTime(hourItems.get(index) + ":" + minuteItems
            .get(endMinutePicker.getSelectedItem()));
        break;
      case R.id.end_minute_picker:
        timerTask.setEndTime(hourItems.get(endHourPicker.getSelectedItem()) + ":" + minuteItems
            .get(index));
        break;
      default:
        break;
    }
  }

  /**
   * Replaces the working task with the loaded one, hides every icon, then shows the repeat icon
   * and mode icon that match. A repeat string that is not custom and matches none of the four
   * presets leaves no repeat icon visible.
   */
  @Override
  public void showTask(TimerTask task) {
    this.timerTask = task;
    taskNameField.setEditContent(timerTask.getName());

    hideRepeatIcons();
    hidePatternIcons();
    //显示定时任务重复模式对应的图标
    if (timerTask.isCustomMode()) {
      customRepeatIcon.setVisibility(View.VISIBLE);
    } else {
      if ("0".equals(timerTask.getRepeatMode())) {
        onlyOneIcon.setVisibility(View.VISIBLE);
      } else if ("1,2,3,4,5,6,7".equals(timerTask.getRepeatMode())) {
        everydayIcon.setVisibility(View.VISIBLE);
      } else if ("1,2,3,4,5".equals(timerTask.getRepeatMode())) {
        workdayIcon.setVisibility(View.VISIBLE);
      } else if ("6,7".equals(timerTask.getRepeatMode())) {
        weekendIcon.setVisibility(View.VISIBLE);
      }
    }

    //显示定时任务模式图标
    if (AircleanDevice.MODE_AUTO.equals(timerTask.getMode())) {
      autoPatternIcon.setVisibility(View.VISIBLE);
    } else if (AircleanDevice.MODE_EFFIECT.equals(timerTask.getMode())) {
      efficientPatternIcon.setVisibility(View.VISIBLE);
    } else if (AircleanDevice.MODE_SLEEP.equals(timerTask.getMode())) {
      sleepPatternIcon.setVisibility(View.VISIBLE);
    }
    //如果不支持自动模式显示高效模式
    if (!hasDataSource && AircleanDevice.MODE_AUTO.equals(timerTask.getMode())) {
      efficientPatternIcon.setVisibility(View.VISIBLE);
      timerTask.setMode(AircleanDevice.MODE_EFFIECT);
    }
    // Times must be "HH:mm", and each part parsed as an int is used directly as the picker index,
    // so "07:05" selects hour 7 and minute 5. A value without a colon or with non-numeric parts
    // throws here.
    String[] startTime = timerTask.getStartTime().split(":");
    String[] endTime = timerTask.getEndTime().split(":");
    startHourPicker.setCurrentPosition(Integer.parseInt(startTime[0]));
    startMinutePicker.setCurrentPosition(Integer.parseInt(startTime[1]));
    endHourPicker.setCurrentPosition(Integer.parseInt(endTime[0]));
    endMinutePicker.setCurrentPosition(Integer.parseInt(endTime[1]));
  }



  /**
   * Puts the pickers at 00 and reads the task times back from them, so both become "00:00". Repeat
   * becomes "0" (once) and not custom, and the name field shows whatever name the passed task
   * carries.
   */
  protected void resetToDefault() {
    startHourPicker.setCurrentPosition(0);
    endHourPicker.setCurrentPosition(0);
    startMinutePicker.setCurrentPosition(0);
    endMinutePicker.setCurrentPosition(0);
    taskNameField.setEditContent(timerTask.getName());
    timerTask.setCustomMode("0");
    timerTask.setRepeatMode(onlyOneMode);
    timerTask.setStartTime(
        hourItems.get(startHourPicker.getSelectedItem()) + ":" + minuteItems
            .get(startMinutePicker.getSelectedItem()));
    timerTask.setEndTime(
        hourItems.get(endHourPicker.getSelectedItem()) + ":" + minuteItems
            .get(endMinutePicker.getSelectedItem()));
  }

  protected void hideRepeatIcons() {
    onlyOneIcon.setVisibility(View.GONE);
    everydayIcon.setVisibility(View.GONE);
    workdayIcon.setVisibility(View.GONE);
    weekendIcon.setVisibility(View.GONE);
    customRepeatIcon.setVisibility(View.GONE);
  }

  protected void hidePatternIcons() {
    autoPatternIcon.setVisibility(View.GONE);
    efficientPatternIcon.setVisibility(View.GONE);
    sleepPatternIcon.setVisibility(View.GONE);
  }

  @Override
  public void dismissLoading() {
    // Returns RESULT_OK with an empty intent and closes this screen.
    setResult(RESULT_OK, new Intent());
    finish();
  }

  /**
   * Click handler for both the repeat rows and the mode rows, switching on the tapped row's id.
   * Preset repeat rows clear the custom flag, show their own icon and store their day string. The
   * custom row opens WeekSettingActivity with request code 0, and its change is applied only in
   * onActivityResult. Mode rows swap the visible mode icon and store the matching AircleanDevice
   * constant.
   */
  public void toSelectRepeatMode(View view) {
    switch (view.getId()) {
      case R.id.lay_repeat_onlyone:
        hideRepeatIcons();
        timerTask.setCustomMode("0");
        onlyOneIcon.setVisibility(View.VISIBLE);
        timerTask.setRepeatMode(onlyOneMode);
        break;
      case R.id.lay_repeat_everyday:
        hideRepeatIcons();
        timerTask.setCustomMode("0");
        everydayIcon.setVisibility(View.VISIBLE);
        timerTask.setRepeatMode(everydayMode);
        break;
      case R.id.lay_repeat_workday:
        hideRepeatIcons();
        timerTask.setCustomMode("0");
        workdayIcon.setVisibility(View.VISIBLE);
        timerTask.setRepeatMode(workdayMode);
        break;
      case R.id.lay_repeat_weekend:
        hideRepeatIcons();
        timerTask.setCustomMode("0");
        weekendIcon.setVisibility(View.VISIBLE);
        timerTask.setRepeatMode(weekendMode);
        break;
      case R.id.lay_repeat_custom:
        startActivityForResult(new Intent(this, WeekSettingActivity.class), 0);
        break;
      case R.id.lay_partten_auto:
        hidePatternIcons();
        autoPatternIcon.setVisibility(View.VISIBLE);
        timerTask.setMode(AircleanDevice.MODE_AUTO);
        break;
      case R.id.lay_partten_efficient:
        hidePatternIcons();
        efficientPatternIcon.setVisibility(View.VISIBLE);
        timerTask.setMode(AircleanDevice.MODE_EFFIECT);
        break;
      case R.id.lay_partten_sleep:
        hidePatternIcons();
        sleepPatternIcon.setVisibility(View.VISIBLE);
        timerTask.setMode(AircleanDevice.MODE_SLEEP);
        break;
      default:
        break;
    }
  }
}
