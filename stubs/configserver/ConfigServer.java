/*
 * Stand-in for the theme config server, which can't be had here. It serves on 127.0.0.1, on a
 * free port, what the app asks of the real one:
 *   GET /getconfig.php?app=<short name>[&local=<a,b,...>]: the config JSON, with premium_app_name,
 *       cdn and live_wallpaper from catalogue.json and, as "recommended", the catalogue's themes
 *       other than the asking app and those installed locally;
 *   GET /images/<name>: that preview from images/, 404 when there is none.
 * Its data, catalogue.json and images/, lies beside this file.
 */
package configserver;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ConfigServer {

    private static final File DATA = new File("stubs/configserver");

    private final HttpServer server;

    public ConfigServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/getconfig.php", this::config);
        server.createContext("/images/", this::image);
        server.start();
    }

    /** The base address the app's setting takes. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void config(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] keyValue = pair.split("=", 2);
            query.put(URLDecoder.decode(keyValue[0], UTF_8), keyValue.length > 1 ? URLDecoder.decode(keyValue[1], UTF_8) : "");
        }
        Set<String> left = new HashSet<>(Arrays.asList(query.getOrDefault("local", "").split(",")));
        left.add(query.get("app"));

        JsonObject config = JsonParser.parseString(Files.readString(new File(DATA, "catalogue.json").toPath())).getAsJsonObject();
        JsonArray recommended = new JsonArray();
        for (JsonElement theme : config.remove("themes").getAsJsonArray()) {
            if (!left.contains(theme.getAsJsonObject().get("shortname").getAsString())) {
                recommended.add(theme);
            }
        }
        config.add("recommended", recommended);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, 200, config.toString().getBytes(UTF_8));
    }

    private void image(HttpExchange exchange) throws IOException {
        File file = new File(DATA, "images/" + new File(exchange.getRequestURI().getPath()).getName());
        if (file.isFile()) {
            send(exchange, 200, Files.readAllBytes(file.toPath()));
        } else {
            send(exchange, 404, new byte[0]);
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
