/*
 * Drives the timer-task screens end to end under Robolectric, against the local server's task
 * store. A signed-in phone owns one cleaner device. The test opens its task list, adds a task
 * through the setting screen, sets custom repeat days on the week screen, saves, and checks the
 * task the server holds. Results move between screens only where the test hands them on with
 * receiveResult, in the order Android would deliver them. It ends by deleting the task from the
 * row's swipe menu and checking both the server and the list.
 */
package com.quarinor.aircleaner.models.task;

import static com.quarinor.aircleaner.models.message.MessageTestSupport.findText;
import static com.quarinor.aircleaner.models.message.MessageTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quarinor.aircleaner.R;
import com.quarinor.aircleaner.models.message.MessageTestSupport;
import com.quarinor.aircleaner.models.task.activity.TaskListActivity;
import com.quarinor.aircleaner.models.task.activity.TaskSettingActivity;
import com.quarinor.aircleaner.models.task.activity.WeekSettingActivity;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.List;

import localserver.DevicePaths;
import localserver.TaskPaths;

@RunWith(RobolectricTestRunner.class)
public class TimerTaskTest {
    /**
     * Device id used to register the device, as the "deviceId" extra, and to read its tasks back
     * with TaskPaths.tasksOf.
     */
    private static final String MAC = "C8934640AA01";

    @Before
    public void setUp() {
        MessageTestSupport.signIn();
        // Each test starts signed in with this device registered, so the task screens have a
        // device to load tasks for and save tasks to.
        DevicePaths.addDevice(MessageTestSupport.PHONE, MAC, "Bedroom", DevicePaths.CLEANER);
    }


    /**
     * Fails with the text named in the message, so a missing label shows up as an assertion
     * failure rather than as a NullPointerException on the click that follows.
     */
    private static View text(Activity activity, String text) {
        View view = findText(activity.getWindow().getDecorView(), text);
        assertNotNull("no view showing " + text, view);
        return view;
    }

    /** The device card's task button: TaskListActivity with the device id and no data source. */
    private static TaskListActivity openList() {
        // With isHasDataSource false, the setting screen hides its auto row, which the test checks
        // further down.
        Intent intent = new Intent().putExtra("deviceId", MAC).putExtra("isHasDataSource", false);
        TaskListActivity list = Robolectric.buildActivity(TaskListActivity.class,
                intent.setClassName("com.quarinor.aircleaner", TaskListActivity.class.getName())).setup().get();
        idleUntil(() -> !TaskPaths.tasksOf(MAC).isEmpty() || true);
        return list;
    }

    @Test
    public void addTaskWithRepeatDaysThenListAndDeleteIt() {
        TaskListActivity list = openList();
        RecyclerView rows = list.findViewById(R.id.swipRecyclerView);

        // Add: a new task goes to the setting screen.
        text(list, list.getString(R.string.task_add)).performClick();
        // Keeps the intent the list started, so the setting screen can be built from it and the
        // list's result can later be routed back through it.
        ShadowActivity.IntentForResult add = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(TaskSettingActivity.class.getName(), add.intent.getComponent().getClassName());
        TaskSettingActivity setting = Robolectric.buildActivity(TaskSettingActivity.class, add.intent).setup().get();
        idleUntil(() -> true);
        // No data source: the auto row is hidden, the efficient mode shown.
        assertEquals(View.GONE, setting.findViewById(R.id.lay_partten_auto).getVisibility());

        // Custom repeat: the week screen, Tuesday and Sunday cleared.
        setting.findViewById(R.id.lay_repeat_custom).performClick();
        ShadowActivity.IntentForResult weekRequest = shadowOf(setting).getNextStartedActivityForResult();
        WeekSettingActivity week = Robolectric.buildActivity(WeekSettingActivity.class, weekRequest.intent).setup().get();
        week.findViewById(R.id.lay_week_two).performClick();
        week.findViewById(R.id.lay_week_seven).performClick();
        text(week, week.getString(R.string.save_string)).performClick();
        assertTrue(week.isFinishing());
        // Passes the week screen's result to the setting screen as the system would; without this
        // step the setting screen never learns the chosen days.
        shadowOf(setting).receiveResult(weekRequest.intent, shadowOf(week).getResultCode(), shadowOf(week).getResultIntent());
        assertEquals(View.VISIBLE, setting.findViewById(R.id.img_repeat_custom).getVisibility());

        // Save: the server holds the task, the setting screen returns RESULT_OK.
        text(setting, setting.getString(R.string.save_string)).performClick();
        // Saving goes through the server, so the test waits for the setting screen to finish
        // before reading the server.
        idleUntil(setting::isFinishing);
        List<TaskPaths.Task> tasks = TaskPaths.tasksOf(MAC);
        assertEquals(1, tasks.size());
        TaskPaths.Task task = tasks.get(0);
        // Days 1 to 7 without 2 and 7, the two days cleared on the week screen.
        assertEquals("1,3,4,5,6", task.repeatMode);
        assertEquals("1", task.customMode);
        assertEquals("5", task.mode);
        assertEquals("00:00", task.startTime);
        assertEquals(list.getString(R.string.task_default_name), task.name);
        assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());

        // Back in the list: it reloads and shows the task.
        shadowOf(list).receiveResult(add.intent, Activity.RESULT_OK, shadowOf(setting).getResultIntent());
        // After RESULT_OK the list reloads from the server; the wait ends when the adapter holds
        // the one saved task.
        idleUntil(() -> rows.getAdapter().getItemCount() == 1);
        // A RecyclerView creates its child views only during layout, so it is measured and laid
        // out at 480 by 800 before its rows are searched.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 800);
        assertNotNull(findText(rows, task.name));

        // Swipe menu "删除": the server drops the task and the row goes.
        ((SwipeMenuRecyclerView) rows).smoothOpenRightMenu(0);
        // The menu opens by scrolling over time: each of the 20 rounds advances the looper clock
        // 50 ms, 1 s in all, and calls computeScroll on the first row so the scroll moves on.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            rows.getChildAt(0).computeScroll();
        }
        ((View) findText(rows, "删除").getParent()).performClick();
        // The click goes to the parent of the "删除" text; the test then waits until the list is
        // empty.
        idleUntil(() -> rows.getAdapter().getItemCount() == 0);
        assertTrue(TaskPaths.tasksOf(MAC).isEmpty());
        assertNull(findText(rows, task.name));
    }
}
