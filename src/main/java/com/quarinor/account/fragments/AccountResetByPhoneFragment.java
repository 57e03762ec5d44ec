/*
 * Runs a password reset keyed by a mobile number, using four text fields, a reset button and a
 * link for requesting a voice code. Text watchers re-check the number and the other fields on each
 * edit, and they enable or disable the reset button and the voice-code link. Clicks check the
 * input and the network connection, then pass the work to the presenter, which receives this
 * fragment as both of its constructor arguments. The listener callbacks then hide the loading
 * view, show toasts, start the SMS-code countdown, or run a 60-second timer before the voice-code
 * link appears again. bindViews reads rootView, so onCreateView must store it first.
 */
package com.quarinor.account.fragments;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quarinor.account.R;
import com.quarinor.account.base.BaseFragment;
import com.quarinor.account.listeners.PlayerEventListener;
import com.quarinor.account.listeners.ScrollListener;
import com.quarinor.account.presenter.AccountResetPresenter;
import com.quarinor.account.widget.TextField;
import com.quarinor.library.utils.ActivityUtils;
import com.quarinor.library.utils.NetworkUtils;
import com.quarinor.library.utils.ResourceUtils;
import com.quarinor.library.utils.ToastUtils;
import com.quarinor.library.utils.ValidateUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 手机号重置密码
 */

