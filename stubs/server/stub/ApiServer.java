// Stand-in for the conference API server (replaces the real server, which cannot be had here); see README.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.time.OffsetDateTime;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import javax.imageio.ImageIO;
import org.json.*;
import static java.nio.charset.StandardCharsets.UTF_8;

public class ApiServer {
    public final Map<String, String> pushTokens = new ConcurrentHashMap<>();
    public final Map<String, Integer> adViews = new ConcurrentHashMap<>(), adClicks = new ConcurrentHashMap<>();
    public final Map<String, Set<String>> signIns = new ConcurrentHashMap<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> bookmarks = new ConcurrentHashMap<>();
    private final Map<String, Integer> adTurns = new ConcurrentHashMap<>();
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private final JSONObject data;
    private final HttpServer server;

    private static class Fail extends RuntimeException { Fail(String message) { super(message); } }

    private ApiServer(int port, String dataFile) throws IOException {
        try { data = new JSONObject(Files.readString(Path.of(dataFile))); } catch (JSONException e) { throw new IOException(e); }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public static ApiServer start(int port, String dataFile) throws IOException {
        ApiServer api = new ApiServer(port, dataFile);
        api.server.start();
        return api;
    }

    public void stop() { server.stop(0); }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        start(port, args.length > 1 ? args[1] : "stubs/server/data.json");
        System.out.println("Stub API server listening on http://localhost:" + port + "/");
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1), json = "application/json; charset=utf-8";
        try {
            if (path.startsWith("images/")) image(ex, path.substring(7));
            else send(ex, 200, json, answer(ex, path));
        } catch (Exception e) {
            send(ex, 200, json, "{\"error\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}");
        } finally {
            ex.close();
        }
    }

    private String answer(HttpExchange ex, String method) throws Exception {
        String base = "http://" + Objects.requireNonNullElse(ex.getRequestHeaders().getFirst("Host"), "localhost") + "/images/";
        JSONObject out = new JSONObject(), user = method.endsWith("login") ? get("Users", "Email", need(ex, "username"), "Unknown user")
                : method.startsWith("push.") || method.equals("company.get") ? null : me(ex);
        switch (method) {
            case "checkreadytologin" -> out = pick(user, "Id", "FullName").put("PhotoUrl", photo(user, base)).put("Conferences", new JSONArray(conferences(user)));
            case "login" -> {
                if (!user.optString("Password").equals(header(ex, "password"))) throw new Fail("Wrong password");
                String domain = header(ex, "domain"), token = UUID.randomUUID().toString();
                if (conferences(user).stream().noneMatch(c -> c.optString("Domain").equalsIgnoreCase(domain))) throw new Fail("Unknown conference");
                sessions.put(token, user.optString("Id"));
                out.put("token", token);
            }
            case "myprofile" -> {
                out = pick(user, "Id", "FullName", "Email").put("Score", user.optInt("Score")).put("Rank", user.optInt("Rank"))
                        .put("IsAttendee", user.optBoolean("IsAttendee"));
                if (!photo(user, base).isEmpty()) out.put("PhotoUrl", photo(user, base));
            }
            case "conference.settings" -> out.put("Settings", data.optJSONObject("Settings"));
            case "push.register" -> pushTokens.put(need(ex, "devicetoken"), Objects.requireNonNullElse(header(ex, "token"), ""));
            case "push.deregister" -> pushTokens.remove(need(ex, "devicetoken"));
            case "workshop.list" -> {
                int page = Math.max(1, number(ex, "page", 1)), size = Math.max(1, number(ex, "pagesize", 20));
                Set<String> marks = marks(user), tracks = header(ex, "tracks") == null ? null : strings(new JSONArray(header(ex, "tracks")));
                OffsetDateTime now = OffsetDateTime.now(), day = header(ex, "date") == null ? null : OffsetDateTime.parse(header(ex, "date"));
                String room = header(ex, "roomid"), presenter = header(ex, "presenter"), name = header(ex, "name");
                List<JSONObject> hits = new ArrayList<>();
                for (JSONObject w : list("Workshops")) {
                    OffsetDateTime start = at(w, "StartDate"), end = at(w, "EndDate");
                    if (!(flag(ex, "onlybookmarked") && !marks.contains(w.optString("Id"))
                            || flag(ex, "now") && (now.isBefore(start) || !now.isBefore(end))
                            || day != null && !start.atZoneSameInstant(day.getOffset()).toLocalDate().equals(day.toLocalDate())
                            || room != null && !room.equals(w.optString("RoomId"))
                            || presenter != null && !strings(w.getJSONArray("Presenters")).contains(presenter)
                            || name != null && !w.optString("Name").toLowerCase(Locale.ROOT).contains(name.toLowerCase(Locale.ROOT))
                            || tracks != null && !tracks.contains(w.optString("Track")))) hits.add(w);
                }
                hits.sort(Comparator.comparing(w -> at(w, "StartDate").toInstant()));
                JSONArray results = new JSONArray();
                for (int i = (page - 1) * size; i < Math.min(hits.size(), page * size); i++) results.put(workshop(hits.get(i), marks));
                out.put("results", results).put("HasMore", hits.size() > page * size);
            }
            case "workshop.bookmark" -> {
                JSONObject w = get("Workshops", "Id", need(ex, "id"), "Unknown workshop");
                Set<String> marks = marks(user);
                if (Boolean.parseBoolean(need(ex, "bookmarked"))) marks.add(w.optString("Id")); else marks.remove(w.optString("Id"));
                out.put("Workshop", workshop(w, marks));
            }
            case "mobilead.getnext" -> {
                String type = need(ex, "type");
                List<JSONObject> ads = list("Ads").stream().filter(a -> a.optString("Type").equals(type)).toList();
                if (!ads.isEmpty()) out.put("Ad", ad(ads.get((adTurns.merge(user.optString("Id") + "/" + type, 1, Integer::sum) - 1) % ads.size()), base));
            }
            case "mobilead.viewed", "mobilead.click" -> (method.endsWith("viewed") ? adViews : adClicks)
                    .merge(get("Ads", "Id", need(ex, "id"), "Unknown ad").optString("Id"), 1, Integer::sum);
            case "company.get" -> out.put("Company", pick(get("Companies", "Id", need(ex, "id"), "Unknown company"), "Id", "Name", "Description"));
            case "myprofile.photo" -> {
                byte[] body = ex.getRequestBody().readAllBytes();
                if (!"POST".equals(ex.getRequestMethod()) || body.length == 0) throw new Fail("No photo uploaded");
                String name = "photo-" + UUID.randomUUID();
                uploads.put(name, body);
                user.put("PhotoUrl", name);
                out.put("PhotoUrl", base + name);
            }
            case "selfsignin" -> {
                JSONObject place = get("SignInCodes", "Code", need(ex, "code"), "Unknown code");
                signIns.computeIfAbsent(user.optString("Id"), k -> ConcurrentHashMap.newKeySet()).add(place.optString("Code"));
                out.put("Message", "Signed in to " + place.optString("Name"));
            }
            case "survey.getsummary" -> {
                JSONObject s = get("Surveys", "Id", need(ex, "id"), "Unknown survey"), counts = new JSONObject();
                List<JSONObject> responses = items(s.getJSONArray("Responses"));
                for (JSONObject q : items(s.getJSONArray("Questions"))) for (JSONObject a : items(q.getJSONArray("Answers"))) counts.put(a.getString("Id"), 0);
                for (JSONObject r : responses) {
                    JSONObject given = r.getJSONObject("Answers");
                    for (Iterator<String> it = given.keys(); it.hasNext(); ) {
                        String answer = given.getString(it.next());
                        counts.put(answer, counts.optInt(answer) + 1);
                    }
                }
                out.put("Survey", pick(s, "Id", "Name", "Published", "PublishDate", "AnswerTimeLimit", "Questions"))
                        .put("Respondents", responses.size()).put("Counts", counts);
                if (s.has("Ad")) out.put("Ad", ad(get("Ads", "Id", s.getString("Ad"), "Unknown ad"), base));
            }
            default -> throw new Fail("Unknown method " + method);
        }
        return out.toString();
    }

    private void image(HttpExchange ex, String name) throws Exception {
        byte[] body = uploads.get(name);
        String colour = data.getJSONObject("Images").optString(name);
        if (body == null && !colour.isEmpty()) {
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            for (int i = 0; i < 64 * 64; i++) img.setRGB(i % 64, i / 64, Integer.parseInt(colour.substring(1), 16));
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(img, "png", png);
            body = png.toByteArray();
        }
        String type = body == null ? null : URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(body));
        send(ex, body == null ? 404 : 200, Objects.requireNonNullElse(type, "application/octet-stream"), body == null ? "Not found" : body);
    }

    private static void send(HttpExchange ex, int status, String type, Object body) throws IOException {
        byte[] bytes = body instanceof byte[] b ? b : body.toString().getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    private static String header(HttpExchange ex, String name) {
        String value = ex.getRequestHeaders().getFirst(name);
        return value == null || value.isEmpty() ? null : value;
    }

    private static String need(HttpExchange ex, String name) {
        return Optional.ofNullable(header(ex, name)).orElseThrow(() -> new Fail("Missing " + name));
    }

    private static boolean flag(HttpExchange ex, String name) { return "true".equalsIgnoreCase(header(ex, name)); }

    private static OffsetDateTime at(JSONObject o, String key) { return OffsetDateTime.parse(o.optString(key)); }

    private static int number(HttpExchange ex, String name, int fallback) { return header(ex, name) == null ? fallback : Integer.parseInt(header(ex, name)); }

    private List<JSONObject> list(String name) throws JSONException { return items(data.getJSONArray(name)); }

    private static List<JSONObject> items(JSONArray array) throws JSONException {
        List<JSONObject> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) items.add(array.getJSONObject(i));
        return items;
    }

    private JSONObject get(String list, String key, String value, String error) throws JSONException {
        return list(list).stream().filter(o -> o.optString(key).equalsIgnoreCase(value)).findFirst().orElseThrow(() -> new Fail(error));
    }

    private JSONObject me(HttpExchange ex) throws JSONException {
        return get("Users", "Id", sessions.getOrDefault(Objects.requireNonNullElse(header(ex, "token"), ""), ""), "Invalid session");
    }

    private List<JSONObject> conferences(JSONObject user) throws JSONException {
        Set<String> ids = strings(user.getJSONArray("Conferences"));
        return list("Conferences").stream().filter(c -> ids.contains(c.optString("Id"))).toList();
    }

    private Set<String> marks(JSONObject user) { return bookmarks.computeIfAbsent(user.optString("Id"), k -> ConcurrentHashMap.newKeySet()); }

    private static String photo(JSONObject user, String base) { return user.optString("PhotoUrl").isEmpty() ? "" : base + user.optString("PhotoUrl"); }

    private static Set<String> strings(JSONArray array) throws JSONException {
        Set<String> set = new HashSet<>();
        for (int i = 0; i < array.length(); i++) set.add(array.getString(i));
        return set;
    }

    private static JSONObject pick(JSONObject from, String... keys) throws JSONException {
        JSONObject to = new JSONObject();
        for (String key : keys) if (from.has(key)) to.put(key, from.opt(key));
        return to;
    }

    private JSONObject workshop(JSONObject w, Set<String> marks) throws JSONException {
        return pick(w, "Id", "Name", "Description", "StartDate", "EndDate")
                .put("Room", pick(get("Rooms", "Id", w.optString("RoomId"), "Unknown room"), "Id", "Name"))
                .put("Bookmarked", marks.contains(w.optString("Id")));
    }

    private JSONObject ad(JSONObject a, String base) throws JSONException {
        JSONObject ad = pick(a, "Id", "Type", "BackgroundColor", "Link").put("Media", new JSONObject().put("Source", base + a.optString("Image")));
        return a.has("Company") ? ad.put("Company", new JSONObject().put("Id", a.optString("Company"))) : ad;
    }
}
