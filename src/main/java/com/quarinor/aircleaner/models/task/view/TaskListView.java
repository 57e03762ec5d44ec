/*
 * Callback contract a presenter uses to push a full task list to the screen or to drop one task
 * from it.
 */
package com.quarinor.aircleaner.models.task.view;

import com.quarinor.aircleaner.base.LoadingDialogHost;
import com.quarinor.aircleaner.models.task.beans.TimerTask;

import java.util.List;

public interface TaskListView extends LoadingDialogHost {

    void showTasks(List<TimerTask> taskList);

    void removeTask(TimerTask task);
}
