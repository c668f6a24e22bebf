/*
 * BackendStub: a small in-memory stand-in for the servers the Landenia app talks to, used by the
 * tests and by the README's start command. It is NOT the real backend: nothing is persisted, and
 * it implements only the requests the app's code sends and the fields the app's code reads.
 *
 * One HTTPS server on 127.0.0.1:443 (system property stub.port overrides the port) serves the four
 * host names the app calls; a JVM hosts file (-Djdk.net.hosts.file, see make-cert.sh) points them
 * all at 127.0.0.1. Requests are dispatched by path only, as the paths of the hosts do not overlap:
 *   https://health-app.example/api/...         ApiManager (JSON bodies, every value a JSON string)
 *   https://app.example/api/activity/{id}/like  FeedAdapter's like request
 *   https://app.example/storage/...             avatars: always 404 (the app never uploads one)
 *   https://uploads.example/api/upload          FileUploader (multipart part "workout[]", a FIT file)
 *   https://crash-reports.example/api/report/crash  ACRA's JSON crash reports
 *
 * Key store: system property stub.keystore (default target/stub/stub.jks), password stub.storepass
 * (default changeit). make-cert.sh writes it as PKCS12; JKS loads too (the type is detected).
 * Other properties, read at request time: stub.latestVersion (default 0.4.1), the version that
 * /update/check answers; stub.privateProfiles (default false): when true, subscribing sends a
 * subscription request that the other athlete confirms (PATCH) or declines (DELETE); when false,
 * subscribing takes effect at once and notifies the athlete of a new subscriber.
 *
 * Conventions: 401 for a missing or unknown bearer token; 404 for unknown ids or paths; 400 for a
 * malformed request or an undecodable FIT file; refusals the app shows to the user (wrong
 * password, taken e-mail, empty comment...) are 200 with success=false and a message, because
 * ApiManager hands only a 2xx body to its callers. Dates are UTC "yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'",
 * whole seconds: CommonHelpers.formatDate reads the six fraction digits as milliseconds.
 */
package backend;

import com.garmin.fit.Decode;
import com.garmin.fit.FileIdMesg;
import com.garmin.fit.FileIdMesgListener;
import com.garmin.fit.FitRuntimeException;
import com.garmin.fit.MesgBroadcaster;
import com.garmin.fit.RecordMesg;
import com.garmin.fit.RecordMesgListener;
import com.garmin.fit.SessionMesg;
import com.garmin.fit.SessionMesgListener;
import com.garmin.fit.Sport;
import com.garmin.fit.SportMesg;
import com.garmin.fit.SportMesgListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

public final class BackendStub {

    /** Bodies of the crash reports received, oldest first (also served by GET /api/report/crash). */
    public static final List<String> crashReports = new CopyOnWriteArrayList<>();

    static final String NEW_LIKE = "App\\Notifications\\NewLike";
    static final String NEW_COMMENT = "App\\Notifications\\NewComment";
    static final String NEW_SUBSCRIBER = "App\\Notifications\\NewSubscriber";
    static final String NEW_SUBSCRIPTION_REQUEST = "App\\Notifications\\NewSubscriptionRequest";

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final DateTimeFormatter DATE =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'").withZone(ZoneOffset.UTC);
    private static final int MAX_BODY = 32 * 1024 * 1024;
    private static final SecureRandom RANDOM = new SecureRandom();
    private static BackendStub instance;

    // ---- state; every access holds the lock of this object ----
    static final class User {
        int id; String email, first, last, nickname; byte[] salt, passHash; Instant created;
    }
    static final class Workout {
        int id, userId; String name; double distanceKm, speedKmh, ascentM; Instant started;
    }
    record Comment(int id, int workoutId, int userId, String content, Instant created) {}
    record Like(int id, int workoutId, int userId, Instant created) {}
    static final class Subscription { int subscriberId, targetId; boolean confirmed; }
    static final class Notice {
        String id, type; int recipientId, actorId; Integer workoutId, likeId, commentId;
        Instant created, updated, readAt;
    }

