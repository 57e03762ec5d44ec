/*
 * Binds one device, named by the macId and equipmentName arguments, and shows its progress on a
 * BindCircle while a 15-second CountDownTimer runs. onInitData starts both the presenter's
 * connectDevice call and the timer. The presenter answers through showDeviceName, showStatus or
 * showDeleteState, and each of these ends the wait. If the timer finishes first, bindFailed is set
 * and a dialog offers either a retry, which restarts the timer, the circle and connectDevice, or a
 * return home. back and returnToHome both read bindFailed to decide whether the timer still needs
 * cancelling.
 */
package com.quarinor.aircleaner.models.equipment.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quarinor.aircleaner.HomeActivity;
import com.quarinor.aircleaner.R;
import com.quarinor.aircleaner.base.BaseFragment;
import com.quarinor.aircleaner.common.utils.ActivityUtils;
import com.quarinor.aircleaner.common.view.LoadingView;
import com.quarinor.aircleaner.common.views.ConfirmDialog;
import com.quarinor.aircleaner.common.views.TipDialog;
import com.quarinor.aircleaner.common.views.TipDialog.TipDialogListener;
import com.quarinor.aircleaner.models.equipment.event.RefreshHomeEquipmentEvent;
import com.quarinor.aircleaner.models.equipment.event.UpdateEquipmentListEvent;
import com.quarinor.aircleaner.models.equipment.presenter.DeviceConnectPresenter;
import com.quarinor.aircleaner.models.equipment.view.BindCircle;
import com.quarinor.aircleaner.models.equipment.view2.DeviceSettingView;
import com.quarinor.aircleaner.state.RxEventBus;
import com.quarinor.library.util.ToastUtils;

/**
 * The {@link BaseFragment} that binds the chosen device and shows the binding progress.
 */
public class OnboardingConnectFragment extends BaseFragment implements DeviceSettingView, LoadingView {

  /**
   * The progress ring. startLoading runs when an attempt begins, decreaseScore(1) runs on each
   * timer tick, and finishLoading runs when an attempt ends by any route.
   */
  @BindView(R.id.bc)
  BindCircle mBindCircle;

  @BindView(R.id.iv_back)
  ImageView mImageViewBack;

  @BindView(R.id.iv_third_icon)
  ImageView mImageViewThird;

  /**
   * Created once in onInitData with this fragment as both of its views, and reused by every retry
   * from the failure dialog.
   */
  DeviceConnectPresenter connectPresenter;

  /**
   * Created by the first showDialog and reused after that, so each later call replaces its text,
   * button label and listener.
   */
  TipDialog optionDialog;

  /**
   * Static, so setDeviceSerial changes it for every instance. onBindError masks it with
   * substring(0, 3) and substring(7), so it must hold at least 7 characters or that call throws.
   */
  public static String phoneNumber = "123456789";

  public static void setDeviceSerial(String number) {
    phoneNumber = number;
  }

  /**
   * Built in onInitData with 15 000 ms in all and 1 000 ms ticks, so the ring is lowered by one
   * about fifteen times before onFinish treats the attempt as failed.
   */
  CountDownTimer countDownTimer;

  String macId;

