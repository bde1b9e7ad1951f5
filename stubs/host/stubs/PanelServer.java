// Stand-in for the Xtream panel server: an HTTP server on 127.0.0.1 that serves player_api.php and
// xmltv.php from a data file (stubs/panel.json) of accounts and content.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class PanelServer {
    private final JsonObject data;
    private final HttpServer server;

    public PanelServer(String dataFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(dataFile))) {
            data = new JsonParser().parse(reader).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/player_api.php", exchange -> answer(exchange, "application/json", playerApi(query(exchange))));
        server.createContext("/xmltv.php", exchange -> {
            Map<String, String> query = query(exchange);
            answer(exchange, "application/xml", account(query) == null ? "<tv/>" : xmltv());
        });
        server.start();
    }

    // The base URL that the app takes as its server URL
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private String playerApi(Map<String, String> query) {
        JsonObject account = account(query);
        String action = query.get("action");
        if (account == null) {
            return "{\"user_info\":{\"auth\":0}}";
        } else if (action == null) {
            long expDate = account.get("exp_date").getAsLong();
            // Only username, auth, status and exp_date are sent, and status is only Active or
            // Expired; a real Xtream panel sends more user_info fields and a server_info object,
            // and can also report other statuses.
            JsonObject userInfo = new JsonObject();
            userInfo.addProperty("username", account.get("username").getAsString());
            userInfo.addProperty("auth", 1);
            userInfo.addProperty("status", expDate * 1000 > System.currentTimeMillis() ? "Active" : "Expired");
            userInfo.addProperty("exp_date", String.valueOf(expDate));
            JsonObject response = new JsonObject();
            response.add("user_info", userInfo);
            return response.toString();
        } else if (action.equals("get_series_info")) {
            String seriesId = query.get("series_id");
            for (JsonElement series : data.getAsJsonArray("series")) {
                if (series.getAsJsonObject().get("series_id").getAsString().equals(seriesId)) {
                    JsonObject response = new JsonObject();
                    response.add("info", series);
                    response.add("episodes", data.getAsJsonObject("episodes").get(seriesId));
                    return response.toString();
                }
            }
            return "[]";
        }
        // get_live_categories answers the data's "live_categories", and so on
        JsonArray items = data.getAsJsonArray(action.replaceFirst("^get_", ""));
        return items == null ? "[]" : items.toString();
    }

    private String xmltv() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<tv>\n");
        for (JsonElement element : data.getAsJsonArray("programmes")) {
            JsonObject programme = element.getAsJsonObject();
            xml.append("<programme start=\"").append(escape(programme, "start"))
                    .append("\" stop=\"").append(escape(programme, "stop"))
                    .append("\" channel=\"").append(escape(programme, "channel"))
                    .append("\"><title>").append(escape(programme, "title")).append("</title></programme>\n");
        }
        return xml.append("</tv>\n").toString();
    }

    private static String escape(JsonObject object, String field) {
        return object.get(field).getAsString().replace("&", "&amp;").replace("<", "&lt;")
                .replace(">", "&gt;").replace("\"", "&quot;");
    }

    private JsonObject account(Map<String, String> query) {
        for (JsonElement element : data.getAsJsonArray("accounts")) {
            JsonObject account = element.getAsJsonObject();
            if (account.get("username").getAsString().equals(query.get("username"))
                    && account.get("password").getAsString().equals(query.get("password"))) {
                return account;
            }
        }
        return null;
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private static void answer(HttpExchange exchange, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
