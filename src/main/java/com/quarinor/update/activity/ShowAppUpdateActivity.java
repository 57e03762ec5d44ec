/*
 * Shows progress while an app update runs, and offers no way to leave by the back button.
 * handleIntent takes the AppVersion passed by the launching activity, creates the presenter and
 * starts the update at once. On API 23 and above with permissions missing, it asks for them first
 * and starts the update from onActivityResult once they are granted. The presenter reports through
 * updateProgress, onUpdateError and showTimeoutDialog; the last two close the screen.
 */
package com.quarinor.update.activity;

import android.content.Intent;
import android.os.Build;

import com.quarinor.library.permission.PermissionsActivity;
import com.quarinor.library.permission.PermissionsChecker;
import com.quarinor.library.util.MessageUtils;
import com.quarinor.update.R;
import com.quarinor.update.presenter.view.AppUpdateView;
import com.quarinor.update.presenter.AppUpdatePresenter;
import com.quarinor.update.models.AppVersion;
import com.quarinor.aircleaner.common.views.ColorArcProgressBar;
import com.quarinor.update.widget.ErrorDialog;

public class ShowAppUpdateActivity extends BaseActivity implements AppUpdateView {
    private ColorArcProgressBar progressBar;
    private AppVersion appVersion;
    private AppUpdatePresenter presenter;

    @Override
    protected int getLayoutResId() {
        return R.layout.quarinor_update_app_update;
    }

    @Override
    public void updateProgress(int now) {
        progressBar.setCurrentValues(now);
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // The "appVersion" key matches the extra that UpdateActivity.toUpdateApp writes.
        appVersion = (AppVersion) intent.getSerializableExtra("appVersion");
        presenter = new AppUpdatePresenter(this);
        boolean granted = true;
        // only need to check permissions when Build.VERSION.SDK_INT >= 23
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionsChecker permissionsChecker = new PermissionsChecker(this);
            // With permissions missing the update is deferred; granted stays false so startUpdate
            // is not also called here.
            if (permissionsChecker.lacksPermissions(PermissionsActivity.PERMISSIONS)) {
                granted = false;
                // request the permission
                PermissionsActivity.startActivityForResult(this, PermissionsActivity.REQUEST_CODE, PermissionsActivity.PERMISSIONS);
            }
        }
        if (granted) {
            presenter.startUpdate(this, appVersion);
        }

    }

    @Override
    public void onUpdateError(String message) {
        finish();
        MessageUtils.show(this, message);
    }

    @Override
    protected void initViews() {
        super.initViews();
        titleBar.setTitle(R.string.check_update);
        // The back arrow is hidden and onBackPressed is empty, so the screen closes only through
        // finish on error, timeout or denied permissions.
        titleBar.setLeftVisible(false);
        progressBar = findViewById(R.id.roundprogress);
    }

    @Override
    public void showTimeoutDialog() {
        final ErrorDialog errorDialog = new ErrorDialog(this);
        errorDialog.setTitleText(R.string.connet_time_out);
        errorDialog.setMessageText(R.string.update_net_error);
        errorDialog.setButtonText(R.string.apply);
        errorDialog.setClickListener(new ErrorDialog.ClickListener() {
            @Override
            public void onClick() {
                errorDialog.dismiss();
                finish();
            }
        });
        errorDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PermissionsActivity.REQUEST_CODE) {
            switch (resultCode) {
                // Result code 0 resumes the update that handleIntent deferred, and code 1 closes
                // the screen. Any other code leaves the screen open with no update started.
                case 0: // request permissions success
                    presenter.startUpdate(this, appVersion);
                    break;
                case 1: // request permissions fail
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {

    }
}
