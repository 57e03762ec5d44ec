/*
 * Tests the update screen, opened with the extras the home menu sends, against a local server that
 * holds app versions and device firmware. setUp starts the server, clears AppVersionManager's
 * singleton so it picks up the server's address again, and signs in one account whose token goes
 * into the screen's intent. The tests cover a newer app whose APK downloads and leads to an
 * install intent, an app with no newer version, firmware updates that time out, fail, are retried
 * and finish, and leaving a device update before its timeout. Each wait runs the main looper,
 * clock included, until the screen or the server reaches the expected state.
 */
package com.quarinor.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarinor.MainLooper;
import com.quarinor.library.utils.AppUtils;
import com.quarinor.update.activity.ShowAppUpdateActivity;
import com.quarinor.update.activity.UpdateActivity;
import com.quarinor.update.api.AppVersionManager;
import com.quarinor.update.widget.ErrorDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import localserver.AccountPaths;
import localserver.DevicePaths;
import localserver.LocalServer;
import localserver.UpdatePaths;

/** The menu's "check update" screen, as HomeActivity.toCheckUpdate opens it, against the local server. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * Phone of the one signed-in account; every device in these tests is added under it.
     */
    private static final String PHONE = "13900000009";
    private Application app;
    /**
     * First element of signIn's result, sent as the screen's TOKEN extra.
     */
    private String token;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        LocalServer.start();
        // a new process: AppVersionManager keeps the server address of its first use
        Field instance = AppVersionManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AccountPaths.addAccount(PHONE, "pw", "tester");
        token = AccountPaths.signIn(PHONE)[0];
    }

    /**
     * The screen reports version code 14, so a server version 15 counts as newer and a server
     * version 14 as up to date.
     */
    private UpdateActivity openUpdate() {
        Intent intent = new Intent(app, UpdateActivity.class)
                .putExtra("APP_ID", "YOUR_APP_ID")
                .putExtra("APP_CHANNEL", AppUtils.getChannel(app))
                .putExtra("APP_VERSION_CODE", 14)
                .putExtra("TOKEN", token);
        return Robolectric.buildActivity(UpdateActivity.class, intent).setup().get();
    }

    @Test
    public void newerAppVersionIsShownAndItsApkDownloads() throws Exception {
        // 200 KiB, 204800 bytes, each set to its index cut to a byte, a pattern that repeats every
        // 256 bytes, so the final byte comparison catches a short or shifted download.
        byte[] apk = new byte[200 * 1024];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) i;
        }
        // App version 15, named 3.3.0, with its notes, file name and bytes.
        UpdatePaths.putAppVersion("YOUR_APP_ID", null, 15, "3.3.0", "Faster start", "aircleaner-3.3.0.apk", apk);
        UpdateActivity update = openUpdate();
        View appLayout = update.findViewById(R.id.lay_update_app);
        // The version check replies asynchronously; the app section becomes visible once the reply
        // has arrived.
        idleUntil(() -> appLayout.getVisibility() == View.VISIBLE);
        assertEquals(update.getString(R.string.update_app_title, "3.3.0"),
                ((TextView) update.findViewById(R.id.tv_update_app_title)).getText().toString());

        update.findViewById(R.id.btn_update_app).performClick();
        // The update button starts the download screen rather than downloading in place.
        Intent next = shadowOf(update).getNextStartedActivity();
        assertEquals(ShowAppUpdateActivity.class.getName(), next.getComponent().getClassName());
        // the folder the code names (fixed when AppVersionManager loads) stays the storage root
        Field dir = AppVersionManager.class.getDeclaredField("downloadDir");
        dir.setAccessible(true);
        // The download path is downloadDir with the file name appended.
        File file = new File((String) dir.get(null) + "aircleaner-3.3.0.apk");
        // Sets external storage three levels above the file, so the download folder sits two
        // levels below the storage root: for root/a/b/aircleaner-3.3.0.apk the storage root is
        // root.
        ShadowEnvironment.setExternalStorageDirectory(file.getParentFile().getParentFile().getParentFile().toPath());
        // Write permission lets the download screen save to external storage.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(ShowAppUpdateActivity.class, next).setup();

        // peekNextStartedActivity waits without consuming the intent, so getNextStartedActivity
        // below returns that same intent.
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        // Same action and type that ApkInstaller.install puts on its intent.
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Compares every byte of the saved file with the bytes the server served.
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void noNewerVersionShowsUpToDate() {
        // Server version 14 equals the screen's version code 14, so the app counts as up to date.
        UpdatePaths.putAppVersion("YOUR_APP_ID", null, 14, "3.2.3", "same", "same.apk", new byte[1]);
        UpdateActivity update = openUpdate();
        View noUpdate = update.findViewById(R.id.lay_no_update);
        idleUntil(() -> noUpdate.getVisibility() == View.VISIBLE);
        // With nothing newer, both the app section and the device section stay hidden.
        assertEquals(View.GONE, update.findViewById(R.id.lay_update_app).getVisibility());
        assertEquals(View.GONE, update.findViewById(R.id.lay_update_device).getVisibility());
    }

    @Test
    public void upToDateStaysHiddenBesideAPendingAppVersionAfterADeviceUpdate() {
        // A pending app version 15 and a device firmware update from 1.0.2 to 1.1.0 at once; after
        // the device update, going back must not report the app as up to date.
        UpdatePaths.putAppVersion("YOUR_APP_ID", null, 15, "3.3.0", "Faster start", "a.apk", new byte[1]);
        DevicePaths.addDevice(PHONE, "AA0012", "Bedroom", DevicePaths.CLEANER);
        UpdatePaths.putFirmware("AA0012", "1.0.2", "1.1.0", "Quieter night mode");
        UpdateActivity update = openUpdate();
        ViewGroup list = update.findViewById(R.id.lay_device);
        idleUntil(() -> list.getChildCount() == 1 && list.getVisibility() == View.VISIBLE);
        updateFirst(list);
        View done = update.findViewById(R.id.lay_done_update);
        idleUntil(() -> done.getVisibility() == View.VISIBLE);

        // back to the list: the device check (given 1 s) finds nothing, the app version stays alone
        update.onBackPressed();
        View noUpdate = update.findViewById(R.id.lay_no_update);
        // This check proves an absence, so it waits by wall clock rather than looper clock, for at
        // most 1 s, and then requires noUpdate to still be hidden.
        long end = System.currentTimeMillis() + 1000;
        idleUntil(() -> noUpdate.getVisibility() == View.VISIBLE || System.currentTimeMillis() > end);
        assertEquals(View.GONE, noUpdate.getVisibility());
        assertEquals(View.VISIBLE, update.findViewById(R.id.lay_update_app).getVisibility());
    }

    @Test
    public void deviceFirmwareUpdateTimesOutThenFailsOffersRetryAndRunsToDone() {
        DevicePaths.addDevice(PHONE, "AA0011", "Living room", DevicePaths.CLEANER);
        UpdatePaths.Firmware firmware = UpdatePaths.putFirmware("AA0011", "1.0.2", "1.1.0", "Quieter night mode");
        UpdateActivity update = openUpdate();
        ViewGroup list = update.findViewById(R.id.lay_device);
        idleUntil(() -> list.getChildCount() == 1 && list.getVisibility() == View.VISIBLE);
        // The row shows the device name followed by the firmware version on offer.
        assertEquals("Living room 1.1.0",
                ((TextView) list.getChildAt(0).findViewById(R.id.tv_device_name)).getText().toString());

        // the device restarts on its old firmware: the screen times out after about 25 s
        updateFirst(list);
        // updating rises above zero once the server has been asked to update the device.
        idleUntil(() -> firmware.updating > 0);
        // Putting the firmware again sets the device back to 1.0.2, so the screen never sees
        // 1.1.0.
        UpdatePaths.putFirmware("AA0011", "1.0.2", "1.1.0", "Quieter night mode");
        // Each step here advances the clock 1 s, so the screen's wait of about 25 s runs out after
        // a few rounds and its ErrorDialog appears.
        MainLooper.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ErrorDialog, Duration.ofSeconds(1));
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_error_ok).performClick();
        idleUntil(() -> list.getChildCount() == 1 && list.getVisibility() == View.VISIBLE);

        // a refused update then fails at once
        UpdatePaths.setFail("AA0011", true);
        updateFirst(list);
        View failed = update.findViewById(R.id.lay_falied_update);
        idleUntil(() -> failed.getVisibility() == View.VISIBLE);
        // After the failure the server records a cancel for the device, and the device keeps
        // version 1.0.2.
        idleUntil(() -> UpdatePaths.cancelled().contains("AA0011"));
        assertEquals("1.0.2", UpdatePaths.currentVersion("AA0011"));

        // retry: back returns to the list, and the device updates this time
        UpdatePaths.setFail("AA0011", false);
        // Back from the failed state hides it at once and returns to the device list.
        update.onBackPressed();
        assertEquals(View.GONE, failed.getVisibility());
        idleUntil(() -> list.getChildCount() == 1 && list.getVisibility() == View.VISIBLE);
        updateFirst(list);
        View done = update.findViewById(R.id.lay_done_update);
        idleUntil(() -> done.getVisibility() == View.VISIBLE);
        // With setFail off, the update goes through and the server's version becomes 1.1.0.
        assertEquals("1.1.0", UpdatePaths.currentVersion("AA0011"));
        assertEquals(View.GONE, failed.getVisibility());
    }

    @Test
    public void backDuringADeviceUpdateStopsItsTimeout() {
        DevicePaths.addDevice(PHONE, "AA0013", "Study", DevicePaths.CLEANER);
        UpdatePaths.Firmware firmware = UpdatePaths.putFirmware("AA0013", "1.0.2", "1.1.0", "Quieter night mode");
        UpdateActivity update = openUpdate();
        ViewGroup list = update.findViewById(R.id.lay_device);
        idleUntil(() -> list.getChildCount() == 1 && list.getVisibility() == View.VISIBLE);
        updateFirst(list);
        idleUntil(() -> firmware.updating > 0);

        // back to the list while the device restarts on its old firmware: no timeout follows
        UpdatePaths.putFirmware("AA0013", "1.0.2", "1.1.0", "Quieter night mode");
        update.onBackPressed();
        // 30 s of looper clock, longer than the timeout of about 25 s that the test above runs
        // into.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // getShownDialogs also holds dialogs from other screens, so only those built on this
        // screen's context are checked for an ErrorDialog.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // this screen's own dialogs only: its timeout shows an ErrorDialog
            if (((ContextWrapper) dialog.getContext()).getBaseContext() == update) {
                assertFalse(dialog instanceof ErrorDialog);
            }
        }
        // The progress ring stays hidden once the list is showing again.
        assertEquals(View.GONE, update.findViewById(R.id.roundprogress).getVisibility());
    }

    /** The device's update button, then the confirm dialog's OK. */
    private static void updateFirst(ViewGroup list) {
        // Callers first wait for the row to show; the click opens a confirm dialog, and the next
        // line presses its OK.
        list.getChildAt(0).findViewById(R.id.btn_device_update_now).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_sure).performClick();
    }

    /** Runs the main looper (clock included) while the server and background threads answer. */
    private static void idleUntil(BooleanSupplier condition) {
        // Each round advances the looper clock by 100 ms.
        MainLooper.idleUntil(condition, Duration.ofMillis(100));
    }
}
