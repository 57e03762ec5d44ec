/*
 * Runs the device search step of onboarding. initWorks reads ssid and password from the arguments,
 * hands them to the EasyLink SDK objects in startEasyLink, starts an mDNS browse for
 * _easylink_config._tcp.local. and starts a CountDownView. Each mDNS report is parsed into
 * EquipmentItems appended to equipments, which is the same list the EquipmentAdapter shows, and a
 * MSG_REFRESH message makes the adapter redraw. Picking a row or pressing connect stops the search
 * and the countdown, then opens the connect step with the chosen device's MAC.
 */
package com.quarinor.envmonitor.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quarinor.envmonitor.R;
import com.quarinor.envmonitor.adapters.EquipmentAdapter;
import com.quarinor.envmonitor.base.BaseFragment;
import com.quarinor.envmonitor.utils.FragmentNavigator;
import com.quarinor.envmonitor.utils.LogUtil;
import com.quarinor.envmonitor.models.equipment.EquipmentItem;
import com.quarinor.envmonitor.views.ConfirmDialog2.ConfirmListener;
import com.quarinor.envmonitor.views.CountDownView;

import io.fogcloud.sdk.easylink.b.e;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The {@link BaseFragment} that sends the Wi-Fi settings to the device and lists the found devices.
 */
