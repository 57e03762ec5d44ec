/*
 * Binds the views of ManageDeviceFragment's layout to its fields and routes taps on its rows and
 * buttons to its methods, using Butter Knife helpers. The constructor looks up each view by id in
 * `source`, casts it and stores it on the target. For each clickable view it also keeps the view
 * in a private field and attaches a debouncing listener that calls one target method. `unbind`
 * reverses all of this: it nulls the target's view fields, detaches every listener and drops every
 * reference. The constructor must run on the UI thread over an inflated layout, and `unbind` may
 * run only once afterwards.
 */
package com.quarinor.envmonitor.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quarinor.envmonitor.R;

/**
 * T is bounded by ManageDeviceFragment, so a subclass of that fragment can be bound by this same
 * class.
 */
public class ManageDeviceFragment_ViewBinding<T extends ManageDeviceFragment> implements Unbinder {

    /**
     * Set by the constructor and nulled at the end of unbind; unbind treats a null value as
     * "already unbound".
     */
    protected T target;

    /**
     * Each of the ten private View fields holds a view that got a click listener, so that unbind
     * can detach that listener.
     */
    private View backView;

    private View shareView;

    private View renameView;

    private View historyView;

    private View homePageView;

    private View alarmView;

    private View sleepView;

    private View highlightView;

    private View deleteView;

    private View shareDeleteView;

