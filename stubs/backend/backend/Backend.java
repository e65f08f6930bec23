// Stands in for the app's HTTP API server (the host behind NetworkModule.apiUrl()): a small working replacement on 127.0.0.1.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Routes each request to a handler of {@link Users}, {@link Catalog}, {@link Carts}, {@link Shared}
 * or {@link Extras}. State lives in one {@link Db}. Every JSON answer is passed through the model
 * class that the app's Retrofit service declares for that call (Gson, the app's date format), so the
 * keys are exactly those the app reads.
 */
public final class Backend {

    final Db db;
    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "backend-http");
        t.setDaemon(true);
        return t;
    });
    private final List<Route> routes = new ArrayList<>();

    private Backend(int port) throws IOException {
        db = Db.seeded();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(pool);
        server.createContext("/", this::serve);
        Users.routes(this);
        Catalog.routes(this);
        Carts.routes(this);
        Shared.routes(this);
        Extras.routes(this);
        server.start();
    }

    /** Starts the server on 127.0.0.1 (port 0 picks a free port). */
    public static Backend start(int port) {
        try {
            return new Backend(port);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot start the back end on port " + port, e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** For tests: sets a variant's stock in a warehouse; watchers of a sold-out variant get a news item. */
    public void setStock(String variantId, String warehouseId, int count) {
        synchronized (db) {
            int before = db.available(variantId, warehouseId);
            db.stock.get(variantId).put(warehouseId, count);
            if (before <= 0 && count > 0) {
                Map<String, List<String>> byWarehouse = db.backInStock.get(variantId);
                List<String> watchers = byWarehouse == null ? null : byWarehouse.remove(warehouseId);
                if (watchers != null) for (String userId : watchers) {
                    if (!db.accounts.containsKey(userId)) continue;
                    db.accounts.get(userId).news.add(0, Json.obj("_id", db.newId(), "title", "Back in stock",
                            "text", Json.str(db.productOfVariant(variantId), "name") + " is available again.", "type", "variant",
                            "ref", variantId, "at", System.currentTimeMillis()));
                }
            }
        }
    }

    /** For tests: sets a variant's current price (a sale price when below its regular price). */
    public void setPrice(String variantId, double price) {
        synchronized (db) {
            JsonObject v = db.variants.get(variantId);
            v.addProperty("price", price);
            v.addProperty("sale", price < Json.num(v, "standard") ? price : 0);
        }
    }

    /** For tests: sets a user's privacy settings (e.g. "dns", do not sell), as /v1/privacy/info hands them out. */
    public void setPrivacy(String email, String... settings) {
        synchronized (db) {
            Db.Acct acct = db.byEmail(email);
            acct.privacy.clear();
            acct.privacy.addAll(java.util.Arrays.asList(settings));
        }
    }

    /** For tests: sets a feature flag (as /v1/bs_tracking and the user hand them out) for everyone. */
    public void setFeature(String name, String value) {
        synchronized (db) {
            db.seed.getAsJsonObject("features").addProperty(name, value);
        }
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Backend b = start(port);
        System.out.println("Back end listening on " + b.getUrl());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------------------------------------
    // Routing
    // ---------------------------------------------------------------------------------------------

    interface Handler {
        JsonElement handle(Req r);
    }

    /** A user call answers 401 without a known access token. */
    static final int GUEST = 0, USER = 1;

    private static final class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final int access;
        final String serviceMethod;
        final Handler handler;
        Type shape;
        boolean shapeResolved;

        Route(String method, String path, int access, String serviceMethod, Handler handler) {
            this.method = method;
            this.access = access;
            this.serviceMethod = serviceMethod;
            this.handler = handler;
            Matcher m = Pattern.compile("\\{(\\w+)}").matcher(path);
            StringBuffer sb = new StringBuffer();
            while (m.find()) {
                names.add(m.group(1));
                m.appendReplacement(sb, "([^/]+)");
            }
            m.appendTail(sb);
            pattern = Pattern.compile(sb.toString());
        }
    }

    /**
     * Registers a handler. serviceMethod ("BoxedService.getUser") names the Retrofit method whose
     * declared return type shapes the answer; null leaves the JSON as built (legacy-only paths).
     */
    void on(String method, String path, int access, String serviceMethod, Handler handler) {
        routes.add(new Route(method, path, access, serviceMethod, handler));
    }

    private void serve(HttpExchange ex) throws IOException {
        Req r = null;
        int status = 200;
        String out;
        try {
            String path = ex.getRequestURI().getRawPath();
            if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
            // Legacy Robospice requests join their host and path with one slash too many at times.
            path = path.replaceAll("//+", "/");
            Route route = null;
            Matcher m = null;
            boolean pathKnown = false;
            for (Route rt : routes) {
                Matcher mm = rt.pattern.matcher(path);
                if (!mm.matches()) continue;
                pathKnown = true;
                if (rt.method.equals(ex.getRequestMethod())) {
                    route = rt;
                    m = mm;
                    break;
                }
            }
            if (route == null) throw new Api(pathKnown ? 405 : 404, 0, "No route for " + ex.getRequestMethod() + " " + path);
            r = new Req(this, ex, path);
            for (int i = 0; i < route.names.size(); i++) {
                r.path.put(route.names.get(i), URLDecoder.decode(m.group(i + 1), "UTF-8"));
            }
            JsonElement body;
            // Every handler runs while holding the one lock on db, so each request's state work
            // runs alone even though the pool has many threads.
            synchronized (db) {
                r.user = db.byToken(r.token);
                if (route.access == USER && r.user == null) throw new Api(401, 401, "Not authorized");
                body = route.handler.handle(r);
            }
            out = shape(route, body == null ? new JsonObject() : body);
        } catch (Api e) {
            status = e.status;
            out = error(e.status, e.code, e.getMessage()).toString();
        } catch (RuntimeException e) {
            status = 500;
            System.err.println("backend: " + ex.getRequestMethod() + " " + ex.getRequestURI() + " failed: " + e);
            e.printStackTrace();
            out = error(500, 500, String.valueOf(e)).toString();
        }
        byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
        // Realtime-database writes go out once the caller has its answer.
        if (r != null) {
            for (Runnable after : r.after) after.run();
        }
    }

    static JsonObject error(int status, int code, String message) {
        JsonObject meta = new JsonObject();
        meta.addProperty("status", status);
        meta.addProperty("errorCode", code);
        meta.addProperty("message", message);
        JsonObject o = new JsonObject();
        o.add("metadata", meta);
        return o;
    }

    /** An answer other than 200, with the app's error shape {metadata: {status, errorCode, message}}. */
    static final class Api extends RuntimeException {
        final int status, code;

        Api(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    static Api bad(String message) {
        return new Api(400, 400, message);
    }

    static Api notFound(String what) {
        return new Api(404, 404, what + " not found");
    }

    // ---------------------------------------------------------------------------------------------
    // Shaping through the app's own model classes
    // ---------------------------------------------------------------------------------------------

    static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    static String date(long millis) {
        SimpleDateFormat f = new SimpleDateFormat(DATE_FORMAT);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }

    /** The app's Gson settings: no naming policy, dates as yyyy-MM-dd'T'HH:mm:ss.SSS'Z' in UTC. */
    static final Gson GSON = new GsonBuilder().registerTypeAdapter(Date.class, new TypeAdapter<Date>() {
        @Override
        public void write(JsonWriter out, Date value) throws IOException {
            if (value == null) out.nullValue();
            else out.value(date(value.getTime()));
        }

        @Override
        public Date read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            if (in.peek() == JsonToken.NUMBER) return new Date(in.nextLong());
            String s = in.nextString();
            SimpleDateFormat f = new SimpleDateFormat(DATE_FORMAT);
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                return f.parse(s);
            } catch (ParseException e) {
                throw new IOException("Bad date " + s, e);
            }
        }
    }).create();

    /** The app's own Gson (DataModule.createGson(): its date format and type adapters), else GSON. */
    private static Gson appGson;

    static synchronized Gson appGson() {
        if (appGson == null) {
            try {
                appGson = (Gson) Class.forName("com.beltanix.data.DataModule").getMethod("createGson").invoke(null);
            } catch (ReflectiveOperationException | LinkageError | RuntimeException e) {
                appGson = GSON;
            }
        }
        return appGson;
    }

    private String shape(Route route, JsonElement body) {
        Type type = shapeOf(route);
        if (type == null) return body.toString();
        try {
            Gson gson = appGson();
            return gson.toJson(gson.fromJson(body, type), type);
        } catch (RuntimeException | LinkageError e) {
            System.err.println("backend: answer of " + route.serviceMethod + " does not fit " + type + ": " + e);
            return body.toString();
        }
    }

    private static Type shapeOf(Route route) {
        if (route.shapeResolved) return route.shape;
        route.shapeResolved = true;
        if (route.serviceMethod == null) return null;
        String[] parts = route.serviceMethod.split("\\.");
        try {
            Class<?> service = Class.forName("com.beltanix.network.retrofit." + parts[0]);
            for (Method method : service.getMethods()) {
                if (!method.getName().equals(parts[1])) continue;
                Type t = method.getGenericReturnType();
                if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType().getTypeName().equals("rx.Observable")) {
                    t = ((ParameterizedType) t).getActualTypeArguments()[0];
                }
                route.shape = Void.class.equals(t) ? null : t;
            }
        } catch (ClassNotFoundException | LinkageError e) {
            // The app's classes are not on the class path (stand-alone run): answers stay as built.
            route.shape = null;
        }
        return route.shape;
    }

    // ---------------------------------------------------------------------------------------------
    // Requests
    // ---------------------------------------------------------------------------------------------

    /** One request: query, path values, body (JSON or form, as a JsonObject) and the caller. */
    static final class Req {
        final Backend backend;
        final String method, fullPath;
        final Map<String, List<String>> query = new LinkedHashMap<>();
        final Map<String, String> path = new LinkedHashMap<>();
        final JsonObject body;
        final String token;
        final List<Runnable> after = new ArrayList<>();
        Db.Acct user;

        Req(Backend backend, HttpExchange ex, String fullPath) throws IOException {
            this.backend = backend;
            this.method = ex.getRequestMethod();
            this.fullPath = fullPath;
            parseForm(ex.getRequestURI().getRawQuery(), query);
            String raw = read(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            JsonObject b = new JsonObject();
            if (!raw.trim().isEmpty()) {
                if (type.contains("form-urlencoded") || !(raw.trim().startsWith("{") || raw.trim().startsWith("["))) {
                    Map<String, List<String>> form = new LinkedHashMap<>();
                    parseForm(raw, form);
                    for (Map.Entry<String, List<String>> e : form.entrySet()) {
                        if (e.getValue().size() == 1) b.addProperty(e.getKey(), e.getValue().get(0));
                        else {
                            JsonArray a = new JsonArray();
                            for (String v : e.getValue()) a.add(v);
                            b.add(e.getKey(), a);
                        }
                    }
                } else {
                    JsonElement parsed = JsonParser.parseString(raw);
                    if (parsed.isJsonObject()) b = parsed.getAsJsonObject();
                    else b.add("items", parsed);
                }
            }
            body = b;
            String t = q("accessToken");
            if (t == null && body.has("accessToken") && body.get("accessToken").isJsonPrimitive()) {
                t = body.get("accessToken").getAsString();
            }
            token = t;
        }

        private static String read(InputStream in) throws IOException {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) bos.write(buf, 0, n);
            return bos.toString("UTF-8");
        }

        private static void parseForm(String raw, Map<String, List<String>> into) throws IOException {
            if (raw == null || raw.isEmpty()) return;
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                into.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
            }
        }

        /** A query value, or null when absent or empty. */
        String q(String name) {
            List<String> v = query.get(name);
            return v == null || v.isEmpty() || v.get(0).isEmpty() ? null : v.get(0);
        }

        int qi(String name, int dflt) {
            String v = q(name);
            try {
                return v == null ? dflt : Integer.parseInt(v);
            } catch (NumberFormatException e) {
                return dflt;
            }
        }

        /** A body (or form) string value, or null when absent, JSON null or empty. */
        String f(String name) {
            JsonElement e = body.get(name);
            if (e == null || e.isJsonNull()) return null;
            String s = e.isJsonPrimitive() ? e.getAsString() : e.toString();
            return s.isEmpty() ? null : s;
        }

        /** A body string value as sent, an empty one kept; null when absent or JSON null. */
        String sent(String name) {
            JsonElement e = body.get(name);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }

        /** A body value, falling back to the query. */
        String any(String name) {
            String v = f(name);
            return v != null ? v : q(name);
        }

        String p(String name) {
            return path.get(name);
        }

        Db.Acct me() {
            if (user == null) throw new Api(401, 401, "Not authorized");
            return user;
        }

        /** The caller's zip: the DynamicHeaders zip parameter, else the user's selected one. */
        String zip() {
            for (String k : new String[]{"postalCode", "zipCode", "zipcode", "zip"}) {
                if (q(k) != null) return q(k);
            }
            return user != null ? Json.str(user.user, "selectedPostalCode") : null;
        }

        void later(Runnable r) {
            after.add(r);
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Small JSON helpers shared by the handlers
    // ---------------------------------------------------------------------------------------------

    static final class Json {
        private Json() {
        }

        static JsonObject obj(Object... kv) {
            JsonObject o = new JsonObject();
            for (int i = 0; i + 1 < kv.length; i += 2) o.add((String) kv[i], el(kv[i + 1]));
            return o;
        }

        static JsonElement el(Object v) {
            if (v == null) return JsonNull.INSTANCE;
            if (v instanceof JsonElement) return (JsonElement) v;
            if (v instanceof String) return new JsonPrimitive((String) v);
            if (v instanceof Number) return new JsonPrimitive((Number) v);
            if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
            if (v instanceof Iterable) {
                JsonArray a = new JsonArray();
                for (Object o : (Iterable<?>) v) a.add(el(o));
                return a;
            }
            return GSON.toJsonTree(v);
        }

        /** {data: value} */
        static JsonObject data(Object value) {
            return obj("data", value);
        }

        static String str(JsonObject o, String k) {
            JsonElement e = o == null ? null : o.get(k);
            return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        static double num(JsonObject o, String k) {
            JsonElement e = o == null ? null : o.get(k);
            try {
                return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
            } catch (RuntimeException x) {
                return 0;
            }
        }

        static boolean bool(JsonObject o, String k) {
            JsonElement e = o == null ? null : o.get(k);
            return e != null && e.isJsonPrimitive() && (e.getAsJsonPrimitive().isBoolean() ? e.getAsBoolean() : "true".equals(e.getAsString()));
        }

        static JsonArray arr(JsonObject o, String k) {
            JsonElement e = o == null ? null : o.get(k);
            return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        }

        static JsonObject o(JsonObject o, String k) {
            JsonElement e = o == null ? null : o.get(k);
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
        }

        static List<JsonObject> list(JsonArray a) {
            List<JsonObject> l = new ArrayList<>();
            for (JsonElement e : a) if (e.isJsonObject()) l.add(e.getAsJsonObject());
            return l;
        }

        static JsonArray array(Iterable<?> items) {
            return (JsonArray) el(items);
        }

        static double money(double v) {
            return Math.round(v * 100) / 100.0;
        }
    }
}
