// Stand-in for the app's web service (the paths of utils/Url): a loopback HTTP server that answers from
// stubs/server/data.json and keeps the members, chat lines and contact messages sent to it. It is also
// the HTTP proxy of this JVM, so the outside hosts that the app names reach it too; it serves the pictures
// of stubs/server/img by file name.
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WebServiceStub {

    static final Path DIR = Paths.get("stubs/server");

    private final HttpServer server;
    private final ExecutorService pool;
    private final String raw;
    private final List<JSONObject> contacts = Collections.synchronizedList(new ArrayList<JSONObject>());
    private final List<JSONObject> members = Collections.synchronizedList(new ArrayList<JSONObject>());
    private final List<JSONObject> chat = Collections.synchronizedList(new ArrayList<JSONObject>());
    private int lastChatId;

    public static WebServiceStub start() throws IOException {
        return new WebServiceStub();
    }

    private WebServiceStub() throws IOException {
        raw = new String(Files.readAllBytes(DIR.resolve("data.json")), StandardCharsets.UTF_8);
        try {
            JSONObject d = new JSONObject(raw);
            for (JSONObject m : list(d.getJSONArray("members"))) members.add(m);
            for (JSONObject c : list(d.getJSONArray("chat"))) {
                chat.add(c);
                lastChatId = Math.max(lastChatId, c.getInt("chatId"));
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "webservice-stub");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
        // loopback addresses bypass a proxy by default, so Url.host still reaches the stand-in directly
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public String host() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public List<JSONObject> contactMessages() { return contacts; }

    public List<JSONObject> members() { return members; }

    public List<JSONObject> chatLines() { return chat; }

    private void handle(HttpExchange ex) throws IOException {
        try {
            // "//about/listData" would parse as a host name: the path is read off the raw text; a proxied
            // request holds the whole URL, whose scheme and host are dropped
            String p = ex.getRequestURI().toString().replaceFirst("^[a-z]+://[^/]*", "")
                    .replaceAll("[?#].*", "").replaceAll("/+", "/");
            Path img = DIR.resolve("img").resolve(p.substring(p.lastIndexOf('/') + 1));
            if (p.endsWith(".png") && Files.isRegularFile(img)) {
                send(ex, 200, "image/png", Files.readAllBytes(img));
            } else if (p.startsWith("/media/")) {
                // Every /media/ path gets the same 4096 zero bytes labelled video/mp4, so a player
                // gets no real video from this server.
                send(ex, 200, "video/mp4", new byte[4096]);
            } else if (p.startsWith("/page/")) {
                // A /page/ request gets only a bare HTML body that echoes the path, such as the
                // share link that player() builds under page/live/.
                send(ex, 200, "text/html", ("<html><body>" + p + "</body></html>").getBytes(StandardCharsets.UTF_8));
            } else {
                Object o = p.equals("/") ? new JSONObject() : answer(ex, p);
                if (o == null) send(ex, 404, "text/plain", new byte[0]);
                else send(ex, 200, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object answer(HttpExchange ex, String p) throws IOException, JSONException {
        String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
        // Each {host} in the data is replaced per request with the Host header's value, so every
        // link in an answer points back at this server and not at an outside host.
        JSONObject d = new JSONObject(raw.replace("{host}", base));
        Map<String, String> f = form(ex);
        String id = "";
        int k = p.indexOf("/id");
        if (k >= 0) {
            id = p.substring(k + 3).replace("/", "");
            p = p.substring(0, k + 3);
        }
        List<JSONObject> news = list(d.getJSONArray("news"));
        List<JSONObject> stations = list(d.getJSONArray("stations"));
        JSONArray out = new JSONArray();
        switch (p) {
            case "/about/listData": return d.getJSONArray("about");
            case "/contact/listData": return d.getJSONObject("contact");
            case "/slide/listData": return d.getJSONArray("slides");
            case "/news/listCategoryData": return d.getJSONArray("categories");
            case "/news/listNewsData":
                for (JSONObject n : news) out.put(row(n));
                return out;
            case "/news/itemNewsData/id":
                for (JSONObject n : news) if (id.equals(n.getString("newsID"))) out.put(n);
                return out;
            case "/news/listNewsTagsData/id":
                for (JSONObject n : news)
                    for (JSONObject t : list(n.getJSONArray("newsTags")))
                        if (id.equals(t.getString("tagsID"))) out.put(row(n));
                return out;
            case "/news/listNewsReferenceData/id":
                JSONObject self = null;
                for (JSONObject n : news) if (id.equals(n.getString("newsID"))) self = n;
                if (self != null)
                    for (JSONObject n : news)
                        if (n != self && n.getInt("categoryID") == self.getInt("categoryID")) out.put(row(n));
                return out;
            case "/news/searchNewsData":
                String cat = f.get("categoryNews"), date = f.get("dateNews"), key = dec(f.get("keywordNews")).toLowerCase();
                for (JSONObject n : news)
                    if (any(cat, n.getString("categoryID")) && n.getString("newsDateCreate").startsWith(date)
                            && (n.getString("newsTopic") + "\n" + n.getString("newsShortDetail") + "\n"
                            + n.getString("newsDetail")).toLowerCase().contains(key)) out.put(row(n));
                return out;
            case "/station/listData/id":
            case "/live/listStationData/id":
                boolean live = p.startsWith("/live");
                JSONArray geo = new JSONArray();
                for (JSONObject g : list(d.getJSONArray("regions"))) {
                    JSONArray st = new JSONArray();
                    for (JSONObject s : stations)
                        if (s.getInt("geoId") == g.getInt("geoId")) st.put(live
                                ? pick(s, "stationID", "stationName", "stationOnline")
                                : pick(s, "stationID", "stationName", "stationAddress", "stationLatitude", "stationLongitude"));
                    geo.put(g.put("station", st));
                }
                return new JSONObject().put("geolist", geo);
            case "/schedule/listData":
                for (JSONObject s : list(d.getJSONArray("schedule"))) out.put(schedule(s));
                return out;
            case "/schedule/searchData":
                String[] day = f.get("dateID").split("-");
                String when = day.length == 3 ? day[2] + "/" + day[1] + "/" + day[0] : "";
                for (JSONObject s : list(d.getJSONArray("schedule")))
                    if (any(f.get("stationID"), s.getString("stationID")) && any(f.get("topicID"), s.getString("topicID"))
                            && (when.isEmpty() || when.equals(s.getString("scheduleDate")))) out.put(schedule(s));
                return out;
            case "/schedule/stationTypeData":
            case "/live/stationTypeData": return d.getJSONArray("types");
            case "/schedule/stationData/id":
                for (JSONObject s : stations) if (any(id, s.getString("typeId"))) out.put(pick(s, "stationID", "stationName"));
                return out;
            case "/schedule/programData/id":
                for (JSONObject t : list(d.getJSONArray("programs")))
                    if (any(id, t.getString("stationID"))) out.put(pick(t, "topicID", "topicName"));
                return out;
            case "/live/liveDefaultPlayer/id":
                if (id.isEmpty()) id = d.getString("defaultStation");
                for (JSONObject s : stations) if (id.equals(s.getString("stationID"))) return player(d, s, base);
                return new JSONObject();
            case "/live/liveSearch":
                String type = f.get("type"), word = dec(f.get("keyword")).toLowerCase();
                for (JSONObject s : stations)
                    if (any(type, s.getString("typeId")) && s.getString("stationName").toLowerCase().contains(word))
                        return player(d, s, base);
                return new JSONObject();
            case "/live/listChatData":
                String after = f.get("id");
                synchronized (chat) {
                    for (JSONObject c : chat)
                        if (after.isEmpty() || c.getInt("chatId") > Integer.parseInt(after)) out.put(c);
                }
                return new JSONObject().put("chat", out);
            case "/live/sentChatData":
                String msg = dec(f.get("chatMassage"));
                if (msg.isEmpty()) return new JSONObject().put("status", false);
                synchronized (chat) {
                    chat.add(new JSONObject().put("chatId", ++lastChatId).put("chatUser", dec(f.get("chatUser")))
                            .put("chatMassage", msg).put("chatTime", f.get("chatTime")).put("chatIP", f.get("chatIP")));
                }
                return new JSONObject().put("status", true);
            case "/contact/sendData":
                contacts.add(new JSONObject().put("name", dec(f.get("name"))).put("email", f.get("email"))
                        .put("tel", f.get("tel")).put("massage", dec(f.get("massage"))));
                return new JSONObject().put("status", true);
            case "/register/registNewMember":
                synchronized (members) {
                    if (member(f.get("username")) != null)
                        return result("fail", "The username " + f.get("username") + " is already taken");
                    members.add(new JSONObject().put("username", f.get("username")).put("password", f.get("password"))
                            .put("email", f.get("email")).put("name", dec(f.get("name"))).put("surname", dec(f.get("surname")))
                            .put("tel", f.get("tel")).put("ip", f.get("ip")));
                }
                return result("success", "Registered");
            case "/register/loginMember":
                JSONObject m = member(f.get("username"));
                if (m != null && m.getString("password").equals(f.get("password"))) return result("success", m.getString("name"));
                return result("fail", "Wrong username or password");
            case "/forgetpassword/rePassword":
                JSONObject r = member(f.get("username"));
                // No mail goes out here: the reply only quotes the email address stored for that
                // member.
                if (r != null) return result("success", "The password was sent to " + r.getString("email"));
                return result("fail", "No member has that username");
        }
        return null;
    }

    private JSONObject player(JSONObject d, JSONObject s, String base) throws JSONException {
        JSONObject p = pick(s, "stationID", "stationName", "stationViews", "stationWeb", "stationSchedule",
                "stationChannel", "stationPlayer", "stationPoster").put("GEO_ID", s.getInt("geoId"));
        // The live slots of the data file always get today's date, this station's name and an id
        // derived from the station, whatever those fields held before: station 5 gives slot ids
        // 51, 52 and so on.
        String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        JSONArray sch = new JSONArray();
        List<JSONObject> slots = list(d.getJSONArray("live"));
        for (int i = 0; i < slots.size(); i++)
            sch.put(slots.get(i).put("scheduleId", s.getInt("stationID") * 10 + i + 1).put("scheduleDate", today)
                    .put("scheduleStationName", s.getString("stationName")));
        return new JSONObject().put("player", p).put("schedule", sch)
                .put("sharelink", new JSONObject().put("link", base + "page/live/" + s.getInt("stationID")));
    }

    private JSONObject member(String username) throws JSONException {
        synchronized (members) {
            for (JSONObject m : members) if (m.getString("username").equals(username)) return m;
        }
        return null;
    }

    private static JSONObject row(JSONObject n) throws JSONException {
        return pick(n, "categoryID", "newsID", "newsTopic", "newsShortDetail", "newsDateCreate", "newsImage");
    }

    private static JSONObject schedule(JSONObject s) throws JSONException {
        return pick(s, "scheduleId", "scheduleDate", "scheduleTimeStart", "scheduleTimeFinish", "scheduleTopic",
                "scheduleThumb", "scheduleOndemandLink");
    }

    private static JSONObject result(String status, String msg) throws JSONException {
        return new JSONObject().put("status", status).put("msg", msg);
    }

    private static JSONObject pick(JSONObject o, String... keys) throws JSONException {
        JSONObject r = new JSONObject();
        for (String k : keys) r.put(k, o.get(k));
        return r;
    }

    private static List<JSONObject> list(JSONArray a) throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i));
        return l;
    }

    /** "" or "0" asks for any value. */
    private static boolean any(String asked, String value) {
        return asked.isEmpty() || asked.equals("0") || asked.equals(value);
    }

    /** Second decoding of a field the app Uri.encode'd before form encoding. */
    private static String dec(String v) {
        return URLDecoder.decode(v, StandardCharsets.UTF_8);
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int c = type.indexOf("charset=");
        String cs = c < 0 ? "UTF-8" : type.substring(c + 8).trim();
        Map<String, String> f = new HashMap<String, String>() {
            @Override public String get(Object k) { return getOrDefault(k, ""); } // a field not sent reads ""
        };
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        for (String pair : body.split("&")) {
            int e = pair.indexOf('=');
            if (e > 0) f.put(URLDecoder.decode(pair.substring(0, e), cs), URLDecoder.decode(pair.substring(e + 1), cs));
        }
        return f;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