    @UiThread
    public ManageDeviceFragment_ViewBinding(final T target, View source) {
        this.target = target;
        View view;
        // The description names both a field and a method because this one view fills
        // mImageViewBack and also triggers back().
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'mImageViewBack' and method 'back'");
        target.mImageViewBack = Utils.castView(view, R.id.iv_back, "field 'mImageViewBack'", ImageView.class);
        this.backView = view;
        // Butter Knife's DebouncingOnClickListener ignores further clicks until it re-enables
        // itself on the main thread, so a quick double tap calls back() only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.back();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_item_equipment_manage, "field 'mRelItemEquipmentManage' and method 'shareToFamily'");
        target.mRelItemEquipmentManage = Utils.castView(view, R.id.rl_item_equipment_manage, "field 'mRelItemEquipmentManage'", RelativeLayout.class);
        this.shareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.shareToFamily();
            }
        });
        // These text and image views only fill fields and get no listener, so no private reference
        // is kept and unbind only has to null them.
        target.mTextViewEquipmentRename = Utils.findRequiredViewAsType(source, R.id.tv_equipment_rename_name, "field 'mTextViewEquipmentRename'", TextView.class);
        target.mTextViewEquipmentName = Utils.findRequiredViewAsType(source, R.id.tv_equipment_name, "field 'mTextViewEquipmentName'", TextView.class);
        target.mTextViewEquipmentAlarm = Utils.findRequiredViewAsType(source, R.id.tv_equipment_alarm_name, "field 'mTextViewEquipmentAlarm'", TextView.class);
        target.mTextViewEquipmentSleep = Utils.findRequiredViewAsType(source, R.id.tv_equipment_sleep_name, "field 'mTextViewEquipmentSleep'", TextView.class);
        target.mTextViewEquipmentHighlight = Utils.findRequiredViewAsType(source, R.id.tv_equipment_highlight_name, "field 'mTextViewEquipmentHighlight'", TextView.class);
        target.mTextViewEquipmentHistory = Utils.findRequiredViewAsType(source, R.id.tv_equipment_history_name, "field 'mTextViewEquipmentHistory'", TextView.class);
        target.mTextViewEquipmentDelete = Utils.findRequiredViewAsType(source, R.id.tv_equipment_delete_name, "field 'mTextViewEquipmentDelete'", TextView.class);
        target.mTextViewShareEquipmentDelete = Utils.findRequiredViewAsType(source, R.id.tv_share_equipment_delete_name, "field 'mTextViewShareEquipmentDelete'", TextView.class);
        target.mImageViewShare = Utils.findRequiredViewAsType(source, R.id.iv_equipment_info, "field 'mImageViewShare'", ImageView.class);
        target.mImageViewHighlight = Utils.findRequiredViewAsType(source, R.id.iv_equipment_highlight_info, "field 'mImageViewHighlight'", ImageView.class);
        target.mImageViewDelete = Utils.findRequiredViewAsType(source, R.id.iv_equipment_delete_info, "field 'mImageViewDelete'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.bt_device_homepage, "field 'mButtonHomePageShow' and method 'shownInHomePage'");
        target.mButtonHomePageShow = Utils.castView(view, R.id.bt_device_homepage, "field 'mButtonHomePageShow'", Button.class);
        this.homePageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.shownInHomePage();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_item_equipment_alarm, "field 'mRelativeLayoutAlarm' and method 'manageAlarm'");
        target.mRelativeLayoutAlarm = Utils.castView(view, R.id.rl_item_equipment_alarm, "field 'mRelativeLayoutAlarm'", RelativeLayout.class);
        this.alarmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.manageAlarm();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_item_equipment_sleep, "field 'mRelativeLayoutSleep' and method 'setSleepMode'");
        target.mRelativeLayoutSleep = Utils.castView(view, R.id.rl_item_equipment_sleep, "field 'mRelativeLayoutSleep'", RelativeLayout.class);
        this.sleepView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setSleepMode();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_item_equipment_highlight, "field 'mRelativeLayoutHighlight' and method 'showHighlightSettingDialog'");
        target.mRelativeLayoutHighlight = Utils.castView(view, R.id.rl_item_equipment_highlight, "field 'mRelativeLayoutHighlight'", RelativeLayout.class);
        this.highlightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showHighlightSettingDialog();
            }
        });
        // The delete row calls unBind() on the fragment, which is the target's own method and is
        // not this class's unbind().
        view = Utils.findRequiredView(source, R.id.rl_item_equipment_delete, "field 'mRelativeLayoutDelete' and method 'unBind'");
        target.mRelativeLayoutDelete = Utils.castView(view, R.id.rl_item_equipment_delete, "field 'mRelativeLayoutDelete'", RelativeLayout.class);
        this.deleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.unBind();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_item_share_equipment_delete, "field 'mRelativeLayoutShareDelete' and method 'deleteShareEquepment'");
        target.mRelativeLayoutShareDelete = Utils.castView(view, R.id.rl_item_share_equipment_delete, "field 'mRelativeLayoutShareDelete'", RelativeLayout.class);
        this.shareDeleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.deleteShareEquepment();
            }
        });

        target.mTVEquipmentMacId = Utils.findRequiredViewAsType(source, R.id.tv_equipment_mac_id, "field 'mTVEquipmentMacId'", TextView.class);
        target.mTVDeviceVersion = Utils.findRequiredViewAsType(source, R.id.tv_device_version, "field 'mTVDeviceVersion'", TextView.class);

        // The rename and history rows are bound to a method only, with no field on the target, so
        // the private field is the only reference unbind can use to clear their listeners.
        view = Utils.findRequiredView(source, R.id.rl_item_equipment_rename, "method 'renameDevice'");
        this.renameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.renameDevice();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_item_equipment_history, "method 'toHistoryPage'");
        this.historyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.toHistoryPage();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second call finds target already null and throws, so unbind must run exactly once per
        // binding.
        if(target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target's fields keeps the fragment from holding views after its view
        // hierarchy is gone.
        target.mImageViewBack = null;
        target.mRelItemEquipmentManage = null;
        target.mTextViewEquipmentRename = null;
        target.mTextViewEquipmentName = null;
        target.mTextViewEquipmentAlarm = null;
        target.mTextViewEquipmentSleep = null;
        target.mTextViewEquipmentHighlight = null;
        target.mTextViewEquipmentHistory = null;
        target.mTextViewEquipmentDelete = null;
        target.mTextViewShareEquipmentDelete = null;
        target.mImageViewShare = null;
        target.mImageViewHighlight = null;
        target.mImageViewDelete = null;
        target.mButtonHomePageShow = null;
        target.mRelativeLayoutAlarm = null;
        target.mRelativeLayoutSleep = null;
        target.mRelativeLayoutHighlight = null;
        target.mRelativeLayoutDelete = null;
        target.mRelativeLayoutShareDelete = null;

        target.mTVEquipmentMacId = null;
        target.mTVDeviceVersion = null;

        // All ten private views are non-null here because the constructor either assigned each one
        // or threw first.
        this.backView.setOnClickListener(null);
        this.backView = null;
        this.shareView.setOnClickListener(null);
        this.shareView = null;
        this.homePageView.setOnClickListener(null);
        this.homePageView = null;
        this.alarmView.setOnClickListener(null);
        this.alarmView = null;
        this.sleepView.setOnClickListener(null);
        this.sleepView = null;
        this.highlightView.setOnClickListener(null);
        this.highlightView = null;
        this.deleteView.setOnClickListener(null);
        this.deleteView = null;
        this.shareDeleteView.setOnClickListener(null);
        this.shareDeleteView = null;
        this.renameView.setOnClickListener(null);
        this.renameView = null;
        this.historyView.setOnClickListener(null);
        this.historyView = null;
        // Nulling target last makes it the marker checked by the next unbind call.
        this.target = null;
    }
}
