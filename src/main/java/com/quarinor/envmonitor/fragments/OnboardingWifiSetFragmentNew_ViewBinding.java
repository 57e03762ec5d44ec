/*
 * Binds OnboardingWifiSetFragmentNew's back image, name field, password field and find button from
 * the inflated view into its package-visible fields. Clicks on back and find are routed to back()
 * and goSearch() through DebouncingOnClickListener, which drops repeated taps arriving in quick
 * succession. The clickable views are kept so unbind can detach their listeners. unbind nulls
 * every bound field and listener, and a second call throws IllegalStateException.
 */
package com.quarinor.envmonitor.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quarinor.envmonitor.R;
import com.quarinor.envmonitor.views.TitleField;

public class OnboardingWifiSetFragmentNew_ViewBinding<T extends OnboardingWifiSetFragmentNew> implements Unbinder {
    protected T target;
    private View backClickListenerView;
    private View findClickListenerView;

    @UiThread
    public OnboardingWifiSetFragmentNew_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is absent; the description string names the field
        // and method in that error.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'mImageViewBack' and method 'back'");
        target.mImageViewBack = Utils.castView(view, R.id.iv_back, "field 'mImageViewBack'", ImageView.class);
        // Held only so unbind can remove this listener later.
        backClickListenerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.back();
            }
        });
        target.mTitleFieldWiFi = Utils.findRequiredViewAsType(source, R.id.tf_wifi_name, "field 'mTitleFieldWiFi'", TitleField.class);
        target.mTitleFieldPassword = Utils.findRequiredViewAsType(source, R.id.tf_wifi_password, "field 'mTitleFieldPassword'", TitleField.class);
        view = Utils.findRequiredView(source, R.id.btn_find, "field 'mBtnFind' and method 'goSearch'");
        target.mBtnFind = Utils.castView(view, R.id.btn_find, "field 'mBtnFind'", Button.class);
        findClickListenerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.goSearch();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A null target means unbind has already run once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mImageViewBack = null;
        target.mTitleFieldWiFi = null;
        target.mTitleFieldPassword = null;
        target.mBtnFind = null;

        // Listeners are removed before the references are dropped, so the views stop calling into
        // the fragment.
        backClickListenerView.setOnClickListener(null);
        backClickListenerView = null;
        findClickListenerView.setOnClickListener(null);
        findClickListenerView = null;

        // Clearing target last is what makes a repeated unbind throw.
        this.target = null;
    }
}
