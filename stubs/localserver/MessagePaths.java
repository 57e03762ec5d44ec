// Stand-in for the vendor's push service (PhiPushServiceV1) and the aircleaner message path,
// which can't be had (see LocalServer). Articles, per-user filter/share messages and uploaded app
// infos live in memory.
package localserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Message paths. broadcastmessage answers PushMsgBean {error:"0", message:[Message]}; getMsg
 * answers BaseResponse {data:{msgs:[FilterOrShareMessage]}} for msgkind 1 (filter) / 2 (share);
 * appinfo answers {"error":"0"}. Lists are newest first; msgid "-1" starts at the newest,
 * direction "0" pages to older ids, "1" to newer ones; at most msgcnt items. A broadcastmessage
 * page includes the msgid it starts from (the article list drops that anchor item before it
 * merges a page in); a getMsg page does not (the filter/share list appends pages as they come).
 */
public final class MessagePaths {
    /** One message; content is its msgcontent object (Msgcontent fields). */
    public static final class Msg {
        public final int msgid;
        public final int msgkind;
        /** Receiver's phone; null for broadcast articles. */
        public final String phone;
        public String title;
        public long timestamp = System.currentTimeMillis();
        public boolean effective = true;
        public final Map<String, Object> content = new LinkedHashMap<>();

        Msg(int msgid, int msgkind, String phone) {
            this.msgid = msgid;
            this.msgkind = msgkind;
            this.phone = phone;
        }
    }

    private static final List<Msg> MESSAGES = new ArrayList<>();
    private static final List<Map<String, String>> APP_INFOS = new ArrayList<>();
    private static int nextId;

    private MessagePaths() {
    }

    static void register() {
        MESSAGES.clear();
        APP_INFOS.clear();
        nextId = 1;
        LocalServer.route("/PhiPushServiceV1/broadcastmessage", MessagePaths::broadcast);
        LocalServer.route("/aircleaner/getMsg", MessagePaths::getMsg);
        LocalServer.route("/PhiPushServiceV1/appinfo", MessagePaths::appInfo);
    }

    // ---- Java API (tests, start command) ----

    /** Publishes an article (msgkind 100) to everybody; url opens in the detail screen. */
    public static Msg addArticle(String title, String url) {
        synchronized (LocalServer.LOCK) {
            Msg msg = new Msg(nextId++, 100, null);
            msg.title = title;
            msg.content.putAll(Json.obj("title", title, "url", url, "timestamp", msg.timestamp));
            MESSAGES.add(msg);
            return msg;
        }
    }

    /** Sends a filter (kind 1) or share (kind 2) message to the user; content holds Msgcontent fields. */
    public static Msg addMessage(String phone, int kind, Map<String, Object> content) {
        synchronized (LocalServer.LOCK) {
            Msg msg = new Msg(nextId++, kind, phone);
            msg.content.put("timestamp", msg.timestamp);
            msg.content.putAll(content);
            MESSAGES.add(msg);
            return msg;
        }
    }

    /** The app infos uploaded through appinfo (form fields), oldest first. */
    public static List<Map<String, String>> appInfos() {
        synchronized (LocalServer.LOCK) {
            return new ArrayList<>(APP_INFOS);
        }
    }

    // ---- for the other path files (caller holds LOCK) ----

    /** The message with this id (as the app sends it), or null. */
    static Msg message(String msgid) {
        int id = parse(msgid, -1);
        for (Msg m : MESSAGES) {
            if (m.msgid == id) {
                return m;
            }
        }
        return null;
    }

    // ---- paths ----

    /** The messages of the kind (for the phone, unless broadcast), paged as the class comment says. */
    private static List<Msg> page(int kind, String phone, LocalServer.Request r, boolean inclusive) {
        int from = parse(r.param("msgid"), -1);
        int count = parse(r.param("msgcnt"), 5);
        boolean newer = "1".equals(r.param("direction"));
        List<Msg> page = new ArrayList<>();
        for (int i = MESSAGES.size() - 1; i >= 0; i--) {
            Msg m = MESSAGES.get(i);
            if (m.msgkind != kind || (phone != null && !phone.equals(m.phone))) {
                continue;
            }
            if (from == -1 || (inclusive && m.msgid == from) || (newer ? m.msgid > from : m.msgid < from)) {
                page.add(m);
            }
        }
        if (newer && from != -1) {
            // the newest count items above msgid would skip the ones right after it
            return new ArrayList<>(page.subList(Math.max(0, page.size() - count), page.size()));
        }
        return new ArrayList<>(page.subList(0, Math.min(count, page.size())));
    }

    private static int parse(String value, int otherwise) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static LocalServer.Reply broadcast(LocalServer.Request r) {
        List<Object> list = new ArrayList<>();
        for (Msg m : page(parse(r.param("msgkind"), 100), null, r, true)) {
            list.add(Json.obj("msgid", String.valueOf(m.msgid), "msgkind", m.msgkind, "msgtype", "1",
                "title", m.title, "outline", m.title, "source", r.param("source"), "tiker", m.title,
                "timestamp", String.valueOf(m.timestamp), "msgcontent", m.content));
        }
        return LocalServer.Reply.json(Json.obj("error", "0", "message", list));
    }

    private static LocalServer.Reply getMsg(LocalServer.Request r) {
        String phone = AccountPaths.userOf(r.authorization);
        if (phone == null) {
            return LocalServer.Reply.json(AccountPaths.tokenFailure(r.authorization));
        }
        List<Object> list = new ArrayList<>();
        for (Msg m : page(parse(r.param("msgkind"), 1), phone, r, false)) {
            list.add(Json.obj("msgid", String.valueOf(m.msgid), "msgkind", m.msgkind,
                "timestamp", String.valueOf(m.timestamp), "effective", m.effective,
                "msgcontent", m.content));
        }
        return LocalServer.Reply.json(Json.ok(Json.obj("msgs", list)));
    }

    private static LocalServer.Reply appInfo(LocalServer.Request r) {
        Map<String, String> info = new LinkedHashMap<>(r.params);
        info.put("authorization", r.authorization);
        APP_INFOS.add(info);
        return LocalServer.Reply.json(Json.error("0", "saved"));
    }
}
