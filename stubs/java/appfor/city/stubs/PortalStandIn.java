// A small working stand-in of the city portal API (the real one can't be had here): serves JSON records and images from stubs/data.
package appfor.city.stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class PortalStandIn {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** Starts the server on 127.0.0.1 (port 0 = any free port) and returns it running. */
    public static HttpServer start(File dataDir, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", ex -> {
            int actual = server.getAddress().getPort();
            try {
                handle(ex, dataDir, actual);
            } catch (Exception e) {
                json(ex, 500, error("Chyba servera: " + e), actual);
            } finally {
                ex.close();
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("PortalStandIn: http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    private static void handle(HttpExchange ex, File dir, int port) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (!ex.getRequestMethod().equals("GET")) {
            json(ex, 405, error("Metóda " + ex.getRequestMethod() + " nie je podporovaná"), port);
            return;
        }
        if (path.contains("..")) {
            json(ex, 400, error("Neplatná cesta: " + path), port);
            return;
        }
        if (!path.startsWith("/api/")) {
            File file = new File(dir, path.substring(1));
            if (!file.isFile()) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            String name = file.getName().toLowerCase();
            String type = name.endsWith(".png") ? "image/png"
                    : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg"
                    : name.endsWith(".pdf") ? "application/pdf" : "application/octet-stream";
            send(ex, 200, type, Files.readAllBytes(file.toPath()));
            return;
        }
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        if (cookie == null || !cookie.matches("(.*;)?\\s*portal_session=.*")) {
            ex.getResponseHeaders().add("Set-Cookie", "portal_session=" + UUID.randomUUID().toString().replace("-", "")
                    + "; Path=/; Max-Age=31536000");
        }
        String rel = path.substring(5).replaceAll("/+$", "");
        File file = new File(dir, rel + ".json");
        File folder = new File(dir, rel);
        JsonElement data;
        if (!rel.isEmpty() && file.isFile()) {
            data = read(file);
        } else if (!rel.isEmpty() && folder.isDirectory()) {
            data = list(folder, query(ex, "category"));
        } else {
            json(ex, 404, error("Záznam /api/" + rel + " neexistuje"), port);
            return;
        }
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        json(ex, 200, answer, port);
    }

    /** Every *.json record of the folder, id descending, kept when its categories meet the filter. */
    private static JsonArray list(File folder, String category) throws IOException {
        List<String> wanted = category == null || category.isEmpty() || category.equals("0")
                ? null : Arrays.asList(category.split("-"));
        List<JsonObject> records = new ArrayList<>();
        File[] files = folder.listFiles((d, n) -> n.endsWith(".json"));
        for (File f : files == null ? new File[0] : files) {
            JsonObject record = read(f).getAsJsonObject();
            if (wanted == null || matches(record, wanted)) {
                records.add(record);
            }
        }
        records.sort((a, b) -> Long.compare(id(b), id(a)));
        JsonArray out = new JsonArray();
        records.forEach(out::add);
        return out;
    }

    private static boolean matches(JsonObject record, List<String> wanted) {
        if (!record.has("categories")) {
            return false;
        }
        for (JsonElement c : record.getAsJsonArray("categories")) {
            if (wanted.contains(c.getAsString())) {
                return true;
            }
        }
        return false;
    }

    private static long id(JsonObject record) {
        return record.has("id") ? record.get("id").getAsLong() : 0;
    }

    private static String query(HttpExchange ex, String name) {
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static JsonElement read(File f) throws IOException {
        try (Reader r = Files.newBufferedReader(f.toPath(), StandardCharsets.UTF_8)) {
            return GSON.fromJson(r, JsonElement.class);
        }
    }

    private static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        return o;
    }

    private static void json(HttpExchange ex, int status, JsonElement body, int port) throws IOException {
        String text = GSON.toJson(body).replace("{base}", "http://127.0.0.1:" + port + "/");
        send(ex, status, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
