/*
 * Base for activities built on SlidingFragmentActivity, with the same push registration,
 * AccountUtils bookkeeping, analytics calls and reusable loading and confirm dialogs as the plain
 * activity base, but no status-bar styling. Subclasses call initAll after setting their content so
 * ButterKnife binding comes before initViews and initWorks. Every showConfirmDialog overload
 * shares confirmDialog, so button texts or a cancelable flag applied once stay on it for later
 * calls.
 */
package com.quarinor.envmonitor.base;

import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.annotation.Nullable;

import butterknife.ButterKnife;

import com.quarinor.envmonitor.R;
import com.quarinor.envmonitor.util.AccountUtils;
import com.quarinor.envmonitor.views.ConfirmDialog;
import com.quarinor.envmonitor.views.LoadingDialog2;
import com.quarinor.envmonitor.widget.slidingmenu.SlidingFragmentActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class BaseSlidingActivity extends SlidingFragmentActivity {
	/**
	 * Created lazily by showLoadingDialog and null until then.
	 */
	protected LoadingDialog2 loadingDialog;
	protected ConfirmDialog confirmDialog;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		PushAgent.getInstance(this).onAppStart();
		// Paired with removeActivity in onDestroy, so the activity is registered only while it
		// exists.
		AccountUtils.addActivity(BaseSlidingActivity.this);
	}

	/**
	 * Must run after setContentView, because ButterKnife binds views from the content view already
	 * set.
	 */
	protected void initAll() {
		ButterKnife.bind(this);
		initViews();
		initWorks();
	}

	protected void initViews() {
	}

	protected void initWorks() {
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with MobclickAgent.onResume so the analytics library is told of each pause and
		// resume.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AccountUtils.removeActivity(BaseSlidingActivity.this);
	}

	public void showLoadingDialog(@StringRes int messageId) {
		if (getApplicationContext() != null) {
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog2(this);
			}

			// A messageId of 0 or less leaves the current message unchanged.
			if (messageId > 0) {
				loadingDialog.setMessage(messageId);
			}

			loadingDialog.show();

		}
	}

	public void hideLoadingDialog() {
		// The guard makes a call before the dialog exists, or while it is not showing, do nothing.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * cancelable is read only when the dialog is created; with no argument, or on later calls, the
	 * dialog keeps its existing setting.
	 */
	protected void showConfirmDialog(int messageId, ConfirmDialog.DialogCallback callback, boolean... cancelable) {
		if (getApplicationContext() != null) {
			if (confirmDialog == null) {
				confirmDialog = new ConfirmDialog(this);
				if (cancelable != null && cancelable.length > 0) {
					confirmDialog.setCancelable(cancelable[0]);
				}
			}
			confirmDialog.setTitle(R.string.dialog_title);
			confirmDialog.setMessage(messageId);
			confirmDialog.setCallback(callback);
			confirmDialog.show();

		}
	}

	protected void showConfirmDialog(int titleId, int messageId, ConfirmDialog.DialogCallback callback) {
		if (getApplicationContext() != null) {
			if (confirmDialog == null) {
				// This dialog uses the activity context, like the other overloads.
				confirmDialog = new ConfirmDialog(this);
			}
			confirmDialog.setTitle(titleId);
			confirmDialog.setMessage(messageId);
			confirmDialog.setCallback(callback);
			confirmDialog.show();
		}
	}

	protected void showConfirmDialog(int messageId, int okButtonId, int noButtonId,
									 ConfirmDialog.DialogCallback callback) {
		if (getApplicationContext() != null) {
			if (confirmDialog == null) {
				confirmDialog = new ConfirmDialog(this);
			}
			// Only this overload sets button texts, and they persist on the shared dialog when the
			// other overloads show it later.
			confirmDialog.setButtonTexts(okButtonId, noButtonId);
			confirmDialog.setTitle(R.string.dialog_title);
			confirmDialog.setMessage(messageId);
			confirmDialog.setCallback(callback);
			confirmDialog.show();
		}
	}

	protected void showConfirmDialog(int titleId, int message, int okButtonId, int noButtonId,
									 ConfirmDialog.DialogCallback callback) {
		if (getApplicationContext() != null) {
			if (confirmDialog == null) {
				confirmDialog = new ConfirmDialog(this);
			}
			confirmDialog.setTitle(titleId);
			confirmDialog.setMessage(message);
			confirmDialog.setCallback(callback);
			confirmDialog.show();
		}
	}

	protected void showConfirmDialog(int titleId, String message, int okButtonId, int noButtonId,
									 ConfirmDialog.DialogCallback callback) {
		if (getApplicationContext() != null) {
			if (confirmDialog == null) {
				confirmDialog = new ConfirmDialog(this);
			}
			confirmDialog.setTitle(titleId);
			confirmDialog.setMessage(message);
			confirmDialog.setCallback(callback);
			confirmDialog.show();
		}
	}

}
