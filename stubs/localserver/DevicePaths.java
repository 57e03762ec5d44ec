// Stand-in for the vendor's device cloud (aircleaner.vendor.example, cloud.vendor.example device/*)
// and the aircat device service, which can't be had (see LocalServer). It keeps each device's
// state and answers from it; commands change that state.
package localserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Device paths. Answers are BaseResponse / CommonResponse envelopes {"error","msg","data"}:
 * "0" ok, "113" no such device bound to the user (DevicePresenter shows "no device"), "151"
 * device in standby (wind speed while off; ExceptionHandle.CODE_151), "5"/"30" token expired /
 * unknown. Device ids are accepted with or without the "1-" / "2-" prefix that
 * CloudDeviceApi.normalizeDeviceId adds; lists answer the bare mac.
 */
public final class DevicePaths {
    /** Device types, as HomeActivity's "type" extra: 1 air cleaner, 2 air cat. */
    public static final int CLEANER = 1;
    public static final int CAT = 2;

    /** One device and its state; fields may be changed by tests (the next poll shows them). */
    public static final class Device {
        public final String mac;
        public final int type;
        public String owner;
        public String name;
        /** "1" online, "0" offline. */
        public String online = "1";
        public String temperature;
        public String humidity;
        public String hcho;
        public String pm25;
        /** Cleaner: "0" off, "1" on, "2" manual, "3" auto, "4" sleep, "5" efficient (AircleanDevice). */
        public String mode = "1";
        /** Cleaner fan speed, 30..85 as the wind dialog sends it. */
        public String speed = "30";
        /** Cleaner: "0" off, "1" on. */
        public String childLock = "0";
        /** Cleaner filter life in percent. */
        public String filterStatus = "100";
        public String filterStartTime;
        public boolean controllable = true;
        /** Cleaner: mac of the air cat feeding it readings, or null. */
        public String dataSource;
        /** Phones the device is shared with (shares they accepted); they see it like the owner. */
        public final java.util.Set<String> sharedWith = new java.util.LinkedHashSet<>();

        Device(String owner, String mac, String name, int type) {
            this.owner = owner;
            this.mac = mac;
            this.name = name;
            this.type = type;
            this.filterStartTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        }
    }

    private static final Map<String, Device> DEVICES = new LinkedHashMap<>();

    private DevicePaths() {
    }

    static void register() {
        DEVICES.clear();
        LocalServer.route("/aircleaner/getIndexData", DevicePaths::getIndexData);
        LocalServer.route("/aircleaner/getDeviceData", DevicePaths::getDeviceData);
        LocalServer.route("/aircleaner/setDeviceMode", DevicePaths::setDeviceMode);
        LocalServer.route("/aircleaner/setChildLock", DevicePaths::setChildLock);
        LocalServer.route("/aircleaner/windSpeed", DevicePaths::windSpeed);
        LocalServer.route("/aircleaner/getBindDevs", DevicePaths::getBindDevs);
        LocalServer.route("/device/rename", DevicePaths::rename);
    }

    // ---- Java API (tests, start command) ----

    /** Binds a new device (type CLEANER or CAT) to the owner's phone; returns it for further state. */
    public static Device addDevice(String owner, String mac, String name, int type) {
        synchronized (LocalServer.LOCK) {
            Device device = new Device(owner, mac, name, type);
            DEVICES.put(mac, device);
            return device;
        }
    }

    /** The device with this mac (prefix allowed), or null: its current state. */
    public static Device deviceState(String mac) {
        synchronized (LocalServer.LOCK) {
            return DEVICES.get(bare(mac));
        }
    }

    /** Makes the air cat the cleaner's data source (null removes it). */
    public static void setDataSource(String cleanerMac, String catMac) {
        synchronized (LocalServer.LOCK) {
            DEVICES.get(bare(cleanerMac)).dataSource = catMac == null ? null : bare(catMac);
        }
    }

    /** Unbinds the device. */
    public static void removeDevice(String mac) {
        synchronized (LocalServer.LOCK) {
            DEVICES.remove(bare(mac));
        }
    }

    // ---- for the other path files (caller holds LOCK) ----

    /** "1-ABC" -> "ABC"; "ABC" stays. */
    static String bare(String deviceId) {
        return deviceId == null ? "" : deviceId.replaceFirst("^[0-9]+-", "");
    }

    /** The devices bound to the phone, in the order they were added. */
    static List<Device> devicesOf(String phone) {
        List<Device> list = new ArrayList<>();
        for (Device device : DEVICES.values()) {
            if (device.owner.equals(phone) || device.sharedWith.contains(phone)) {
                list.add(device);
            }
        }
        return list;
    }

    /** The user's device with this id, or null. */
    static Device deviceOf(String phone, String deviceId) {
        Device device = DEVICES.get(bare(deviceId));
        return device != null && (device.owner.equals(phone) || device.sharedWith.contains(phone)) ? device : null;
    }

    /** models.home.beans.CatDevice fields. */
    static Map<String, Object> catDev(Device d) {
        return Json.obj("name", d.name, "deviceId", d.mac, "online", d.online,
            "temperature", d.temperature, "humidity", d.humidity, "hcho", d.hcho, "pm25", d.pm25);
    }

    /** models.home.beans.AircleanDevice fields. */
    static Map<String, Object> cleanerDev(Device d) {
        Map<String, Object> map = catDev(d);
        map.putAll(Json.obj("filterStatus", d.filterStatus, "filterStartTime", d.filterStartTime,
            "mode", d.mode, "speed", d.speed, "childLock", d.childLock, "controllable", d.controllable));
        return map;
    }

