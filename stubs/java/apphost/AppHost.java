/*
 * Stand-in for the app host (a server that can't be had here): serves the app info JSON, the
 * documents and images it links, and the translation service, on 127.0.0.1 at a free port.
 * Its data lives in stubs/apphost. No served package translates English and Odia, so its
 * translation is a plain stand-in: word by word from stubs/apphost/glossary.txt, unknown words
 * kept.
 */
package apphost;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public class AppHost {
    /** A test sets this to make the translation service answer slowly. */
    public static long translateDelayMillis = 0;

    final HttpServer server;
    final Path dir;
    final Map<String, String> englishToOdia = new HashMap<>();
    final Map<String, String> odiaToEnglish = new HashMap<>();

    AppHost(Path dir) throws IOException {
        this.dir = dir;
        for (String line : Files.readAllLines(dir.resolve("glossary.txt"))) {
            String[] pair = line.trim().split("\\s+");
            if (pair.length != 2) continue;
            englishToOdia.put(pair[0], pair[1]);
            odiaToEnglish.put(pair[1], pair[0]);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static AppHost start() throws IOException {
        return new AppHost(Path.of("stubs/apphost").toAbsolutePath());
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Path file = dir.resolve(path.replaceFirst("^/files/", "")).normalize();
        if (path.equals("/app.json")) {
            String json = Files.readString(dir.resolve("app.json")).replace("{HOST}", url(""));
            send(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/translate")) {
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            sleep(translateDelayMillis);
            String text = translate(query.getOrDefault("text", ""), "or".equals(query.get("from")) ? odiaToEnglish : englishToOdia);
            String json = "{\"text\":\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}";
            send(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/files/") && file.startsWith(dir) && Files.isRegularFile(file)) {
            send(exchange, 200, "application/octet-stream", Files.readAllBytes(file));
        } else {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    static String translate(String text, Map<String, String> glossary) {
        StringBuilder out = new StringBuilder();
        for (String word : text.trim().split("\\s+")) {
            if (out.length() > 0) out.append(' ');
            out.append(glossary.getOrDefault(word.toLowerCase(), word));
        }
        return out.toString();
    }

    static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
