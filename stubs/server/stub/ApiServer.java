// Stand-in for the conference API server (replaces the real server, which cannot be had here); see README.
package stub;

import com.sun.net.httpserver.*;
import java.awt.image.*;
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.time.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.stream.*;
import javax.imageio.*;
import org.json.*;

public class ApiServer {
  public final Map<String, String> pushTokens = new ConcurrentHashMap<>();
  public final Map<String, Integer> adViews = new ConcurrentHashMap<>(), adClicks = new ConcurrentHashMap<>();
  public final Map<String, Set<String>> signIns = new ConcurrentHashMap<>();
  private Map<String, String> sessions = new ConcurrentHashMap<>();
  private Map<String, Set<String>> bookmarks = new ConcurrentHashMap<>();
  private Map<String, Integer> adTurns = new ConcurrentHashMap<>();
  private Map<String, byte[]> uploads = new ConcurrentHashMap<>();
  private JSONObject data;
  private HttpServer server;

  private ApiServer(int port, String file) throws IOException {
    try { data = new JSONObject(Files.readString(Path.of(file))); } catch (JSONException cause) { throw new IOException(cause); }
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/", this::handle);
    server.start();
  }

  public static ApiServer start(int port, String dataFile) throws IOException { return new ApiServer(port, dataFile); }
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
    } catch (Exception error) {
      send(ex, 200, json, new JSONObject(Map.of("error", String.valueOf(error.getMessage()))));
    } finally {
      ex.close();
    }
  }

  private void send(HttpExchange ex, int status, String type, Object body) throws IOException {
    byte[] bytes = body instanceof byte[] raw ? raw : body.toString().getBytes("UTF-8");
    ex.getResponseHeaders().set("Content-Type", type);
    ex.sendResponseHeaders(status, bytes.length);
    ex.getResponseBody().write(bytes);
  }

  private JSONObject answer(HttpExchange ex, String method) throws Exception {
    String base = "http://" + Objects.toString(ex.getRequestHeaders().getFirst("Host"), "localhost") + "/images/";
    JSONObject out = new JSONObject(), user = method.endsWith("login")
        ? get("Users", "Email", need(ex, "username"), "Unknown user")
        : method.startsWith("push.") || method.equals("company.get") ? new JSONObject()
        : get("Users", "Id", sessions.get(String.valueOf(header(ex, "token"))), "Invalid session");
    String userId = user.optString("Id"), photo = user.optString("PhotoUrl").isEmpty() ? "" : base + user.optString("PhotoUrl");
    var marks = bookmarks.computeIfAbsent(userId, k -> ConcurrentHashMap.newKeySet());
    switch (method) {
    case "checkreadytologin" -> out = pick(user, "Id", "FullName").put("PhotoUrl", photo)
        .put("Conferences", new JSONArray(conferences(user)));
    case "login" -> {
      String token = UUID.randomUUID().toString(), domain = header(ex, "domain");
      if (!user.optString("Password").equals(header(ex, "password"))) fail("Wrong password");
      if (conferences(user).stream().noneMatch(c -> c.optString("Domain").equalsIgnoreCase(domain))) fail("Unknown conference");
      sessions.put(token, userId);
      out.put("token", token);
    }
    case "myprofile" -> out = pick(user, "Id", "FullName", "Email").put("Score", user.optInt("Score"))
        .put("Rank", user.optInt("Rank")).put("IsAttendee", user.optBoolean("IsAttendee"))
        .put("PhotoUrl", photo.isEmpty() ? null : photo);
    case "conference.settings" -> out.put("Settings", data.optJSONObject("Settings"));
    case "push.register" -> pushTokens.put(need(ex, "devicetoken"), Objects.toString(header(ex, "token"), ""));
    case "push.deregister" -> pushTokens.remove(need(ex, "devicetoken"));
    case "workshop.list" -> {
      int page = Math.max(1, Integer.parseInt(Objects.toString(header(ex, "page"), "1")));
      int size = Math.max(1, Integer.parseInt(Objects.toString(header(ex, "pagesize"), "20")));
      String tracks = header(ex, "tracks"), date = header(ex, "date"), room = header(ex, "roomid"),
          presenter = header(ex, "presenter"), name = header(ex, "name");
      var trackList = tracks == null ? null : strings(new JSONArray(tracks));
      OffsetDateTime now = OffsetDateTime.now(), day = date == null ? null : OffsetDateTime.parse(date);
      var hits = new ArrayList<JSONObject>();
      for (var w : items(data, "Workshops")) {
        OffsetDateTime start = at(w, "StartDate"), end = at(w, "EndDate");
        if (!(Boolean.parseBoolean(header(ex, "onlybookmarked")) && !marks.contains(w.optString("Id"))
            || Boolean.parseBoolean(header(ex, "now")) && (now.isBefore(start) || !now.isBefore(end))
            || day != null && !start.atZoneSameInstant(day.getOffset()).toLocalDate().equals(day.toLocalDate())
            || room != null && !room.equals(w.optString("RoomId"))
            || presenter != null && !strings(w.getJSONArray("Presenters")).contains(presenter)
            || name != null && !w.optString("Name").toLowerCase().contains(name.toLowerCase())
            || trackList != null && !trackList.contains(w.optString("Track")))) hits.add(w);
      }
      hits.sort(Comparator.comparing(w -> at(w, "StartDate").toInstant()));
      var results = new JSONArray();
      for (int i = (page - 1) * size; i < Math.min(hits.size(), page * size); i++) results.put(workshop(hits.get(i), marks));
      out.put("results", results).put("HasMore", hits.size() > page * size);
    }
    case "workshop.bookmark" -> {
      var workshop = get("Workshops", "Id", need(ex, "id"), "Unknown workshop");
      var id = workshop.optString("Id");
      if (Boolean.parseBoolean(need(ex, "bookmarked"))) marks.add(id); else marks.remove(id);
      out.put("Workshop", workshop(workshop, marks));
    }
    case "mobilead.getnext" -> {
      var type = need(ex, "type");
      var ads = items(data, "Ads").stream().filter(a -> a.optString("Type").equals(type)).toList();
      if (!ads.isEmpty()) out.put("Ad", ad(ads.get((adTurns.merge(userId + "/" + type, 1, Integer::sum) - 1) % ads.size()), base));
    }
    case "mobilead.viewed", "mobilead.click" -> (method.endsWith("viewed") ? adViews : adClicks)
        .merge(get("Ads", "Id", need(ex, "id"), "Unknown ad").optString("Id"), 1, Integer::sum);
    case "company.get" -> out.put("Company", pick(get("Companies", "Id", need(ex, "id"), "Unknown company"),
        "Id", "Name", "Description"));
    case "myprofile.photo" -> {
      var body = ex.getRequestBody().readAllBytes();
      if (!"POST".equals(ex.getRequestMethod()) || body.length == 0) fail("No photo uploaded");
      var name = "photo-" + UUID.randomUUID();
      uploads.put(name, body);
      user.put("PhotoUrl", name);
      out.put("PhotoUrl", base + name);
    }
    case "selfsignin" -> {
      var place = get("SignInCodes", "Code", need(ex, "id"), "Unknown code");
      signIns.computeIfAbsent(userId, k -> ConcurrentHashMap.newKeySet()).add(place.optString("Code"));
      out.put("Message", "Signed in to " + place.optString("Name"));
    }
    case "survey.getsummary" -> {
      var survey = get("Surveys", "Id", need(ex, "id"), "Unknown survey");
      var responses = items(survey, "Responses");
      var counts = new LinkedHashMap<String, Integer>();
      for (var q : items(survey, "Questions")) for (var a : items(q, "Answers")) counts.put(a.getString("Id"), 0);
      for (var r : responses) {
        var given = r.getJSONObject("Answers");
        given.keys().forEachRemaining(key -> counts.merge(given.optString(key), 1, Integer::sum));
      }
      out.put("Survey", pick(survey, "Id", "Name", "Published", "PublishDate", "AnswerTimeLimit", "Questions"))
          .put("Respondents", responses.size()).put("Counts", new JSONObject(counts))
          .put("Ad", survey.has("Ad") ? ad(get("Ads", "Id", survey.getString("Ad"), "Unknown ad"), base) : null);
    }
    default -> fail("Unknown method " + method);
    }
    return out;
  }

  private void image(HttpExchange ex, String name) throws Exception {
    var body = uploads.get(name);
    var colour = data.getJSONObject("Images").optString(name);
    if (body == null && !colour.isEmpty()) {
      var img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
      Arrays.fill(((DataBufferInt) img.getRaster().getDataBuffer()).getData(), Integer.parseInt(colour.substring(1), 16));
      var png = new ByteArrayOutputStream();
      ImageIO.write(img, "png", png);
      body = png.toByteArray();
    }
    send(ex, body == null ? 404 : 200, "image/png", body == null ? "Not found" : body);
  }

  private String header(HttpExchange ex, String name) {
    String value = ex.getRequestHeaders().getFirst(name);
    return "".equals(value) ? null : value;
  }

  private String need(HttpExchange ex, String name) {
    return Optional.ofNullable(header(ex, name)).orElseGet(() -> fail("Missing " + name));
  }

  private <T> T fail(String error) { throw new RuntimeException(error); }
  private OffsetDateTime at(JSONObject item, String key) { return OffsetDateTime.parse(item.optString(key)); }

  private List<JSONObject> items(JSONObject from, String key) throws Exception {
    var array = from.getJSONArray(key);
    var items = new ArrayList<JSONObject>();
    for (int i = 0; i < array.length(); i++) items.add(array.getJSONObject(i));
    return items;
  }

  private List<String> strings(JSONArray array) { return IntStream.range(0, array.length()).mapToObj(array::optString).toList(); }
  private JSONObject pick(JSONObject from, String... keys) throws Exception { return new JSONObject(from, keys); }

  private JSONObject get(String list, String key, String value, String error) throws Exception {
    for (var item : items(data, list)) if (item.optString(key).equalsIgnoreCase(value)) return item;
    return fail(error);
  }

  private List<JSONObject> conferences(JSONObject user) throws Exception {
    var ids = strings(user.getJSONArray("Conferences"));
    return items(data, "Conferences").stream().filter(c -> ids.contains(c.optString("Id"))).toList();
  }

  private JSONObject workshop(JSONObject item, Set<String> marks) throws Exception {
    return pick(item, "Id", "Name", "Description", "StartDate", "EndDate")
        .put("Room", pick(get("Rooms", "Id", item.optString("RoomId"), "Unknown room"), "Id", "Name"))
        .put("Bookmarked", marks.contains(item.optString("Id")));
  }

  private JSONObject ad(JSONObject item, String base) throws Exception {
    return pick(item, "Id", "Type", "BackgroundColor", "Link")
        .put("Media", new JSONObject().put("Source", base + item.optString("Image")))
        .put("Company", item.has("Company") ? new JSONObject().put("Id", item.optString("Company")) : null);
  }
}