    private final List<User> users = new ArrayList<>();          // user id = index + 1
    private final Map<String, Integer> tokens = new HashMap<>(); // bearer token -> user id
    private final List<Workout> workouts = new ArrayList<>();
    private final List<Comment> comments = new ArrayList<>();
    private final List<Like> likes = new ArrayList<>();
    private final List<Subscription> subscriptions = new ArrayList<>();
    private final List<Notice> notices = new ArrayList<>();

    private final HttpsServer server;
    private final ExecutorService executor;

    /** A reply: HTTP status and a body that Gson writes out. */
    record Reply(int status, Object body) {}

    /** Thrown to answer with an error status and {"success":false,"message":...}. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        Fail(int status, String message) { super(message); this.status = status; }
    }

    // ---------------------------------------------------------------- lifecycle

    /** Starts the server once per JVM and returns it; later calls return the running instance. */
    public static synchronized BackendStub start() {
        if (instance == null) {
            int port = Integer.getInteger("stub.port", 443);
            String keystore = System.getProperty("stub.keystore", "target/stub/stub.jks");
            String password = System.getProperty("stub.storepass", "changeit");
            instance = new BackendStub(port, new File(keystore), password.toCharArray());
        }
        return instance;
    }

    /** Starts the server and blocks until the JVM is stopped. */
    public static void main(String[] args) throws InterruptedException {
        BackendStub stub = start();
        System.err.println("[stub] listening on https://127.0.0.1:" + stub.port());
        new CountDownLatch(1).await();
    }

