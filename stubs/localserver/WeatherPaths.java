// Stand-in for the vendor's weather service (weather.example) and the aircat service's user-city
// paths (catappservicev1), which can't be had (see LocalServer). Weather per city and each user's
// city list live in memory.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Weather paths. city-array answers WeatherRootResponse {data:[Data]} for the known cities of
 * "A;B;C" in that order (404 when none is known); Data dates are ISO 8601 (Gson's default Date
 * parsing accepts them), 5 daily and 24 hourly entries. getUserCitysAndWeather answers a bare
 * list [{name, data:CityData}] (401 on a bad token: there is no envelope); userCitys takes a JSON
 * array of names and answers SimpleResponse {"error":"0"} ("1" when citys is not a JSON array).
 */
public final class WeatherPaths {
    /** Weather of one city; fields may be changed by tests. */
    public static final class CityWeather {
        public String code;
        public String text;
        public String temperature;
        public String high;
        public String low;
        public String humidity = "50";
        public String windDirection = "北";
        public String windScale = "2";
        public String aqi;
        public String pm25 = "35";
        public String co = "0.6";
        public String o3 = "40";
        public String so2 = "5";
        public String no2 = "20";
        public Date lastUpdate = new Date();
    }

    private static final Map<String, CityWeather> WEATHER = new HashMap<>();
    private static final Map<String, List<String>> USER_CITYS = new HashMap<>();

    private WeatherPaths() {
    }

    static void register() {
        WEATHER.clear();
        USER_CITYS.clear();
        LocalServer.route("/weather/all/city-array", WeatherPaths::cityArray);
        LocalServer.route("/catappservicev1/getUserCitysAndWeather", WeatherPaths::userCitysAndWeather);
        LocalServer.route("/catappservicev1/userCitys", WeatherPaths::setUserCitys);
    }

    // ---- Java API (tests, start command) ----

    /** Sets a city's weather (code = weather icon code, temperatures in °C); returns it for more fields. */
    public static CityWeather putCityWeather(String city, String code, String text, int temperature,
                                             int high, int low, int aqi) {
        synchronized (LocalServer.LOCK) {
            CityWeather weather = new CityWeather();
            weather.code = code;
            weather.text = text;
            weather.temperature = String.valueOf(temperature);
            weather.high = String.valueOf(high);
            weather.low = String.valueOf(low);
            weather.aqi = String.valueOf(aqi);
            WEATHER.put(city, weather);
            return weather;
        }
    }

    /** Sets the user's city list (as the userCitys path does). */
    public static void setUserCitys(String phone, List<String> cities) {
        synchronized (LocalServer.LOCK) {
            USER_CITYS.put(phone, new ArrayList<>(cities));
        }
    }

    /** The user's city list (empty when never set). */
    public static List<String> userCitys(String phone) {
        synchronized (LocalServer.LOCK) {
            List<String> cities = USER_CITYS.get(phone);
            return cities == null ? new ArrayList<>() : new ArrayList<>(cities);
        }
    }

    // ---- paths ----

    private static String day(Date date, int plusDays) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US)
            .format(new Date(date.getTime() + plusDays * 24L * 3600 * 1000));
    }

    private static String time(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).format(date);
    }

    /** models.weather.beans.Daily / city.beans.CityDaily fields. */
    private static List<Object> daily(CityWeather w, Date now) {
        List<Object> days = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            days.add(Json.obj("date", day(now, i), "code_day", w.code, "code_night", w.code,
                "high", w.high, "low", w.low, "text_day", w.text, "text_night", w.text,
                "wind_direction", w.windDirection, "wind_direction_degree", "0",
                "wind_scale", w.windScale, "wind_speed", "10", "precip", "0"));
        }
        return days;
    }

    /** models.weather.beans.Data. */
    private static Map<String, Object> data(String city, CityWeather w) {
        Date now = new Date();
        long hour = now.getTime() / 3600000 * 3600000;
        List<Object> hourly = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            hourly.add(Json.obj("time", time(new Date(hour + i * 3600000L)), "code", w.code,
                "temperature", w.temperature, "text", w.text));
        }
        return Json.obj("name", city, "last_update", time(w.lastUpdate),
            "now", Json.obj("code", w.code, "text", w.text, "temperature", w.temperature,
                "humidity", w.humidity, "wind_direction", w.windDirection, "wind_scale", w.windScale),
            "air", Json.obj("aqi", w.aqi, "pm25", w.pm25, "co", w.co, "o3", w.o3, "so2", w.so2,
                "no2", w.no2),
            "daily", daily(w, now), "hourly", hourly);
    }

    private static LocalServer.Reply cityArray(LocalServer.Request r) {
        List<Object> data = new ArrayList<>();
        for (String city : r.param("city").split(";")) {
            CityWeather weather = WEATHER.get(city.trim());
            if (weather != null) {
                data.add(data(city.trim(), weather));
            }
        }
        if (data.isEmpty()) {
            return LocalServer.Reply.json(404, Json.obj("status", "no weather for " + r.param("city")));
        }
        return LocalServer.Reply.json(Json.obj("data", data));
    }

    private static LocalServer.Reply userCitysAndWeather(LocalServer.Request r) {
        String phone = AccountPaths.userOf(r.authorization);
        if (phone == null) {
            return LocalServer.Reply.json(401, AccountPaths.tokenFailure(r.authorization));
        }
        List<Object> list = new ArrayList<>();
        for (String city : userCitys(phone)) {
            CityWeather w = WEATHER.get(city);
            Map<String, Object> item = new LinkedHashMap<>(Json.obj("name", city));
            if (w != null) {
                item.put("data", Json.obj("name", city, "last_update", time(w.lastUpdate),
                    "daily", daily(w, new Date())));
            }
            list.add(item);
        }
        return LocalServer.Reply.json(list);
    }

    private static LocalServer.Reply setUserCitys(LocalServer.Request r) {
        String phone = AccountPaths.userOf(r.authorization);
        if (phone == null) {
            return LocalServer.Reply.json(AccountPaths.tokenFailure(r.authorization));
        }
        JsonElement parsed = Json.parse(r.param("citys"));
        if (parsed == null || !parsed.isJsonArray()) {
            return LocalServer.Reply.json(Json.error("1", "citys must be a JSON array"));
        }
        List<String> cities = new ArrayList<>();
        for (JsonElement city : (JsonArray) parsed) {
            cities.add(city.getAsString());
        }
        USER_CITYS.put(phone, cities);
        return LocalServer.Reply.json(Json.error("0", "saved"));
    }
}
