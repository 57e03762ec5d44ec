/*
 * Binds LeftMenuFragment's view fields. The constructor looks up each id in the inflated source
 * view and writes the typed view straight onto the target's package-visible fields. unbind
 * reverses this by nulling every field and the target, and a binding can be released only once.
 */
package com.quarinor.envmonitor.fragments;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quarinor.envmonitor.R;
import com.quarinor.envmonitor.views.SettingBar;

/**
 * Generic over T, so the same binding also serves subclasses of LeftMenuFragment.
 */
public class LeftMenuFragment_ViewBinding<T extends LeftMenuFragment> implements Unbinder {
  /**
   * Set to null by unbind; a null target marks the binding as already released.
   */
  protected T target;

  @UiThread
  public LeftMenuFragment_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted field name is used in the error raised when a required view is missing or has
    // another type.
    target.deviceManageSettingBar = Utils.findRequiredViewAsType(source, R.id.device_manage_setting_bar, "field 'deviceManageSettingBar'", SettingBar.class);
    target.cityManageSettingBar = Utils.findRequiredViewAsType(source, R.id.city_manage_setting_bar, "field 'cityManageSettingBar'", SettingBar.class);
    target.weatherRemindSettingBar = Utils.findRequiredViewAsType(source, R.id.weather_remind_setting_bar, "field 'weatherRemindSettingBar'", SettingBar.class);
    target.pmMapSettingBar = Utils.findRequiredViewAsType(source, R.id.pm_map_setting_bar, "field 'pmMapSettingBar'", SettingBar.class);
    target.checkAppUpdateSettingBar = Utils.findRequiredViewAsType(source, R.id.check_update_setting_bar, "field 'checkAppUpdateSettingBar'", SettingBar.class);
    target.feedbackSettingBar = Utils.findRequiredViewAsType(source, R.id.feed_back_setting_bar, "field 'feedbackSettingBar'", SettingBar.class);
    target.aboutUsSettingBar = Utils.findRequiredViewAsType(source, R.id.about_us_setting_bar, "field 'aboutUsSettingBar'", SettingBar.class);
    target.logoutTextView = Utils.findRequiredViewAsType(source, R.id.tv_logout, "field 'logoutTextView'", TextView.class);
    target.nickName = Utils.findRequiredViewAsType(source, R.id.tv_nick_name, "field 'nickName'", TextView.class);
    target.ivMe = Utils.findRequiredViewAsType(source, R.id.iv_me, "field 'ivMe'", ImageView.class);
    target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails at once instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.deviceManageSettingBar = null;
    target.cityManageSettingBar = null;
    target.weatherRemindSettingBar = null;
    target.pmMapSettingBar = null;
    target.checkAppUpdateSettingBar = null;
    target.feedbackSettingBar = null;
    target.aboutUsSettingBar = null;
    target.logoutTextView = null;
    target.nickName = null;
    target.ivMe = null;
    target.ivClose = null;

    this.target = null;
  }
}
