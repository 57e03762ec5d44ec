package com.quarinor.envmonitor.fragments;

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
import butterknife.OnClick;

import com.quarinor.envmonitor.R;
import com.quarinor.envmonitor.activities.HomeActivity;
import com.quarinor.envmonitor.base.BaseFragment;
import com.quarinor.envmonitor.events.DeviceDeletedEvent;
import com.quarinor.envmonitor.events.WeatherRefreshEvent;
import com.quarinor.envmonitor.presenters.ConnectPresenter;
import com.quarinor.envmonitor.presenters.views.LoadingView;
import com.quarinor.envmonitor.presenters.views.LoadingView2;
import com.quarinor.envmonitor.utils.FragmentNavigator;
import com.quarinor.envmonitor.utils.ToastUtils;
import com.quarinor.envmonitor.managers.EventBus;
import com.quarinor.envmonitor.views.BindCircle;
import com.quarinor.envmonitor.views.ConfirmDialog2;
import com.quarinor.envmonitor.views.ConfirmDialog2.ConfirmListener;
import com.quarinor.envmonitor.views.dialog.DialogCallback;

/**
 * The {@link BaseFragment} that binds the chosen device and shows the binding progress.
 */
public class OnboardingConnectFragment extends BaseFragment implements LoadingView, LoadingView2 {

  @BindView(R.id.bc)
  BindCircle mBindCircle;

  @BindView(R.id.iv_back)
  ImageView mImageViewBack;

  @BindView(R.id.iv_third_icon)
  ImageView mImageViewThird;

  ConnectPresenter connectPresenter;

  /**
   * Static, so setPhoneNumber changes it for every instance. onBindError masks it with
   * substring(0, 3) and substring(7), so it must hold at least 7 characters or that call throws.
   */
  public static String phoneNumber = "123456789";

  public static void setPhoneNumber(String number) {
    phoneNumber = number;
  }

  CountDownTimer countDownTimer;

  String macId;
  /**
   * Set when the 15 s timer runs out and cleared on retry. While it is true, back() and
   * returnToHome() skip cancelling the timer, which has already finished.
   */
  boolean bindFailed = false;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return setUpView(inflater.inflate(R.layout.fragment_onboard_connect, container, false));
  }

  @Override
  protected void findViews(View contentView) {
    super.findViews(contentView);
  }


  @Override
  protected void initWorks() {
    super.initWorks();

    mBindCircle.startLoading();

    Bundle bundle = getArguments();
    // The arguments must carry "macId". Without a bundle this line throws.
    macId = bundle.getString("macId");

    connectPresenter = new ConnectPresenter(this, this);
    connectPresenter.bindDevice(macId);

    // 15 000 ms in 1 000 ms steps gives about 15 ticks. Each tick takes one point off the circle.
    countDownTimer = new CountDownTimer(15 * 1000, 1000) {
      @Override public void onTick(long millisUntilFinished) {
        mBindCircle.decreaseScore(1);
      }

      @Override public void onFinish() {
        mBindCircle.finishLoading();

        //显示绑定失败之类的提示
        bindFailed = true;
        showConfirmDialog(R.string.onboard_bind_fail, new DialogCallback() {
          @Override public void onCancel() {
            mBindCircle.finishLoading();
            returnToHome();

          }

          // A retry restarts the same timer, so a second timeout opens this dialog again.
          @Override public void onConfirm() {
            bindFailed = false;
            //重新绑定
            countDownTimer.start();
            mBindCircle.startLoading();
            connectPresenter.bindDevice(macId);
          }
        });
      }
    };

    countDownTimer.start();
  }

  @OnClick(R.id.iv_back) public void back() {
    mBindCircle.finishLoading();
    if (!bindFailed) {
      countDownTimer.cancel();
    }
    FragmentNavigator.goBack(getActivity());
  }

  @Override public void onNetworkLost(int netRol) {
    // Posted to the main looper, so the toast and back() run on the UI thread one second later.
    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
      @Override public void run() {

        ToastUtils.show(getActivity(),
            getResources().getString(R.string.network_lost));
        back();
      }
    }, 1000);

  }

  @Override public void onBindSuccess() {
    ToastUtils.show(getActivity(), "绑定成功");
    mBindCircle.finishLoading();
    mImageViewThird.setImageResource(R.mipmap.icon_selected);
    EventBus.getInstance().post(new DeviceDeletedEvent());

    // Keeps the success icon on screen for 3 s. Then it opens home, refreshes the weather and
    // finishes the host activity.
    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
      @Override public void run() {

        returnToHome();
        EventBus.getInstance().post(new WeatherRefreshEvent());
        getActivity().finish();
      }
    }, 3000);
  }

  @Override public void onBindError(int errorResId) {

    mBindCircle.finishLoading();

    // Example: "13812345678" becomes "138****5678". The first 3 characters and everything from
    // index 7 on stay visible.
    showDialog(String.format(getString(errorResId), phoneNumber.substring(0, 3)
        + "****" + phoneNumber.substring(7)), R.string.known, new ConfirmListener() {
      @Override public void onConfirm() {
        returnToHome();
      }
    });
  }

  @Override public void onTimeout() {
    mBindCircle.finishLoading();
    showConfirmDialog(R.string.onboard_time_out, R.string.known, new ConfirmListener() {
      @Override public void onConfirm() {
        returnToHome();
      }
    });
  }

  @Override public void showLoading(int resId) {
  }

  @Override public void updateLoadingTip(int resId) {
  }

  @Override public void hideLoading() {
  }

  /**
   * Reuses one optionDialog, replacing its message, button and listener on each call. Does nothing
   * once the fragment has no activity.
   */
  public void showDialog(String message, int btResId, ConfirmListener confirmL) {
    if (getActivity() != null) {
      if (optionDialog == null) {
        optionDialog = new ConfirmDialog2(getActivity());
      }
      optionDialog.setMessage(message);
      optionDialog.setButtonText(btResId);
      optionDialog.setConfirmListener(confirmL);

      optionDialog.show();
    }
  }

  /**
   * Cancels the countdown first, so the failure dialog cannot open after leaving. Does nothing
   * when detached.
   */
  private void returnToHome() {
    if (getActivity() != null) {
      if (!bindFailed) {
        countDownTimer.cancel();
      }
      Intent intent = new Intent(getActivity(), HomeActivity.class);
      startActivity(intent);
    }
  }
}