public class AccountResetByPhoneFragment extends BaseFragment
    implements TextWatcher, PlayerEventListener, ScrollListener,
    TextField.OnExtraButtonClickListener {

  private TextField mobileField;
  private TextField msgCodeField;
  private TextField passwordField;
  private TextField passwordAgainField;
  private Button resetButton;
  private View rootView;
  private TextView voiceCodeTipView;
  private TextView getVoiceCodeView;
  private Timer countdownTimer;
  private AccountResetPresenter presenter;
  /**
   * Holds the last presenter.isValidPhone result and is updated on every edit of the mobile field.
   * It gates both the reset button and the voice-code link.
   */
  private boolean mobileValid;
  private List<View> viewList = new ArrayList<>();
  /**
   * These two lengths are taken before and after each non-empty edit of the mobile field, so
   * afterTextChanged can tell when the length grows from 11 to 12.
   */
  private int previousTextLength;
  private int currentTextLength;
  /**
   * Set to true only once and never reset, so the too-long toast shows at most once per fragment
   * instance.
   */
  private boolean illegalNoticeShown = false;
  /**
   * Holds the unregistered value from the last onChangeState call that was refused.
   */
  private boolean unregisteredFlag;

  @Override
  protected void initViews() {
    // Runs the base setup before bindViews so that titleBar exists when it is used below.
    super.initViews();
    bindViews();
    titleBar.setTitle(R.string.find_password);
    // The fragment is passed twice because it implements both listener interfaces the presenter
    // calls back.
    presenter = new AccountResetPresenter(this, this);
    getVoiceCodeView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    getVoiceCodeView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Checks the current text again with ValidateUtils instead of the cached mobileValid, so a
        // click still gets a format check.
        boolean validNumber = ValidateUtils.isMobileNumber(mobileField.getContent());
        if (!validNumber) {
          ToastUtils
              .showToast(getActivity(), R.string.mobile_number_is_illegal);
        } else if (NetworkUtils.getInstance(getActivity()).isConnected()) {
          presenter.checkPhoneAndGetCode(mobileField.getContent(), false);
        } else {
          ToastUtils.showToast(getActivity(), R.string.account_disconnected_please_check);
        }
      }
    });
    // Stays disabled until onTextChanged finds a valid number.
    getVoiceCodeView.setEnabled(false);
  }

  private void bindViews() {
    mobileField = (TextField) rootView.findViewById(R.id.tf_mobile);
    msgCodeField = (TextField) rootView.findViewById(R.id.tf_msg_code);
    passwordField = (TextField) rootView.findViewById(R.id.tf_password);
    passwordAgainField = (TextField) rootView.findViewById(R.id.tf_password_again);
    resetButton = (Button) rootView.findViewById(R.id.bt_reset_mobile);
    voiceCodeTipView = (TextView) rootView.findViewById(R.id.tv_voice_code_tip);
    getVoiceCodeView = (TextView) rootView.findViewById(R.id.tv_get_voice_code);
    msgCodeField.setOnExtraButtonClickListener(this);
    // Clicks on the reset button go to this fragment's onClick, which matches the button by its
    // resource name.
    resetButton.setOnClickListener(this);
    // The mobile field uses the fragment's own TextWatcher methods, which track length and
    // validity. The other three fields share textWatcher, which only refreshes the button.
    mobileField.addTextChangedListener(this);
    msgCodeField.addTextChangedListener(textWatcher);
    passwordField.addTextChangedListener(textWatcher);
    passwordAgainField.addTextChangedListener(textWatcher);
  }

  TextWatcher textWatcher = new TextWatcher() {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
      updateSubmitButton();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
  };

  /**
   * Enables the button only when the code and both password fields are non-empty and mobileValid
   * is true. For example, a valid number with an empty confirmation keeps it disabled. Whether the
   * two passwords match is checked on click by validateResetInput.
   */
  private void updateSubmitButton() {
    String pss = msgCodeField.getContent();
    String password = passwordField.getContent();
    String confirmPassword = passwordAgainField.getContent();
    boolean available = !TextUtils.isEmpty(pss)
        && !TextUtils.isEmpty(password)
        && !TextUtils.isEmpty(confirmPassword)
        && mobileValid;
    resetButton.setEnabled(available);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // Kept in a field because bindViews looks up every child view through it.
    rootView = inflater
        .inflate(R.layout.quarinor_account_fragment_account_reset_by_phone, container, false);
    return setupView(rootView);
  }

  @Override
  public void onClick(View v) {
    // Matches the reset button by looking up its id from the name "bt_reset_mobile" at runtime.
    if (v.getId() == ResourceUtils
        .getId(getActivity(), "bt_reset_mobile")) {
      String mobile = mobileField.getContent();
      String validCode = msgCodeField.getContent();
      String password = passwordField.getContent();
      String passwordAgain = passwordAgainField.getContent();

      // A result of -1 means the input passed. Any other value is used as a string resource id for
      // the toast.
      int result = presenter.validateResetInput(mobile, validCode,
          password, passwordAgain);
      if (result != -1) {
        ToastUtils.showToast(getActivity(), result);
        return;
      }

      // The network is checked only after the input checks, so input errors still show while
      // offline.
      if (!NetworkUtils.getInstance(getActivity()).isConnected()) {
        ToastUtils.showToast(getActivity(), R.string.account_disconnected_please_check);
      } else {
        presenter.resetPassword(mobile, validCode, password);
      }
    }
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {

    // Reads the content from the field instead of from s. The cached validity then drives the
    // extra button, the reset button and the voice-code link together.
    String phone = mobileField.getContent();
    mobileValid = presenter.isValidPhone(phone);
    msgCodeField.setExtraButtonDependenceAllowed(mobileValid);

    updateSubmitButton();
    getVoiceCodeView.setEnabled(mobileValid);
  }

  @Override
  public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {
    // An empty text leaves previousTextLength at its old value.
    if (!TextUtils.isEmpty(sequence)) {
      String mobile = sequence.toString();
      previousTextLength = mobile.length();
    }
  }

  @Override
  public void afterTextChanged(Editable sequence) {
    if (!TextUtils.isEmpty(sequence)) {
      String mobile = sequence.toString();
      // With 11 characters before the edit and 12 after, for example typing a twelfth digit, the
      // toast shows once. A single paste that goes from 10 to 13 characters does not trigger it.
      currentTextLength = mobile.length();
      // rule 1:The phone number can't be longer than 11
      if (previousTextLength == 11 && currentTextLength == 12 && !illegalNoticeShown) {
        ToastUtils.showToast(getActivity(), R.string.mobile_number_is_illegal);
        illegalNoticeShown = true;
      }
    }
  }

  @Override
  public void onToggle(boolean unregistered) {
    // A true value asks for a code for the trimmed number. A false value ends the loading view and
    // shows the unregistered message.
    if (unregistered) {
      String phoneNumber = mobileField.getContent();
      presenter.requestVerifyCode(phoneNumber.trim());
    } else {
      hideLoading();
      ToastUtils
          .showToast(getActivity(), R.string.account_is_unregistered);
    }
  }

  // judge weather to send vvcode
  @Override
  public void onChangeState(boolean allowed, boolean unregistered) {
    // When allowed is false, unregistered is only stored and no code is requested.
    if (allowed) {
      presenter.verifyCode(mobileField.getContent(), false);
    } else {
      hideLoading();
      ToastUtils
          .showToast(getActivity(), R.string.account_is_unregistered);
      unregisteredFlag = unregistered;
    }
  }

  @Override
  public void onScrolled(final int percent) {
    // The reported percent is passed straight to the loading view.
    showLoading(percent);
  }

  @Override
  public void onSeek(final int msgResId) {
    if (getActivity() != null) {
      // This is posted to the UI thread so the loading view and toast are handled there. A
      // detached fragment, with a null activity, skips it.
      getActivity().runOnUiThread(new Runnable() {
        @Override
        public void run() {
          hideLoading();
          ToastUtils.showToast(getActivity(), msgResId);
        }
      });
    }
  }

  @Override
  public void onScrollEnd() {
    hideLoading();
  }

  @Override
  public void onFailed(int percent) {
    // The int is used as the string resource for the toast.
    ToastUtils.showToast(getActivity(), percent);
  }

  @Override
  public void onVoiceCodeSent() {
    voiceCodeTipView.setText(R.string.wait_60_seconds);
    getVoiceCodeView.setVisibility(View.GONE);
    // The link stays hidden until startCountdown's task shows it again.
    startCountdown();
  }

  @Override
  public void onResetSuccess() {
    ToastUtils.showToast(getActivity(), R.string.reset_success);
    // Success closes the host activity.
    ActivityUtils.finishActivity(getActivity());
  }

  @Override
  public void onEnd() {
    if (getActivity() != null) {
      getActivity().runOnUiThread(new Runnable() {
        @Override
        public void run() {
          hideLoading();
          ToastUtils.showToast(getActivity(), R.string.get_msg_code_success);
          // Starts the countdown on the code field after the success toast.
          msgCodeField.startCountDown();
        }
      });
    }
  }

  @Override
  public void onVerifyFailed() {
    ToastUtils.showToast(getActivity(), R.string.get_voice_code_fail);
  }

  /**
   * Schedules one task 60,000 ms (1000 × 60) later on the Timer's own thread. That is why the view
   * updates go through runOnUiThread, and the delay matches the 60-second tip set in
   * onVoiceCodeSent.
   */
  void startCountdown() {
    countdownTimer = new Timer();
    countdownTimer.schedule(new TimerTask() {
      @Override
      public void run() {
        // If the fragment has been detached by then, the tip and the link are left unchanged.
        if (getActivity() != null) {
          getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
              voiceCodeTipView.setText(R.string
                  .can_not_get_msg_code_click);
              getVoiceCodeView.setVisibility(View.VISIBLE);
            }
          });

        }
      }
    }, 1000 * 60);
  }

  @Override
  public void onExtraButtonClick() {
    // Checks the connection first, then the number format, and only then sends the trimmed number
    // to checkAccountRegistered.
    if (!NetworkUtils.getInstance(getActivity()).isConnected()) {
      ToastUtils.showToast(getActivity(), R.string.account_disconnected_please_check);
    } else if (ValidateUtils.isMobileNumber(mobileField.getContent())) {
      presenter.checkAccountRegistered(mobileField.getContent().trim());
    } else {
      ToastUtils.showToast(getActivity(), R.string.mobile_number_is_illegal);
    }
  }
}
