/*
 * Runs the weather-alert settings screen, where the user turns a daily alert on or off, picks a
 * city and picks a push time, then saves them through WeatherPresenter. On setup the presenter
 * loads the stored settings and calls back getWeatherSettingSuccess or getWeatherSettingFail,
 * which fill the city bar, switch, time bar and time picker. City choices arrive as CityEvent
 * objects on the EventBus subscription; time choices come from the picker's confirm listener.
 * switchState holds the switch value last loaded or saved, and settingsChanged marks unsaved city
 * or time edits, so goExit can ask whether to save before leaving.
 */
package com.quarinor.envmonitor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quarinor.envmonitor.R;
import com.quarinor.envmonitor.base.BaseActivity;
import com.quarinor.aircleaner.models.city.activity.ChooseCityActivity;
import com.quarinor.envmonitor.events.CityEvent;
import com.quarinor.envmonitor.presenter.WeatherPresenter;
import com.quarinor.envmonitor.presenter.view.LoadingView;
import com.quarinor.envmonitor.presenter.view.WeatherSettingView;
import com.quarinor.envmonitor.managers.CityManager;
import com.quarinor.envmonitor.managers.EventBus;
import com.quarinor.envmonitor.util.AppPrefs;
import com.quarinor.envmonitor.util.FragmentNavigator;
import com.quarinor.envmonitor.util.LogUtil;
import com.quarinor.envmonitor.util.NetworkUtils;
import com.quarinor.envmonitor.util.ToastUtils;
import com.quarinor.envmonitor.views.ConfirmDialog;
import com.quarinor.aircleaner.common.views.SwitchView;
import com.quarinor.aircleaner.models.equipment.view.TimePickerView;
import com.quarinor.envmonitor.views.WeatherBar;

import rx.Subscription;
import rx.functions.Action1;

public class WeatherAlertActivity extends BaseActivity implements LoadingView, WeatherSettingView {

  private static final int DEFAULT_COUNT = 7;
  /**
   * Created in onCreate and released in onDestroy, so city events stop reaching this screen once
   * it is destroyed.
   */
  Subscription subscription;
  @BindView(R.id.go_exit)
  RelativeLayout goExit;
  @BindView(R.id.bar_switch)
  WeatherBar mWeatherSwitch;
  @BindView(R.id.bar_city)
  WeatherBar mWeatherCity;
  @BindView(R.id.bar_time)
  WeatherBar mWeatherTime;
  @BindView(R.id.time_pick)
  TimePickerView mTimePicker;
  @BindView(R.id.saveBtn)
  TextView mSaveBtn;