  String equipmentName;
  /**
   * True only between a timeout and the user choosing retry. While it is true, back and
   * returnToHome leave the already finished timer alone.
   */
  boolean bindFailed = false;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return prepareView(inflater.inflate(R.layout.fragment_onboard_connect, container, false));
  }

  @Override
  protected void onInitView(View contentView) {
    super.onInitView(contentView);
    ButterKnife.bind(this, contentView);
  }


  @Override
  protected void onInitData() {
    super.onInitData();

    mBindCircle.startLoading();

    Bundle bundle = getArguments();
    // The arguments are read without a null check, so the fragment must be created with a Bundle.
    // type is read from the same Bundle later, by showDeviceName and returnToHome.
    macId = bundle.getString("macId");
    equipmentName = bundle.getString("equipmentName");

    connectPresenter = new DeviceConnectPresenter(this, this);
    connectPresenter.connectDevice(macId, equipmentName);

    countDownTimer = new CountDownTimer(15 * 1000, 1000) {
      @Override public void onTick(long millisUntilFinished) {
        mBindCircle.decreaseScore(1);
      }

      @Override public void onFinish() {
        mBindCircle.finishLoading();

        //显示绑定失败之类的提示
        bindFailed = true;
        showConfirmDialogOptional(false, 0, R.string.onboard_bind_fail, R.string.retry,
            R.string.cancel, new ConfirmDialog.ConfirmDialogListener() {
          @Override public void onCancel() {
            mBindCircle.finishLoading();
            returnToHome();

          }

          @Override public void onConfirm() {
            // Cleared before the restart so that back or returnToHome during the new attempt
            // cancel the running timer again.
            bindFailed = false;
            //重新绑定
            countDownTimer.start();
            mBindCircle.startLoading();
            connectPresenter.connectDevice(macId, equipmentName);
          }
        });
      }
    };

    countDownTimer.start();
  }

  /** The countdown ends with the screen, so its failure dialog cannot open after leaving. */
  @Override public void onDestroy() {
    super.onDestroy();
    if (countDownTimer != null) {
      countDownTimer.cancel();
    }
  }

  @OnClick(R.id.iv_back) public void back() {
    mBindCircle.finishLoading();
    if (!bindFailed) {
      countDownTimer.cancel();
    }
    ActivityUtils.goBack(getActivity());
  }

  /** The presenter's answer when the bind reply is empty: the network is gone. */
  @Override public void showDeleteState(int netRol) {
    // The 1000 ms delay lets the toast appear before back() leaves. The getActivity check skips
    // both if the fragment was detached during that second.
    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
      @Override public void run() {

        if (getActivity() == null) {
          return;
        }
        ToastUtils.show(getActivity(),
            getResources().getString(R.string.network_lost));
        back();
      }
    }, 1000);

  }

  /** The presenter's answer to a successful bind, with the name the cloud gave the device. */
  @Override public void showDeviceName(final String name) {
    ToastUtils.show(getActivity(), "绑定成功");
    // Cancelled at once so that onFinish cannot report a failure after the bind has already
    // succeeded.
    countDownTimer.cancel();
    mBindCircle.finishLoading();
    mImageViewThird.setImageResource(R.mipmap.icon_selected);
    // A null or empty name keeps the equipmentName that came from the arguments.
    if (name != null && name.length() > 0) {
      equipmentName = name;
    }
    // UpdateEquipmentListEvent is posted now. RefreshHomeEquipmentEvent is posted only after the
    // 3000 ms delay, and only if the fragment is still attached then.
    RxEventBus.getInstance().post(new UpdateEquipmentListEvent());

    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
      @Override public void run() {

        if (getActivity() == null) {
          return;
        }
        // HomeActivity is started first, then the refresh event is posted, and then the hosting
        // activity is finished; only this success path finishes it.
        returnToHome();
        RxEventBus.getInstance().post(new RefreshHomeEquipmentEvent(macId, equipmentName,
            getArguments().getInt("type")));
        getActivity().finish();
      }
    }, 3000);
  }

  /** The presenter's answer to a refused bind (onboard_fail names the owner's masked phone). */
  @Override public void showStatus(int errorResId) {

    countDownTimer.cancel();
    mBindCircle.finishLoading();

    // The errorResId string is used as a format with the masked number as its argument. For
    // example, 1234567890 becomes 123****890: the first three characters, then everything from
    // index 7 on.
    showDialog(String.format(getString(errorResId), phoneNumber.substring(0, 3)
        + "****" + phoneNumber.substring(7)), R.string.known, new TipDialogListener() {
      @Override public void onConfirm() {
        returnToHome();
      }
    });
  }

  /**
   * Stops the timer and the ring as showStatus does, but shows the fixed onboard_time_out text
   * instead.
   */
  public void onTimeout() {
    countDownTimer.cancel();
    mBindCircle.finishLoading();
    showDialog(getString(R.string.onboard_time_out), R.string.known, new TipDialogListener() {
      @Override public void onConfirm() {
        returnToHome();
      }
    });
  }

  /**
   * These loading hooks do nothing; all progress is shown by the BindCircle alone.
   */
  @Override public void showLoading(int resId) {
  }

  public void updateLoadingTip(int resId) {
  }

  @Override public void dismiss() {
  }

  @Override public void dismissLoading() {
  }

  @Override public void hideLoading() {
  }

  /**
   * Does nothing when the fragment is detached, so a late presenter answer shows no dialog.
   */
  public void showDialog(String message, int btResId, TipDialogListener confirmL) {
    if (getActivity() != null) {
      if (optionDialog == null) {
        optionDialog = new TipDialog(getActivity());
      }
      optionDialog.setContent(message);
      optionDialog.setSureText(btResId);
      optionDialog.setListener(confirmL);

      optionDialog.show();
    }
  }

  private void returnToHome() {
    if (getActivity() != null) {
      if (!bindFailed) {
        countDownTimer.cancel();
      }
      // Each call starts a new HomeActivity, carrying the device's mac, name and type.
      Intent intent = new Intent(getActivity(), HomeActivity.class);
      // HomeActivity.readBundle offers to rename the new device from these.
      intent.putExtra("mac", macId);
      intent.putExtra("name", equipmentName);
      intent.putExtra("type", getArguments().getInt("type"));
      startActivity(intent);
    }
  }
}
