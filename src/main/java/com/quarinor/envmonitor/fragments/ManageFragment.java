/*
 * Shows the user's devices in two lists: devices the user owns and devices other accounts have
 * shared with them. `initWorks` gives each list field its adapter, creates a DevicePresenter,
 * starts a load and subscribes to DeviceListChangedEvent so that later changes trigger a reload.
 * The presenter answers through the DeviceView and LoadingView callbacks. `onDevicesLoaded` and
 * `onError` rebuild both lists from DeviceCache, filling them in place rather than replacing them,
 * and then notify the adapters. Tapping a row opens ManageDeviceFragment for that device's MAC.
 * Deleting a shared device goes through a confirm dialog and the presenter; on success the row is
 * removed and a DeviceDeletedEvent is posted.
 */
package com.quarinor.envmonitor.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.quarinor.envmonitor.HomeApplication;
import com.quarinor.envmonitor.R;
import com.quarinor.envmonitor.adapters.EquipmentAdapter2;
import com.quarinor.aircleaner.models.equipment.activity.OnboardingActivity;
import com.quarinor.envmonitor.base.BaseFragment;
import com.quarinor.envmonitor.cache.DeviceCache;
import com.quarinor.envmonitor.events.DeviceDeletedEvent;
import com.quarinor.envmonitor.events.DeviceListChangedEvent;
import com.quarinor.envmonitor.presenters.DevicePresenter;
import com.quarinor.envmonitor.presenters.views.DeviceView;
import com.quarinor.envmonitor.presenters.views.LoadingView;
import com.quarinor.envmonitor.managers.EventManager;
import com.quarinor.aircleaner.models.equipment.beans.EnvCatDevice;
import com.quarinor.envmonitor.util.AccountUtils;
import com.quarinor.envmonitor.util.AppPrefs;
import com.quarinor.envmonitor.util.FragmentNavigator;
import com.quarinor.envmonitor.util.ToastUtils;
import com.quarinor.envmonitor.views.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class ManageFragment extends BaseFragment implements LoadingView, DeviceView {

    @BindView(R.id.iv_back)
    ImageView mImageViewBack;

    @BindView(R.id.lv_my_equipment)
    ListView mListViewMyEquipment;

    @BindView(R.id.lv_shared_equipment)
    ListView mListViewSharedEquipment;

    @BindView(R.id.rl_no_my_tip)
    RelativeLayout mRelNoMyTip;

    @BindView(R.id.tv_no_shared_tip)
    TextView mTextViewNoSharedTip;

    /**
     * Both adapters are built once in initWorks over the two list fields and are refreshed with
     * notifyDataSetChanged after the lists change.
     */
    EquipmentAdapter2 myDevicesAdapter;

    EquipmentAdapter2 sharedDevicesAdapter;

    DevicePresenter presenter;

    Subscription subscription;

    /**
     * MAC of the shared device whose deletion was last confirmed; it is passed to
     * deleteSharedDevice.
     */
    String selectedMac;

    /**
     * Never reassigned, only cleared and refilled by reloadDevices and onDeleteShareSuccess, so
     * the lists handed to the adapters stay the ones that get updated.
     */
    List<EnvCatDevice> myDevices = new ArrayList<>();

    List<EnvCatDevice> sharedDevices = new ArrayList<>();

    int selectedMyPosition = 0;

    /**
     * Row index recorded when a shared device's delete control is tapped; onDeleteShareSuccess
     * removes this index, so it must still point at that device when the callback arrives.
     */
    int selectedSharedPosition = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return setUpView(inflater.inflate(R.layout.fragment_manage, container, false));
    }

    @Override
    protected void findViews(View root) {
        super.findViews(root);
    }

    @Override
    protected void initWorks() {
        super.initWorks();
        titleText.setText(R.string.manage_title);
        // The title bar's right image becomes an add button that starts OnboardingActivity.
        rightImage.setImageResource(R.mipmap.icon_device_add);
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), OnboardingActivity.class);
                startActivity(intent);
            }
        });

        myDevicesAdapter = new EquipmentAdapter2(getActivity(), myDevices);
        sharedDevicesAdapter = new EquipmentAdapter2(getActivity(), sharedDevices);
        // The adapters are attached before any load starts, so the first onDevicesLoaded only
        // needs to notify them.
        mListViewMyEquipment.setAdapter(myDevicesAdapter);

        mListViewSharedEquipment.setAdapter(sharedDevicesAdapter);

        mListViewMyEquipment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedMyPosition = position;
                Bundle fragmentBundle = new Bundle();
                // The bundle carries the device MAC, the container id as "rootId" and the online
                // flag, and ManageDeviceFragment is shown inside R.id.activity_manage with this
                // fragment passed to the navigator.
                fragmentBundle.putString("mac", myDevices.get(position).getMac());
                fragmentBundle.putInt("rootId", R.id.activity_manage);
                fragmentBundle.putString("isOnline", myDevices.get(position).getOnline());
                FragmentNavigator.showFragment(getActivity(), R.id.activity_manage, ManageFragment.this, new ManageDeviceFragment(), fragmentBundle);
            }
        });

        mListViewSharedEquipment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle fragmentBundle = new Bundle();
                // Shared rows open the same detail screen with the same keys, but they do not
                // record a selected position.
                fragmentBundle.putString("mac", sharedDevices.get(position).getMac());
                fragmentBundle.putInt("rootId", R.id.activity_manage);
                fragmentBundle.putString("isOnline", sharedDevices.get(position).getOnline());
                FragmentNavigator.showFragment(getActivity(), R.id.activity_manage, ManageFragment.this, new ManageDeviceFragment(), fragmentBundle);
            }
        });

        // On a fresh instance both lists start empty, so both empty-state tips show until the
        // presenter's first callback refills the lists.
        if (myDevices.size() != 0) {
            mRelNoMyTip.setVisibility(View.GONE);
        } else {
            mRelNoMyTip.setVisibility(View.VISIBLE);
        }

        if (sharedDevices.size() != 0) {
            mTextViewNoSharedTip.setVisibility(View.GONE);
        } else {
            mTextViewNoSharedTip.setVisibility(View.VISIBLE);
        }

        // This fragment is passed twice because it implements both LoadingView and DeviceView.
        presenter = new DevicePresenter(this, this);

        presenter.loadDevices(isHidden());

        sharedDevicesAdapter.setOnItemDeleteListener(new EquipmentAdapter2.OnItemDeleteListener() {
            @Override
            public void onItemDelete(final int position) {
                // The position is recorded before the dialog opens, while the MAC is read only on
                // confirm, from the list as it is at that moment.
                selectedSharedPosition = position;
                final int mPosition = position;
                showConfirmDialog(R.string.delete_tip, new ConfirmDialog.DialogCallback() {
                    @Override
                    public void onConfirm() {
                        selectedMac = sharedDevices.get(mPosition).getMac();
                        // The current account's cloud name is sent with the MAC, and the outcome
                        // arrives through onDeleteShareSuccess or onDeleteShareFailed.
                        String cloudName = AppPrefs.getInstance().getCloudName();
                        presenter.deleteSharedDevice(selectedMac, cloudName);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }
        });

        // Reload the device list whenever it changes elsewhere
        subscription = EventManager.getInstance().toObservable(DeviceListChangedEvent.class)
                .subscribe(new Action1<DeviceListChangedEvent>() {
                    @Override
                    public void call(DeviceListChangedEvent event) {
                        // Events can arrive at any time until onDestroy unsubscribes; each one
                        // starts a fresh load through the presenter.
                        if (presenter != null) {
                            presenter.loadDevices(isHidden());
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The subscription is created in initWorks, so this assumes initWorks has run;
        // unsubscribing stops further reloads after destruction.
        subscription.unsubscribe();
    }

    @Override
    public void onShareSuccess() {
        // The shared list is not changed here; the tip is hidden only when the list already holds
        // exactly one device, and the adapter is refreshed.
        if (sharedDevices.size() == 1) {
            mTextViewNoSharedTip.setVisibility(View.GONE);
        }
        sharedDevicesAdapter.notifyDataSetChanged();
    }

    @Override
    public void onShareFailed(int stringId) {

    }

    @Override
    public void onDeleteShareSuccess() {
        // The MAC is read before the removal because remove shifts later rows down; for example,
        // with three devices and index 1, the device at index 2 moves to index 1.
        String deletedMac = sharedDevices.get(selectedSharedPosition).getMac();
        sharedDevices.remove(selectedSharedPosition);
        if (sharedDevices.size() == 0) {
            mTextViewNoSharedTip.setVisibility(View.VISIBLE);
        }
        sharedDevicesAdapter.notifyDataSetChanged();
        ToastUtils.show(getActivity(), R.string.delete_success);

        // The deleted MAC is posted after the local list and tip are updated, so other subscribers
        // can drop the same device.
        EventManager.getInstance().post(new DeviceDeletedEvent(deletedMac));
    }

    @Override
    public void onDeleteShareFailed(int id) {
        ToastUtils.show(getActivity(), id);
    }

    @Override
    public void onSyncStarted() {

    }

    @Override
    public void onSyncFinished() {

    }

    @Override
    public void showLoading(int messageStringId) {
        showLoadingDialog(messageStringId);
    }

    @Override
    public void updateLoadingTip(int messageStringId) {

    }

    @Override
    public void hideLoading() {
        hideLoadingDialog();
    }

    /**
     * The devices argument is ignored; both lists are rebuilt from DeviceCache, so the cache must
     * already hold the loaded devices when this callback runs.
     */
    @Override
    public void onDevicesLoaded(List<EnvCatDevice> devices) {
        reloadDevices();
        myDevicesAdapter.notifyDataSetChanged();
        sharedDevicesAdapter.notifyDataSetChanged();

        if (myDevices.size() != 0) {
            mRelNoMyTip.setVisibility(View.GONE);
        } else {
            mRelNoMyTip.setVisibility(View.VISIBLE);
        }

        if (sharedDevices.size() != 0) {
            mTextViewNoSharedTip.setVisibility(View.GONE);
        } else {
            mTextViewNoSharedTip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onError(int messageStringId) {
        Toast.makeText(getActivity(), messageStringId, Toast.LENGTH_SHORT).show();

        // Even on error, the lists are rebuilt from whatever DeviceCache holds and the tips are
        // updated to match.
        reloadDevices();
        myDevicesAdapter.notifyDataSetChanged();
        sharedDevicesAdapter.notifyDataSetChanged();

        if (myDevices.size() != 0) {
            mRelNoMyTip.setVisibility(View.GONE);
        } else {
            mRelNoMyTip.setVisibility(View.VISIBLE);
        }

        if (sharedDevices.size() != 0) {
            mTextViewNoSharedTip.setVisibility(View.GONE);
        } else {
            mTextViewNoSharedTip.setVisibility(View.VISIBLE);
        }

        // For the "logged in on another device" message, the login screen opens only while
        // mAccountLoginStatus is true; the flag flips to false first, so later errors of this kind
        // do not open it again.
        if (messageStringId == R.string.account_login_on_another_device) {
            if (HomeApplication.mAccountLoginStatus) {
                HomeApplication.mAccountLoginStatus = !HomeApplication.mAccountLoginStatus;
                AccountUtils.toLogin(getContext());
            }
        } else {
            Toast.makeText(getActivity(), messageStringId, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDeleteStarted() {

    }

    @Override
    public void onSyncFailed(int messageStringId) {

    }

    @Override
    public void onRefreshStarted() {

    }

    @Override
    public void onRefreshFailed(int messageStringId) {

    }

    /** Splits the cached devices into the user's own devices and devices shared with the user. */
    public void reloadDevices() {
        String cloudName = AppPrefs.getInstance().getCloudName();
        List<EnvCatDevice> groups = DeviceCache.getInstance().getDevices();
        if (groups == null || groups.isEmpty()) {
            this.myDevices.clear();
            this.sharedDevices.clear();
            return;
        }
        this.myDevices.clear();
        this.sharedDevices.clear();
        for (EnvCatDevice group : groups) {
            if (cloudName.equals(group.getPhoneNumber())) {
                this.myDevices.add(group);
            } else {
                this.sharedDevices.add(group);
                // Only shared devices are flagged; own devices are left as they are rather than
                // set back to unshared.
                group.setShared(true);
            }
        }
    }

    @OnClick(R.id.iv_back)
    public void back() {
        FragmentNavigator.goBack(getActivity());
    }

}
