// Stand-in for the vendor's device cloud and aircat service (see LocalServer and DevicePaths):
// the paths of the device management screens (bind, unbind, share, rename a shared device, data
// source, screen light, sleep time, reset, filter) and the local network a new device is set up
// on (fogcloud EasyLink / mDNS stand-ins). State changed here lives in DevicePaths.Device and in
// this file's share, light and sleep tables, all cleared by LocalServer.start()/reset().
package localserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Error codes as the app reads them: "0" ok, "113" no such device of the user, "115" device bound
 * to another account (msg = its phone number), "103" device offline, share: "7" the number has
 * no account, "100" not the owner's device, "112" already shared with it, "150" too many sharers.
 */
public final class DeviceManagePaths {
    /** mDNS model names: an air cat answers "AM1", an air cleaner's module "EMW3080B". */
    public static final String MODEL_CAT = "AM1";
    public static final String MODEL_CLEANER = "EMW3080B";
    /** At most this many people share one device. */
    static final int MAX_SHARERS = 5;

    /** A device in setup mode on the local network, not bound yet. */
    private static final class Waiting {
        final String mac;
        final String name;
        final String model;
        boolean joined;

        Waiting(String mac, String name, String model) {
            this.mac = mac;
            this.name = name;
            this.model = model;
        }
    }

    /** One person a device is shared with. */
    private static final class Share {
        boolean controllable;
        /** The name the sharer gave the device (renameShareDev), or null. */
        String name;
    }

    private static final Map<String, Waiting> WAITING = new LinkedHashMap<>();
    /** mac -> sharer phone -> share. */
    private static final Map<String, Map<String, Share>> SHARES = new LinkedHashMap<>();
    /** mac -> brightness "100" / "25" / "0". */
    private static final Map<String, String> LIGHT = new LinkedHashMap<>();
    /** mac -> {sleep "1"/"0", startTime, endTime}. */
    private static final Map<String, String[]> SLEEP = new LinkedHashMap<>();
    private static String easyLinkSsid;
    private static String easyLinkPassword;

    private DeviceManagePaths() {
    }

    static void register() {
        WAITING.clear();
        SHARES.clear();
        LIGHT.clear();
        SLEEP.clear();
        easyLinkSsid = null;
        easyLinkPassword = null;
        LocalServer.route("/fogcloud/easylink", DeviceManagePaths::easyLink);
        LocalServer.route("/fogcloud/mdns", DeviceManagePaths::mdns);
        LocalServer.route("/device/bindDev", signedIn(DeviceManagePaths::bindDev));
        LocalServer.route("/device/unbindDev", withDevice("deviceID", DeviceManagePaths::unbindDev));
        LocalServer.route("/device/unshare", signedIn(DeviceManagePaths::unshare));
        LocalServer.route("/device/renameShareDev", signedIn(DeviceManagePaths::renameShareDev));
        LocalServer.route("/device/aircleaner/share", signedIn(DeviceManagePaths::share));
        LocalServer.route("/device/getSharerList", withDevice("deviceID", DeviceManagePaths::getSharerList));
        LocalServer.route("/device/unsharer", withDevice("deviceID", DeviceManagePaths::unsharer));
        LocalServer.route("/device/aircleaner/changeControllable", signedIn(DeviceManagePaths::changeControllable));
        LocalServer.route("/aircleaner/setDataSource", signedIn(DeviceManagePaths::setDataSource));
        LocalServer.route("/aircleaner/getDeviceStatus", withDevice("deviceID", DeviceManagePaths::getDeviceStatus));
        LocalServer.route("/aircleaner/resetFilter", withDevice("deviceID", DeviceManagePaths::resetFilter));
        LocalServer.route("/connectserverv1/lightControl", withDevice("deviceId", DeviceManagePaths::lightControl));
        LocalServer.route("/connectserverv1/sleepSetting", withDevice("deviceId", DeviceManagePaths::sleepSetting));
        LocalServer.route("/catappservicev1/resetDevice", withDevice("deviceId", DeviceManagePaths::resetDevice));
    }

    // ---- Java API (tests, start command) ----

