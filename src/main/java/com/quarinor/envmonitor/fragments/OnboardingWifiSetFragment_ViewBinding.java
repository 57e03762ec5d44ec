/*
 * Binds OnboardingWifiSetFragment's back image, Wi-Fi name field, password field and find button
 * from the inflated view into its package-visible fields. Taps on back and find are sent to back()
 * and goSearch() through DebouncingOnClickListener, which ignores taps that repeat in quick
 * succession. Both clickable views are stored so unbind can remove their listeners. unbind nulls
 * every binding, and calling it again throws IllegalStateException.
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

public class OnboardingWifiSetFragment_ViewBinding<T extends OnboardingWifiSetFragment> implements Unbinder {
    protected T target;
    private View backClickListenerView;
    private View findClickListenerView;

    @UiThread
    public OnboardingWifiSetFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // If R.id.iv_back is missing, findRequiredView throws, naming the field and method from
        // this description.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'mImageViewBack' and method 'back'");
        target.mImageViewBack = Utils.castView(view, R.id.iv_back, "field 'mImageViewBack'", ImageView.class);
        // Stored so unbind can clear this listener.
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
        // Guards against a second unbind once target has been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mImageViewBack = null;
        target.mTitleFieldWiFi = null;
        target.mTitleFieldPassword = null;
        target.mBtnFind = null;

        // Detaching listeners stops the views from invoking the fragment after unbinding.
        backClickListenerView.setOnClickListener(null);
        backClickListenerView = null;
        findClickListenerView.setOnClickListener(null);
        findClickListenerView = null;

        // Setting target to null last marks the binding as cleared.
        this.target = null;
    }
}
