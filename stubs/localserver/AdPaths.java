// Stand-in for the vendor's ad server (ad.example ADPush), which can't be had (see LocalServer).
// It serves only ads stored through putAd and records the show/click reports.
package localserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Ad paths. pictureList answers AdResponse {errorCode:0, data:[AdImage]} for the ads stored for
 * the appId and placementId, else {errorCode:1, data:[]} (StartPage then calls onNoAD). AdImage
 * fields: taskId, materialId, title, url, landPage, countDownSec. report records its form fields
 * and answers {"errorCode":0}.
 */
public final class AdPaths {
    /** One stored start-page ad. */
    public static final class Ad {
        public final String appId;
        public final String placementId;
        public String taskId;
        public String materialId;
        public String title;
        /** Image address Glide downloads (e.g. a file: URL). */
        public String url;
        /** Page a click opens; null for none. */
        public String landPage;
        public int countDownSec;

        Ad(String appId, String placementId) {
            this.appId = appId;
            this.placementId = placementId;
        }
    }

    private static final List<Ad> ADS = new ArrayList<>();
    private static final List<Map<String, String>> REPORTS = new ArrayList<>();

    private AdPaths() {
    }

    static void register() {
        ADS.clear();
        REPORTS.clear();
        LocalServer.route("/ADPush/app/task/resource/pictureList", AdPaths::pictureList);
        LocalServer.route("/ADPush/app/data/report", AdPaths::report);
    }

    // ---- Java API (tests, start command) ----

    /** Stores an ad for the app's placement; returns it for the other fields (landPage, ...). */
    public static Ad putAd(String appId, String placementId, String taskId, String materialId,
                           String title, String url, int countDownSec) {
        synchronized (LocalServer.LOCK) {
            Ad ad = new Ad(appId, placementId);
            ad.taskId = taskId;
            ad.materialId = materialId;
            ad.title = title;
            ad.url = url;
            ad.countDownSec = countDownSec;
            ADS.add(ad);
            return ad;
        }
    }

    /** The reports received (form fields: appId, appADTaskId, eventType, ...), oldest first. */
    public static List<Map<String, String>> reports() {
        synchronized (LocalServer.LOCK) {
            return new ArrayList<>(REPORTS);
        }
    }

    // ---- paths ----

    private static LocalServer.Reply pictureList(LocalServer.Request r) {
        List<Object> data = new ArrayList<>();
        for (Ad ad : ADS) {
            if (ad.appId.equals(r.param("appId")) && ad.placementId.equals(r.param("placementId"))) {
                data.add(Json.obj("taskId", ad.taskId, "materialId", ad.materialId, "title", ad.title,
                    "url", ad.url, "landPage", ad.landPage, "countDownSec", ad.countDownSec));
            }
        }
        return LocalServer.Reply.json(Json.obj("errorCode", data.isEmpty() ? 1 : 0, "data", data));
    }

    private static LocalServer.Reply report(LocalServer.Request r) {
        REPORTS.add(new LinkedHashMap<>(r.params));
        return LocalServer.Reply.json(Json.obj("errorCode", 0));
    }
}
