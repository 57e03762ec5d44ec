/*
 * Binds ManageFragment's back icon, its two device lists and its two empty-state tips to the
 * fragment's fields, and sends back-icon taps to `back()` through a debouncing listener. `unbind`
 * nulls those fields, detaches the listener and throws if it is called a second time.
 */
package com.quarinor.envmonitor.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quarinor.envmonitor.R;

public class ManageFragment_ViewBinding<T extends ManageFragment> implements Unbinder {

    protected T target;

    /**
     * Kept only so that unbind can remove the click listener from the back icon.
     */
    private View backView;

    @UiThread
    public ManageFragment_ViewBinding(final T target, View source) {
        this.target = target;
        View view;
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'mImageViewBack' and method 'back'");
        target.mImageViewBack = Utils.castView(view, R.id.iv_back, "field 'mImageViewBack'", ImageView.class);
        this.backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.back();
            }
        });
        // These views fill fields only; ManageFragment attaches its own item-click listeners to
        // the lists in initWorks.
        target.mListViewMyEquipment = Utils.findRequiredViewAsType(source, R.id.lv_my_equipment, "field 'mListViewMyEquipment'", ListView.class);
        target.mListViewSharedEquipment = Utils.findRequiredViewAsType(source, R.id.lv_shared_equipment, "field 'mListViewSharedEquipment'", ListView.class);
        target.mRelNoMyTip = Utils.findRequiredViewAsType(source, R.id.rl_no_my_tip, "field 'mRelNoMyTip'", RelativeLayout.class);
        target.mTextViewNoSharedTip = Utils.findRequiredViewAsType(source, R.id.tv_no_shared_tip, "field 'mTextViewNoSharedTip'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // target is nulled at the end of the first unbind, so any later call fails here.
        if(target == null) throw new IllegalStateException("Bindings already cleared.");
        target.mImageViewBack = null;
        target.mListViewMyEquipment = null;
        target.mListViewSharedEquipment = null;
        target.mRelNoMyTip = null;
        target.mTextViewNoSharedTip = null;

        this.backView.setOnClickListener(null);
        this.backView = null;
        this.target = null;
    }
}