    /**
     * Puts a device in setup mode on the local network: once EasyLink has sent it the Wi-Fi
     * credentials it answers mDNS as {MAC, Name, MD} and can be bound. model: MODEL_CAT or
     * MODEL_CLEANER.
     */
    public static void addWaitingDevice(String mac, String name, String model) {
        synchronized (LocalServer.LOCK) {
            WAITING.put(mac, new Waiting(mac, name, model));
        }
    }

    /** The SSID and password EasyLink last sent, or nulls. */
    public static String[] easyLinkCredentials() {
        synchronized (LocalServer.LOCK) {
            return new String[]{easyLinkSsid, easyLinkPassword};
        }
    }

    /** The phone numbers the device is shared with, each with its permission. */
    public static Map<String, Boolean> sharers(String mac) {
        synchronized (LocalServer.LOCK) {
            Map<String, Boolean> result = new LinkedHashMap<>();
            for (Map.Entry<String, Share> e : sharesOf(DevicePaths.bare(mac)).entrySet()) {
                result.put(e.getKey(), e.getValue().controllable);
            }
            return result;
        }
    }

    /** The screen brightness of an air cat: "100", "25" or "0". */
    public static String light(String mac) {
        synchronized (LocalServer.LOCK) {
            return lightOf(DevicePaths.bare(mac));
        }
    }

    /** {sleep "1"/"0", startTime, endTime} of an air cat. */
    public static String[] sleep(String mac) {
        synchronized (LocalServer.LOCK) {
            return sleepOf(DevicePaths.bare(mac)).clone();
        }
    }

    // ---- helpers (caller holds LOCK) ----

    private static Map<String, Share> sharesOf(String mac) {
        Map<String, Share> shares = SHARES.get(mac);
        if (shares == null) {
            shares = new LinkedHashMap<>();
            SHARES.put(mac, shares);
        }
        return shares;
    }

    private static String lightOf(String mac) {
        String light = LIGHT.get(mac);
        return light == null ? "100" : light;
    }

    private static String[] sleepOf(String mac) {
        String[] sleep = SLEEP.get(mac);
        if (sleep == null) {
            sleep = new String[]{"0", "23:00", "06:00"};
            SLEEP.put(mac, sleep);
        }
        return sleep;
    }

    private static LocalServer.Reply json(Object value) {
        return LocalServer.Reply.json(value);
    }

    /** {"error": code, "msg": msg}. */
    private static LocalServer.Reply error(String code, String msg) {
        return json(Json.error(code, msg));
    }

    private static LocalServer.Reply noDevice() {
        return error("113", "no device bound");
    }

    private static LocalServer.Reply offline() {
        return error("103", "device offline");
    }

    /** A path for the signed-in user (phone). */
    private interface UserPath {
        LocalServer.Reply handle(LocalServer.Request r, String phone);
    }

    /** A path for a device the signed-in user has. */
    private interface DevicePath {
        LocalServer.Reply handle(LocalServer.Request r, String phone, DevicePaths.Device device);
    }

    /** Answers the token failure unless a user is signed in. */
    private static LocalServer.Handler signedIn(UserPath path) {
        return r -> {
            String phone = AccountPaths.userOf(r.authorization);
            return phone == null ? json(AccountPaths.tokenFailure(r.authorization)) : path.handle(r, phone);
        };
    }

