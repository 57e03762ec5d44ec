/*
 * Creates, fetches and edits a single timer task via the shared service API and reports back
 * through a TaskItemView. Add and modify send the task's fields, and only modify includes the task
 * id. Both expect a TaskResponse payload: when it reports success they show a success toast and
 * dismiss loading, and otherwise they toast the server's reason. Any error on add or modify shows
 * the fixed network_error string. Load passes a fetched TimerTask to showTask.
 */
package com.quarinor.aircleaner.models.task.presenter;

import com.quarinor.aircleaner.HomeApplication;
import com.quarinor.aircleaner.R;
import com.quarinor.aircleaner.common.http.api.FXEnvAirServiceApi;
import com.quarinor.aircleaner.common.http.client.BaseObserver;
import com.quarinor.aircleaner.common.http.client.ExceptionHandle;
import com.quarinor.aircleaner.models.task.beans.TaskResponse;
import com.quarinor.aircleaner.models.task.beans.TimerTask;
import com.quarinor.aircleaner.models.task.view.TaskItemView;
import com.quarinor.library.util.ToastUtils;

public class TimerTaskRequester{
    private TaskItemView view;

    public TimerTaskRequester(TaskItemView view) {
        this.view = view;
    }

    /**
     * Sends deviceId, name, mode, customMode, repeatMode, startTime and endTime in that order; the
     * task id is not sent.
     */
    public void addTask(TimerTask task) {
        FXEnvAirServiceApi.INSTANCE.addTask(task.getDeviceId(), task.getName(), task.getMode(), task.getCustomMode(),
            task.getRepeatMode(), task.getStartTime(), task.getEndTime(), new BaseObserver(view, true) {
                @Override
                public void onNext(Object obj) {
                    // The cast assumes the payload is a TaskResponse; any other type throws
                    // ClassCastException here.
                    handleResponse((TaskResponse) obj);
                }

                @Override
                public void onError(ExceptionHandle.ResponeThrowable throwable) {
                    ToastUtils.showToast(HomeApplication.getInstance(), R.string.network_error);
                }

                public void handleResponse(TaskResponse response) {
                    if (response.isSuccess()) {
                        ToastUtils.showToast(HomeApplication.getInstance(), R.string.task_add_succed);
                        // dismissLoading runs only on success; a failed response only shows the
                        // reason toast.
                        view.dismissLoading();
                    } else {
                        ToastUtils.showToast(HomeApplication.getInstance(), response.getReason());
                    }
                }
            });
    }

    public void loadTask(String id) {
        // Unlike add and modify, the error toast here shows the error's message instead of the
        // fixed network string.
        FXEnvAirServiceApi.INSTANCE.getTask(id, new BaseObserver(view, true) {
            @Override
            public void onNext(Object obj) {
                // A payload that is not a TimerTask becomes null and is dropped in handleTask, so
                // the view gets nothing and no message is shown.
                handleTask(obj instanceof TimerTask ? (TimerTask) obj : null);
            }

            @Override
            public void onError(ExceptionHandle.ResponeThrowable throwable) {
                ToastUtils.showToast(HomeApplication.getInstance(), throwable.message);
            }

            public void handleTask(TimerTask task) {
                if (task != null) {
                    view.showTask(task);
                }
            }
        });
    }

    /**
     * Uses the same argument order as addTask, with taskId inserted after deviceId to name the
     * task being changed.
     */
    public void modifyTask(TimerTask task) {
        FXEnvAirServiceApi.INSTANCE.modifyTask(task.getDeviceId(), task.getTaskId(), task.getName(), task.getMode(), task.getCustomMode(),
            task.getRepeatMode(), task.getStartTime(), task.getEndTime(), new BaseObserver(view, true) {
                @Override
                public void onNext(Object obj) {
                    handleResponse((TaskResponse) obj);
                }

                @Override
                public void onError(ExceptionHandle.ResponeThrowable throwable) {
                    ToastUtils.showToast(HomeApplication.getInstance(), R.string.network_error);
                }

                public void handleResponse(TaskResponse response) {
                    if (response.isSuccess()) {
                        ToastUtils.showToast(HomeApplication.getInstance(), R.string.task_modify_succes);
                        view.dismissLoading();
                    } else {
                        ToastUtils.showToast(HomeApplication.getInstance(), response.getReason());
                    }
                }
            });
    }
}
