/*
 * Connects WeatherAlertActivity to its layout: the constructor looks up each required view by id,
 * stores it in the activity's field, and attaches click handlers that call goExit, setCity,
 * setTime and save. Clicks pass through DebouncingOnClickListener before reaching those methods.
 * unbind reverses this by nulling the activity's view fields, removing the listeners and dropping
 * the target, so a second unbind throws.
 */
package com.quarinor.envmonitor.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quarinor.envmonitor.R;
import com.quarinor.aircleaner.models.equipment.view.TimePickerView;
import com.quarinor.envmonitor.views.WeatherBar;

public class WeatherAlertActivity_ViewBinding<T extends WeatherAlertActivity> implements Unbinder {

	protected T target;
	/**
	 * These keep the clickable views so unbind can detach their listeners after the activity's
	 * fields are cleared.
	 */
	private View viewGoExit;
	private View viewBarCity;
	private View viewBarTime;
	private View viewSaveBtn;

	@UiThread
	public WeatherAlertActivity_ViewBinding(final T target, View source) {
		this.target = target;

		View view;
		// The description string names both the field and the method, so a lookup failure reports
		// what this view was needed for.
		view = Utils.findRequiredView(source, R.id.go_exit, "field 'goExit' and method 'goExit'");
		target.goExit = Utils.castView(view, R.id.go_exit, "field 'goExit'", RelativeLayout.class);
		viewGoExit = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.goExit();
			}
		});
		// The switch bar and the time picker get only a field binding, with no click handler
		// attached here.
		target.mWeatherSwitch = Utils.findRequiredViewAsType(source, R.id.bar_switch, "field 'mWeatherSwitch'", WeatherBar.class);
		view = Utils.findRequiredView(source, R.id.bar_city, "field 'mWeatherCity' and method 'setCity'");
		target.mWeatherCity = Utils.castView(view, R.id.bar_city, "field 'mWeatherCity'", WeatherBar.class);
		viewBarCity = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.setCity();
			}
		});
		view = Utils.findRequiredView(source, R.id.bar_time, "field 'mWeatherTime' and method 'setTime'");
		target.mWeatherTime = Utils.castView(view, R.id.bar_time, "field 'mWeatherTime'", WeatherBar.class);
		viewBarTime = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.setTime();
			}
		});
		target.mTimePicker = Utils.findRequiredViewAsType(source, R.id.time_pick, "field 'mTimePicker'", TimePickerView.class);
		view = Utils.findRequiredView(source, R.id.saveBtn, "field 'mSaveBtn' and method 'save'");
		target.mSaveBtn = Utils.castView(view, R.id.saveBtn, "field 'mSaveBtn'", TextView.class);
		viewSaveBtn = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.save();
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		T target = this.target;
		// A null target means unbind already ran; the exception stops listeners being removed
		// twice from views already set to null.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.goExit = null;
		target.mWeatherSwitch = null;
		target.mWeatherCity = null;
		target.mWeatherTime = null;
		target.mTimePicker = null;
		target.mSaveBtn = null;

		// Removing the listeners drops their references to the activity, which they hold through
		// the captured target.
		viewGoExit.setOnClickListener(null);
		viewGoExit = null;
		viewBarCity.setOnClickListener(null);
		viewBarCity = null;
		viewBarTime.setOnClickListener(null);
		viewBarTime = null;
		viewSaveBtn.setOnClickListener(null);
		viewSaveBtn = null;

		this.target = null;
	}
}