    /** Also answers "113" unless the user has the device the parameter {@code idParam} names. */
    private static LocalServer.Handler withDevice(String idParam, DevicePath path) {
        return signedIn((r, phone) -> {
            DevicePaths.Device device = DevicePaths.deviceOf(phone, r.param(idParam));
            return device == null ? noDevice() : path.handle(r, phone, device);
        });
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    // ---- local network ----

    private static LocalServer.Reply easyLink(LocalServer.Request r) {
        easyLinkSsid = r.param("ssid");
        easyLinkPassword = r.param("password");
        if (!easyLinkSsid.isEmpty()) {
            for (Waiting w : WAITING.values()) {
                w.joined = true;
            }
        }
        return error("0", "sent");
    }

    private static LocalServer.Reply mdns(LocalServer.Request r) {
        List<Object> found = new ArrayList<>();
        for (Waiting w : WAITING.values()) {
            if (w.joined) {
                found.add(Json.obj("MAC", w.mac, "Name", w.name, "MD", w.model));
            }
        }
        return json(found);
    }

    // ---- cloud paths ----

    /** Binds a device that joined the network; "override" "true" takes it from another owner. */
    private static LocalServer.Reply bindDev(LocalServer.Request r, String phone) {
        String mac = DevicePaths.bare(r.param("deviceID"));
        DevicePaths.Device bound = DevicePaths.deviceState(mac);
        if (bound != null && !bound.owner.equals(phone) && !"true".equals(r.param("override"))) {
            return error("115", bound.owner);
        }
        Waiting waiting = WAITING.get(mac);
        if (waiting == null || !waiting.joined) {
            return bound != null && bound.owner.equals(phone)
                ? error("0", bound.name) : error("113", "no such device");
        }
        WAITING.remove(mac);
        SHARES.remove(mac);
        DevicePaths.addDevice(phone, mac, waiting.name,
            MODEL_CAT.equals(waiting.model) ? DevicePaths.CAT : DevicePaths.CLEANER);
        return error("0", waiting.name);
    }

    private static LocalServer.Reply unbindDev(LocalServer.Request r, String phone, DevicePaths.Device device) {
        DevicePaths.removeDevice(device.mac);
        SHARES.remove(device.mac);
        LIGHT.remove(device.mac);
        SLEEP.remove(device.mac);
        for (DevicePaths.Device other : DevicePaths.devicesOf(phone)) {
            if (device.mac.equals(other.dataSource)) {
                other.dataSource = null;
            }
        }
        return error("0", "unbound");
    }

    /** A sharer drops a device shared with them. */
    private static LocalServer.Reply unshare(LocalServer.Request r, String phone) {
        String mac = DevicePaths.bare(r.param("deviceID"));
        Map<String, Share> shares = SHARES.get(mac);
        DevicePaths.Device device = DevicePaths.deviceState(mac);
        // A share accepted from a message lives in the device's sharedWith set.
        boolean accepted = device != null && device.sharedWith.remove(r.param("phoneNumber"));
        if ((shares == null || shares.remove(r.param("phoneNumber")) == null) && !accepted) {
            return error("113", "not shared");
        }
        return error("0", "unshared");
    }

    private static LocalServer.Reply renameShareDev(LocalServer.Request r, String phone) {
        Map<String, Share> shares = SHARES.get(DevicePaths.bare(r.param("deviceID")));
        Share share = shares == null ? null : shares.get(phone);
        if (share == null) {
            return error("113", "not shared");
        }
        share.name = r.param("name");
        return error("0", "renamed");
    }

    private static LocalServer.Reply share(LocalServer.Request r, String phone) {
        DevicePaths.Device device = DevicePaths.deviceOf(phone, r.param("deviceID"));
        String sharer = r.param("phoneNumber");
        if (device == null || !device.owner.equals(phone) || sharer.equals(phone)) {
            return error("100", "not your device");
        }
        if (AccountPaths.account(sharer) == null) {
            return error("7", "no such account");
        }
        Map<String, Share> shares = sharesOf(device.mac);
        if (shares.containsKey(sharer)) {
            return error("112", "already shared");
        }
        if (shares.size() >= MAX_SHARERS) {
            return error("150", "too many sharers");
        }
        Share share = new Share();
        share.controllable = "true".equals(r.param("controllable"));
        shares.put(sharer, share);
        // The sharee gets a share message (msgkind 2); accepting it (TaskPaths.acceptShare) binds the device.
        MessagePaths.addMessage(sharer, 2, Json.obj("deviceID", device.mac, "name", device.name,
            "msg", phone + " shares " + device.name, "sharerUid", phone, "sharedUid", sharer));
        return error("0", "shared");
    }

    /** BaseResponse<DeviceShareListResponse>: {users: [{phoneNumber, controllable}]}. */
    private static LocalServer.Reply getSharerList(LocalServer.Request r, String phone, DevicePaths.Device device) {
        List<Object> users = new ArrayList<>();
        for (Map.Entry<String, Share> e : sharesOf(device.mac).entrySet()) {
            users.add(Json.obj("phoneNumber", e.getKey(), "controllable", e.getValue().controllable));
        }
        return json(Json.ok(Json.obj("users", users)));
    }

    /** The owner removes a sharer. */
    private static LocalServer.Reply unsharer(LocalServer.Request r, String phone, DevicePaths.Device device) {
        boolean accepted = device.sharedWith.remove(r.param("phoneNumber"));
        if (sharesOf(device.mac).remove(r.param("phoneNumber")) == null && !accepted) {
            return error("113", "not shared");
        }
        return error("0", "removed");
    }

    private static LocalServer.Reply changeControllable(LocalServer.Request r, String phone) {
        DevicePaths.Device device = DevicePaths.deviceOf(phone, r.param("deviceID"));
        Share share = device == null ? null : sharesOf(device.mac).get(r.param("phoneNumber"));
        if (share == null) {
            return error("113", "not shared");
        }
        share.controllable = "true".equals(r.param("controllable"));
        return error("0", "changed");
    }

    private static LocalServer.Reply setDataSource(LocalServer.Request r, String phone) {
        DevicePaths.Device cleaner = DevicePaths.deviceOf(phone, r.param("cleanerDeviceID"));
        DevicePaths.Device cat = DevicePaths.deviceOf(phone, r.param("catDeviceID"));
        if (cleaner == null || cat == null || cleaner.type != DevicePaths.CLEANER
            || cat.type != DevicePaths.CAT) {
            return noDevice();
        }
        cleaner.dataSource = cat.mac;
        return json(Json.ok(null));
    }

    /** BaseResponse whose data is {filterStatus, filterStartTime} (both strings). */
    private static LocalServer.Reply getDeviceStatus(LocalServer.Request r, String phone, DevicePaths.Device device) {
        return json(Json.ok(Json.obj("filterStatus", device.filterStatus,
            "filterStartTime", device.filterStartTime, "online", device.online)));
    }

    private static LocalServer.Reply resetFilter(LocalServer.Request r, String phone, DevicePaths.Device device) {
        device.filterStatus = "100";
        device.filterStartTime = now();
        return json(Json.ok(null));
    }

    /** GET reads {error, brightness}; POST sets brightness ("103" while the cat is offline). */
    private static LocalServer.Reply lightControl(LocalServer.Request r, String phone, DevicePaths.Device device) {
        if ("GET".equals(r.method)) {
            return json(Json.obj("error", "0", "brightness", lightOf(device.mac)));
        }
        if (!"1".equals(device.online)) {
            return offline();
        }
        LIGHT.put(device.mac, r.param("brightness"));
        return error("0", "set");
    }

    /** GET reads {error, sleep, startTime, endTime}; POST sets them ("103" while offline). */
    private static LocalServer.Reply sleepSetting(LocalServer.Request r, String phone, DevicePaths.Device device) {
        String[] sleep = sleepOf(device.mac);
        if ("GET".equals(r.method)) {
            return json(Json.obj("error", "0", "sleep", sleep[0], "startTime", sleep[1],
                "endTime", sleep[2]));
        }
        if (!"1".equals(device.online)) {
            return offline();
        }
        String on = r.param("sleep");
        sleep[0] = "true".equals(on) || "1".equals(on) ? "1" : "0";
        sleep[1] = r.param("startTime");
        sleep[2] = r.param("endTime");
        return error("0", "set");
    }

    /** Puts an air cat back to its factory light and sleep settings. */
    private static LocalServer.Reply resetDevice(LocalServer.Request r, String phone, DevicePaths.Device device) {
        if (device.type != DevicePaths.CAT) {
            return noDevice();
        }
        if (!"1".equals(device.online)) {
            return offline();
        }
        LIGHT.remove(device.mac);
        SLEEP.remove(device.mac);
        return json(Json.ok(null));
    }
}
