/*
 * Shows the explanation that the phone number serves as the username. It inflates its layout and
 * lets BaseFragment wire the title bar and back arrow. Its only work in initView is setting the
 * title and the info text from string resources.
 */
package com.quarinor.account.fragments;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarinor.account.R;
import com.quarinor.account.base.BaseFragment;

/**
 * 关于用户名：说明用手机号作为用户名。
 */
public class AboutUserNameFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.quarinor_account_fragment_about_username, container, false);
        return setupView(rootView);
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        titleBar.setTitle(R.string.about_username);
        TextView infoText = (TextView) rootView.findViewById(R.id.tv_about_username_info);
        // The string resource is parsed as HTML, so markup in it shows as styled text.
        infoText.setText(Html.fromHtml(getString(R.string.about_user_info5)));
    }
}
