/*
 * Callback contract for a screen showing one timer task, adding task display and dismissal of
 * loading to LoadingDialogHost.
 */
package com.quarinor.aircleaner.models.task.view;

import com.quarinor.aircleaner.base.LoadingDialogHost;
import com.quarinor.aircleaner.models.task.beans.TimerTask;

public interface TaskItemView extends LoadingDialogHost {

    void showTask(TimerTask task);

    void dismissLoading();
}
