/*
 * Drives the home screen: each request method fires an asynchronous call through an API singleton,
 * and anonymous BaseObserver callbacks turn the result or server error code into HomeView calls.
 * Message checks share state with the unread query through SharedPreferenceUtil. checkMessages
 * writes per-category unread counts and newest-item markers, and hasUnreadMessages reads only
 * those counts, so it reflects the last completed checks. Device reads map error 113 to the
 * no-device or no-cat state. Device control calls answer success with onRefreshDevice so the view
 * reloads. A few methods only forward to the view without any request.
 */
package com.quarinor.aircleaner.models.home.presenter;

import android.content.Context;

import com.quarinor.account.AccountSdk;
import com.quarinor.account.manager.TokenManager;
import com.quarinor.aircleaner.HomeApplication;
import com.quarinor.aircleaner.R;
import com.quarinor.aircleaner.common.http.api.CloudDeviceApi;
import com.quarinor.aircleaner.common.http.api.FXEnvAirServiceApi;
import com.quarinor.aircleaner.common.http.api.ServiceMessageApi;
import com.quarinor.aircleaner.common.http.api.UserCityApi;
import com.quarinor.aircleaner.common.http.client.BaseObserver;
import com.quarinor.aircleaner.common.http.client.CommonResponse;
import com.quarinor.aircleaner.common.http.client.ExceptionHandle;
import com.quarinor.aircleaner.common.utils.SharedPreferenceUtil;
import com.quarinor.aircleaner.models.equipment.beans.EnvCatDevice;
import com.quarinor.aircleaner.models.equipment.response.EnvDeviceListResponse;
import com.quarinor.aircleaner.models.home.beans.Device;
import com.quarinor.aircleaner.models.home.beans.DeviceResponse;
import com.quarinor.aircleaner.models.home.view.HomeView;
import com.quarinor.aircleaner.models.message.beans.FilterOrShareMessageResponse;
import com.quarinor.aircleaner.models.message.beans.PushMsgBean;
import com.quarinor.aircleaner.models.weather.api.WeatherApiClient;
import com.quarinor.aircleaner.models.weather.beans.WeatherRootResponse;
import com.quarinor.library.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class DevicePresenter {
    private HomeView view;
    private Context context;
    public static boolean enabled = false;

    public DevicePresenter(Context context, HomeView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * Runs three independent requests, for broadcast articles, filter messages and share-device
     * messages, each with the arguments "1" and "-1". They may complete in any order, and each
     * updates only its own preference keys. For each one, item 0 is treated as newest and compared
     * with a stored marker. If it is newer, the list size becomes the unread count and the marker
     * moves forward; otherwise the count is reset to 0. An empty or null list leaves the keys
     * untouched and does not notify the view, and errors are ignored.
     */
    public void checkMessages() {
        ServiceMessageApi.INSTANCE.getBroadcastMessages("1", "-1",
                new BaseObserver(view, false) {
                    @Override
                    public void onNext(Object value) {
                        PushMsgBean response = (PushMsgBean) value;
                        super.onNext(response);
                        // Example: with marker 40, newest msgid "42" and 5 items, the count
                        // becomes 5 and the marker 42. A later check whose newest item is still
                        // "42" fails 42 > 42 and sets the count to 0. msgid must parse as an
                        // integer.
                        if (response.getMessage() != null && response.getMessage().size() > 0) {
                            // 保存最新的一条文章消息ID和msgid
                            if (Integer.parseInt(response.getMessage().get(0).getMsgid()) > SharedPreferenceUtil
                                    .INSTANCE.getInt("message_article_id", 0)) {
                                // update the SharedPreferences
                                SharedPreferenceUtil.INSTANCE.putInt("message_article_num",
                                        response.getMessage().size());
                                SharedPreferenceUtil.INSTANCE.putInt("message_article_id",
                                        Integer.parseInt(response.getMessage().get(0).getMsgid()));
                            } else {
                                SharedPreferenceUtil.INSTANCE.putInt("message_article_num", 0);
                            }

                            // Notifies the view on every non-empty result, even when the count was
                            // just set to 0, so the view must read the counts to decide what to
                            // show.
                            view.onShowUnReadmesssage();
                        }
                    }

                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable e) {

                    }

                });
        ServiceMessageApi.INSTANCE.getFilterMessages("1", "-1",
                new BaseObserver(view, false) {
                    @Override
                    public void onNext(Object value) {
                        FilterOrShareMessageResponse response = (FilterOrShareMessageResponse) value;
                        super.onNext(response);
                        if (response.getMsgs() != null && response.getMsgs().size() > 0) {
                            // Same scheme as the article check, except that the marker is the
                            // newest message's timestamp, stored as a long.
                            if (response.getMsgs().get(0).getMsgcontent()
                                    .getTimestamp() > SharedPreferenceUtil.INSTANCE
                                            .getLong("message_filter_time", 0L)) {
                                SharedPreferenceUtil.INSTANCE.putInt("message_filter_num",
                                        response.getMsgs().size());
                                SharedPreferenceUtil.INSTANCE.putLong("message_filter_time",
                                        response.getMsgs().get(0).getMsgcontent().getTimestamp());
                            } else {
                                SharedPreferenceUtil.INSTANCE.putInt("message_filter_num", 0);
                            }
                            view.onShowUnReadmesssage();
                        }
                    }

                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable e) {
                    }
                });

        ServiceMessageApi.INSTANCE.getShareMessages("1", "-1",
                new BaseObserver(view, false) {
                    @Override
                    public void onNext(Object value) {
                        FilterOrShareMessageResponse response = (FilterOrShareMessageResponse) value;
                        super.onNext(response);
                        // Share-device messages use their own count and time keys, independent of
                        // the filter ones.
                        if (response.getMsgs() != null && response.getMsgs().size() > 0) {
                            if (response.getMsgs().get(0).getMsgcontent()
                                    .getTimestamp() > SharedPreferenceUtil.INSTANCE
                                            .getLong("message_sharedevice_time", 0L)) {
                                SharedPreferenceUtil.INSTANCE.putInt("message_sharedevice_num",
                                        response.getMsgs().size());
                                SharedPreferenceUtil.INSTANCE.putLong("message_sharedevice_time",
                                        response.getMsgs().get(0).getMsgcontent().getTimestamp());
                            } else {
                                SharedPreferenceUtil.INSTANCE.putInt("message_sharedevice_num", 0);
                            }
                            view.onShowUnReadmesssage();
                        }
                    }

                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable e) {
                    }
                });
    }

    /**
     * Sets the fan speed. Any failure shows the server message as a toast, and code 151 also
     * closes the wind-speed dialog first. Success asks the view to reload the device rather than
     * applying the speed locally.
     */
    public void controlDevice(String devId, String speed) {
        FXEnvAirServiceApi.INSTANCE.setWindSpeed(devId, speed, new BaseObserver(view, false) {
            @Override
            public void onError(ExceptionHandle.ResponeThrowable e) {
                // Integer.parseInt("151") is simply the constant 151.
                if (e.code == Integer.parseInt("151")) {
                    view.toCloseWindDialog();
                }
                ToastUtils.showToast(HomeApplication.getInstance(), e.message);
            }

            @Override
            public void onNext(Object value) {
                view.onRefreshDevice();
            }
        });
    }

    /**
     * Uses the account token. Success requires a non-null response whose error field is exactly
     * "0"; anything else reports failure with a fixed tip string. Request errors reach the empty
     * onError, so in that case the view gets neither callback.
     */
    public void renameDevice(String devId, String newName) {
        CloudDeviceApi.getInstance().renameDevice(AccountSdk.getInstance().getToken(), devId, newName,
                new BaseObserver(view, false) {
                    @Override
                    public void onNext(Object object) {
                        CommonResponse response = (CommonResponse) object;
                        super.onNext(response);
                        if (response != null && "0".equals(response.getError())) {
                            view.renameDeviceSuccess(devId);
                        } else {
                            view.renameDeviceFail(devId, R.string.equipment_rename_fail_tip1);
                        }
                    }

                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable e) {
                    }
                });
    }

    /**
     * True if any of the three counts written by checkMessages is above 0. Before any check, all
     * three default to 0, giving false.
     */
    public boolean hasUnreadMessages() {
        if (SharedPreferenceUtil.INSTANCE.getInt("message_article_num", 0) > 0) {
            return true;
        }
        if (SharedPreferenceUtil.INSTANCE.getInt("message_filter_num", 0) > 0) {
            return true;
        }
        if (SharedPreferenceUtil.INSTANCE.getInt("message_sharedevice_num", 0) > 0) {
            return true;
        }
        return false;
    }

    /**
     * userId is not sent with the request; it is only handed back to the view alongside the
     * result. Error 113 means no bound devices and shows the empty state, while other codes count
     * as a load failure. A null response is also treated as no devices. A non-null response passes
     * its list on even if that list is null or empty.
     */
    public void loadCatDevices(String userId) {
        FXEnvAirServiceApi.INSTANCE.getBindDevs(new BaseObserver(view, true) {
            @Override
            public void onError(ExceptionHandle.ResponeThrowable e) {
                if (e.code == 113) {
                    view.onShowNoCats();
                } else {
                    view.onGetAllCatsFailed();
                }
            }

            @Override
            public void onNext(Object value) {
                EnvDeviceListResponse response = (EnvDeviceListResponse) value;
                if (response == null) {
                    view.onShowNoCats();// 没有绑定
                    return;
                }
                List<EnvCatDevice> devs = response.getCatDevs();
                view.onGetAllCatsSuccess(userId, devs);
            }
        });
    }

    public void loadUserCitys() {
        // A null list produces no callback at all, so the view hears nothing in that case. Only
        // request errors call the failure method.
        UserCityApi.getInstance().getUserCitys(TokenManager.getInstance().getAccessToken(), new BaseObserver(view, false) {
            @Override
            public void onNext(Object value) {
                ArrayList list = (ArrayList) value;
                if (list != null) {
                    view.getUserCitysAndWeatherSuccess(list);
                }
            }

            @Override
            public void onError(ExceptionHandle.ResponeThrowable e) {
                view.getUserCitysAndWeatherFailed();
            }
        });
    }

    /**
     * position is passed back unchanged so the view can update the matching entry. A null body and
     * a request error both report failure for that city and position.
     */
    public void refreshCityWeather(String cityName, int position) {
        WeatherApiClient.getInstance().fetchWeather(cityName, new BaseObserver(view, false) {
            @Override
            public void onNext(Object value) {
                WeatherRootResponse weatherRootBean = (WeatherRootResponse) value;
                if (weatherRootBean != null) {
                    view.refreshCityWeatherSuccess(cityName, weatherRootBean, position);
                } else {
                    view.refreshCityWeatherSuccessFailed(cityName, position);
                }
            }

            @Override
            public void onError(ExceptionHandle.ResponeThrowable e) {
                view.refreshCityWeatherSuccessFailed(cityName, position);
            }
        });
    }

    /**
     * Works like refreshCityWeather, but carries gpsLocation back to the view instead of a
     * position.
     */
    public void loadCityWeather(String cityName, String gpsLocation) {
        WeatherApiClient.getInstance().fetchWeather(cityName, new BaseObserver(view, false) {
            @Override
            public void onNext(Object value) {
                WeatherRootResponse response = (WeatherRootResponse) value;
                if (response != null) {
                    view.getCityWeatherSuccess(cityName, response, gpsLocation);
                } else {
                    view.getCityWeatherFailed(cityName, gpsLocation);
                }
            }

            @Override
            public void onError(ExceptionHandle.ResponeThrowable e) {
                view.getCityWeatherFailed(cityName, gpsLocation);
            }
        });
    }

    /**
     * When singleWindow is set, it fetches one device by devId and wraps it in a one-element list,
     * so onShowDevices always receives a list. Otherwise the index request returns all devices.
     * Both branches share one error mapping: 113 shows the no-device state, 30 or 6 only stop the
     * periodic refresh, and any other code shows the error message.
     */
    public void loadDevices(boolean singleWindow, String devId) {
        if (singleWindow) {
            FXEnvAirServiceApi.INSTANCE.getDeviceData(devId, new BaseObserver(view, false) {
                @Override
                public void onError(ExceptionHandle.ResponeThrowable e) {
                    if (e != null && Integer.parseInt("113") == e.code) {
                        view.onShowNoDevice();// 没有绑定
                    } else if (e != null && (Integer.parseInt("30") == e.code
                            || Integer.parseInt("6") == e.code)) {
                        view.onStopRefreshDeviceData();
                    } else {
                        view.onGetDevicesError(e.message);
                    }
                }

                @Override
                public void onNext(Object value) {
                    Device response = (Device) value;
                    if (response != null) {
                        List<Device> devs = new ArrayList<Device>();
                        devs.add(response);
                        view.onShowDevices(devs);
                    } else {
                        view.onShowNoDevice();// 没有绑定
                    }
                }

            });
        } else {
            FXEnvAirServiceApi.INSTANCE.getIndexData(new BaseObserver(view, false) {
                @Override
                public void onError(ExceptionHandle.ResponeThrowable e) {
                    if (e != null && Integer.parseInt("113") == e.code) {
                        view.onShowNoDevice();// 没有绑定
                    } else if (e != null && (Integer.parseInt("30") == e.code
                            || Integer.parseInt("6") == e.code)) {
                        view.onStopRefreshDeviceData();
                    } else {
                        view.onGetDevicesError(e.message);
                    }
                }

                @Override
                public void onNext(Object response) {
                    if (((DeviceResponse) response).getDevs() != null && ((DeviceResponse) response).getDevs().size() > 0) {
                        view.onShowDevices(((DeviceResponse) response).getDevs());
                    } else {
                        view.onShowNoDevice();// 没有绑定
                    }
                }

            });
        }

    }

    /**
     * Synchronized on this presenter, so concurrent callers set the flag on the view one at a
     * time.
     */
    public synchronized void updateHasCatDevice(boolean hasCatDevice) {
        view.setHasCatDevice(hasCatDevice);
    }

    /**
     * Only forwards to the view and makes no request, like stopRefresh and startRefresh below.
     */
    public void showWindDialog(String devId, int position) {
        view.toShowWindDialog(devId, position);
    }

    public void stopRefresh() {
        view.onStopRefreshDeviceData();
    }

    public void startRefresh() {
        view.onSartRefreshDeviceData();
    }

    /**
     * Sets the device mode. Errors only show a toast with the server message and leave the view
     * unrefreshed, while success triggers a device reload.
     */
    public void updateDevice(String devId, String mode) {
        FXEnvAirServiceApi.INSTANCE.setDeviceMode(devId, mode, new BaseObserver(view, true) {
            @Override
            public void onError(ExceptionHandle.ResponeThrowable e) {
                ToastUtils.showToast(HomeApplication.getInstance(), e.message);
            }

            @Override
            public void onNext(Object value) {
                view.onRefreshDevice();
            }
        });
    }

    /**
     * Sends the child lock value and refreshes the device on success.
     */
    public void setChildLock(String devId, String childLock) {
        FXEnvAirServiceApi.INSTANCE.setChildLock(devId, childLock, new BaseObserver(view, true) {
            @Override
            public void onError(ExceptionHandle.ResponeThrowable e) {
                // As in updateDevice, a failure only shows the message and the view is not
                // refreshed.
                ToastUtils.showToast(HomeApplication.getInstance(), e.message);
            }

            @Override
            public void onNext(Object value) {
                view.onRefreshDevice();
            }
        });
    }

}
