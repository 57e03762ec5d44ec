/*
 * Drives the device manage activity through Robolectric against the local server. Each test signs
 * in, registers an air cat and an air cleaner whose data source is that cat, and opens the
 * activity with the "show_device" action. A device's settings fragment is reached by tapping the
 * first row of the cat or cleaner list. From there the tests follow links to the rename, unbind,
 * data source, light, sleep, share and reset screens, and check the result in the server's stored
 * state through DevicePaths and DeviceManagePaths. The light and sleep screens finish the
 * activity, so later steps rebuild it and reassign the shared activity field, which keeps top()
 * and findViewById on the newest instance. The setup-flow tests build the activity with the
 * "add_device" action and a cat list instead, landing straight on the data source screen.
 */
package com.quarinor.aircleaner.models.equipment;

import static com.quarinor.aircleaner.models.equipment.EquipmentTestSupport.FRIEND;
import static com.quarinor.aircleaner.models.equipment.EquipmentTestSupport.PHONE;
import static com.quarinor.aircleaner.models.equipment.EquipmentTestSupport.clickAction;
import static com.quarinor.aircleaner.models.equipment.EquipmentTestSupport.confirmDialog;
import static com.quarinor.aircleaner.models.equipment.EquipmentTestSupport.idleUntil;
import static com.quarinor.aircleaner.models.equipment.EquipmentTestSupport.toastIs;
import static com.quarinor.aircleaner.models.equipment.EquipmentTestSupport.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.quarinor.aircleaner.R;
import com.quarinor.aircleaner.models.message.MessageTestSupport;
import com.quarinor.aircleaner.common.views.TextField;
import com.quarinor.aircleaner.models.equipment.activity.DeviceManageActivity;
import com.quarinor.aircleaner.models.equipment.beans.EnvCatDevice;
import com.quarinor.aircleaner.models.equipment.fragment.DeviceSettingFragment;
import com.quarinor.aircleaner.models.equipment.fragment.ManageLightFragment;
import com.quarinor.aircleaner.models.equipment.fragment.ManageRelyFragment;
import com.quarinor.aircleaner.models.equipment.fragment.ManageShareFragment;
import com.quarinor.aircleaner.models.equipment.fragment.ManageSleepFragment;
import com.quarinor.aircleaner.models.equipment.fragment.ShareListFragment;
import com.quarinor.aircleaner.models.equipment.view.WeatherBar;
import com.quarinor.library.widget.TitleBar;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

import localserver.DeviceManagePaths;
import localserver.DevicePaths;

/** The manage screen as home opens it, and the settings of one device against the local server. */
@RunWith(RobolectricTestRunner.class)
public class DeviceManageTest {
    /**
     * The devices' MAC strings are the keys every DevicePaths and DeviceManagePaths lookup in
     * these tests uses.
     */
    private static final String CAT = "C8934600AA01";
    private static final String CLEANER = "C8934600BB02";
    /**
     * Reassigned by openSettingsAgain and openShareList; every helper reads this field, so each
     * one acts on the most recently built activity.
     */
    private DeviceManageActivity activity;

    @Before
    public void setUp() {
        // Starts the server and clears singletons, account state and the device cache, so no test
        // sees devices or tokens left by an earlier one.
        EquipmentTestSupport.signIn();
        DevicePaths.addDevice(PHONE, CAT, "bedroom cat", DevicePaths.CAT);
        DevicePaths.addDevice(PHONE, CLEANER, "living cleaner", DevicePaths.CLEANER);
        // The cleaner starts with the cat as its data source. The share test relies on this, and
        // setupFlowBindsTheFirstOwnCat clears it first so its own save is what sets it.
        DevicePaths.setDataSource(CLEANER, CAT);
        Intent intent = new Intent().putExtra("action", "show_device");
        // setup() drives create, start and resume, so the manage lists exist before any test looks
        // them up.
        activity = Robolectric.buildActivity(DeviceManageActivity.class, intent).setup().get();
    }