  /**
   * "1" means on and "0" off, the same encoding sent to the presenter; goExit compares it with the
   * live switch to detect an unsaved toggle.
   */
  private String switchState = "0";
  /**
   * Kept as strings and sent joined as hour-minute, for example "08-30", the format
   * getWeatherSettingSuccess splits on "-".
   */
  private String pushHour = "08";
  private String pushMinute = "30";
  private WeatherPresenter weatherPresenter;
  private String cachedCity;
  boolean settingsChanged = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_weather_alert);
    init();
    subscription = EventBus.getInstance().toObservable(CityEvent.class)
      .subscribe(new Action1() {
        @Override
        public void call(Object event) {
          handleCityEvent((CityEvent) event);
        }

        public void handleCityEvent(CityEvent cityInfo) {
          LogUtil.d("WeatherAlertActivity", "WeatherAlertActivity cityInfo flag=" + cityInfo.getFlag());
          // Only events with flag 1 update the city; the new name marks the screen as changed so
          // leaving prompts for a save.
          if (cityInfo.getFlag() == 1) {
            settingsChanged = true;
            mWeatherCity.setRightTextView(cityInfo.getCityName());
          }
        }
      });
  }


  @Override
  protected void initWorks() {
    weatherPresenter = new WeatherPresenter(this, this);
    weatherPresenter.loadWeatherSettings();
    // Writes the hour and minute fields as they stand at this point, the defaults "08" and "30"
    // unless the load callback has already replaced them.
    AppPrefs.getInstance().putString("weather_alert_hour", pushHour);
    AppPrefs.getInstance().putString("weather_alert_minute", pushMinute);
    mTimePicker.setPushHour(pushHour);
    mTimePicker.setPushMinute(pushMinute);
    mTimePicker.dismiss();

    // Confirming in the picker copies its time into the bar and fields and marks the screen
    // changed; nothing is sent until save.
    mTimePicker.setSureCilckListenen(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mWeatherTime.setRightTextView(mTimePicker.getTime());
        pushHour = mTimePicker.getPushHour();
        pushMinute = mTimePicker.getPushMinute();
        mTimePicker.dismiss();
        settingsChanged = true;
      }
    });

    mWeatherSwitch.setOnSwitchStatusChangeListener(new SwitchView.OnSwitchStatusChangeListener() {
      @Override
      public void onSwitchStatusChanged(SwitchView switchView, int status) {
        // Turning the alert on without a city is undone at once and the user is asked to pick a
        // city first; turning it off is always allowed.
        if (status == SwitchView.STATUS_ON) {
          if (mWeatherCity.getRightTextView() == null || mWeatherCity.getRightTextView().equals("")) {
            mWeatherSwitch.setSwitchViewStatus(SwitchView.STATUS_OFF);
            ToastUtils.showToast(WeatherAlertActivity.this, R.string.please_select_city);
          }
        }
      }
    });
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    subscription.unsubscribe();
  }

  @OnClick(R.id.saveBtn)
  public void save() {
    if (!NetworkUtils.getInstance(this).isConnected()) {
      ToastUtils.showToast(WeatherAlertActivity.this, R.string.disconnected_please_check);
    } else {
      // switchState is updated before validation, so afterwards goExit treats the current switch
      // position as already saved.
      settingsChanged = false;
      switchState = mWeatherSwitch.getSwitchView().isOn() ? "1" : "0";
      if (mWeatherCity.getRightTextView() == null || mWeatherCity.getRightTextView().equals("") || pushHour == null || pushMinute == null) {
        ToastUtils.showToast(WeatherAlertActivity.this, "城市和时间不能为空！");
      } else {
        // The switch value is read again from the view here and sent as "1" or "0", with the time
        // as hour-minute, for example "08-30".
        weatherPresenter.saveWeatherSettings(mWeatherCity.getRightTextView().toString(), mWeatherSwitch.getSwitchView().isOn() ? "1" : "0",
          pushHour + "-" + pushMinute);

      }
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      goExit();
    }
    // The back key is routed through goExit so unsaved edits can trigger the confirm dialog.
    return false;
  }

  @OnClick(R.id.go_exit)
  public void goExit() {
    String currentState = mWeatherSwitch.getSwitchView().isOn() ? "1" : "0";

    // Leaves at once only when the switch matches the last loaded or saved value and no city or
    // time edit is pending; otherwise the dialog's cancel leaves without saving and confirm calls
    // save, which does not itself navigate away.
    if (switchState.equals(currentState) && !settingsChanged) {
      FragmentNavigator.goBack(this);
    } else {
      showConfirmDialog(R.string.weather_alert_tips, new ConfirmDialog.DialogCallback() {
        @Override
        public void onCancel() {
          FragmentNavigator.goBack(WeatherAlertActivity.this);
        }

        @Override
        public void onConfirm() {
          save();
        }
      });
    }
  }

  @OnClick(R.id.bar_city)
  public void setCity() {
    Intent intent = new Intent(this, ChooseCityActivity.class);
    Bundle bundle = new Bundle();
    bundle.putBoolean("isWeather", true);
    // The flag is passed as an Intent extra; the chosen city comes back later through a CityEvent
    // with flag 1.
    intent.putExtra("isWeather", true);
    startActivity(intent);
  }

  @OnClick(R.id.bar_time)
  public void setTime() {
    mTimePicker.showSelector();
  }

  @Override
  public void onBackPressed() {
    // An open time picker is closed first, so back dismisses it instead of leaving the screen.
    if (mTimePicker.isSelectorShown()) {
      mTimePicker.dismiss();
    } else {
      FragmentNavigator.goBack(this);
    }
  }

  @Override
  public void getWeatherSettingSuccess(String weatherSwitch, String weatherCity, String weatherTime) {
    // Stored settings are used only when all three values are non-empty; otherwise the screen
    // falls back to the current city, switch off and the default time.
    if (!TextUtils.isEmpty(weatherSwitch) && !TextUtils.isEmpty(weatherCity) && !TextUtils.isEmpty(weatherTime)) {
      mWeatherCity.setRightTextView(weatherCity);
      mWeatherSwitch.setSwitchViewStatus(weatherSwitch.equals("1") ? SwitchView.STATUS_ON : SwitchView.STATUS_OFF);
      int hour = 0;
      int minute = 0;
      try {
        // Each part is parsed on its own, so a part that is not a number stays 0, for example
        // "7-x" shows as "07:00".
        hour = Integer.valueOf(weatherTime.substring(0, weatherTime.indexOf("-")));
      } catch (NumberFormatException e) {
        e.printStackTrace();
      }
      try {
        minute = Integer.valueOf(weatherTime.substring(weatherTime.indexOf("-") + 1));
      } catch (NumberFormatException e) {
        e.printStackTrace();
      }
      // Pads to two digits for display, so "7-5" shows as "07:05" while pushHour and pushMinute
      // keep the raw "7" and "5".
      mWeatherTime.setRightTextView(String.format("%02d:%02d", hour, minute));
      pushHour = weatherTime.substring(0, weatherTime.indexOf("-"));
      pushMinute = weatherTime.substring(weatherTime.indexOf("-") + 1);
      mTimePicker.setPushHour(pushHour);
      mTimePicker.setPushMinute(pushMinute);
      mTimePicker.setRemainTime();
      switchState = weatherSwitch;
    } else {
      String currentCity = CityManager.getInstance().getCityName();
      if (TextUtils.isEmpty(currentCity)) {
        currentCity = "";
        mWeatherCity.setRightTextView(currentCity);
      } else {
        mWeatherCity.setRightTextView(currentCity);
      }
      mWeatherSwitch.setSwitchViewStatus(SwitchView.STATUS_OFF);
      // Shows the fields unpadded, which for the defaults gives "08:30".
      mWeatherTime.setRightTextView(pushHour.concat(":").concat(pushMinute));
      mTimePicker.setPushHour(pushHour);
      mTimePicker.setPushMinute(pushMinute);
      mTimePicker.setRemainTime();
    }

  }

  @Override
  public void getWeatherSettingFail() {
    if (!NetworkUtils.getInstance(this).isConnected()) {
      ToastUtils.showToast(WeatherAlertActivity.this, R.string.disconnected_please_check);
    } else {
      ToastUtils.showToast(this, "获取天气提醒失败");
    }
    mWeatherSwitch.setSwitchViewStatus(SwitchView.STATUS_OFF);
    if (TextUtils.isEmpty(CityManager.getInstance().getCityName())) {
      mWeatherCity.setRightTextView("");
    } else {
      mWeatherCity.setRightTextView(CityManager.getInstance().getCityName());
    }
    // Pads the kept hour and minute for display, for example "8" and "5" become "08:05".
    int hour = Integer.valueOf(pushHour);
    int minute = Integer.valueOf(pushMinute);
    String result = String.format("%02d", hour) + ":" + String.format("%02d", minute);
    mWeatherTime.setRightTextView(result);
    mTimePicker.setPushHour(pushHour);
    mTimePicker.setPushMinute(pushMinute);
    // A failed load counts as off, so goExit only prompts if the user has turned the switch on.
    switchState = "0";
  }

  @Override
  public void setWeatherSettingSuccess() {
    ToastUtils.showToast(this, "设置天气提醒成功");
  }

  @Override
  public void setWeatherSettingFail(String weatherSwitch, String weatherCity, String weatherTime) {
    ToastUtils.showToast(this, "网络不通，设置天气提醒失败");
  }

  @Override
  public void showLoading(int messageId) {
    showLoadingDialog(messageId);
  }

  @Override
  public void updateLoadingTip(int tipResId) {
  }

  @Override
  public void hideLoading() {
    hideLoadingDialog();
  }
}
