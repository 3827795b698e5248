// Stands in for the district's REST API, which can't be had here: a small server on the JDK's own HTTP server
// that answers the endpoints of api/API.java from the data file stubs/api/school-api.json.
package com.branelor.centerisd.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SchoolApiStandIn {

    private static final Pattern PARENT = Pattern.compile("/v[12]/p/([^/]+)/(secondary_organizations|languages|groups)\\.json");
    private static final Pattern SECTION_LIST = Pattern.compile("/v2/s/(\\d+)/(articles|events|scores_schedules|live_feeds|directories|notifications|menus)\\.json");
    private static final Pattern SCHOOL_SECTION = Pattern.compile("/v1/o/(\\d+)/s/(\\d+)/(pages|documents)(?:/(\\d+))?\\.json");
    private static final Pattern DEVICE = Pattern.compile("/v1/devices/(\\d+)\\.json");
    private static final Pattern GROUP = Pattern.compile("/v1/groups/(\\d+)\\.json");

    private final HttpServer server;
    private final String root;
    private final JsonObject data;
    private final JsonArray devices = new JsonArray();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    public SchoolApiStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        root = "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
        String text = new String(Files.readAllBytes(Paths.get("stubs/api/school-api.json")), StandardCharsets.UTF_8);
        data = new JsonParser().parse(text.replace("{root}", root)).getAsJsonObject();
        server.createContext("/api", this::handle);
    }

    public SchoolApiStandIn start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String getRoot() {
        return root;
    }

    // path and query of every request, in the order they came
    public List<String> getRequests() {
        return requests;
    }

    // the bodies posted to each form's url
    public JsonArray getSubmissions() {
        if (!data.has("submissions")) {
            data.add("submissions", new JsonArray());
        }
        return data.getAsJsonArray("submissions");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/api".length());
        requests.add(exchange.getRequestURI().getPath() + "?" + exchange.getRequestURI().getRawQuery());
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        JsonElement body = null;
        if (!exchange.getRequestMethod().equals("GET") && !exchange.getRequestMethod().equals("DELETE")) {
            body = new JsonParser().parse(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
        }
        JsonObject answer;
        synchronized (this) {
            answer = answer(exchange.getRequestMethod(), path, query, body);
        }
        int status = answer == null ? 404 : answer.has("status") ? answer.remove("status").getAsInt() : 200;
        byte[] bytes = (answer == null ? "{}" : answer.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject answer(String method, String path, Map<String, String> query, JsonElement body) {
        Matcher m;
        if (method.equals("GET") && (m = PARENT.matcher(path)).matches()) {
            JsonObject parent = parent(m.group(1));
            if (parent == null) {
                return null;
            }
            if (m.group(2).equals("groups") && find(parent.getAsJsonArray("secondary_organizations"), "token", query.get("token")) == null) {
                return unauthorized();
            }
            JsonObject answer = new JsonObject();
            answer.add(m.group(2), parent.get(m.group(2)));
            return answer;
        }
        if (method.equals("GET") && (m = SECTION_LIST.matcher(path)).matches()) {
            JsonObject section = section(Integer.parseInt(m.group(1)), query.get("token"));
            if (section == null || section.has("status")) {
                return section;
            }
            return page(path, m.group(2), section, query);
        }
        if (method.equals("GET") && (m = SCHOOL_SECTION.matcher(path)).matches()) {
            JsonObject school = find(allSchools(), "id", m.group(1));
            JsonObject section = section(Integer.parseInt(m.group(2)), query.get("token"));
            if (school == null || section == null || section.has("status")) {
                return section;
            }
            if (!school.get("token").getAsString().equals(query.get("token"))) {
                return unauthorized();
            }
            JsonObject content = content(section);
            if (m.group(3).equals("pages")) {
                return field("pages", content.get("pages"));
            }
            if (m.group(4) == null) {
                return content.getAsJsonObject("documents");
            }
            JsonObject folder = folder(content.getAsJsonObject("documents"), Long.parseLong(m.group(4)));
            return folder == null ? null : field("folder", folder);
        }
        if (method.equals("POST") && path.equals("/v1/devices.json")) {
            return registerDevice(query.get("sku"), body.getAsJsonObject());
        }
        if (method.equals("PUT") && (m = DEVICE.matcher(path)).matches()) {
            if (schoolByToken(query.get("token")) == null) {
                return unauthorized();
            }
            JsonObject device = device(m.group(1));
            if (device == null) {
                return success(false);
            }
            device.add("enable_notifications", body.getAsJsonObject().getAsJsonObject("device").get("enable_notifications"));
            return success(true);
        }
        if (method.equals("POST") && path.equals("/v1/groups.json")) {
            return subscribe(query, body.getAsJsonObject().getAsJsonObject("group").get("name").getAsString());
        }
        if (method.equals("DELETE") && (m = GROUP.matcher(path)).matches()) {
            if (schoolByToken(query.get("token")) == null) {
                return unauthorized();
            }
            JsonObject device = device(query.get("device_id"));
            JsonElement group = new JsonPrimitive(Integer.parseInt(m.group(1)));
            return success(device != null && device.getAsJsonArray("groups").remove(group));
        }
        return form(method, path, query, body);
    }

    // a page of the section's items of one kind, filtered by filter_id (menus: query_id)
    private JsonObject page(String path, String kind, JsonObject section, Map<String, String> query) {
        String filter = query.get(kind.equals("menus") ? "query_id" : "filter_id");
        JsonArray items = new JsonArray();
        JsonArray all = content(section).getAsJsonArray(kind);
        for (JsonElement item : all == null ? new JsonArray() : all) {
            JsonElement filterId = item.getAsJsonObject().get("filter_id");
            if (filter == null || filter.isEmpty() || (filterId != null && filterId.getAsString().equals(filter))) {
                items.add(item);
            }
        }
        int pageSize = query.containsKey("page_size") ? Integer.parseInt(query.get("page_size")) : 20;
        int pageNumber = query.containsKey("page_no") ? Integer.parseInt(query.get("page_no")) : 1;
        int lastPage = Math.max(1, (items.size() + pageSize - 1) / pageSize);
        JsonArray page = new JsonArray();
        for (int i = (pageNumber - 1) * pageSize; i >= 0 && i < Math.min(items.size(), pageNumber * pageSize); i++) {
            page.add(items.get(i));
        }
        JsonObject answer = field(kind, page);
        answer.add("meta", field("links", field("last",
                new JsonPrimitive(root + path + "?page_no=" + lastPage + "&page_size=" + pageSize))));
        return answer;
    }

    private JsonObject registerDevice(String sku, JsonObject posted) {
        JsonObject parent = null;
        for (Map.Entry<String, JsonElement> entry : data.getAsJsonObject("parent_organizations").entrySet()) {
            if (entry.getValue().getAsJsonObject().get("sku").getAsString().equals(sku)) {
                parent = entry.getValue().getAsJsonObject();
            }
        }
        if (parent == null) {
            return success(false);
        }
        JsonObject device = null;
        for (JsonElement known : devices) {
            if (known.getAsJsonObject().get("uuid").equals(posted.get("uuid"))) {
                device = known.getAsJsonObject();
            }
        }
        if (device == null) {
            device = new JsonObject();
            device.addProperty("id", devices.size() + 1);
            device.add("uuid", posted.get("uuid"));
            device.addProperty("enable_notifications", true);
            device.add("groups", new JsonArray());
            devices.add(device);
        }
        device.add("token", posted.get("token"));
        JsonObject answer = success(true);
        JsonObject answerData = new JsonObject();
        answerData.add("id", device.get("id"));
        answerData.add("enable_notifications", device.get("enable_notifications"));
        answer.add("data", answerData);
        return answer;
    }

    private JsonObject subscribe(Map<String, String> query, String groupName) {
        JsonObject school = schoolByToken(query.get("token"));
        if (school == null) {
            return unauthorized();
        }
        JsonObject device = device(query.get("device_id"));
        for (Map.Entry<String, JsonElement> entry : data.getAsJsonObject("parent_organizations").entrySet()) {
            for (JsonElement group : entry.getValue().getAsJsonObject().getAsJsonArray("groups")) {
                if (device != null && group.getAsJsonObject().get("name").getAsString().equals(groupName)) {
                    if (!device.getAsJsonArray("groups").contains(group.getAsJsonObject().get("id"))) {
                        device.getAsJsonArray("groups").add(group.getAsJsonObject().get("id"));
                    }
                    JsonObject answer = success(true);
                    answer.add("data", field("id", group.getAsJsonObject().get("id")));
                    return answer;
                }
            }
        }
        return success(false);
    }

    // GET of a section's links.forms, POST to its form's url
    private JsonObject form(String method, String path, Map<String, String> query, JsonElement body) {
        for (JsonElement school : allSchools()) {
            for (JsonElement section : school.getAsJsonObject().getAsJsonArray("custom_sections")) {
                JsonObject links = section.getAsJsonObject().getAsJsonObject("links");
                if (links == null || !links.has("forms")) {
                    continue;
                }
                JsonObject content = content(section.getAsJsonObject());
                JsonObject form = content.has("form") ? content.getAsJsonObject("form") : content.getAsJsonObject("section_type");
                boolean isForm = (root + path).equals(links.get("forms").getAsString());
                boolean isSubmit = form != null && (root + path).equals(form.get("url").getAsString());
                if (!isForm && !isSubmit) {
                    continue;
                }
                if (!school.getAsJsonObject().get("token").getAsString().equals(query.get("token"))) {
                    return unauthorized();
                }
                if (isForm && method.equals("GET") && form != null) {
                    return field(content.has("form") ? "form" : "section_type", form);
                }
                if (isSubmit && method.equals("POST")) {
                    getSubmissions().add(body);
                    return success(true);
                }
            }
        }
        return null;
    }

    private JsonObject parent(String id) {
        JsonElement parent = data.getAsJsonObject("parent_organizations").get(id);
        return parent == null ? null : parent.getAsJsonObject();
    }

    private List<JsonElement> allSchools() {
        List<JsonElement> schools = new ArrayList<>();
        for (Map.Entry<String, JsonElement> entry : data.getAsJsonObject("parent_organizations").entrySet()) {
            entry.getValue().getAsJsonObject().getAsJsonArray("secondary_organizations").forEach(schools::add);
        }
        return schools;
    }

    private JsonObject schoolByToken(String token) {
        return find(allSchools(), "token", token);
    }

    // the section of that id, when the token is its school's; an answer of 401 otherwise
    private JsonObject section(int id, String token) {
        for (JsonElement school : allSchools()) {
            for (JsonElement section : school.getAsJsonObject().getAsJsonArray("custom_sections")) {
                if (section.getAsJsonObject().get("id").getAsInt() == id) {
                    return school.getAsJsonObject().get("token").getAsString().equals(token) ? section.getAsJsonObject() : unauthorized();
                }
            }
        }
        return null;
    }

    private JsonObject content(JsonObject section) {
        JsonElement content = data.getAsJsonObject("sections").get(section.get("id").getAsString());
        return content == null ? new JsonObject() : content.getAsJsonObject();
    }

    private JsonObject folder(JsonObject parent, long id) {
        JsonArray folders = parent.getAsJsonArray("folders");
        for (JsonElement folder : folders == null ? new JsonArray() : folders) {
            JsonObject found = folder.getAsJsonObject().get("id").getAsLong() == id ? folder.getAsJsonObject() : folder(folder.getAsJsonObject(), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private JsonObject device(String id) {
        return find(devices, "id", id);
    }

    // the first object whose field reads that value
    private static JsonObject find(Iterable<JsonElement> objects, String field, String value) {
        for (JsonElement object : objects) {
            if (object.getAsJsonObject().get(field).getAsString().equals(value)) {
                return object.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject field(String name, JsonElement value) {
        JsonObject object = new JsonObject();
        object.add(name, value);
        return object;
    }

    private static JsonObject success(boolean success) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", success);
        return answer;
    }

    private static JsonObject unauthorized() {
        JsonObject answer = success(false);
        answer.addProperty("status", 401);
        return answer;
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                }
            }
        }
        return query;
    }
}