    /** Taps the first row of a manage list once it shows; the settings screen opens. */
    private DeviceSettingFragment openSettings(int listId) {
        RecyclerView list = activity.findViewById(listId);
        // All three conditions are needed: until row 0 is laid out,
        // findViewHolderForAdapterPosition returns null and the click below would throw.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0
                && list.findViewHolderForAdapterPosition(0) != null);
        // clickRow goes depth-first to the first view with a click listener, because the row's
        // click sits on the content inside the swipe menu layout, not on itemView itself.
        EquipmentTestSupport.clickRow(list.findViewHolderForAdapterPosition(0).itemView);
        idleUntil(() -> top(activity) instanceof DeviceSettingFragment);
        // The cast relies on the wait above having seen a DeviceSettingFragment on top.
        return (DeviceSettingFragment) top(activity);
    }

    private TextField renameField() {
        return activity.findViewById(R.id.device_setting_rename_text);
    }

    @Test
    public void renameRefusesOverlongAndBlankNames() {
        DeviceSettingFragment settings = openSettings(R.id.device_manage_aircat_list);
        TitleBar bar = settings.getView().findViewById(R.id.device_setting_title_bar);
        String save = activity.getString(R.string.save_string);

        // This name is 31 characters long; save must refuse it with the too-long toast and send
        // nothing.
        renameField().setEditContent("a name much longer than fifteen");
        clickAction(bar, save);
        assertTrue(toastIs(R.string.onboard_too_long_error));
        // A name made only of spaces counts as empty and gives the null-name toast rather than the
        // too-long one.
        renameField().setEditContent("   ");
        clickAction(bar, save);
        assertTrue(toastIs(R.string.onboard_null_error));
        // Neither refused save reached the server, so the name is still the one given in setUp.
        assertEquals("bedroom cat", DevicePaths.deviceState(CAT).name);

        renameField().setEditContent("study cat");
        clickAction(bar, save);
        // The accepted rename reaches the server asynchronously, so the test waits for the stored
        // name rather than asserting at once.
        idleUntil(() -> "study cat".equals(DevicePaths.deviceState(CAT).name));
    }

    @Test
    public void unbindRemovesTheDeviceFromTheServer() {
        // The first row of the cleaner list is the cleaner added in setUp.
        DeviceSettingFragment settings = openSettings(R.id.device_manage_aircleaner_list);
        // only an air cat offers Reset
        assertEquals(View.GONE, settings.getView().findViewById(R.id.device_setting_reset_bt).getVisibility());
        // Unbind asks first; confirmDialog presses the sure button of the latest dialog.
        settings.getView().findViewById(R.id.device_setting_unbind_bt).performClick();
        confirmDialog();
        // deviceState returns null once the server no longer holds the device.
        idleUntil(() -> DevicePaths.deviceState(CLEANER) == null);
    }

    /** A friend's cat shared with the user comes between the user's own cats; it is not offered. */
    @Test
    public void dataSourceIsTheOwnCatPicked() {
        // Added between setUp's cat and the study cat, so the user sees three cats in the order
        // own, friend's, own.
        DevicePaths.addDevice(FRIEND, "C8934600DD04", "friend cat", DevicePaths.CAT).sharedWith.add(PHONE);
        DevicePaths.addDevice(PHONE, "C8934600EE05", "study cat", DevicePaths.CAT);
        openSettings(R.id.device_manage_aircleaner_list).getView()
                .findViewById(R.id.rl_item_equipment_rely).performClick();
        idleUntil(() -> top(activity) instanceof ManageRelyFragment);
        ListView cats = top(activity).getView().findViewById(R.id.manage_rely_list);
        // Only the two own cats are listed: setUp's bedroom cat at position 0 and the study cat at
        // position 1.
        idleUntil(() -> cats.getAdapter() != null && cats.getAdapter().getCount() == 2);
        // Position 1 picks the study cat. Choosing a row only selects it, and nothing is stored
        // until save.
        cats.performItemClick(null, 1, 1);
        clickAction(top(activity).getView().findViewById(R.id.manage_rely_title_bar), activity.getString(R.string.save_string));
        // Save writes the picked cat's MAC as the cleaner's data source, replacing the bedroom cat
        // set in setUp.
        idleUntil(() -> "C8934600EE05".equals(DevicePaths.deviceState(CLEANER).dataSource));
    }

    @Test
    public void lightAndSleepAreSetAndReadBack() {
        DeviceSettingFragment settings = openSettings(R.id.device_manage_aircat_list);
        settings.getView().findViewById(R.id.rl_item_equipment_highlight).performClick();
        idleUntil(() -> top(activity) instanceof ManageLightFragment);
        View light = top(activity).getView();
        // Choosing night and saving leaves the server's light value at "25". Reset later brings it
        // back to "100".
        light.findViewById(R.id.rl_screen_ligh_night).performClick();
        clickAction(light.findViewById(R.id.manage_light_title_bar), activity.getString(R.string.save_string));
        idleUntil(() -> "25".equals(DeviceManagePaths.light(CAT)));

        // Read back: a new light screen shows the night mark.
        DeviceSettingFragment again = openSettingsAgain();
        again.getView().findViewById(R.id.rl_item_equipment_highlight).performClick();
        idleUntil(() -> top(activity) instanceof ManageLightFragment
                && top(activity).getView().findViewById(R.id.iv_screen_light_night).getVisibility() == View.VISIBLE);
        // Day and night marks are exclusive, so the stored night value must hide the day mark.
        assertEquals(View.GONE, top(activity).getView().findViewById(R.id.iv_screen_light_day).getVisibility());

        again = openSettingsAgain();
        again.getView().findViewById(R.id.rl_item_equipment_sleep).performClick();
        idleUntil(() -> top(activity) instanceof ManageSleepFragment);
        View sleep = top(activity).getView();
        WeatherBar start = sleep.findViewById(R.id.sleep_start_time);
        // The sleep screen loads its times from the server; the start time is "23:00" before any
        // change.
        idleUntil(() -> "23:00".contentEquals(((android.widget.TextView) start.findViewById(R.id.tv_right)).getText()));
        // Tapping the start bar opens the hour and minute picker.
        start.performClick();
        View hours = sleep.findViewById(R.id.hour_picker);
        ((com.quarinor.aircleaner.models.equipment.view.loopview.LoopView) hours).setCurrentPosition(22);
        long now = SystemClock.uptimeMillis();
        hours.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        hours.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        // Sure closes the picker and puts the chosen hour on the start bar. The server is not
        // written until the action bar's save.
        sleep.findViewById(R.id.sure).performClick();
        // ButterKnife lets the next click through once the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        sleep.findViewById(R.id.tv_actionbar_right).performClick();
        // sleep(CAT) returns an array in which index 1 is the start and index 2 the end. Only the
        // start was changed, so the end keeps "06:00".
        idleUntil(() -> "22:00".equals(DeviceManagePaths.sleep(CAT)[1]));
        assertEquals("06:00", DeviceManagePaths.sleep(CAT)[2]);

        again = openSettingsAgain();
        again.getView().findViewById(R.id.rl_item_equipment_sleep).performClick();
        // A freshly built sleep screen reading "22:00" shows that the value came back from the
        // server, not from the previous screen.
        idleUntil(() -> top(activity) instanceof ManageSleepFragment && "22:00".contentEquals(
                ((android.widget.TextView) top(activity).getView().findViewById(R.id.sleep_start_time)
                        .findViewById(R.id.tv_right)).getText()));

        // Reset puts the cat's light and sleep back to the factory's
        openSettingsAgain().getView().findViewById(R.id.device_setting_reset_bt).performClick();
        // Reset is confirmed through the same dialog helper as unbind.
        confirmDialog();
        // Both values return to what the screens showed before this test changed them: light "100"
        // and sleep start "23:00".
        idleUntil(() -> "100".equals(DeviceManagePaths.light(CAT)) && "23:00".equals(DeviceManagePaths.sleep(CAT)[1]));
    }

    /** Light and sleep close the activity when done: home opens the manage screen again. */
    private DeviceSettingFragment openSettingsAgain() {
        // The previous activity has finished, so a new one is built with the same extras as setUp
        // and stored in the field the helpers read.
        activity = Robolectric.buildActivity(DeviceManageActivity.class,
                new Intent().putExtra("action", "show_device")).setup().get();
        // Always the cat list, because light, sleep and reset are only checked on the cat.
        return openSettings(R.id.device_manage_aircat_list);
    }

    @Test
    public void shareChangePermissionAndRemove() {
        DeviceSettingFragment settings = openSettings(R.id.device_manage_aircleaner_list);
        settings.getView().findViewById(R.id.rl_item_equipment_share).performClick();
        idleUntil(() -> top(activity) instanceof ShareListFragment);
        ShareListFragment list = (ShareListFragment) top(activity);
        // The title bar's add action opens an empty share form.
        clickAction(list.getView().findViewById(R.id.share_list_title_bar), activity.getString(R.string.device_add_title_btn));
        idleUntil(() -> top(activity) instanceof ManageShareFragment);
        View share = top(activity).getView();
        TextField phone = share.findViewById(R.id.tf_phone_name_number);
        String save = activity.getString(R.string.save_string);

        // The user's own number cannot receive a share. Nothing is stored, and the check runs at
        // once without waiting.
        phone.setEditContent(PHONE);
        clickAction(share.findViewById(R.id.manage_share_title_bar), save);
        assertTrue(DeviceManagePaths.sharers(CLEANER).isEmpty());

        phone.setEditContent(FRIEND);
        // "only look" (the first row) for a cleaner with a data source
        clickAction(share.findViewById(R.id.manage_share_title_bar), save);
        // sharers maps each phone number to a Boolean, where false means look only, the first
        // permission row.
        idleUntil(() -> DeviceManagePaths.sharers(CLEANER).containsKey(FRIEND));
        // The friend was stored with look-only permission, the first row being the preselected one
        // for a cleaner with a data source.
        assertFalse(DeviceManagePaths.sharers(CLEANER).get(FRIEND));
        idleUntil(() -> toastIs(R.string.share_success));

        // The share list shows the friend: change to "can control", then remove.
        RecyclerView sharers = openShareList();
        // Tapping the friend's row opens the share form for that sharer, with its permission list.
        EquipmentTestSupport.clickRow(sharers.findViewHolderForAdapterPosition(0).itemView);
        idleUntil(() -> top(activity) instanceof ManageShareFragment);
        ListView permissions = top(activity).getView().findViewById(R.id.listview_share_permission);
        // Row 1 is "can control". Picking it updates the server without a save, which turns the
        // map value to true.
        permissions.performItemClick(null, 1, 1);
        idleUntil(() -> DeviceManagePaths.sharers(CLEANER).get(FRIEND));

        sharers = openShareList();
        // Swipe the row's menu open, then tap its delete item.
        SwipeMenuLayout row = (SwipeMenuLayout) sharers.findViewHolderForAdapterPosition(0).itemView;
        // Opening the menu is an animated scroll. The sleep lets its duration pass on the clock,
        // and computeScroll applies the scroller's final position so the menu item is laid out.
        row.smoothOpenRightMenu();
        SystemClock.sleep(1000);
        row.computeScroll();
        // The delete item is found by its text inside the row, and the click listener is on that
        // text view's parent.
        View delete = MessageTestSupport.findText(row, "删除");
        ((View) delete.getParent()).performClick();
        // Removing the only sharer leaves the map empty.
        idleUntil(() -> DeviceManagePaths.sharers(CLEANER).isEmpty());
    }

    private RecyclerView openShareList() {
        // Same rebuild as openSettingsAgain, but for the cleaner, whose share list this opens.
        activity = Robolectric.buildActivity(DeviceManageActivity.class,
                new Intent().putExtra("action", "show_device")).setup().get();
        openSettings(R.id.device_manage_aircleaner_list).getView()
                .findViewById(R.id.rl_item_equipment_share).performClick();
        idleUntil(() -> top(activity) instanceof ShareListFragment);
        RecyclerView sharers = top(activity).getView().findViewById(R.id.share_list_device_list);
        // Exactly one sharer, the friend, is expected. Row 0 must be laid out before callers take
        // its view holder.
        idleUntil(() -> sharers.getAdapter().getItemCount() == 1 && sharers.findViewHolderForAdapterPosition(0) != null);
        return sharers;
    }

    /** The data source screen as home opens it right after a cleaner was added, with the user's cats. */
    private static DeviceManageActivity setupFlow(String catMac, String catName, String owner) {
        // Builds the cat handed over in the extras; its phone number decides whether it counts as
        // the user's own cat.
        EnvCatDevice cat = new EnvCatDevice();
        cat.setMac(catMac);
        cat.setName(catName);
        cat.setPhoneNumber(owner);
        // With "add_device", the activity takes the cleaner's MAC and the cats from the extras, in
        // a one-element ArrayList.
        Intent intent = new Intent().putExtra("mac", CLEANER).putExtra("action", "add_device")
                .putExtra("cats", new ArrayList<>(Collections.singletonList(cat)));
        DeviceManageActivity setup = Robolectric.buildActivity(DeviceManageActivity.class, intent).setup().get();
        // The add flow opens straight on the data source screen, without going through the manage
        // lists.
        idleUntil(() -> top(setup) instanceof ManageRelyFragment);
        return setup;
    }

    /** Back is hidden in the setup flow: save with the preselected first own cat binds it. */
    @Test
    public void setupFlowBindsTheFirstOwnCat() {
        // Clears setUp's data source, so the final wait can only pass because of this flow's save.
        DevicePaths.setDataSource(CLEANER, null);
        // setUp's bedroom cat, owned by PHONE, is the one preselected.
        DeviceManageActivity setup = setupFlow(CAT, "bedroom cat", PHONE);
        clickAction(top(setup).getView().findViewById(R.id.manage_rely_title_bar), setup.getString(R.string.save_string));
        // The save binds the preselected cat without the user picking a row.
        idleUntil(() -> CAT.equals(DevicePaths.deviceState(CLEANER).dataSource));
    }

    /** Only a friend's cat: nothing to offer, but the screen opens. */
    @Test
    public void setupFlowWithOnlyAFriendsCatOpens() {
        // The only cat passed is owned by FRIEND, so it is not offered.
        DeviceManageActivity setup = setupFlow("C8934600DD04", "friend cat", FRIEND);
        ListView cats = top(setup).getView().findViewById(R.id.manage_rely_list);
        // The list is empty, and reaching this line shows the screen opened without failing on
        // zero cats.
        assertEquals(0, cats.getAdapter().getCount());
    }
}