    /**
     * One models.home.beans.Device: both parts always present (EquipmentPageView reads both);
     * the absent one is {} (no deviceId). A cleaner carries its data-source cat as catDev.
     */
    static Map<String, Object> entry(Device d) {
        if (d.type == CLEANER) {
            Device cat = d.dataSource == null ? null : DEVICES.get(d.dataSource);
            return Json.obj("cleanerDev", cleanerDev(d), "catDev", cat == null ? Json.obj() : catDev(cat));
        }
        return Json.obj("cleanerDev", Json.obj(), "catDev", catDev(d));
    }

    // ---- paths ----

    private static LocalServer.Reply getIndexData(LocalServer.Request r) {
        String phone = AccountPaths.userOf(r.authorization);
        if (phone == null) {
            return LocalServer.Reply.json(AccountPaths.tokenFailure(r.authorization));
        }
        List<Device> devices = devicesOf(phone);
        List<String> feeding = new ArrayList<>();
        for (Device d : devices) {
            if (d.dataSource != null) {
                feeding.add(d.dataSource);
            }
        }
        List<Object> devs = new ArrayList<>();
        for (Device d : devices) {
            // A cat that feeds a cleaner shows on the cleaner's page, not on its own.
            if (d.type == CLEANER || !feeding.contains(d.mac)) {
                devs.add(entry(d));
            }
        }
        if (devs.isEmpty()) {
            return LocalServer.Reply.json(Json.error("113", "no device bound"));
        }
        return LocalServer.Reply.json(Json.ok(Json.obj("devs", devs)));
    }

    private static LocalServer.Reply getDeviceData(LocalServer.Request r) {
        String phone = AccountPaths.userOf(r.authorization);
        if (phone == null) {
            return LocalServer.Reply.json(AccountPaths.tokenFailure(r.authorization));
        }
        Device device = deviceOf(phone, r.param("deviceID"));
        if (device == null) {
            return LocalServer.Reply.json(Json.error("113", "no device bound"));
        }
        return LocalServer.Reply.json(Json.ok(entry(device)));
    }

    /** Runs the command on the user's cleaner, or answers the failure. */
    private static LocalServer.Reply command(LocalServer.Request r, Command command) {
        String phone = AccountPaths.userOf(r.authorization);
        if (phone == null) {
            return LocalServer.Reply.json(AccountPaths.tokenFailure(r.authorization));
        }
        Device device = deviceOf(phone, r.param("deviceID"));
        if (device == null || device.type != CLEANER) {
            return LocalServer.Reply.json(Json.error("113", "no device bound"));
        }
        String error = command.run(device);
        return LocalServer.Reply.json(error == null ? Json.ok(null) : Json.error(error,
            "151".equals(error) ? "device in standby" : "command refused"));
    }

    private interface Command {
        /** null on success, else the error code. */
        String run(Device device);
    }

    private static LocalServer.Reply setDeviceMode(LocalServer.Request r) {
        return command(r, d -> {
            d.mode = r.param("mode");
            return null;
        });
    }

    private static LocalServer.Reply setChildLock(LocalServer.Request r) {
        return command(r, d -> {
            d.childLock = r.param("childLock");
            return null;
        });
    }

    private static LocalServer.Reply windSpeed(LocalServer.Request r) {
        return command(r, d -> {
            if ("0".equals(d.mode)) {
                return "151";
            }
            d.speed = r.param("windSpeed");
            d.mode = "2"; // a set speed puts the cleaner in manual mode
            return null;
        });
    }

    private static LocalServer.Reply rename(LocalServer.Request r) {
        String phone = AccountPaths.userOf(r.authorization);
        if (phone == null) {
            return LocalServer.Reply.json(AccountPaths.tokenFailure(r.authorization));
        }
        Device device = deviceOf(phone, r.param("deviceID"));
        if (device == null) {
            return LocalServer.Reply.json(Json.error("113", "no device bound"));
        }
        String name = r.param("name");
        if (name == null || name.trim().isEmpty()) {
            return LocalServer.Reply.json(Json.error("1", "name must not be empty"));
        }
        device.name = name;
        return LocalServer.Reply.json(Json.error("0", "renamed"));
    }

    /** EnvDeviceListResponse: {catDevs:[EnvCatDevice], cleanerDevs:[EnvCleanerDevice]}. */
    private static LocalServer.Reply getBindDevs(LocalServer.Request r) {
        String phone = AccountPaths.userOf(r.authorization);
        if (phone == null) {
            return LocalServer.Reply.json(AccountPaths.tokenFailure(r.authorization));
        }
        List<Device> devices = devicesOf(phone);
        if (devices.isEmpty()) {
            return LocalServer.Reply.json(Json.error("113", "no device bound"));
        }
        List<Object> cats = new ArrayList<>();
        List<Object> cleaners = new ArrayList<>();
        for (Device d : devices) {
            if (d.type == CAT) {
                cats.add(Json.obj("deviceID", d.mac, "phoneNumber", d.owner, "name", d.name,
                    "online", d.online, "type", d.type, "isShared", !d.owner.equals(phone),
                    "data", Json.obj("hcho", d.hcho, "humidity", d.humidity,
                        "temperature", d.temperature, "value", d.pm25)));
            } else {
                Device cat = d.dataSource == null ? null : DEVICES.get(d.dataSource);
                cleaners.add(Json.obj("deviceID", d.mac, "phoneNumber", d.owner, "name", d.name,
                    "online", d.online, "dataSourceName", cat == null ? null : cat.name,
                    "hasDataSource", cat != null, "controllable", d.controllable, "isShared", !d.owner.equals(phone)));
            }
        }
        return LocalServer.Reply.json(Json.ok(Json.obj("catDevs", cats, "cleanerDevs", cleaners)));
    }
}
