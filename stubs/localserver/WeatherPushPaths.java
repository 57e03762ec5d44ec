// Stand-in for the aircat service's weather push reminder paths (catappservicev1/weatherPushSetting),
// which can't be had (see LocalServer). Each user's reminder lives in memory.
package localserver;

import java.util.HashMap;
import java.util.Map;

/**
 * weatherPushSetting: GET answers PushInfoResponse {"error":"0","pushInfo":{push, city, time}}
 * (no pushInfo when the user never saved one); POST takes city, push ("1"/"0") and time ("H-M")
 * and answers CommonResponse {"error":"0"} ("1" when a value is missing). A bad token answers the
 * account error envelope.
 */
public final class WeatherPushPaths {
    /** One user's reminder, as the app sends it. */
    public static final class PushSetting {
        public final String push;
        public final String city;
        public final String time;

        PushSetting(String push, String city, String time) {
            this.push = push;
            this.city = city;
            this.time = time;
        }
    }

    private static final Map<String, PushSetting> SETTINGS = new HashMap<>();

    private WeatherPushPaths() {
    }

    static void register() {
        SETTINGS.clear();
        LocalServer.route("/catappservicev1/weatherPushSetting", WeatherPushPaths::weatherPushSetting);
    }

    // ---- Java API (tests, start command) ----

    /** Sets the user's reminder (as the POST path does). */
    public static void setPushSetting(String phone, String push, String city, String time) {
        synchronized (LocalServer.LOCK) {
            SETTINGS.put(phone, new PushSetting(push, city, time));
        }
    }

    /** The user's reminder, or null when never set. */
    public static PushSetting pushSetting(String phone) {
        synchronized (LocalServer.LOCK) {
            return SETTINGS.get(phone);
        }
    }

    // ---- paths ----

    private static LocalServer.Reply weatherPushSetting(LocalServer.Request r) {
        String phone = AccountPaths.userOf(r.authorization);
        if (phone == null) {
            return LocalServer.Reply.json(AccountPaths.tokenFailure(r.authorization));
        }
        if ("GET".equals(r.method)) {
            PushSetting setting = SETTINGS.get(phone);
            return LocalServer.Reply.json(Json.obj("error", "0", "msg", "success", "pushInfo",
                setting == null ? null : Json.obj("push", setting.push, "city", setting.city, "time", setting.time)));
        }
        if (r.param("city").isEmpty() || r.param("push").isEmpty() || r.param("time").isEmpty()) {
            return LocalServer.Reply.json(Json.error("1", "city, push and time are required"));
        }
        SETTINGS.put(phone, new PushSetting(r.param("push"), r.param("city"), r.param("time")));
        return LocalServer.Reply.json(Json.error("0", "saved"));
    }
}
