/*
 * Loads and deletes a device's timer tasks through the shared service API and forwards results to
 * a TaskListView. A loaded list goes to showTasks, and a successful delete calls removeTask with
 * the same task object. Any error is shown as a toast of the error's message. Each call builds its
 * own BaseObserver bound to the view, so requests share nothing beyond the view reference.
 */
package com.quarinor.aircleaner.models.task.presenter;

import com.quarinor.aircleaner.HomeApplication;
import com.quarinor.aircleaner.common.http.api.FXEnvAirServiceApi;
import com.quarinor.aircleaner.common.http.client.BaseObserver;
import com.quarinor.aircleaner.common.http.client.ExceptionHandle;
import com.quarinor.aircleaner.models.task.beans.TimerTask;
import com.quarinor.aircleaner.models.task.view.TaskListView;
import com.quarinor.library.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class TimerTaskListRequester{
    private TaskListView listView;

    public TimerTaskListRequester(TaskListView view) {
        listView = view;
    }

    public void loadTaskList(String deviceId) {
        FXEnvAirServiceApi.INSTANCE.getTaskList(deviceId, new BaseObserver(listView, true) {
            @Override
            public void onNext(Object obj) {
                // Unchecked cast: the observer is untyped. A missing data field arrives as ""
                // (BaseResponseDataFunc) and reads as no tasks.
                onTaskList(obj instanceof List ? (List<TimerTask>) obj : new ArrayList<TimerTask>());
            }

            @Override
            public void onError(ExceptionHandle.ResponeThrowable throwable) {
                ToastUtils.showToast(HomeApplication.getInstance(), throwable.message);
            }

            // By this point the list is always non-null, because onNext substitutes an empty list
            // for any non-List payload.
            public void onTaskList(List<TimerTask> list) {
                listView.showTasks(list);
            }
        });
    }

    /**
     * The task must be non-null because its id is read before the request is sent. The emitted
     * payload is ignored, so any successful emission removes the task from the view.
     */
    public void deleteTask(String deviceId, TimerTask task) {
        FXEnvAirServiceApi.INSTANCE.delTask(deviceId, task.getTaskId(), new BaseObserver(listView, true) {
            @Override
            public void onError(ExceptionHandle.ResponeThrowable throwable) {
                ToastUtils.showToast(HomeApplication.getInstance(), throwable.message);
            }

            @Override
            public void onNext(Object obj) {
                listView.removeTask(task);
            }
        });
    }
}
