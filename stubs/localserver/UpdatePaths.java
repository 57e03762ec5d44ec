// Stand-in for the vendor's update servers (the app OTA service and the device firmware paths of
// the device cloud), which can't be had (see LocalServer). It serves the app versions and apk files
// and the device firmware versions stored through its Java methods.
package localserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Update paths.
 * <ul>
 * <li>GET /ota/Service/App/checkupdate?appid&vercode&channel: the newest version stored for the app
 * (and the channel, or for every channel) when its verCode is above vercode, as AppVersion
 * {ret:0, id, verType, verCode, verName, verTime, verInfos, verDown}; else {ret:1}.</li>
 * <li>GET /ota/Service/App/apk/&lt;file&gt;: the stored apk bytes (verDown points here).</li>
 * <li>GET /aircleaner/getFimewareVersion (Authorization): CommonResponse {error:"0", data:{devices:
 * [{deviceId, name, currentVer, newVer, desc}]}}, the user's devices whose firmware is not the
 * newest. A running update advances one step per query and then runs the new version.</li>
 * <li>POST /aircleaner/updateDevice?deviceID: starts the update ("0"); "1" when the device is set to
 * fail, "113" when the user has no such device with a newer firmware.</li>
 * <li>POST /aircleaner/cancelUpdate?deviceIDs=a,b: stops those devices' running updates ("0").</li>
 * </ul>
 * Token failures answer as the other device paths ("5" expired, "30" unknown).
 */
public final class UpdatePaths {
    static final String APP_BASE = "/ota/Service/App/";
    /** Firmware queries a started update takes before the device runs the new version. */
    public static final int STEPS_TO_DONE = 2;

    /** One stored app version. */
    public static final class AppVersion {
        public final String appId;
        /** null: every channel. */
        public final String channel;
        public final int verCode;
        public final String verName;
        public final String verInfos;
        public final String fileName;
        final byte[] apk;

        AppVersion(String appId, String channel, int verCode, String verName, String verInfos, String fileName,
                   byte[] apk) {
            this.appId = appId;
            this.channel = channel;
            this.verCode = verCode;
            this.verName = verName;
            this.verInfos = verInfos;
            this.fileName = fileName;
            this.apk = apk;
        }
    }

    /** Firmware of one device; fields may be read by tests. */
    public static final class Firmware {
        public final String mac;
        public String currentVer;
        public String newVer;
        public String desc;
        /** The next updates are refused with "1". */
        public boolean fail;
        /** Steps left of the running update; 0: none running. */
        public int updating;

        Firmware(String mac) {
            this.mac = mac;
        }
    }

    private static final List<AppVersion> VERSIONS = new ArrayList<>();
    private static final Map<String, Firmware> FIRMWARE = new LinkedHashMap<>();
    private static final List<String> CANCELLED = new ArrayList<>();

    private UpdatePaths() {
    }

    static void register() {
        VERSIONS.clear();
        FIRMWARE.clear();
        CANCELLED.clear();
        LocalServer.route(APP_BASE + "checkupdate", UpdatePaths::checkUpdate);
        LocalServer.route("/aircleaner/getFimewareVersion", UpdatePaths::getFimewareVersion);
        LocalServer.route("/aircleaner/updateDevice", UpdatePaths::updateDevice);
        LocalServer.route("/aircleaner/cancelUpdate", UpdatePaths::cancelUpdate);
    }

    // ---- Java API (tests, start command) ----

    /**
     * Stores an app version (channel null: every channel) with its apk, served at
     * /ota/Service/App/apk/fileName; returns it.
     */
    public static AppVersion putAppVersion(String appId, String channel, int verCode, String verName,
                                           String verInfos, String fileName, byte[] apk) {
        synchronized (LocalServer.LOCK) {
            final AppVersion version = new AppVersion(appId, channel, verCode, verName, verInfos, fileName,
                apk.clone());
            VERSIONS.add(version);
            LocalServer.route(APP_BASE + "apk/" + fileName, r -> new LocalServer.Reply(200,
                "application/vnd.android.package-archive", version.apk));
            return version;
        }
    }

    /** Sets the firmware of a device (bound through DevicePaths.addDevice); returns it. */
    public static Firmware putFirmware(String mac, String currentVer, String newVer, String desc) {
        synchronized (LocalServer.LOCK) {
            Firmware firmware = new Firmware(DevicePaths.bare(mac));
            firmware.currentVer = currentVer;
            firmware.newVer = newVer;
            firmware.desc = desc;
            FIRMWARE.put(firmware.mac, firmware);
            return firmware;
        }
    }