public class OnboardingDeviceSetFragment extends BaseFragment
    implements AdapterView.OnItemClickListener {

  /**
   * 60 * 1000 is 60 000 ms. startEasyLink stores this in config field d, and stores RETRY_COUNT in
   * field e.
   */
  private static final int TIMEOUT_MS = 60 * 1000;
  private static final int RETRY_COUNT = 20;
  @BindView(R.id.iv_back)
  ImageView mImageViewBack;

  @BindView(R.id.tv_count_down)
  CountDownView mCountDownView;
  @BindView(R.id.lv_equipments)
  ListView mListViewEquip;
  @BindView(R.id.btn_connect)
  Button mButtonConnect;
  /**
   * Created in initWorks over the same equipments list object, so adding to that list and sending
   * MSG_REFRESH is enough to show a new row.
   */
  EquipmentAdapter equipmentAdapter;
  String ssid;
  String password;
  /**
   * Found devices in the order they were discovered, keyed by MAC in equipmentId. The mDNS
   * callback skips a MAC that is already present.
   */
  List<EquipmentItem> equipments = new ArrayList<>();
  io.fogcloud.sdk.easylink.a.a easyLinkClient;
  io.fogcloud.sdk.mdns.a.b mdnsClient;
  e easyLinkConfig;
  /**
   * The index goConnect uses. It stays 0 until a row is clicked, so pressing connect without
   * picking a row takes the first device found.
   */
  int selectedIndex = 0;
  /**
   * Tied to the main looper, so handleMessage and posted runnables run on the UI thread. Any what
   * other than MSG_REFRESH is ignored.
   */
  Handler handler = new Handler(Looper.getMainLooper()) {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        case MSG_REFRESH: {
          equipmentAdapter.notifyDataSetChanged();
          break;
        }
        default:
          break;
      }
    }
  };

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return setUpView(inflater.inflate(R.layout.fragment_onboard_equip_chose, container, false));
  }

  @Override
  protected void findViews(View contentView) {
    super.findViews(contentView);

    mCountDownView.setOnTickListener(new CountDownView.OnTickListener() {
      @Override
      public void onTick2(long time) {
      }

      @Override
      public void onFinish2() {
        // Only an empty list counts as a failure. If any device was found, the countdown simply
        // ends and the list stays usable.
        if (equipments.size() == 0) {

          showConfirmDialog(R.string.fail_to_find_device, R.string.sure,
              new ConfirmListener() {
                @Override
                public void onConfirm() {
                  FragmentNavigator.goBack(getActivity());
                }
              });
        }
      }
    });
  }

  @Override
  protected void initWorks() {
    super.initWorks();

    titleText.setText(R.string.onboard_title);
    Bundle bundle = getArguments();
    ssid = bundle.getString("ssid");
    password = bundle.getString("password");

    // The list is emptied before the search starts, and the adapter is then built over that same
    // list. Reports from another thread are reposted to the main thread, so they are handled only
    // after this method returns.
    clearEquipments();
    startConfig(ssid, password);
    startCountDown();

    equipmentAdapter = new EquipmentAdapter(getActivity(), equipments);
    mListViewEquip.setAdapter(equipmentAdapter);
    mListViewEquip.setOnItemClickListener(this);
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    stopSearch();
    stopCountDown();
    LogUtil.d("debug", "onDestroy!");
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    // Sets isSelected to true on the clicked row and to false on every other row.
    for (int i = 0; i < equipments.size(); ++i) {
      equipments.get(i).isSelected = (i == position);
    }
    selectedIndex = position;
    if (equipments == null || equipments.isEmpty()) {
      return;
    }
    // Stopping the search and the countdown first means no more reports or onFinish2 calls arrive
    // for this screen after it navigates away.
    stopSearch();
    stopCountDown();

    Bundle bundle = new Bundle();
    // The next step receives only macId, taken from the chosen device's equipmentId.
    bundle.putString("macId", equipments.get(selectedIndex).equipmentId);
    FragmentNavigator.navigateTo(getActivity(), R.id.activity_onboarding, this,
        new OnboardingConnectFragment(), bundle);
  }

  @OnClick(R.id.iv_back) public void back() {
    stopSearch();
    stopCountDown();
    FragmentNavigator.goBack(getActivity());
  }

  @OnClick(R.id.btn_connect) public void goConnect() {
    // With no devices found, the button does nothing.
    if (equipments == null || equipments.isEmpty()) {
      return;
    }
    stopSearch();
    stopCountDown();

    Bundle bundle = new Bundle();
    bundle.putString("macId", equipments.get(selectedIndex).equipmentId);
    FragmentNavigator.navigateTo(getActivity(), R.id.activity_onboarding, this,
        new OnboardingConnectFragment(), bundle);
  }

  public void clearEquipments() {

    equipments.clear();
  }

  private void startConfig(String ssid, String password) {

    startEasyLink(ssid, password);
    startMdnsDiscovery();
  }

  private void startEasyLink(String ssid, String password) {
    // Any earlier clients are stopped first, and stopSearch also nulls both fields, so a second
    // start replaces the old clients rather than adding to them.
    if (easyLinkClient != null || mdnsClient != null) {
      stopSearch();
    }

    easyLinkClient = new io.fogcloud.sdk.easylink.a.a(getActivity());
    easyLinkConfig = new e();
    // The ssid and password from the arguments go into config fields a and b, and the timeout and
    // retry constants go into d and e.
    easyLinkConfig.a = ssid;
    easyLinkConfig.b = password;
    easyLinkConfig.d = TIMEOUT_MS;
    easyLinkConfig.e = RETRY_COUNT;

    easyLinkClient.a();
    // Both methods of this callback are empty, so nothing here reacts to what this call reports.
    easyLinkClient.a(easyLinkConfig, new io.fogcloud.sdk.easylink.b.c() {
      @Override
      public void a(final int errorCode, String message) {

      }

      @Override public void b(int errorCode, String message) {
      }
    });
  }

  private static final int MSG_REFRESH = 0;

  private void startMdnsDiscovery() {

    mdnsClient = new io.fogcloud.sdk.mdns.a.b(getActivity());
    mdnsClient.a("_easylink_config._tcp.local.", new io.fogcloud.sdk.mdns.b.c() {

      // The state argument is not read; only the device array is used.
      @Override public void a(final int state, final JSONArray deviceChg) {
        // The search reports on its own thread; the adapter's list changes on the UI thread only.
        if (Looper.myLooper() != Looper.getMainLooper()) {
          handler.post(new Runnable() {
            @Override public void run() {
              // Calls this same method again on the UI thread, where the looper check passes and
              // the parsing below runs.
              a(state, deviceChg);
            }
          });
          return;
        }
        super.a(state, deviceChg);

        LogUtil.d("debug", "jsonArray" + deviceChg.toString());

        // An empty array adds nothing, so the call ends before any parsing.
        if (deviceChg.toString() == null || "".equals(deviceChg.toString())
            || deviceChg.length() <= 0) {
          return;
        }
        try {
          // The array is reparsed from its text, and each element is reparsed from its own text.
          // An element that is not a JSON object throws JSONException, which is printed and ends
          // the loop; devices added before it stay in the list.
          JSONArray jsonArray = new JSONArray(deviceChg.toString());
          int arrayLen = jsonArray.length();
          for (int i = 0; i < arrayLen; ++i) {
            JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());
            // optString does not throw when MAC or Name is missing from a report.
            String equipId = jsonObject.optString("MAC");
            String equipName = jsonObject.optString("Name");
            // A device is added only if no stored item has the same MAC. For example, two reports
            // that both list MAC X leave one row. Each addition sends its own MSG_REFRESH.
            if (equipments.size() != 0) {
              boolean isExisted = false;
              for (EquipmentItem equip : equipments) {
                if (equip.equipmentId.equals(equipId)) {
                  isExisted = true;
                }
              }
              if (isExisted == false) {
                equipments.add(new EquipmentItem(equipId, equipName, false));
                Message msg = Message.obtain();
                msg.what = MSG_REFRESH;
                handler.sendMessage(msg);
              }
            } else {
              equipments.add(new EquipmentItem(equipId, equipName, false));
              Message msg = Message.obtain();
              msg.what = MSG_REFRESH;
              handler.sendMessage(msg);
            }
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }

      @Override public void a(int errorCode, String message) {
        super.a(errorCode, message);
      }

      @Override public void b(int errorCode, String message) {
        super.b(errorCode, message);
      }
    });
  }

  /**
   * Each stop is skipped when its client is already null, so a repeat call does nothing more. This
   * happens, for example, when back runs first and onDestroy runs later.
   */
  private void stopSearch() {

    stopEasyLink();
    stopMdns();
  }

  private void stopEasyLink() {

    if (easyLinkClient != null) {

      easyLinkClient.a(new io.fogcloud.sdk.easylink.b.c() {

        @Override
        public void a(int errorCode, String message) {

        }

        @Override public void b(int errorCode, String message) {
        }
      });
      // Nulled so that startEasyLink and any later stopSearch see no running client.
      easyLinkClient = null;
    }
  }

  private void stopMdns() {

    if (mdnsClient != null) {

      mdnsClient.a(new io.fogcloud.sdk.mdns.b.c() {

        @Override public void a(int errorCode, String message) {
          super.a(errorCode, message);
        }

        @Override public void b(int errorCode, String message) {
          super.b(errorCode, message);
        }
      });
      mdnsClient = null;
    }
  }

  /**
   * onFinish2, set in findViews, is called when this countdown ends.
   */
  private void startCountDown() {

    mCountDownView.startCountDown();
  }

  private void stopCountDown() {
    mCountDownView.stopCountDown();
  }
}
