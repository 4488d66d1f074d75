package webservice;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's web service, which can't be reached here. It serves the app's three
 * POSTs from a data file (see service.json beside it) and the icons that file names:
 * <ul>
 * <li>/service1/version (app_id, version): status "true" when version is the app's current one,
 * with its ad settings;</li>
 * <li>/service1/exit_screen/ (app_id, screen_id): the apps suggested on that screen;</li>
 * <li>/service1/token/ (app_id, token): keeps the token.</li>
 * </ul>
 * It listens on 127.0.0.1; the app reaches it through the JVM's http.proxyHost/http.proxyPort,
 * so the app's own URLs stay as written.
 */
public class StandInServer {
    private final HttpServer server;
    private final JsonObject apps;
    private final File iconDir;
    private final List<String> tokens = Collections.synchronizedList(new ArrayList<String>());

    public StandInServer(File dataFile) throws IOException {
        try (Reader reader = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
            apps = new Gson().fromJson(reader, JsonObject.class).getAsJsonObject("apps");
        }
        iconDir = new File(dataFile.getParentFile(), "icons");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/service1/version", new FormHandler() {
            @Override
            JsonObject answer(Map<String, String> form, String host) {
                return version(form);
            }
        });
        server.createContext("/service1/exit_screen/", new FormHandler() {
            @Override
            JsonObject answer(Map<String, String> form, String host) {
                return exitScreen(form, host);
            }
        });
        server.createContext("/service1/token/", new FormHandler() {
            @Override
            JsonObject answer(Map<String, String> form, String host) {
                return token(form);
            }
        });
        server.createContext("/service1/icons/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                icon(exchange);
            }
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Sends this JVM's plain-http requests to this server. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(getPort()));
    }

    public List<String> getTokens() {
        return tokens;
    }

    public void stop() {
        server.stop(0);
    }

    private JsonObject version(Map<String, String> form) {
        JsonObject app = app(form);
        JsonObject reply = status(app != null && app.get("version").getAsString().equals(form.get("version")));
        if (app != null) {
            reply.add("ad_type", app.get("ad_type"));
            reply.add("ads", app.get("ads"));
        }
        return reply;
    }

    private JsonObject exitScreen(Map<String, String> form, String host) {
        JsonObject app = app(form);
        JsonObject screens = app == null ? null : app.getAsJsonObject("screens");
        JsonArray listed = screens == null || form.get("screen_id") == null ? null
                : screens.getAsJsonArray(form.get("screen_id"));
        JsonObject reply = status(listed != null);
        JsonArray youmaylike = new JsonArray();
        if (listed != null) {
            for (JsonElement element : listed) {
                JsonObject item = element.getAsJsonObject().deepCopy();
                item.addProperty("app_icon", "http://" + host + "/service1/icons/" + item.remove("icon").getAsString());
                youmaylike.add(item);
            }
        }
        reply.add("youmaylike", youmaylike);
        return reply;
    }

    private JsonObject token(Map<String, String> form) {
        String token = form.get("token");
        boolean kept = app(form) != null && token != null && !token.isEmpty();
        if (kept) {
            tokens.add(token);
        }
        return status(kept);
    }

    private JsonObject app(Map<String, String> form) {
        String appId = form.get("app_id");
        return appId == null ? null : apps.getAsJsonObject(appId);
    }

    private static JsonObject status(boolean ok) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", ok ? "true" : "false");
        return reply;
    }

    private void icon(HttpExchange exchange) throws IOException {
        String name = new File(exchange.getRequestURI().getPath()).getName();
        File file = new File(iconDir, name);
        if (!file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, file.length());
        try (InputStream in = new FileInputStream(file); OutputStream out = exchange.getResponseBody()) {
            copy(in, out);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }

    /** Answers a form POST with JSON; anything but a POST is refused. */
    private abstract static class FormHandler implements HttpHandler {
        abstract JsonObject answer(Map<String, String> form, String host);

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            if (!"POST".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(405, -1);
                exchange.close();
                return;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            copy(exchange.getRequestBody(), body);
            JsonObject reply = answer(parseForm(new String(body.toByteArray(), StandardCharsets.UTF_8)),
                    exchange.getRequestHeaders().getFirst("Host"));
            byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }

        private static Map<String, String> parseForm(String body) throws IOException {
            Map<String, String> form = new HashMap<>();
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            return form;
        }
    }
}
