// Loopback replacement for the app's config service (api/queryConfigByKey, api/getPolicyInfo) and its
// picture host (/img/NAME, the files of img/ beside the data file), and a plain stand-in for the
// recognition service at aip.baidubce.com (token, image classify, card OCR), answering from a data file.
package com.rendarix.animal.photo.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.nio.file.Files;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class LoopbackServer {
    private static final String JSON = "application/json;charset=utf-8";

    private final HttpServer server;
    private final JsonObject data;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final File images;

    /** Binds 127.0.0.1:port (0 = any free port); data is the JSON file of answers, img/ beside it the pictures. */
    public LoopbackServer(int port, File data) throws IOException {
        try (Reader reader = new InputStreamReader(new FileInputStream(data), StandardCharsets.UTF_8)) {
            this.data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        images = new File(data.getAbsoluteFile().getParentFile(), "img");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = params(exchange);
        if (path.startsWith("/img/")) {
            File image = new File(images, path.substring(5));
            if (path.indexOf('/', 5) < 0 && image.isFile()) {
                String type = URLConnection.guessContentTypeFromName(image.getName());
                send(exchange, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(image.toPath()));
            } else {
                send(exchange, 404, "text/plain", "not found");
            }
        } else if (path.endsWith("/api/queryConfigByKey")) {
            JsonObject config = find("configs", params.get("key"));
            send(exchange, 200, JSON, config == null ? notFound("no config for key") : found(config));
        } else if (path.endsWith("/api/getPolicyInfo")) {
            JsonObject policy = find("policies", params.get("umengid"));
            JsonObject answer = new JsonObject();
            answer.add("obj", policy);
            send(exchange, 200, JSON, policy == null ? notFound("no policy for umengid") : found(answer));
        } else if (path.equals("/oauth/2.0/token")) {
            token(exchange, params);
        } else if (path.startsWith("/rest/2.0/")) {
            // Only the last path segment picks the answer section, so /rest/2.0/a/x and
            // /rest/2.0/b/x get the same answers, whereas the real service routes by the whole
            // path.
            recognize(exchange, path.substring(path.lastIndexOf('/') + 1), params);
        } else {
            send(exchange, 404, "text/plain", "not found");
        }
    }

    /** Issues a token for a client_id/client_secret pair listed under "clients". */
    private void token(HttpExchange exchange, Map<String, String> params) throws IOException {
        JsonElement secret = data.getAsJsonObject("clients").get(String.valueOf(params.get("client_id")));
        JsonObject answer = new JsonObject();
        if ("client_credentials".equals(params.get("grant_type")) && secret != null
                && secret.getAsString().equals(params.get("client_secret"))) {
            String token = UUID.randomUUID().toString();
            tokens.add(token);
            answer.addProperty("access_token", token);
            // expires_in claims 30 days, but a token here stays valid until the server stops and
            // every token is lost on restart, while the real service's tokens expire after that
            // period and outlive a restart.
            answer.addProperty("expires_in", 2592000);
            send(exchange, 200, JSON, answer.toString());
        } else {
            answer.addProperty("error", "invalid_client");
            answer.addProperty("error_description", "unknown client id");
            send(exchange, 401, JSON, answer.toString());
        }
    }

    /** Answers results.service by the SHA-256 of the decoded image, else its "empty" answer. */
    private void recognize(HttpExchange exchange, String service, Map<String, String> params) throws IOException {
        JsonObject answers = data.getAsJsonObject("results").getAsJsonObject(service);
        String image = params.get("image");
        JsonObject error = new JsonObject();
        if (!tokens.contains(params.get("access_token"))) {
            error.addProperty("error_code", 110);
            error.addProperty("error_msg", "Access token invalid or no longer valid");
        } else if (answers == null) {
            error.addProperty("error_code", 3);
            error.addProperty("error_msg", "Unsupported openapi method");
        } else if (image == null || image.isEmpty()) {
            error.addProperty("error_code", 216101);
            error.addProperty("error_msg", "param image not exist");
        } else {
            // Nothing is recognised, unlike the real classify and OCR services: the answer is
            // looked up by the SHA-256 hex of the decoded image bytes, so any picture not listed
            // under the service gets its "empty" answer.
            JsonElement answer = answers.get(sha256(Base64.getDecoder().decode(image)));
            send(exchange, 200, JSON, (answer == null ? answers.get("empty") : answer).toString());
            return;
        }
        send(exchange, 200, JSON, error.toString());
    }

    private JsonObject find(String section, String key) {
        return key == null ? null : data.getAsJsonObject(section).getAsJsonObject(key);
    }

    private static String found(JsonObject entry) {
        JsonObject answer = entry.deepCopy();
        answer.addProperty("code", 200);
        answer.addProperty("msg", "success");
        return answer.toString();
    }

    private static String notFound(String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 404);
        answer.addProperty("msg", msg);
        return answer.toString();
    }

    /** Query string and url-encoded form body, merged. */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String part : new String[]{query, body.toString("UTF-8")}) {
            if (part == null || part.isEmpty()) {
                continue;
            }
            for (String pair : part.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                params.put(URLDecoder.decode(key, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static String sha256(byte[] bytes) {
        try {
            return String.format("%064x", new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(bytes)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        send(exchange, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Args: [port (default 8089)] [data file]; runs until killed. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        File data = new File(args.length > 1 ? args[1] : "stubs/com/rendarix/animal/photo/server/server-data.json");
        LoopbackServer server = new LoopbackServer(port, data);
        server.start();
        System.out.println("LoopbackServer on http://127.0.0.1:" + server.getPort());
    }
}
