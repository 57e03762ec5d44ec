/*
 * Edits the alarm's text label. The field's hint shows the current label from HomeApplication, and
 * typed text is stored back only when the fragment is destroyed. The Done key and back navigation
 * both just hide the soft keyboard.
 */
package com.quarinor.envmonitor.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarinor.envmonitor.HomeApplication;
import com.quarinor.envmonitor.R;
import com.quarinor.envmonitor.base.BaseFragment;
import com.quarinor.envmonitor.util.FragmentNavigator;

public class AlarmSetTagFragment extends BaseFragment implements TextView.OnEditorActionListener {

    private EditText editText;
    private ImageView ivClear;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_set_tag_fragment, container, false);
        return setUpView(rootView);
    }

    @Override
    protected void findViews(View rootView) {
        super.findViews(rootView);
        titleText.setText(R.string.alarm_tag);
        backButton.setOnClickListener(this);
        editText = (EditText) rootView.findViewById(R.id.et_alarm_tag);
        // The current label is shown as a hint, not as text, so an untouched field reads as empty
        // and leaves the label unchanged on exit.
        editText.setHint(HomeApplication.getInstance().getAlarmTag());
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.setOnEditorActionListener(this);
        ivClear = (ImageView) rootView.findViewById(R.id.iv_clear_text);
        ivClear.setOnClickListener(this);
    }

    @Override
    protected void initWorks() {
        super.initWorks();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                goBack();
                break;
            case R.id.iv_clear_text:
                // Clearing the field and then leaving keeps the previous label, because onDestroy
                // ignores empty input.
                editText.setText("");
                break;
        }
    }

    public void goBack() {
        // The keyboard is hidden before navigating, while getActivity and the field's window token
        // are still available.
        hideKeyboard();
        FragmentNavigator.goBack(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The text is trimmed first, so input of only spaces also counts as empty and is not
        // saved; for example "  Wake " is stored as "Wake".
        String tag = editText.getText().toString().trim();
        if (!TextUtils.isEmpty(tag)) {
            HomeApplication.getInstance().setAlarmTag(tag);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        hideKeyboard();
        // Returning true for every action consumes it, so the editor does no default handling of
        // Done.
        return true;
    }

    private void hideKeyboard() {
        InputMethodManager im = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
