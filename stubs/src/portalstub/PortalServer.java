// Stand-in for the property portal server (the real one can't be had here): see README.
package portalstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the property portal, which can't be had here: an HTTP server on 127.0.0.1 that
 * keeps users, sessions, properties, favourites, messages and uploaded images in memory, loaded
 * from seed.json beside it, and answers the app's form posts from that state with the JSON keys
 * the app reads. It also answers the geocoding GET from its own areas. Routing sends the app's
 * URLs here.
 */
public class PortalServer {
    public static final String PORT_PROPERTY = "portalstub.port";

    private final HttpServer server;
    private final String apiKey;
    private final String imageBase;
    private final List<JSONObject> users = new ArrayList<>();
    private final List<JSONObject> areas = new ArrayList<>();
    public final List<JSONObject> properties = new ArrayList<>();
    private final List<JSONObject> messages = new ArrayList<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, Set<String>> favourites = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private int nextPropertyId = 1000;

    /** Starts a server with fresh seed state on a free port, and names the port for Routing. */
    public static PortalServer start() throws IOException, JSONException {
        PortalServer portal = new PortalServer();
        portal.server.start();
        System.setProperty(PORT_PROPERTY, String.valueOf(portal.server.getAddress().getPort()));
        return portal;
    }

    private PortalServer() throws IOException, JSONException {
        JSONObject seed = new JSONObject(new String(resource("seed.json"), StandardCharsets.UTF_8));
        apiKey = seed.getString("api_key");
        imageBase = seed.getString("image_base");
        addAll(users, seed.getJSONArray("users"));
        addAll(areas, seed.getJSONArray("areas"));
        addAll(properties, seed.getJSONArray("properties"));
        addAll(messages, seed.getJSONArray("messages"));
        for (JSONObject p : properties) {
            String image = p.getString("property_image");
            if (!image.isEmpty()) {
                images.put(image, resource("images/" + image));
                p.put("property_image", imageBase + image);
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
    }

    public void stop() {
        server.stop(0);
    }

    private static void addAll(List<JSONObject> list, JSONArray array) throws JSONException {
        for (int i = 0; i < array.length(); i++) list.add(array.getJSONObject(i));
    }

    private static byte[] resource(String name) throws IOException {
        try (InputStream in = PortalServer.class.getResourceAsStream(name)) {
            return in.readAllBytes();
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/images/") && images.containsKey(path.substring(8))) {
                send(exchange, 200, "image/png", images.get(path.substring(8)));
            } else if (path.equals("/maps/api/geocode/json")) {
                sendJson(exchange, geocode(query(exchange.getRequestURI().getRawQuery()).get("address")));
            } else if (path.startsWith("/apis/") && exchange.getRequestMethod().equals("POST")) {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                JSONObject reply;
                synchronized (this) {
                    reply = api(path.substring(6), query(body));
                }
                if (reply == null) send(exchange, 404, "text/plain", new byte[0]);
                else sendJson(exchange, reply);
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        } catch (JSONException e) {
            send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> fields = new HashMap<>();
        if (raw == null || raw.isEmpty()) return fields;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return fields;
    }

    private JSONObject api(String endpoint, Map<String, String> f) throws JSONException {
        if (!apiKey.equals(f.get("api_key"))) return error("Invalid login details");
        switch (endpoint) {
            case "login":
                return login(f);
            case "listcity": {
                JSONArray cities = new JSONArray();
                for (JSONObject a : areas) cities.put(new JSONObject().put("area", a.getString("area")));
                return ok("Cities").put("Cities", cities);
            }
        }
        String user = sessions.get(f.get("sid"));
        if (user == null || !user.equals(f.get("user_id"))) return error("Invalid login details");
        Set<String> favs = favourites.computeIfAbsent(user, k -> new LinkedHashSet<>());
        switch (endpoint) {
            case "listofallproperty":
                return ok("All properties").put("properies", new JSONArray(properties));
            case "searchproperty":
                return ok("Search Results.").put("List of properties", search(f));
            case "listmyproperty": {
                JSONArray own = new JSONArray();
                for (JSONObject p : properties) if (p.getString("user_id").equals(user)) own.put(p);
                return ok("Your properties").put("Propery List", own);
            }
            case "listfavouriteproperty": {
                JSONArray list = new JSONArray();
                for (String id : favs) list.put(property(id));
                return ok("Favourite properties").put("List of property", list);
            }
            case "markfavourite":
                if (property(f.get("property_id")) == null) return error("No such property");
                return favs.add(f.get("property_id")) ? ok("Marked as favourite") : error("Already a favourite");
            case "unmarkfavourite":
                return favs.remove(f.get("favsearch_id")) ? ok("Removed from favourites") : error("Not a favourite");
            case "sendmessage":
                return sendMessage(user, f);
            case "listmessages": {
                JSONArray list = new JSONArray();
                for (JSONObject m : messages) {
                    if (!m.getString("to_user_id").equals(user)) continue;
                    JSONObject sender = userById(m.getString("from_user_id"));
                    list.put(new JSONObject(m.toString()).put("user_details",
                            new JSONObject().put("user_id", sender.getString("user_id")).put("name", sender.getString("name"))));
                }
                return ok("Messages").put("Messages", list);
            }
            case "changepassword":
                return changePassword(userById(user), f);
            case "addproperty":
                return addProperty(user, f);
            default:
                return null;
        }
    }

    private JSONObject login(Map<String, String> f) throws JSONException {
        for (JSONObject u : users) {
            if (u.getString("username").equals(f.get("username")) && u.getString("password").equals(f.get("password"))) {
                String sid = UUID.randomUUID().toString();
                sessions.put(sid, u.getString("user_id"));
                return ok("Login successful").put("user_id", u.getString("user_id")).put("sid", sid).put("name", u.getString("name"));
            }
        }
        return error("Wrong user name or password");
    }

    private JSONArray search(Map<String, String> f) throws JSONException {
        String locality = f.getOrDefault("locality", "").trim().toLowerCase();
        JSONArray found = new JSONArray();
        for (JSONObject p : properties) {
            if (p.getString("locality").toLowerCase().contains(locality)
                    && p.getString("property_type").equals(f.get("property_type"))
                    && p.getString("listing_type").equals(f.get("listing_type"))) {
                found.put(p);
            }
        }
        return found;
    }

    private JSONObject sendMessage(String user, Map<String, String> f) throws JSONException {
        if (userById(f.get("to_user_id")) == null) return error("No such user");
        if (property(f.get("property_id")) == null) return error("No such property");
        String text = f.getOrDefault("message", "").trim();
        if (text.isEmpty()) return error("Kindly write a message");
        messages.add(new JSONObject().put("from_user_id", user).put("to_user_id", f.get("to_user_id"))
                .put("property_id", f.get("property_id")).put("message", text).put("reply_to", f.getOrDefault("reply_to", "")));
        return ok("Message sent");
    }

    private JSONObject changePassword(JSONObject u, Map<String, String> f) throws JSONException {
        if (!u.getString("password").equals(f.get("current_password"))) return error("Current password is wrong");
        String next = f.getOrDefault("new_password", "");
        if (next.length() < 3) return error("Kindly give a password of three or more characters");
        if (!next.equals(f.get("confirm_password"))) return error("New and confirm password differ");
        u.put("password", next);
        return ok("Password changed successfully");
    }

    private static final String[] PROPERTY_FIELDS = {"title", "property_type", "listing_type", "price", "size",
            "dimension", "facing", "locality", "address", "description", "builtuparea", "beds", "swimmingpool",
            "balcony", "attached_bath", "parking", "latitude", "longitude", "city", "added_date", "expiry_date"};

    private JSONObject addProperty(String user, Map<String, String> f) throws JSONException {
        JSONObject p = new JSONObject().put("property_id", String.valueOf(nextPropertyId++)).put("user_id", user)
                .put("property_status", "Available");
        for (String key : PROPERTY_FIELDS) {
            if (!f.containsKey(key)) return error("Kindly send " + key);
            p.put(key, f.get(key));
        }
        try {
            Long.parseLong(f.get("price"));
        } catch (NumberFormatException e) {
            return error("Kindly give the price as a whole number");
        }
        String image = "";
        String filename = f.getOrDefault("filename", "");
        if (!filename.isEmpty()) {
            try {
                images.put(filename, Base64.getMimeDecoder().decode(f.getOrDefault("property_image", "")));
                image = imageBase + filename;
            } catch (IllegalArgumentException e) {
                return error("Kindly send the picture as Base64");
            }
        }
        properties.add(p.put("property_image", image));
        return ok("Property added successfully");
    }

    private JSONObject property(String id) throws JSONException {
        for (JSONObject p : properties) if (p.getString("property_id").equals(id)) return p;
        return null;
    }

    private JSONObject userById(String id) throws JSONException {
        for (JSONObject u : users) if (u.getString("user_id").equals(id)) return u;
        return null;
    }

    private JSONObject geocode(String address) throws JSONException {
        JSONArray results = new JSONArray();
        for (JSONObject a : areas) {
            if (address != null && address.toLowerCase().contains(a.getString("area").toLowerCase())) {
                results.put(new JSONObject().put("formatted_address", a.getString("area"))
                        .put("geometry", new JSONObject().put("location",
                                new JSONObject().put("lat", a.getDouble("lat")).put("lng", a.getDouble("lng")))));
                break;
            }
        }
        // Only the first area whose name appears in the address is returned, and any key parameter
        // is ignored. Each result carries just formatted_address and geometry.location. Google's
        // Geocoding API can return several results with more fields, such as place_id and
        // address_components, and answers REQUEST_DENIED without a valid key.
        return new JSONObject().put("results", results).put("status", results.length() > 0 ? "OK" : "ZERO_RESULTS");
    }

    private static JSONObject ok(String message) throws JSONException {
        return new JSONObject().put("Error", "False").put("Message", message);
    }

    private static JSONObject error(String message) throws JSONException {
        return new JSONObject().put("Error", "True").put("Message", message);
    }

    private static void sendJson(HttpExchange exchange, JSONObject reply) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