    private BackendStub(int port, File keystore, char[] password) {
        try {
            KeyStore ks = KeyStore.getInstance(keystore, password); // PKCS12 or JKS, detected
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            // Sets up JSSE's static tables now: once Robolectric has put Conscrypt first among the
            // security providers, that set-up fails (Conscrypt's EC parameters reject F2m curves).
            ssl.createSSLEngine();
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        } catch (Exception e) {
            throw new IllegalStateException("BackendStub cannot start on 127.0.0.1:" + port
                    + " with key store " + keystore.getAbsolutePath() + " (run stubs/make-cert.sh): " + e, e);
        }
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-stub");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() {
        synchronized (BackendStub.class) {
            if (instance == this) instance = null;
        }
        server.stop(0);
        executor.shutdownNow();
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            byte[] body = readBody(ex.getRequestBody());
            synchronized (this) {
                reply = route(ex, body);
            }
        } catch (Fail f) {
            reply = new Reply(f.status, obj("success", false, "message", f.getMessage()));
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = new Reply(500, obj("success", false, "message", "Server error: " + e));
        }
        byte[] out = GSON.toJson(reply.body()).getBytes(StandardCharsets.UTF_8);
        System.err.printf("[stub] %s %s%s -> %d%n", ex.getRequestMethod(),
                ex.getRequestHeaders().getFirst("Host"), ex.getRequestURI(), reply.status());
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply.status(), out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] readBody(InputStream in) throws IOException {
        byte[] data = in.readNBytes(MAX_BODY + 1);
        if (data.length > MAX_BODY) throw new Fail(413, "Request body too large");
        return data;
    }

    /** The requests that need no bearer token. */
    private static final Set<String> PUBLIC =
            Set.of("POST register", "POST login", "POST update/check", "POST report/crash", "GET report/crash");

    private Reply route(HttpExchange ex, byte[] body) {
        String path = ex.getRequestURI().getPath();
        if (!path.startsWith("/api/")) throw new Fail(404, "Not found: " + path);
        String[] parts = path.substring(5).split("/");
        // numeric segments become "#", e.g. "activity/#/like"; id is the first numeric segment
        String key = Arrays.stream(parts).map(s -> s.matches("\\d{1,9}") ? "#" : s)
                .collect(Collectors.joining("/"));
        int id = Arrays.stream(parts).filter(s -> s.matches("\\d{1,9}")).mapToInt(Integer::parseInt)
                .findFirst().orElse(0);
        String method = ex.getRequestMethod();
        User me = PUBLIC.contains(method + " " + key) ? null : auth(ex); // 401 comes before 404
        return switch (method + " " + key) {
            case "POST register" -> register(json(body));
            case "POST login" -> login(json(body));
            case "POST update/check" -> ok(obj("success", true,
                    "version", System.getProperty("stub.latestVersion", "0.4.1")));
            case "GET feed" -> feed(me);
            case "POST activity/#/like" -> like(me, workout(id));
            case "GET activity/#/likes" -> likesOf(workout(id));
            case "GET activity/#/comments" -> commentsOf(workout(id));
            case "POST activity/#/comment" -> comment(me, workout(id), json(body));
            case "GET athlete/#" -> ok(obj("success", true, "athlete", athleteJson(user(id), me)));
            case "GET athlete/#/subscriptions", "GET athlete/#/subscribers" ->
                    subscriptionList(me, user(id), key.endsWith("subscribers"));
            case "POST athlete/#/subscribe" -> subscribe(me, user(id));
            case "PATCH athlete/#/subscribe", "DELETE athlete/#/subscribe" ->
                    answerRequest(me, user(id), method.equals("PATCH"));
            case "POST search/athletes" -> search(me, json(body));
            case "GET notification/get" -> notificationsOf(me);
            case "POST notification/markAsRead" -> markAsRead(me, json(body));
            case "POST upload" -> upload(me, body, ex.getRequestHeaders().getFirst("Content-Type"));
            case "POST report/crash" -> crashReport(body);
            // Stand-in only: lets tests see which crash reports arrived.
            case "GET report/crash" -> ok(crashReports.stream().map(BackendStub::parseOrString).toList());
            default -> throw new Fail(404, "No route for " + method + " " + path);
        };
    }

    private static Reply ok(Object body) { return new Reply(200, body); }

    private static Map<String, Object> obj(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) m.put((String) keyValues[i], keyValues[i + 1]);
        return m;
    }

    private static Reply refuse(String message) { return ok(obj("success", false, "message", message)); }

    private static JsonObject json(byte[] body) {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) return new JsonObject();
        try {
            return JsonParser.parseString(text).getAsJsonObject();
        } catch (JsonParseException | IllegalStateException e) {
            throw new Fail(400, "Body is not a JSON object");
        }
    }

    /** A JSON parameter as trimmed text, or "" when absent or null. */
    private static String param(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
    }

    private static JsonElement parseOrString(String s) {
        try {
            return JsonParser.parseString(s);
        } catch (JsonParseException e) {
            return GSON.toJsonTree(s);
        }
    }

    private static String date(Instant i) { return i == null ? null : DATE.format(i); }

    private static Instant now() { return Instant.now().truncatedTo(ChronoUnit.SECONDS); }

    // ---------------------------------------------------------------- lookups

    private User auth(HttpExchange ex) {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        String token = header != null && header.regionMatches(true, 0, "Bearer ", 0, 7)
                ? header.substring(7).trim() : ex.getRequestHeaders().getFirst("token");
        Integer userId = token == null ? null : tokens.get(token);
        if (userId == null) throw new Fail(401, "Unauthenticated.");
        return users.get(userId - 1);
    }

    private User user(int id) {
        if (id < 1 || id > users.size()) throw new Fail(404, "Athlete " + id + " not found");
        return users.get(id - 1);
    }

    private Workout workout(int id) {
        return workouts.stream().filter(w -> w.id == id).findFirst()
                .orElseThrow(() -> new Fail(404, "Workout " + id + " not found"));
    }

    private Subscription subscription(int subscriberId, int targetId) {
        return subscriptions.stream().filter(s -> s.subscriberId == subscriberId && s.targetId == targetId)
                .findFirst().orElse(null);
    }

    private boolean subscribed(int subscriberId, int targetId) {
        Subscription s = subscription(subscriberId, targetId);
        return s != null && s.confirmed;
    }

    private static String fullName(User u) { return u.first + " " + u.last; }

    // ---------------------------------------------------------------- JSON views

    private Map<String, Object> userJson(User u) {
        return obj("id", u.id, "nickname", u.nickname, "photo", null,
                "first_name", u.first, "last_name", u.last, "created_at", date(u.created));
    }

    private Map<String, Object> athleteJson(User u, User viewer) {
        Map<String, Object> m = userJson(u);
        m.put("activities", workouts.stream().filter(w -> w.userId == u.id).count());
        m.put("subscriptions", subscriptions.stream().filter(s -> s.confirmed && s.subscriberId == u.id).count());
        m.put("subscribers", subscriptions.stream().filter(s -> s.confirmed && s.targetId == u.id).count());
        m.put("is_subscribed", viewer.id == u.id ? null : subscribed(viewer.id, u.id));
        return m;
    }

    private Map<String, Object> workoutJson(Workout w, User viewer) {
        User owner = users.get(w.userId - 1);
        return obj("id", w.id, "user", userJson(owner), "name", w.name, "description", null,
                "image_url", null, "user_name", fullName(owner), "distance", w.distanceKm,
                "avg_speed", w.speedKmh, "elevation_gain", w.ascentM, "started_at", date(w.started),
                "locality", null,
                "comments", comments.stream().filter(c -> c.workoutId() == w.id).map(this::commentJson).toList(),
                "likes", likes.stream().filter(l -> l.workoutId() == w.id).map(this::likeJson).toList(),
                "liked_by_me", likes.stream().anyMatch(l -> l.workoutId() == w.id && l.userId() == viewer.id));
    }

    private Map<String, Object> commentJson(Comment c) {
        return obj("id", c.id(), "activities_id", c.workoutId(), "user_id", c.userId(), "parent_id", null,
                "content", c.content(), "created_at", date(c.created()), "updated_at", date(c.created()),
                "user", userJson(users.get(c.userId() - 1)));
    }

    private Map<String, Object> likeJson(Like l) {
        return obj("id", l.id(), "user", userJson(users.get(l.userId() - 1)), "likeable_id", l.workoutId(),
                "created_at", date(l.created()));
    }

    private Map<String, Object> noticeJson(Notice n) {
        User actor = users.get(n.actorId - 1);
        User recipient = users.get(n.recipientId - 1);
        Workout w = n.workoutId == null ? null : workout(n.workoutId);
        String title, message;
        switch (n.type) {
            case NEW_LIKE -> { title = "New like"; message = fullName(actor) + " liked your workout \"" + w.name + "\""; }
            case NEW_COMMENT -> { title = "New comment"; message = fullName(actor) + " commented on your workout \"" + w.name + "\""; }
            case NEW_SUBSCRIBER -> { title = "New subscriber"; message = fullName(actor) + " subscribed to you"; }
            default -> { title = "Subscription request"; message = fullName(actor) + " wants to subscribe to you"; }
        }
        Map<String, Object> data = obj("title", title, "message", message,
                "athlete", athleteJson(actor, recipient),
                "activity", w == null ? null : workoutJson(w, recipient),
                "like", likes.stream().filter(l -> n.likeId != null && l.id() == n.likeId).findFirst().map(this::likeJson).orElse(null),
                "comment", comments.stream().filter(c -> n.commentId != null && c.id() == n.commentId).findFirst().map(this::commentJson).orElse(null),
                "group", null);
        return obj("id", n.id, "notifiable_id", n.recipientId, "type", n.type, "data", data,
                "read_at", date(n.readAt), "created_at", date(n.created), "updated_at", date(n.updated));
    }

    private void notify(User recipient, User actor, String type, Integer workoutId, Integer likeId, Integer commentId) {
        if (recipient.id == actor.id) return; // no notifications about one's own actions
        Notice n = new Notice();
        n.id = UUID.randomUUID().toString();
        n.type = type;
        n.recipientId = recipient.id;
        n.actorId = actor.id;
        n.workoutId = workoutId;
        n.likeId = likeId;
        n.commentId = commentId;
        n.created = n.updated = now();
        notices.add(n);
    }

    // ---------------------------------------------------------------- accounts

    private Reply register(JsonObject p) {
        String email = param(p, "email").toLowerCase(Locale.ROOT), password = param(p, "password");
        String first = param(p, "first_name"), last = param(p, "last_name");
        if (!email.matches("[^@\\s]+@[^@\\s]+")) return refuse("Please enter a valid e-mail address");
        if (password.isEmpty()) return refuse("Please enter a password");
        if (p.has("password_confirmation") && !password.equals(param(p, "password_confirmation")))
            return refuse("The password confirmation does not match");
        if (first.isEmpty() || last.isEmpty()) return refuse("Please enter your first and last name");
        if (users.stream().anyMatch(u -> u.email.equals(email)))
            return refuse("An account with this e-mail already exists");
        User u = new User();
        u.id = users.size() + 1;
        u.email = email;
        u.first = first;
        u.last = last;
        u.nickname = email.substring(0, email.indexOf('@'));
        u.salt = new byte[16];
        RANDOM.nextBytes(u.salt);
        u.passHash = hash(u.salt, password);
        u.created = now();
        users.add(u);
        return ok(obj("success", true, "message", "Registration complete. You can now sign in as " + email));
    }

    private Reply login(JsonObject p) {
        String email = param(p, "email").toLowerCase(Locale.ROOT), password = param(p, "password");
        User u = users.stream().filter(x -> x.email.equals(email)).findFirst().orElse(null);
        if (u == null || !MessageDigest.isEqual(u.passHash, hash(u.salt, password)))
            return ok(obj("success", false, "message", "Wrong e-mail or password", "token", null, "user_id", null));
        byte[] raw = new byte[20];
        RANDOM.nextBytes(raw);
        String token = HexFormat.of().formatHex(raw);
        tokens.put(token, u.id);
        return ok(obj("success", true, "message", "Signed in", "token", token, "user_id", u.id));
    }

    private static byte[] hash(byte[] salt, String password) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(salt);
            return md.digest(password.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- workouts, likes, comments

    private Reply feed(User me) {
        List<Map<String, Object>> list = workouts.stream()
                .filter(w -> w.userId == me.id || subscribed(me.id, w.userId))
                .sorted(Comparator.comparing((Workout w) -> w.started).thenComparingInt(w -> w.id).reversed())
                .map(w -> workoutJson(w, me)).toList();
        return ok(obj("success", true, "activities", list));
    }

    private Reply like(User me, Workout w) {
        if (likes.stream().noneMatch(l -> l.workoutId() == w.id && l.userId() == me.id)) {
            Like like = new Like(likes.size() + 1, w.id, me.id, now());
            likes.add(like);
            notify(users.get(w.userId - 1), me, NEW_LIKE, w.id, like.id(), null);
        }
        long count = likes.stream().filter(l -> l.workoutId() == w.id).count();
        // FeedAdapter reads "count" with getString, so it goes out as text
        return ok(obj("success", true, "count", String.valueOf(count)));
    }

    private Reply likesOf(Workout w) {
        List<Map<String, Object>> list = likes.stream().filter(l -> l.workoutId() == w.id)
                .sorted(Comparator.comparingInt(Like::id).reversed()).map(this::likeJson).toList();
        return ok(obj("success", true, "likes", list));
    }

    private Reply commentsOf(Workout w) {
        return ok(obj("success", true, "comments",
                comments.stream().filter(c -> c.workoutId() == w.id).map(this::commentJson).toList()));
    }

    private Reply comment(User me, Workout w, JsonObject p) {
        String text = param(p, "text");
        if (text.isEmpty()) return refuse("The comment text is empty");
        Comment c = new Comment(comments.size() + 1, w.id, me.id, text, now());
        comments.add(c);
        notify(users.get(w.userId - 1), me, NEW_COMMENT, w.id, null, c.id());
        return ok(obj("success", true, "message", "Comment added"));
    }

    // ---------------------------------------------------------------- athletes and subscriptions

    private Reply subscriptionList(User me, User athlete, boolean subscribers) {
        List<Map<String, Object>> list = subscriptions.stream()
                .filter(s -> s.confirmed && (subscribers ? s.targetId : s.subscriberId) == athlete.id)
                .map(s -> athleteJson(users.get((subscribers ? s.subscriberId : s.targetId) - 1), me)).toList();
        return ok(obj("success", true, "athletes", list));
    }

    private Reply subscribe(User me, User target) {
        if (me.id == target.id) return refuse("You cannot subscribe to yourself");
        Subscription s = subscription(me.id, target.id);
        if (s != null) return refuse(s.confirmed ? "You are already subscribed to " + fullName(target)
                : "Your subscription request to " + fullName(target) + " is awaiting confirmation");
        s = new Subscription();
        s.subscriberId = me.id;
        s.targetId = target.id;
        s.confirmed = !Boolean.getBoolean("stub.privateProfiles");
        subscriptions.add(s);
        notify(target, me, s.confirmed ? NEW_SUBSCRIBER : NEW_SUBSCRIPTION_REQUEST, null, null, null);
        return ok(obj("success", true, "message", s.confirmed ? "You are now subscribed to " + fullName(target)
                : "Subscription request sent to " + fullName(target)));
    }

    /** PATCH (confirm) or DELETE (decline) by the athlete asked: the path names the requester. */
    private Reply answerRequest(User me, User requester, boolean confirm) {
        Subscription s = subscription(requester.id, me.id);
        if (s == null || s.confirmed) throw new Fail(404, "No pending subscription request from " + fullName(requester));
        if (confirm) s.confirmed = true;
        else subscriptions.remove(s);
        Instant now = now();
        notices.stream().filter(n -> n.recipientId == me.id && n.actorId == requester.id
                        && n.type.equals(NEW_SUBSCRIPTION_REQUEST) && n.readAt == null)
                .forEach(n -> n.readAt = n.updated = now);
        return ok(obj("success", true, "message", confirm ? fullName(requester) + " is now subscribed to you"
                : "Subscription request from " + fullName(requester) + " declined"));
    }

    private Reply search(User me, JsonObject p) {
        String query = param(p, "query").toLowerCase(Locale.ROOT);
        if (query.isEmpty()) return refuse("Please enter a search query");
        List<Map<String, Object>> list = users.stream().filter(u -> u.id != me.id)
                .filter(u -> (u.first + " " + u.last + " " + u.nickname).toLowerCase(Locale.ROOT).contains(query))
                .map(u -> athleteJson(u, me)).toList();
        return ok(obj("success", true, "athletes", list));
    }

    // ---------------------------------------------------------------- notifications

    private Reply notificationsOf(User me) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = notices.size() - 1; i >= 0; i--) // newest first
            if (notices.get(i).recipientId == me.id) list.add(noticeJson(notices.get(i)));
        return ok(obj("success", true, "notifications", list));
    }

    private Reply markAsRead(User me, JsonObject p) {
        Set<String> ids = new HashSet<>();
        try {
            JsonParser.parseString(param(p, "json")).getAsJsonArray().forEach(e -> ids.add(e.getAsString()));
        } catch (RuntimeException e) {
            throw new Fail(400, "Expected \"json\": a JSON array of notification ids, as text");
        }
        Instant now = now();
        List<Notice> marked = notices.stream()
                .filter(n -> n.recipientId == me.id && n.readAt == null && ids.contains(n.id)).toList();
        marked.forEach(n -> n.readAt = n.updated = now);
        return ok(obj("success", true, "message", marked.size() + " notification(s) marked as read"));
    }

    // ---------------------------------------------------------------- uploads and crash reports

    private Reply upload(User me, byte[] body, String contentType) {
        List<byte[]> files = fileParts(body, contentType == null ? "" : contentType, "workout[]");
        if (files.isEmpty()) throw new Fail(400, "No \"workout[]\" file in the upload");
        List<Workout> decoded = new ArrayList<>();
        for (byte[] file : files) decoded.add(decodeFit(file)); // all or none are stored
        for (Workout w : decoded) {
            w.id = workouts.size() + 1;
            w.userId = me.id;
            workouts.add(w);
        }
        return ok(obj("success", true, "message", decoded.size() + " workout(s) uploaded"));
    }

    /** The bodies of the multipart parts whose name is field. */
    static List<byte[]> fileParts(byte[] body, String contentType, String field) {
        int b = contentType.indexOf("boundary=");
        if (!contentType.startsWith("multipart/form-data") || b < 0) throw new Fail(400, "Expected multipart/form-data");
        String boundary = contentType.substring(b + 9).split(";")[0].replace("\"", "").trim();
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        List<byte[]> parts = new ArrayList<>();
        // a leading CRLF makes the first delimiter look like the others
        byte[] data = new byte[body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        int pos = indexOf(data, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < data.length && data[start] == '-' && data[start + 1] == '-') break; // closing delimiter
            int headersEnd = indexOf(data, blank, start);
            int next = headersEnd < 0 ? -1 : indexOf(data, delimiter, headersEnd + 4);
            if (next < 0) throw new Fail(400, "Malformed multipart body");
            String headers = new String(data, start, headersEnd - start, StandardCharsets.UTF_8);
            if (headers.contains("name=\"" + field + "\"")) parts.add(Arrays.copyOfRange(data, headersEnd + 4, next));
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    /**
     * Reads a workout from a FIT activity file the way FITWriter writes it: the first session's
     * totals, with the records as a fallback for what the session leaves out (FITWriter sets the
     * session's timestamp but not its start_time, and its total_distance may be missing).
     */
    static Workout decodeFit(byte[] file) {
        if (!new Decode().isFileFit(new ByteArrayInputStream(file))
                || !new Decode().checkFileIntegrity(new ByteArrayInputStream(file)))
            throw new Fail(400, "Not a valid FIT file");
        List<SessionMesg> sessions = new ArrayList<>();
        List<RecordMesg> records = new ArrayList<>();
        List<SportMesg> sports = new ArrayList<>();
        List<FileIdMesg> fileIds = new ArrayList<>();
        Decode decode = new Decode();
        MesgBroadcaster broadcaster = new MesgBroadcaster(decode);
        broadcaster.addListener((SessionMesgListener) sessions::add);
        broadcaster.addListener((RecordMesgListener) records::add);
        broadcaster.addListener((SportMesgListener) sports::add);
        broadcaster.addListener((FileIdMesgListener) fileIds::add);
        try {
            decode.read(new ByteArrayInputStream(file), broadcaster, broadcaster);
        } catch (FitRuntimeException e) {
            throw new Fail(400, "Cannot decode the FIT file: " + e.getMessage());
        }
        if (sessions.isEmpty() && records.isEmpty()) throw new Fail(400, "The FIT file holds no workout");
        SessionMesg s = sessions.isEmpty() ? new SessionMesg() : sessions.get(0);
        List<RecordMesg> timed = records.stream().filter(r -> r.getTimestamp() != null).toList();

        com.garmin.fit.DateTime start = s.getStartTime() != null ? s.getStartTime()
                : !timed.isEmpty() ? timed.get(0).getTimestamp()
                : s.getTimestamp() != null ? s.getTimestamp()
                : fileIds.isEmpty() ? null : fileIds.get(0).getTimeCreated();
        if (start == null) throw new Fail(400, "The FIT file has no start time");

        double meters = s.getTotalDistance() != null ? s.getTotalDistance() : 0;
        if (s.getTotalDistance() == null) {
            double maxRecord = records.stream().filter(r -> r.getDistance() != null)
                    .mapToDouble(RecordMesg::getDistance).max().orElse(-1);
            meters = maxRecord >= 0 ? maxRecord : trackLength(records);
        }
        Float seconds = s.getTotalTimerTime() != null ? s.getTotalTimerTime() : s.getTotalElapsedTime();
        if (seconds == null && timed.size() > 1)
            seconds = (float) (timed.get(timed.size() - 1).getTimestamp().getTimestamp() - timed.get(0).getTimestamp().getTimestamp());
        Float speed = s.getEnhancedAvgSpeed() != null ? s.getEnhancedAvgSpeed() : s.getAvgSpeed();
        double metersPerSecond = speed != null ? speed : seconds != null && seconds > 0 ? meters / seconds : 0;

        double ascent = 0;
        if (s.getTotalAscent() != null) {
            ascent = s.getTotalAscent();
        } else {
            Double previous = null;
            for (RecordMesg r : records) {
                Float alt = r.getEnhancedAltitude() != null ? r.getEnhancedAltitude() : r.getAltitude();
                if (alt == null) continue;
                if (previous != null && alt > previous) ascent += alt - previous;
                previous = (double) alt;
            }
        }

        Sport sport = s.getSport() != null ? s.getSport()
                : sports.isEmpty() || sports.get(0).getSport() == null ? Sport.GENERIC : sports.get(0).getSport();
        String name = sports.isEmpty() ? null : sports.get(0).getName();
        if (name == null || name.isBlank()) {
            String word = sport.name().replace('_', ' ').toLowerCase(Locale.ROOT);
            name = Character.toUpperCase(word.charAt(0)) + word.substring(1);
        }

        Workout w = new Workout();
        w.name = name.trim();
        w.started = start.getDate().toInstant().truncatedTo(ChronoUnit.SECONDS);
        w.distanceKm = Math.round(meters / 10.0) / 100.0;        // km, two decimals
        w.speedKmh = Math.round(metersPerSecond * 36.0) / 10.0; // km/h, one decimal
        w.ascentM = Math.round(ascent * 10.0) / 10.0;           // metres, one decimal
        return w;
    }

    /** Sum of great-circle distances between consecutive record positions, in metres. */
    private static double trackLength(List<RecordMesg> records) {
        double total = 0, toRad = Math.PI / Math.pow(2, 31); // semicircles to radians
        Double lat0 = null, lon0 = null;
        for (RecordMesg r : records) {
            if (r.getPositionLat() == null || r.getPositionLong() == null) continue;
            double lat = r.getPositionLat() * toRad, lon = r.getPositionLong() * toRad;
            if (lat0 != null) {
                double h = Math.pow(Math.sin((lat - lat0) / 2), 2)
                        + Math.cos(lat0) * Math.cos(lat) * Math.pow(Math.sin((lon - lon0) / 2), 2);
                total += 2 * 6_371_000 * Math.asin(Math.min(1, Math.sqrt(h)));
            }
            lat0 = lat;
            lon0 = lon;
        }
        return total;
    }

    private Reply crashReport(byte[] body) {
        String report = new String(body, StandardCharsets.UTF_8);
        if (report.isBlank()) throw new Fail(400, "Empty crash report");
        crashReports.add(report);
        return ok(obj("success", true, "message", "Crash report received"));
    }
}
