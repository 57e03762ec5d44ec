/*
 * Shows the users a device is shared with. It opens ManageShareFragment to add a share or to
 * handle a tapped user, and removes a user through a swipe menu. onInitView builds the title bar,
 * the list and the adapter. onInitData then reads rootId, mac and type from the arguments, wires
 * the swipe list and asks ShareUserPresenter for the users of this mac. The presenter answers
 * through the ShareUserView callbacks, which refill two index-aligned lists that every click
 * handler reads by position. A ShareEquipmentEvent on the event bus either closes the screen or
 * reloads the list.
 */
package com.quarinor.aircleaner.models.equipment.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarinor.aircleaner.R;
import com.quarinor.aircleaner.base.BaseFragment;
import com.quarinor.aircleaner.common.view.LoadingView;
import com.quarinor.aircleaner.common.utils.ActivityUtils;
import com.quarinor.aircleaner.models.equipment.view2.ShareUserView;
import com.quarinor.aircleaner.models.equipment.adapter.EquipmentShareAdapter;
import com.quarinor.aircleaner.models.equipment.presenter.ShareUserPresenter;
import com.quarinor.aircleaner.models.equipment.event.ShareEquipmentEvent;
import com.quarinor.aircleaner.models.equipment.response.DeviceShareListResponse;
import com.quarinor.aircleaner.state.RxEventBus;
import com.quarinor.library.utils.DisplayUtils;
import com.quarinor.library.utils.NetworkUtils;
import com.quarinor.library.utils.StatusBarUtils;
import com.quarinor.library.utils.ToastUtils;
import com.quarinor.library.widget.TitleBar;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class ShareListFragment extends BaseFragment implements LoadingView, ShareUserView {

    /**
     * Arguments as received; the item click handler reads rootId, mac and type from it again, and
     * openManageShare passes it on unchanged.
     */
    private Bundle arguments;
    private int rootId;
    private String mac;
    private int type;

    private TitleBar titleBar;
    private TextView noDataView;
    private SwipeMenuRecyclerView recyclerView;
    private EquipmentShareAdapter adapter;

    /**
     * Index-aligned with users: position i in both lists is the same shared user, because
     * showShareUsers clears both and adds one entry to each per user.
     */
    private List<String> phoneNumbers = new ArrayList<>();
    private List<DeviceShareListResponse.User> users = new ArrayList<>();

    /**
     * Bus subscription made in onInitData and disposed in onDestroy.
     */
    private Disposable eventSubscription;
    private SwipeItemClickListener itemClickListener;
    private SwipeMenuItemClickListener menuItemClickListener;
    private SwipeMenuCreator menuCreator;

    private ShareUserPresenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share_list, container, false);
        return prepareView(view);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        eventSubscription.dispose();
    }

    /**
     * An event with an empty mac id closes the hosting activity; any other event reloads the users
     * for this fragment's own mac, not the event's mac.
     */
    private void subscribeShareEvent() {
        eventSubscription = RxEventBus.getInstance().toObservable(ShareEquipmentEvent.class)
                .subscribe(new Consumer<ShareEquipmentEvent>() {
                    @Override
                    public void accept(ShareEquipmentEvent event) throws Exception {
                        if (TextUtils.isEmpty(event.getMacId())) {
                            ActivityUtils.finish(getActivity());
                        } else {
                            presenter.loadShareUsers(mac);
                        }
                    }
                });
    }

    /**
     * Builds the three swipe-list handlers; onInitData installs them on the list before setting
     * the adapter.
     */
    private void initListeners() {
        itemClickListener = new SwipeItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // This bound check on phoneNumbers also covers users.get, since both lists have
                // the same size after showShareUsers.
                if (position < phoneNumbers.size()) {
                    Bundle bundle = new Bundle();
                    // The new bundle carries the device keys plus the tapped user's phone number
                    // and controllable flag, so the next screen receives that user's data.
                    bundle.putInt("rootId", arguments.getInt("rootId"));
                    bundle.putString("mac", arguments.getString("mac"));
                    bundle.putInt("type", arguments.getInt("type"));
                    bundle.putString("phoneNumber", phoneNumbers.get(position));
                    bundle.putBoolean("controllable", users.get(position).getControllable());
                    ActivityUtils.startFragmentForResult(getActivity(), rootId,
                            ShareListFragment.this, new ManageShareFragment(), bundle);
                }
            }
        };
        menuItemClickListener = new SwipeMenuItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge) {
                menuBridge.closeMenu();

                int direction = menuBridge.getDirection();
                int adapterPosition = menuBridge.getAdapterPosition();
                menuBridge.getPosition();

                // Only right-side menus act, matching menuCreator, which fills only rightMenu;
                // when offline, a toast is shown and nothing is removed.
                if (direction == SwipeMenuRecyclerView.RIGHT_DIRECTION) {
                    if (!NetworkUtils.getInstance(getContext()).isConnected()) {
                        ToastUtils.show(getContext(), R.string.delete_failed_please_check);
                        return;
                    }
                    // The presenter is given this mac and the phone number at the swiped adapter
                    // position.
                    if (adapterPosition < phoneNumbers.size()) {
                        presenter.removeShareUser(mac, phoneNumbers.get(adapterPosition));
                    }
                }
            }
        };
        menuCreator = new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
                // The menu item is 70 dp wide, passed through DisplayUtils.dp2px, and its height
                // fills the row.
                int width = DisplayUtils.dp2px(getContext(), 70.0F);
                SwipeMenuItem deleteItem = new SwipeMenuItem(getContext());
                deleteItem.setBackground(R.color.city_weather_list_delete);
                deleteItem.setText("删除");
                deleteItem.setTextColor(Color.WHITE);
                deleteItem.setWidth(width);
                deleteItem.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                rightMenu.addMenuItem(deleteItem);
            }
        };
    }

    /**
     * Opens ManageShareFragment with the fragment's own arguments and no phone number; the title
     * bar's add action uses this path.
     */
    private void openManageShare() {
        ActivityUtils.startFragmentForResult(getActivity(), rootId, this, new ManageShareFragment(), arguments);
    }

    @Override
    protected void onInitData() {
        super.onInitData();
        // getArguments must be non-null here, or reading rootId throws.
        arguments = getArguments();
        rootId = arguments.getInt("rootId");
        mac = arguments.getString("mac");
        type = arguments.getInt("type");
        // onInitView must already have set recyclerView and adapter. The listeners are created
        // before they are handed to the list, and the presenter is created before the first load.
        subscribeShareEvent();
        initListeners();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setSwipeItemClickListener(itemClickListener);
        recyclerView.setSwipeMenuItemClickListener(menuItemClickListener);
        recyclerView.setSwipeMenuCreator(menuCreator);
        recyclerView.setItemViewSwipeEnabled(false); //禁用滑动删除
        // The swipe list takes its listeners only before its adapter is set.
        recyclerView.setAdapter(adapter);
        presenter = new ShareUserPresenter(this, this);
        // When offline, only a toast is shown and no load is made, so the list keeps whatever
        // state onInitView left it in.
        if (!NetworkUtils.getInstance(getActivity()).isConnected()) {
            ToastUtils.show(getActivity(), R.string.disconnected_please_check);
            return;
        }
        presenter.loadShareUsers(mac);
    }

    @Override
    public void showShareUsers(List<DeviceShareListResponse.User> userList) {
        // Both lists are cleared first, so a reload replaces the entries instead of appending.
        // Example: two users give two phone numbers, the list is shown and the no-data text is
        // hidden; a null or empty userList gives the reverse.
        users.clear();
        phoneNumbers.clear();
        if (userList != null && userList.size() > 0) {
            users.addAll(userList);
            for (DeviceShareListResponse.User user : userList) {
                phoneNumbers.add(user.getPhoneNumber());
            }
        }
        adapter.notifyDataSetChanged();
        if (phoneNumbers.size() == 0) {
            noDataView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);

        } else {
            noDataView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackRequested() {

    }

    @Override
    public void deleteShareUser(int result) {
        ToastUtils.show(getActivity(), result);
        noDataView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onInitView(View view) {
        super.onInitView(view);

        titleBar = view.findViewById(R.id.share_list_title_bar);
        noDataView = view.findViewById(R.id.tv_share_list_none);
        recyclerView = view.findViewById(R.id.share_list_device_list);
        // The adapter is built over phoneNumbers, the same list object that showShareUsers clears
        // and refills in place.
        adapter = new EquipmentShareAdapter(getContext(), phoneNumbers);

        StatusBarUtils.setColor(getActivity(), getResources().getColor(R.color.white));
        titleBar.setBackgroundColor(getResources().getColor(R.color.white));
        titleBar.setLeftImageResource(R.mipmap.icon_back_normal);
        titleBar.setLeftText(getResources().getString(R.string.title_back));
        titleBar.setTitle(R.string.share_device_title);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.finish(getActivity());
            }
        });
        titleBar.setActionTextColor(getResources().getColor(R.color.theme_color));
        // The title bar's text action starts a new share through openManageShare.
        titleBar.addAction(new TitleBar.TextAction(getString(R.string.device_add_title_btn)) {
            @Override
            public void performAction(View v) {
                openManageShare();
            }
        });

    }

    @Override
    public void onStatusChanged(int newStatus) {

    }

    @Override
    public void showShareState(int result) {
        ToastUtils.show(getActivity(), result);
    }

    @Override
    public void hideRefresh() {
        presenter.loadShareUsers(mac);
    }
}
