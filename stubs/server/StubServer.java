// Stand-in for the app's REST server, which can't be had here: HTTP plumbing, routing, sessions,
// error bodies, multipart uploads and the /files/ folder. The endpoints live in UserApi and PostApi,
// the state and its rules in Store.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * In-memory REST server for the app. Every endpoint lives under /api (the app's serverApiPath),
 * uploaded files under /files/. Start it in-process with {@link #start(int)} (port 0 picks a free
 * port) or standalone with {@link #main(String[])}.
 */
public final class StubServer {

    /** The text BaseActivity.handleException looks for in the error details to sign the user out. */
    static final String INCORRECT_SESSION = "Incorrect session hash";

    private final HttpServer http;
    private final ExecutorService executor;
    private final Store store;
    private final List<Route> routes = new ArrayList<>();
    private final List<String> answered = Collections.synchronizedList(new ArrayList<>());

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(port), 0);
        String baseUrl = "http://localhost:" + http.getAddress().getPort();
        Path filesDir = Files.createTempDirectory("stub-server-files");
        store = new Store(baseUrl, filesDir);
        new UserApi(store).register(this);
        new PostApi(store).register(this);
        http.createContext("/", this::dispatch);
        executor = Executors.newCachedThreadPool();
        http.setExecutor(executor);
    }

    /** Starts a server on the given port (0 = any free port) and returns it running. */
    public static StubServer start(int port) {
        try {
            StubServer server = new StubServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException("cannot start the stub server on port " + port, e);
        }
    }

    /** Stops the server and deletes its uploaded files. */
    public void stop() {
        http.stop(0);
        executor.shutdownNow();
        store.deleteFiles();
    }

    /** The API calls answered with success so far, in order, as "METHOD /path body" (what reached the server). */
    public List<String> answered() {
        synchronized (answered) {
            return new ArrayList<>(answered);
        }
    }

    /** Runs the action while requests wait for their answers, as on a slow network. */
    public void holding(Runnable action) {
        synchronized (store) {
            action.run();
        }
    }

    /** scheme://host:port of the running server, e.g. http://localhost:8089 (the API is under /api). */
    public String baseUrl() {
        return store.baseUrl;
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        StubServer server = start(port);
        System.out.println("Stub server listening on " + server.baseUrl() + " (API under /api, files under /files/)");
    }

    // ---------------------------------------------------------------------------------------------
    // Routing

    interface Handler {
        JsonElement handle(Request request);
    }

    private record Route(String method, Pattern pattern, boolean auth, Handler handler) {
    }

    /** Registers an endpoint; path is a regex relative to /api. The first route that matches wins. */
    void route(String method, String path, boolean auth, Handler handler) {
        routes.add(new Route(method, Pattern.compile(path), auth, handler));
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        try (exchange) {
            String path = exchange.getRequestURI().getRawPath();
            if (path.length() > 1 && path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            if (exchange.getRequestMethod().equals("GET") && path.startsWith("/files/")) {
                serveFile(exchange, decode(path.substring("/files/".length())));
                return;
            }
            JsonElement result;
            int status = 200;
            try {
                result = handleApi(exchange, path);
            } catch (ApiError e) {
                status = e.status;
                result = e.body();
            } catch (RuntimeException e) {
                e.printStackTrace();
                status = 500;
                result = new ApiError(500, "Internal server error: " + e).body();
            }
            byte[] bytes = (result == null || result.isJsonNull() ? "{}" : result.toString()).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private JsonElement handleApi(HttpExchange exchange, String path) throws IOException {
        if (!path.startsWith("/api/")) {
            throw new ApiError(404, "Not found: " + path);
        }
        String apiPath = path.substring("/api".length());
        String method = exchange.getRequestMethod();
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher matcher = route.pattern.matcher(apiPath);
            if (!matcher.matches()) {
                continue;
            }
            pathKnown = true;
            if (!route.method.equals(method)) {
                continue;
            }
            byte[] body = exchange.getRequestBody().readAllBytes();
            Request request = new Request(exchange, matcher, body);
            synchronized (store) {
                request.user = store.sessionUser(request.header("userId"), request.header("sessionHash"));
                if (route.auth && request.user == null) {
                    throw new ApiError(401, INCORRECT_SESSION);
                }
                JsonElement result = route.handler.handle(request);
                answered.add(method + " " + apiPath + " " + new String(body, StandardCharsets.UTF_8));
                return result;
            }
        }
        throw pathKnown ? new ApiError(405, "Method " + method + " not allowed on " + apiPath)
                : new ApiError(404, "Not found: " + apiPath);
    }

    private void serveFile(HttpExchange exchange, String name) throws IOException {
        Path file = store.file(name);
        if (file == null) {
            byte[] body = new ApiError(404, "File not found").body().toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(404, body.length);
            exchange.getResponseBody().write(body);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", contentType(name));
        exchange.sendResponseHeaders(200, Files.size(file));
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(file, out);
        }
    }

    private static String contentType(String name) {
        String lower = name.toLowerCase();
        if (lower.endsWith(".png")) return "image/png";
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) return "image/jpeg";
        if (lower.endsWith(".mp4")) return "video/mp4";
        if (lower.endsWith(".html")) return "text/html; charset=utf-8";
        return "application/octet-stream";
    }

    static String decode(String raw) {
        return URLDecoder.decode(raw.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------------------------------------
    // Request

    /** One API call: path groups, query parameters, headers, body and the session's user. */
    static final class Request {
        private final HttpExchange exchange;
        private final Matcher matcher;
        private final byte[] body;
        private final Map<String, String> query = new HashMap<>();
        Store.User user;

        Request(HttpExchange exchange, Matcher matcher, byte[] body) {
            this.exchange = exchange;
            this.matcher = matcher;
            this.body = body;
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    String key = eq < 0 ? pair : pair.substring(0, eq);
                    String value = eq < 0 ? "" : pair.substring(eq + 1);
                    query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
                }
            }
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** The signed-in user; only routes registered with auth=true may rely on it. */
        Store.User me() {
            return user;
        }

        String path(int group) {
            return decode(matcher.group(group));
        }

        int pathInt(int group) {
            return (int) pathLong(group);
        }

        long pathLong(int group) {
            try {
                return Long.parseLong(matcher.group(group));
            } catch (NumberFormatException e) {
                throw new ApiError(400, "Invalid id: " + matcher.group(group));
            }
        }

        String query(String name) {
            return query.get(name);
        }

        int queryInt(String name, int fallback) {
            String value = query.get(name);
            if (value == null || value.isEmpty()) {
                return fallback;
            }
            try {
                return Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                throw new ApiError(400, "Query parameter " + name + " must be a number");
            }
        }

        boolean queryBool(String name) {
            String value = query.get(name);
            if (value == null) {
                throw new ApiError(400, "Query parameter " + name + " is required");
            }
            return Boolean.parseBoolean(value.trim());
        }

        /** The body as JSON; an empty body is JsonNull. */
        JsonElement json() {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.isEmpty()) {
                return JsonNull.INSTANCE;
            }
            try {
                return JsonParser.parseString(text);
            } catch (RuntimeException e) {
                throw new ApiError(400, "The request body is not valid JSON");
            }
        }

        /** The body as a JSON object; an empty body is an empty object. */
        JsonObject object() {
            JsonElement json = json();
            if (json.isJsonNull()) {
                return new JsonObject();
            }
            if (!json.isJsonObject()) {
                throw new ApiError(400, "The request body must be a JSON object");
            }
            return json.getAsJsonObject();
        }

        /** The parts of a multipart/form-data body by field name. */
        Map<String, Part> multipart() {
            String type = header("Content-Type");
            Matcher m = type == null ? null : Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
            if (m == null || !type.startsWith("multipart/") || !m.find()) {
                throw new ApiError(400, "Expected a multipart/form-data body");
            }
            byte[] delimiter = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
            Map<String, Part> parts = new HashMap<>();
            int start = indexOf(body, delimiter, 0);
            while (start >= 0) {
                int headersStart = start + delimiter.length;
                if (headersStart + 1 < body.length && body[headersStart] == '-' && body[headersStart + 1] == '-') {
                    break;
                }
                headersStart += 2;
                int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
                int next = indexOf(body, delimiter, headersStart);
                if (headersEnd < 0 || next < 0) {
                    break;
                }
                String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
                int contentEnd = next - 2;
                byte[] content = Arrays.copyOfRange(body, headersEnd + 4, Math.max(headersEnd + 4, contentEnd));
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
                Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
                Matcher partType = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)").matcher(headers);
                if (name.find()) {
                    parts.put(name.group(1), new Part(fileName.find() ? fileName.group(1) : null,
                            partType.find() ? partType.group(1).trim() : null, content));
                }
                start = next;
            }
            return parts;
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }

    record Part(String fileName, String contentType, byte[] content) {
    }

    // ---------------------------------------------------------------------------------------------
    // Errors

    /**
     * An error answered as HTTP 4xx with the flat body CustomErrorHandler reads into RestError:
     * {"message": first error, "errors": [all errors]}. The app matches texts in "errors".
     */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final List<String> errors;

        ApiError(int status, String... errors) {
            this(status, List.of(errors));
        }

        ApiError(int status, List<String> errors) {
            super(errors.isEmpty() ? "Error" : errors.get(0));
            this.status = status;
            this.errors = errors;
        }

        JsonObject body() {
            JsonObject body = new JsonObject();
            body.addProperty("message", getMessage());
            JsonArray list = new JsonArray();
            errors.forEach(list::add);
            body.add("errors", list);
            return body;
        }
    }

    static ApiError notFound(String message) {
        return new ApiError(404, message);
    }

    static ApiError forbidden(String message) {
        return new ApiError(403, message);
    }

    /** Throws a 400 with every collected validation message, if there is any. */
    static void validate(List<String> problems) {
        if (!problems.isEmpty()) {
            throw new ApiError(400, new ArrayList<>(problems));
        }
    }

    // ---------------------------------------------------------------------------------------------
    // JSON helpers for reading request bodies

    static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    static JsonArray arr(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : null;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }

    /** The trimmed string, or "" when absent. */
    static String text(JsonObject o, String key) {
        String s = str(o, key);
        return s == null ? "" : s.trim();
    }

    static Integer integer(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return asInt(e);
    }

    static Integer asInt(JsonElement e) {
        if (e == null || !e.isJsonPrimitive()) {
            return null;
        }
        try {
            return (int) Double.parseDouble(e.getAsString().trim());
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    static Long asLong(JsonElement e) {
        if (e == null || !e.isJsonPrimitive()) {
            return null;
        }
        try {
            return (long) Double.parseDouble(e.getAsString().trim());
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    static Boolean bool(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonPrimitive() ? Boolean.valueOf(e.getAsString().trim()) : null;
    }

    /** Ids from an array of numbers or of objects with an "id". */
    static List<Integer> ids(JsonArray array) {
        if (array == null) {
            return Collections.emptyList();
        }
        List<Integer> ids = new ArrayList<>();
        for (JsonElement e : array) {
            Integer id = e.isJsonObject() ? integer(e.getAsJsonObject(), "id") : asInt(e);
            if (id != null && !ids.contains(id)) {
                ids.add(id);
            }
        }
        return ids;
    }

    static List<String> strings(JsonArray array) {
        List<String> list = new ArrayList<>();
        if (array != null) {
            for (JsonElement e : array) {
                if (e.isJsonPrimitive()) {
                    list.add(e.getAsString());
                }
            }
        }
        return list;
    }

    // JSON helpers for building responses

    static JsonObject json(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            o.add((String) keyValues[i], toJson(keyValues[i + 1]));
        }
        return o;
    }

    static JsonElement toJson(Object value) {
        if (value == null) return JsonNull.INSTANCE;
        if (value instanceof JsonElement e) return e;
        if (value instanceof Number n) return new JsonPrimitive(n);
        if (value instanceof Boolean b) return new JsonPrimitive(b);
        if (value instanceof Iterable<?> it) {
            JsonArray a = new JsonArray();
            it.forEach(v -> a.add(toJson(v)));
            return a;
        }
        return new JsonPrimitive(value.toString());
    }

    /** The [from, from + count) slice; a missing or negative count means "to the end". */
    static <T> List<T> page(List<T> all, Request r) {
        int from = Math.max(0, r.queryInt("from", 0));
        int count = r.queryInt("count", -1);
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        int to = count < 0 ? all.size() : (int) Math.min(all.size(), (long) from + count);
        return new ArrayList<>(all.subList(from, to));
    }
}
