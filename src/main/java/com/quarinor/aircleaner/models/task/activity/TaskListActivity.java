/*
 * Shows the timer tasks for one device in a swipeable list and lets the user open, add or delete
 * them. Intent extras supply the device id and a data-source flag. After the delayed load, a
 * TimerTaskListRequester fetches the tasks and reports back through the TaskListView methods
 * showTasks and removeTask. Tapping a row or the title-bar add action opens TaskSettingActivity
 * for a result, and a RESULT_OK return reloads the list. Swiping a row reveals a delete item that
 * asks the presenter to delete that task.
 */
package com.quarinor.aircleaner.models.task.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.quarinor.aircleaner.R;
import com.quarinor.aircleaner.base.BaseActivity;
import com.quarinor.aircleaner.common.adapter.CommonAdapter;
import com.quarinor.aircleaner.common.adapter.base.ViewHolder;
import com.quarinor.aircleaner.models.task.beans.TimerTask;
import com.quarinor.aircleaner.models.task.presenter.TimerTaskListRequester;
import com.quarinor.aircleaner.models.task.view.TaskListView;
import com.quarinor.library.utils.DisplayUtils;
import com.quarinor.library.widget.TitleBar;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class TaskListActivity extends BaseActivity implements TaskListView{

    /**
     * Created only in onDelayLoad, so it is null before that point.
     */
    private TimerTaskListRequester presenter;
    private SwipeMenuRecyclerView recyclerView;
    /**
     * One backing list shared with the adapter; showTasks refills this same object in place, so
     * the adapter and the click listeners keep indexing the list they were given.
     */
    private List<TimerTask> taskList;

    private CommonAdapter adapter;
    private String deviceId;
    /**
     * Read from the launching intent and passed on unchanged to TaskSettingActivity on every open.
     */
    private boolean hasDataSource;

    @Override
    public void removeTask(TimerTask task) {
        // List.remove(Object) matches by equals, so the task must equal an element of taskList; if
        // none matches the list is unchanged, but the adapter is still notified.
        taskList.remove(task);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showTasks(List<TimerTask> tasks) {
        // Cleared and refilled rather than replaced, so the list the adapter was built over stays
        // the same object; an empty argument empties the list.
        taskList.clear();
        taskList.addAll(tasks);
        adapter.setData(taskList);
    }

    @Override
    protected int getLayoutViewId() {
        return R.layout.activity_task_list;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes land here (0 from editing a row, 1 from adding); any RESULT_OK
        // reloads the whole list, and the null check covers a result arriving before onDelayLoad
        // has created the presenter.
        if (resultCode == RESULT_OK && presenter != null) {
            presenter.loadTaskList(deviceId);
        }
    }

    @Override
    protected void onDelayLoad() {
        super.onDelayLoad();
        // Built with this activity as its TaskListView, so load and delete results come back
        // through showTasks and removeTask.
        presenter = new TimerTaskListRequester(this);
        presenter.loadTaskList(deviceId);
    }

    @Override
    protected void onInitData(Intent intent) {
        super.onInitData(intent);
        // Null if the launcher did not supply it, and that null is then passed to loads, deletes
        // and new tasks alike.
        deviceId = intent.getStringExtra("deviceId");
        hasDataSource = intent.getBooleanExtra("isHasDataSource", false);
        taskList = new ArrayList<>();
        // Each row binds only the task name.
        adapter = new CommonAdapter<TimerTask>(this, R.layout.item_timer_task, taskList) {

            @Override
            protected void convert(ViewHolder holder, TimerTask timerTask, int position) {
                holder.setText(R.id.tv_task_name, timerTask.getName());
            }
        };
        // recyclerView is assigned in onInitView, so this step relies on onInitView having run
        // before onInitData.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));// 布局管理器。
        // The listener fields are initialised when the activity object is constructed, so they are
        // already set when they are registered here.
        recyclerView.setSwipeMenuCreator(menuCreator);
        recyclerView.setSwipeMenuItemClickListener(menuItemClickListener);
        recyclerView.setSwipeItemClickListener(itemClickListener);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        mTitleBar.setTitle(R.string.task_timer);
        mTitleBar.setActionTextColor(getResources().getColor(R.color.theme_color));
        mTitleBar.addAction(new TitleBar.Action() {

            @Override
            public String getText() {
                return getString(R.string.task_add);
            }

            @Override
            public int getDrawable() {
                return 0;
            }

            @Override
            public void performAction(View view) {
                // A fresh task with the device id and default name is sent with request code 1,
                // while row edits use code 0; onActivityResult handles both the same way.
                TimerTask task = new TimerTask();
                task.setDeviceId(deviceId);
                task.setName(getResources().getString(R.string.task_default_name));
                Intent intent = new Intent(TaskListActivity.this, TaskSettingActivity.class);
                intent.putExtra("timerTask", task);
                intent.putExtra("isHasDataSource", hasDataSource);
                startActivityForResult(intent, 1);
            }
        });
        recyclerView = (SwipeMenuRecyclerView) findViewById(R.id.swipRecyclerView);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private SwipeItemClickListener itemClickListener = new SwipeItemClickListener() {
        @Override
        public void onItemClick(View itemView, int position) {
            // Writes the device id into the listed task object itself before sending it, so the
            // in-memory list entry is changed as well.
            taskList.get(position).setDeviceId(deviceId);
            Intent intent = new Intent(TaskListActivity.this, TaskSettingActivity.class);
            intent.putExtra("timerTask", taskList.get(position));
            intent.putExtra("isHasDataSource", hasDataSource);
            startActivityForResult(intent, 0);
        }
    };

    // 创建菜单：
    private SwipeMenuCreator menuCreator = new SwipeMenuCreator() {

        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {

            int width = DisplayUtils.dpToPx(TaskListActivity.this, 70F);

            // Only the right-hand menu gets an item, so rows reveal delete from that side only;
            // the item spans the full row height and is 70 dp wide.
            SwipeMenuItem deleteItem = new SwipeMenuItem(TaskListActivity.this).setBackground(R.color.city_weather_list_delete).setText("删除")
                    .setTextColor(Color.WHITE).setWidth(width).setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            swipeRightMenu.addMenuItem(deleteItem);// 右侧添加一个菜单。
        }
    };

    // 菜单点击监听。
    private SwipeMenuItemClickListener menuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            // The menu is closed and the position read from the bridge at click time; this
            // listener does not remove the row itself, which only happens if the presenter calls
            // removeTask back.
            menuBridge.closeMenu();

            int adapterPosition = menuBridge.getAdapterPosition();
            presenter.deleteTask(deviceId, taskList.get(adapterPosition));
        }
    };
}
