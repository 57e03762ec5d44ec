// Stand-in for the vendor's scenario-automation service (timer tasks of an air cleaner) and the
// device cloud's share acceptance, which can't be had (see LocalServer). Tasks live in memory per
// device; accepting a share binds the shared device to the accepting user.
package localserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Timer-task paths (scenarioautomation/aircleaner/*, parameter "deviceId") and
 * device/aircleaner/acceptShare. getTaskList / getTask answer BaseResponse {data: TimerTask(s)};
 * addTask / modifyTask / delTask answer {"error","msg"}. Errors: "113" the device is not the
 * user's, "120" no such task, "121" a field is missing.
 */
public final class TaskPaths {
    /** One timer task: the fields of models.task.beans.TimerTask. */
    public static final class Task {
        public final String taskId;
        public final String deviceId;
        public String name;
        /** AircleanDevice mode: "3" auto, "4" sleep, "5" efficient. */
        public String mode;
        /** "1" when repeatMode was picked day by day, else "0". */
        public String customMode;
        /** "0" once, else the week days "1".."7" comma-separated. */
        public String repeatMode;
        /** "HH:mm". */
        public String startTime;
        public String endTime;

        Task(String taskId, String deviceId) {
            this.taskId = taskId;
            this.deviceId = deviceId;
        }
    }

    private static final Map<String, Task> TASKS = new LinkedHashMap<>();
    private static int nextId;

    private TaskPaths() {
    }

    static void register() {
        TASKS.clear();
        nextId = 1;
        LocalServer.route("/scenarioautomation/aircleaner/getTaskList", withDevice(TaskPaths::getTaskList));
        LocalServer.route("/scenarioautomation/aircleaner/getTask", withTask(TaskPaths::getTask));
        LocalServer.route("/scenarioautomation/aircleaner/addTask", withDevice(TaskPaths::addTask));
        LocalServer.route("/scenarioautomation/aircleaner/modifyTask", withTask(TaskPaths::modifyTask));
        LocalServer.route("/scenarioautomation/aircleaner/delTask", withTask(TaskPaths::delTask));
        LocalServer.route("/device/aircleaner/acceptShare", signedIn(TaskPaths::acceptShare));
    }

    // ---- Java API (tests, start command) ----

    /** The device's tasks (mac with or without prefix), oldest first. */
    public static List<Task> tasksOf(String deviceId) {
        synchronized (LocalServer.LOCK) {
            List<Task> list = new ArrayList<>();
            for (Task task : TASKS.values()) {
                if (task.deviceId.equals(DevicePaths.bare(deviceId))) {
                    list.add(task);
                }
            }
            return list;
        }
    }

    // ---- paths ----

    private static Map<String, Object> json(Task t) {
        return Json.obj("deviceId", t.deviceId, "taskId", t.taskId, "name", t.name, "mode", t.mode,
            "customMode", t.customMode, "repeatMode", t.repeatMode, "startTime", t.startTime,
            "endTime", t.endTime);
    }

    /** {"error": code, "msg": msg}. */
    private static LocalServer.Reply error(String code, String msg) {
        return LocalServer.Reply.json(Json.error(code, msg));
    }

    /** BaseResponse {data}. */
    private static LocalServer.Reply ok(Object data) {
        return LocalServer.Reply.json(Json.ok(data));
    }

    private static LocalServer.Reply noTask() {
        return error("120", "no such task");
    }

    private static LocalServer.Reply fieldMissing() {
        return error("121", "task field missing");
    }

    /** A path for the signed-in user (phone). */
    private interface UserPath {
        LocalServer.Reply handle(LocalServer.Request r, String phone);
    }

    /** A path for one of the user's tasks. */
    private interface TaskPath {
        LocalServer.Reply handle(LocalServer.Request r, Task task);
    }

    /** Answers the token failure unless a user is signed in. */
    private static LocalServer.Handler signedIn(UserPath path) {
        return r -> {
            String phone = AccountPaths.userOf(r.authorization);
            return phone == null
                ? LocalServer.Reply.json(AccountPaths.tokenFailure(r.authorization)) : path.handle(r, phone);
        };
    }

    /** Also answers "113" unless the device the parameter deviceId names is the user's. */
    private static LocalServer.Handler withDevice(UserPath path) {
        return signedIn((r, phone) -> DevicePaths.deviceOf(phone, r.param("deviceId")) == null
            ? error("113", "no device bound") : path.handle(r, phone));
    }

    /** Also answers "120" unless the task the parameter taskId names is on one of the user's devices. */
    private static LocalServer.Handler withTask(TaskPath path) {
        return signedIn((r, phone) -> {
            Task task = TASKS.get(r.param("taskId"));
            return task == null || DevicePaths.deviceOf(phone, task.deviceId) == null
                ? noTask() : path.handle(r, task);
        });
    }

    private static LocalServer.Reply getTaskList(LocalServer.Request r, String phone) {
        List<Object> list = new ArrayList<>();
        for (Task task : TASKS.values()) {
            if (task.deviceId.equals(DevicePaths.bare(r.param("deviceId")))) {
                list.add(json(task));
            }
        }
        return ok(list);
    }

    private static LocalServer.Reply getTask(LocalServer.Request r, Task task) {
        return ok(json(task));
    }

    /** Copies the task fields from the request; false when one is missing. */
    private static boolean fill(Task task, LocalServer.Request r) {
        for (String field : new String[] {"name", "mode", "customMode", "repeatMode", "startTime", "endTime"}) {
            if (r.param(field).isEmpty()) {
                return false;
            }
        }
        task.name = r.param("name");
        task.mode = r.param("mode");
        task.customMode = r.param("customMode");
        task.repeatMode = r.param("repeatMode");
        task.startTime = r.param("startTime");
        task.endTime = r.param("endTime");
        return true;
    }

    private static LocalServer.Reply addTask(LocalServer.Request r, String phone) {
        Task task = new Task(String.valueOf(nextId), DevicePaths.bare(r.param("deviceId")));
        if (!fill(task, r)) {
            return fieldMissing();
        }
        nextId++;
        TASKS.put(task.taskId, task);
        return error("0", "task added");
    }

    private static LocalServer.Reply modifyTask(LocalServer.Request r, Task task) {
        Task changed = new Task(task.taskId, task.deviceId);
        if (!fill(changed, r)) {
            return fieldMissing();
        }
        TASKS.put(task.taskId, changed);
        return error("0", "task modified");
    }

    private static LocalServer.Reply delTask(LocalServer.Request r, Task task) {
        if (!task.deviceId.equals(DevicePaths.bare(r.param("deviceId")))) {
            return noTask();
        }
        TASKS.remove(task.taskId);
        return ok(null);
    }

    /**
     * Accepts the user's share message (msgkind 2): its stored msgcontent names the device
     * (deviceID), which is then shared with the user; the message reads accept=true from then on.
     */
    private static LocalServer.Reply acceptShare(LocalServer.Request r, String phone) {
        MessagePaths.Msg msg = MessagePaths.message(r.param("msgid"));
        if (msg == null || msg.msgkind != 2 || !phone.equals(msg.phone)) {
            return error("100", "no such share message");
        }
        if (!msg.effective) {
            return error("150", "share expired");
        }
        DevicePaths.Device device = DevicePaths.deviceState(String.valueOf(msg.content.get("deviceID")));
        if (device == null) {
            return error("113", "no such device");
        }
        device.sharedWith.add(phone);
        msg.content.put("accept", true);
        return ok(null);
    }
}
