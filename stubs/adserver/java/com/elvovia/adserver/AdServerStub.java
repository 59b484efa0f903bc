// Stand-in for the ad server (test scope): serves stubs/adserver/inventory.json on 127.0.0.1, records requests.
package com.elvovia.adserver;

import static java.nio.charset.StandardCharsets.UTF_8;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;
import java.util.zip.GZIPOutputStream;

/** A small HTTP ad server on 127.0.0.1 (a free port) speaking the SDK's protocol. */
public final class AdServerStub {
    @NonNull private final HttpServer server;
    @NonNull private final String appId;
    @NonNull private final String mediaConfig;
    @NonNull private final Map<String, String> ads = new HashMap<>();
    @NonNull private final Map<String, Path> files = new HashMap<>();
    @NonNull private final List<Request> requests = new CopyOnWriteArrayList<>();
    @NonNull private final Map<String, Integer> statuses = new ConcurrentHashMap<>();

    /** One received request. */
    public static final class Request {
        @NonNull public final String method;
        @NonNull public final String path;
        @NonNull public final String body;
        @NonNull public final Map<String, String> query;

        Request(@NonNull String method, @NonNull String path, @NonNull String body,
                @NonNull Map<String, String> query) {
            this.method = method;
            this.path = path;
            this.body = body;
            this.query = query;
        }

        @Override
        @NonNull
        public String toString() {
            return method + " " + path + " " + query + (body.isEmpty() ? "" : " body=" + body);
        }
    }

    private AdServerStub() throws IOException {
        Path dir = Path.of("stubs", "adserver");
        Node root = new Parser(Files.readString(dir.resolve("inventory.json"))).value();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = baseUrl();
        appId = root.fields.get("app_id").str;
        mediaConfig = root.fields.get("media_config").text.replace("${BASE}", base);
        root.fields.get("ads").fields.forEach((slot, ad) -> ads.put(slot, ad.text.replace("${BASE}", base)));
        root.fields.get("files").fields.forEach((path, file) -> files.put(path, dir.resolve(file.str)));
        server.createContext("/", this::handle);
        server.start();
    }

    /** Reads the inventory (relative to the working directory) and starts serving it. */
    @NonNull
    public static AdServerStub start() throws IOException {
        return new AdServerStub();
    }

    /** "http://127.0.0.1:<port>". */
    @NonNull
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** A snapshot of every request received, in order. */
    @NonNull
    public List<Request> requests() {
        return new ArrayList<>(requests);
    }

    /** The received requests with exactly this path. */
    @NonNull
    public List<Request> requests(@NonNull String path) {
        return requests.stream().filter(r -> r.path.equals(path)).collect(Collectors.toList());
    }

    /** From now on answers {@code path} with {@code status} and an empty body; -1 clears. */
    public void setStatus(@NonNull String path, int status) {
        if (status < 0) statuses.remove(path); else statuses.put(path, status);
    }

    /** Stops the server. */
    public void stop() {
        server.stop(0);
    }

    private void handle(@NonNull HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        Map<String, String> query = new LinkedHashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
        requests.add(new Request(method, path, body, Collections.unmodifiableMap(query)));

        boolean get = method.equals("GET");
        Integer forced = statuses.get(path);
        int status = 404;
        String type = "application/json";
        byte[] out = null;
        if (forced != null) {
            status = forced;
        } else if (get && path.equals("/media_config")) {
            out = appId.equals(query.get("app_id")) ? mediaConfig.getBytes(UTF_8) : null;
            status = out == null ? 404 : 200;
        } else if (get && path.equals("/ad")) {
            String ad = appId.equals(query.get("app_id")) ? ads.get(query.get("slot_id")) : null;
            status = ad == null ? 204 : 200;
            out = ad == null ? null : ad.getBytes(UTF_8);
        } else if (get && files.containsKey(path)) {
            String name = files.get(path).toString();
            type = name.endsWith(".png") ? "image/png" : name.endsWith(".mp4") ? "video/mp4"
                    : name.endsWith(".js") ? "application/javascript" : "application/octet-stream";
            out = Files.readAllBytes(files.get(path));
            status = 200;
        } else if ((get && (path.equals("/beacon") || path.equals("/attribute")))
                || (method.equals("POST") && path.equals("/error")) || path.startsWith("/track")) {
            status = 200;
        }
        if (out == null || out.length == 0) {
            ex.sendResponseHeaders(status, -1);
            ex.close();
            return;
        }
        String accept = ex.getRequestHeaders().getFirst("Accept-Encoding");
        if (accept != null && accept.contains("gzip")) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (GZIPOutputStream gz = new GZIPOutputStream(bytes)) {
                gz.write(out);
            }
            out = bytes.toByteArray();
            ex.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    @NonNull
    private static String decode(@NonNull String s) {
        return URLDecoder.decode(s, UTF_8);
    }

    /** A parsed JSON value: its source text, its string value, its object members. */
    private static final class Node {
        @NonNull String text = "";
        @Nullable String str;
        @NonNull final Map<String, Node> fields = new LinkedHashMap<>();
    }

    /** A minimal JSON reader that keeps each value's source text. */
    private static final class Parser {
        @NonNull private final String s;
        private int pos;

        Parser(@NonNull String s) {
            this.s = s;
        }

        @NonNull
        Node value() {
            ws();
            int start = pos;
            Node n = new Node();
            char c = s.charAt(pos);
            if (c == '{' || c == '[') {
                for (pos++; ; ) {
                    ws();
                    char d = s.charAt(pos);
                    if (d == '}' || d == ']' || d == ',') {
                        pos++;
                        if (d == ',') continue;
                        break;
                    }
                    if (c == '[') {
                        value();
                        continue;
                    }
                    String key = string();
                    ws();
                    expect(':');
                    n.fields.put(key, value());
                }
            } else if (c == '"') {
                n.str = string();
            } else {
                while (pos < s.length() && ",}] \t\r\n".indexOf(s.charAt(pos)) < 0) pos++;
            }
            n.text = s.substring(start, pos);
            return n;
        }

        @NonNull
        private String string() {
            expect('"');
            StringBuilder b = new StringBuilder();
            for (char c; (c = s.charAt(pos++)) != '"'; ) {
                if (c != '\\') {
                    b.append(c);
                    continue;
                }
                c = s.charAt(pos++);
                int i = "bfnrt".indexOf(c);
                if (c == 'u') {
                    b.append((char) Integer.parseInt(s.substring(pos, pos + 4), 16));
                    pos += 4;
                } else {
                    b.append(i >= 0 ? "\b\f\n\r\t".charAt(i) : c);
                }
            }
            return b.toString();
        }

        private void expect(char c) {
            if (s.charAt(pos++) != c) throw new IllegalArgumentException("JSON: " + c + " expected at " + pos);
        }

        private void ws() {
            while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) pos++;
        }
    }
}