    /** Makes the device's next updates fail (true) or run (false). */
    public static void setFail(String mac, boolean fail) {
        synchronized (LocalServer.LOCK) {
            FIRMWARE.get(DevicePaths.bare(mac)).fail = fail;
        }
    }

    /** The version the device runs, or null when it has no firmware set. */
    public static String currentVersion(String mac) {
        synchronized (LocalServer.LOCK) {
            Firmware firmware = FIRMWARE.get(DevicePaths.bare(mac));
            return firmware == null ? null : firmware.currentVer;
        }
    }

    /** Device ids whose updates were cancelled, oldest first. */
    public static List<String> cancelled() {
        synchronized (LocalServer.LOCK) {
            return new ArrayList<>(CANCELLED);
        }
    }

    // ---- paths ----

    private static LocalServer.Reply checkUpdate(LocalServer.Request r) {
        int vercode;
        try {
            vercode = Integer.parseInt(r.param("vercode"));
        } catch (NumberFormatException e) {
            vercode = 0;
        }
        AppVersion newest = null;
        for (AppVersion version : VERSIONS) {
            if (version.appId.equals(r.param("appid"))
                && (version.channel == null || version.channel.equals(r.param("channel")))
                && version.verCode > vercode && (newest == null || version.verCode > newest.verCode)) {
                newest = version;
            }
        }
        if (newest == null) {
            return LocalServer.Reply.json(Json.obj("ret", 1));
        }
        String server = System.getProperty(LocalServer.PROPERTY);
        return LocalServer.Reply.json(Json.obj("ret", 0, "id", newest.appId, "verType", "0",
            "verCode", String.valueOf(newest.verCode), "verName", newest.verName, "verTime", "",
            "verInfos", newest.verInfos, "verDown", server + APP_BASE + "apk/" + newest.fileName));
    }

    private static LocalServer.Reply getFimewareVersion(LocalServer.Request r) {
        String phone = AccountPaths.userOf(r.authorization);
        if (phone == null) {
            return LocalServer.Reply.json(AccountPaths.tokenFailure(r.authorization));
        }
        List<Object> devices = new ArrayList<>();
        for (DevicePaths.Device device : DevicePaths.devicesOf(phone)) {
            Firmware firmware = FIRMWARE.get(device.mac);
            if (firmware == null) {
                continue;
            }
            if (firmware.updating > 0 && --firmware.updating == 0) {
                firmware.currentVer = firmware.newVer;
            }
            if (!firmware.newVer.equals(firmware.currentVer)) {
                devices.add(Json.obj("deviceId", device.mac, "name", device.name,
                    "currentVer", firmware.currentVer, "newVer", firmware.newVer, "desc", firmware.desc));
            }
        }
        return LocalServer.Reply.json(Json.ok(Json.obj("devices", devices)));
    }

    private static LocalServer.Reply updateDevice(LocalServer.Request r) {
        String phone = AccountPaths.userOf(r.authorization);
        if (phone == null) {
            return LocalServer.Reply.json(AccountPaths.tokenFailure(r.authorization));
        }
        DevicePaths.Device device = DevicePaths.deviceOf(phone, r.param("deviceID"));
        Firmware firmware = device == null ? null : FIRMWARE.get(device.mac);
        if (firmware == null || firmware.newVer.equals(firmware.currentVer)) {
            return LocalServer.Reply.json(Json.error("113", "no update for this device"));
        }
        if (firmware.fail) {
            firmware.updating = 0;
            return LocalServer.Reply.json(Json.error("1", "update failed"));
        }
        if (firmware.updating == 0) {
            firmware.updating = STEPS_TO_DONE;
        }
        return LocalServer.Reply.json(Json.ok(null));
    }

    private static LocalServer.Reply cancelUpdate(LocalServer.Request r) {
        String phone = AccountPaths.userOf(r.authorization);
        if (phone == null) {
            return LocalServer.Reply.json(AccountPaths.tokenFailure(r.authorization));
        }
        for (String id : r.param("deviceIDs").split(",")) {
            DevicePaths.Device device = DevicePaths.deviceOf(phone, id.trim());
            Firmware firmware = device == null ? null : FIRMWARE.get(device.mac);
            if (firmware != null) {
                firmware.updating = 0;
                CANCELLED.add(firmware.mac);
            }
        }
        return LocalServer.Reply.json(Json.ok(null));
    }
}
