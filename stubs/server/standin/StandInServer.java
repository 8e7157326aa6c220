// Stands in for the app's own server (https://api.example:3008) and for the shopping site the app
// scrapes (https://www.amazon.com, https://www.amazon.ca). Used by the tests and the start only; the
// app reaches it unchanged through the JVM's http(s).proxyHost/proxyPort and a truststore in
// stubs/server/certs. Answers come from the files in stubs/server/data and from what earlier
// requests stored in memory.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * One port on 127.0.0.1. "CONNECT host:port" is answered with 200 and tunnelled to an internal
 * HTTPS server (the stand-in certificate); any other request (plain HTTP in absolute form) is
 * tunnelled as bytes to an internal plain HTTP server. Both servers route by Host: a host with
 * "amazon" in it gets the site, any other host gets the API and the help page.
 *
 * The folder holding data/ and certs/ is -Dstandin.dir if set, else the first of
 * {working dir}/stubs/server, {working dir}, or an ancestor of the class location (or its
 * stubs/server) that has data/products.json.
 */
public final class StandInServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final long DAY = 24L * 60 * 60 * 1000;
    private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();
    private static final Set<String> DEAL_FIELDS = new HashSet<>(Arrays.asList("title", "image", "creation_date",
            "last_update", "lighting_end", "current", "delta", "delta_last", "delta_percent", "price_type", "avg",
            "warehouse_condition", "warehouse_condition_comment", "page", "domain_id", "product_id", "categories",
            "root_category", "timestamp"));
    private static final Pattern PRODUCT_PATH = Pattern.compile("/(?:dp|gp/product|gp/product/glance|gp/aw/d)/([A-Z0-9]{10})(?:/.*)?");
    private static final Pattern REVIEWS_PATH = Pattern.compile("/product-reviews/([A-Z0-9]{10})(?:/.*)?");
    private static StandInServer running;

    private final Path home;
    private final JsonArray categories;
    private final JsonObject deals, plans, uiConfig, subscriptionConfig;
    private final Map<String, JsonObject> products = new LinkedHashMap<>(); // "domain/ASIN"
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stand-in");
        t.setDaemon(true);
        return t;
    });
    private final HttpServer plain;
    private final HttpsServer https;
    private final ServerSocket front;

    // What earlier requests stored.
    private final Map<String, Integer> tokens = new HashMap<>();          // push token -> token_id
    private final Map<Integer, List<JsonObject>> alerts = new HashMap<>(); // token_id -> alerts
    private final Map<String, Sub> subscriptions = new HashMap<>();        // purchase token -> record
    private int nextTokenId = 1001, nextAlertId = 1;
    // Requests being answered, and when the last one ended: the tests wait for a quiet spell.
    private final AtomicInteger busy = new AtomicInteger();
    private volatile long lastAnswered;

    private static final class Sub {
        final String plan;
        int monitorLeft;
        long expireTime;
        Sub(String plan, int monitorLeft, long expireTime) { this.plan = plan; this.monitorLeft = monitorLeft; this.expireTime = expireTime; }
    }

    /**
     * Starts the stand-in on 127.0.0.1:port; a second call in the same JVM returns the running one.
     * A copy of this class in another class loader (another Robolectric sandbox) finds the port
     * taken by the first and returns null: that one serves both.
     */
    public static synchronized StandInServer start(int port) throws Exception {
        if (running == null) {
            try {
                running = new StandInServer(port);
            } catch (BindException taken) {
                return null;
            }
        }
        return running;
    }

    public static void main(String[] args) throws Exception {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18443);
        System.out.println("stand-in on 127.0.0.1:" + s.port() + ", data in " + s.home);
    }

    private StandInServer(int port) throws Exception {
        front = new ServerSocket(port, 50, LOOPBACK);
        home = home();
        categories = read("categories.json").getAsJsonArray();
        deals = read("deals.json").getAsJsonObject();
        plans = read("plans.json").getAsJsonObject();
        uiConfig = read("ui_config.json").getAsJsonObject();
        subscriptionConfig = read("subscription_config.json").getAsJsonObject();
        for (JsonElement e : read("products.json").getAsJsonArray()) {
            JsonObject p = e.getAsJsonObject();
            products.put(p.get("domain_id").getAsInt() + "/" + p.get("asin").getAsString(), p);
        }

        char[] pass = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(home.resolve("certs/standin.p12"))) { ks.load(in, pass); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
        tls.init(kmf.getKeyManagers(), null, null);

        https = HttpsServer.create(new InetSocketAddress(LOOPBACK, 0), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        plain = HttpServer.create(new InetSocketAddress(LOOPBACK, 0), 50);
        for (HttpServer s : new HttpServer[]{https, plain}) {
            s.createContext("/", this::handle);
            s.setExecutor(pool);
            s.start();
        }
        pool.execute(this::acceptLoop);
    }

    public int port() { return front.getLocalPort(); }

    /** Whether no request is being answered and none has ended in the last ms milliseconds. */
    public static boolean quiet(long ms) {
        return running == null || running.busy.get() == 0 && System.currentTimeMillis() - running.lastAnswered > ms;
    }

    /** Forgets the tokens, alerts and purchases that requests stored. */
    public synchronized void reset() {
        tokens.clear();
        alerts.clear();
        subscriptions.clear();
    }

    public void stop() {
        synchronized (StandInServer.class) { if (running == this) running = null; }
        try { front.close(); } catch (IOException ignored) { }
        https.stop(0);
        plain.stop(0);
        pool.shutdownNow();
    }

    private static Path home() {
        List<Path> candidates = new ArrayList<>();
        if (System.getProperty("standin.dir") != null) candidates.add(Paths.get(System.getProperty("standin.dir")));
        Path wd = Paths.get(System.getProperty("user.dir")).toAbsolutePath();
        candidates.add(wd.resolve("stubs/server"));
        candidates.add(wd);
        try {
            for (Path d = Paths.get(StandInServer.class.getProtectionDomain().getCodeSource().getLocation().toURI()); d != null; d = d.getParent()) {
                candidates.add(d.resolve("stubs/server"));
                candidates.add(d);
            }
        } catch (Exception ignored) {
        }
        for (Path d : candidates) if (Files.isRegularFile(d.resolve("data/products.json"))) return d;
        throw new IllegalStateException("stand-in data not found; set -Dstandin.dir to the folder holding data/ and certs/");
    }

    private JsonElement read(String name) throws IOException {
        try (Reader r = Files.newBufferedReader(home.resolve("data").resolve(name), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(r);
        }
    }

    // ---- the one port: CONNECT to the TLS server, anything else to the plain server ----

    private void acceptLoop() {
        while (!front.isClosed()) {
            try {
                Socket client = front.accept();
                pool.execute(() -> tunnel(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void tunnel(Socket client) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            String head = readHead(in);
            if (head.isEmpty()) return;
            boolean connect = head.startsWith("CONNECT ");
            // Whatever host and port a CONNECT names, it is tunnelled to the internal TLS server,
            // and any other request goes to the internal plain server. A real proxy would instead
            // open a connection to the host named in the request. Routing to the shopping site or
            // to the API happens only later, in handle(), through the Host header.
            try (Socket upstream = new Socket(LOOPBACK, (connect ? https : plain).getAddress().getPort())) {
                if (connect) {
                    // The 200 reply only means the loopback socket to the internal TLS server has
                    // opened. A real proxy would send it only after reaching the host named in the
                    // CONNECT line.
                    c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                    c.getOutputStream().flush();
                } else {
                    upstream.getOutputStream().write(head.getBytes(StandardCharsets.ISO_8859_1));
                }
                pool.execute(() -> pipe(in, upstream));
                pipe(upstream.getInputStream(), c);
            }
        } catch (IOException ignored) {
        }
    }

    /** Reads up to and including the blank line, byte by byte so nothing after it is consumed. */
    private static String readHead(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int b;
        while ((b = in.read()) != -1) {
            sb.append((char) b);
            if (sb.length() >= 4 && sb.lastIndexOf("\r\n\r\n") == sb.length() - 4) break;
        }
        return sb.toString();
    }

    private static void pipe(InputStream from, Socket to) {
        try {
            byte[] buf = new byte[8192];
            OutputStream out = to.getOutputStream();
            for (int n; (n = from.read(buf)) != -1; ) { out.write(buf, 0, n); out.flush(); }
            to.shutdownOutput();
        } catch (IOException ignored) {
        }
    }

    // ---- routing ----

    private void handle(HttpExchange ex) throws IOException {
        busy.incrementAndGet();
        try {
            String host = Optional.ofNullable(ex.getRequestHeaders().getFirst("Host")).orElse("").replaceAll(":\\d+$", "").toLowerCase(Locale.ROOT);
            if (host.contains("amazon")) site(ex, host);
            else api(ex);
        } catch (Exception e) {
            send(ex, 500, "text/plain", "stand-in error: " + e);
        } finally {
            ex.close();
            lastAnswered = System.currentTimeMillis();
            busy.decrementAndGet();
        }
    }

    private void api(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.equals("/html/help.html")) {
            String lang = query(ex, "lang").toLowerCase(Locale.ROOT).replaceAll("[^a-z].*", "");
            Path page = home.resolve("data/help/help_" + lang + ".html");
            if (lang.isEmpty() || !Files.isRegularFile(page)) page = home.resolve("data/help/help_en.html");
            send(ex, 200, "text/html; charset=utf-8", new String(Files.readAllBytes(page), StandardCharsets.UTF_8));
            return;
        }
        if (!"POST".equals(ex.getRequestMethod())) {
            send(ex, 405, "application/json; charset=utf-8", err(1, "POST only").toString());
            return;
        }
        JsonObject req;
        try {
            JsonElement body = new JsonParser().parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            req = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException bad) {
            send(ex, 200, "application/json; charset=utf-8", err(1, "body is not JSON").toString());
            return;
        }
        JsonObject res;
        synchronized (this) {
            switch (path) {
                case "/device/update_token": res = updateToken(req); break;
                case "/deal/get_categories": res = getCategories(req); break;
                case "/deal/get": res = getDeals(req); break;
                case "/product/get_info": res = getProductInfo(req); break;
                case "/product/monitor": res = monitor(req); break;
                case "/alert/get_all": res = getAllAlerts(req); break;
                case "/alert/delete": res = deleteAlert(req); break;
                case "/subscription/purchased": res = purchased(req); break;
                case "/subscription/verify": res = verify(req); break;
                case "/subscription/reduce_monitor": res = reduceMonitor(req); break;
                case "/sys/get_ui_config": res = config(uiConfig); break;
                case "/sys/get_subscription_config": res = config(subscriptionConfig); break;
                default:
                    send(ex, 404, "application/json; charset=utf-8", err(404, "no such endpoint: " + path).toString());
                    return;
            }
        }
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(res));
    }

    // ---- the app's API ----

    private JsonObject updateToken(JsonObject req) {
        String token = str(req, "token"), old = str(req, "old_token");
        if (token.isEmpty()) return err(1, "token is required");
        Integer id = tokens.containsKey(old) ? tokens.get(old) : tokens.get(token);
        if (id == null) id = nextTokenId++;
        tokens.put(token, id);
        if (!old.isEmpty()) tokens.put(old, id);
        alerts.computeIfAbsent(id, k -> new ArrayList<>());
        JsonObject res = ok();
        res.addProperty("token_id", id);
        return res;
    }

    private JsonObject getCategories(JsonObject req) {
        int domain = (int) num(req, "domainId");
        JsonArray list = new JsonArray();
        for (JsonElement c : categories) if (c.getAsJsonObject().get("domain_id").getAsInt() == domain) list.add(c.deepCopy());
        if (list.size() == 0) return err(2, "no categories for domain " + domain);
        JsonObject res = ok();
        res.add("categories", list);
        return res;
    }

    private JsonObject getDeals(JsonObject req) {
        String type = str(req, "type").isEmpty() ? "default" : str(req, "type");
        if (!deals.has(type)) return err(1, "unknown deal type: " + type);
        int domain = (int) num(req, "domainId");
        Set<Long> cats = new HashSet<>();
        for (String s : str(req, "categories").split(",")) if (s.trim().matches("\\d+")) cats.add(Long.parseLong(s.trim()));
        String keyword = str(req, "keyword").trim().toLowerCase(Locale.ROOT);
        String sortBy = str(req, "sortBy").isEmpty() ? "creation_date" : str(req, "sortBy");
        if (!DEAL_FIELDS.contains(sortBy)) return err(1, "unknown sort field: " + sortBy);
        Comparator<JsonObject> order = (a, b) -> compare(a.get(sortBy), b.get(sortBy));
        if (!bool(req, "ascending")) order = order.reversed();
        order = order.thenComparing(d -> d.get("product_id").getAsString());
        int offset = (int) Math.max(0, num(req, "offset"));
        int limit = num(req, "limit") <= 0 ? 10 : (int) Math.min(100, num(req, "limit"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : deals.getAsJsonArray(type)) {
            JsonObject d = e.getAsJsonObject();
            if (d.get("domain_id").getAsInt() != domain) continue;
            if (!cats.isEmpty() && !cats.contains(d.get("root_category").getAsLong())) continue;
            if (!keyword.isEmpty() && !d.get("title").getAsString().toLowerCase(Locale.ROOT).contains(keyword)) continue;
            found.add(d);
        }
        JsonArray page = new JsonArray();
        found.stream().sorted(order).skip(offset).limit(limit).forEach(d -> page.add(d.deepCopy()));
        JsonObject res = ok();
        res.add("deals", page);
        return res;
    }

    private static int compare(JsonElement a, JsonElement b) {
        boolean na = a == null || a.isJsonNull(), nb = b == null || b.isJsonNull();
        if (na || nb) return Boolean.compare(!na, !nb);
        if (a.getAsJsonPrimitive().isNumber() && b.getAsJsonPrimitive().isNumber()) return Double.compare(a.getAsDouble(), b.getAsDouble());
        return a.getAsString().compareToIgnoreCase(b.getAsString());
    }

    private JsonObject getProductInfo(JsonObject req) {
        String id = str(req, "product_id");
        int domain = (int) num(req, "domain_id");
        if (id.isEmpty()) return err(1, "product_id is required");
        JsonObject p = products.get(domain + "/" + id);
        if (p == null || !p.has("api")) return err(2, "unknown product " + id + " in domain " + domain);
        JsonObject res = ok();
        for (Map.Entry<String, JsonElement> e : p.getAsJsonObject("api").entrySet()) res.add(e.getKey(), e.getValue());
        res.addProperty("product_id", id);
        res.addProperty("domain_id", domain);
        return res;
    }

    private JsonObject monitor(JsonObject req) {
        int tokenId = (int) num(req, "token_id");
        String productId = str(req, "product_id");
        if (!alerts.containsKey(tokenId)) return err(2, "unknown token_id " + tokenId);
        if (productId.isEmpty()) return err(1, "product_id is required");
        int domain = (int) num(req, "domain_id");
        JsonObject alert = alerts.get(tokenId).stream()
                .filter(a -> a.get("product_id").getAsString().equals(productId) && a.get("domain_id").getAsInt() == domain)
                .findFirst().orElse(null);
        if (alert == null) {
            alert = new JsonObject();
            alert.addProperty("id", nextAlertId++);
            alert.addProperty("token_id", tokenId);
            alert.addProperty("product_id", productId);
            alert.addProperty("domain_id", domain);
            alerts.get(tokenId).add(alert);
        }
        for (String key : new String[]{"url", "name", "image_url"}) { // kept when a later request leaves them out
            if (!str(req, key).isEmpty()) alert.addProperty(key, str(req, key));
            else if (!alert.has(key)) alert.add(key, JsonNull.INSTANCE);
        }
        alert.addProperty("target_price", num(req, "target_price"));
        alert.addProperty("flag", num(req, "flag"));
        alert.addProperty("alerted_ts", 0);
        alert.addProperty("alerted", 0);
        return ok();
    }

    private JsonObject getAllAlerts(JsonObject req) {
        int tokenId = (int) num(req, "token_id");
        if (!alerts.containsKey(tokenId)) return err(2, "unknown token_id " + tokenId);
        JsonArray list = new JsonArray();
        for (JsonObject a : alerts.get(tokenId)) list.add(a.deepCopy());
        JsonObject res = ok();
        res.add("alerts", list);
        return res;
    }

    private JsonObject deleteAlert(JsonObject req) {
        int tokenId = (int) num(req, "token_id");
        String productId = str(req, "product_id");
        if (!alerts.containsKey(tokenId)) return err(2, "unknown token_id " + tokenId);
        if (productId.isEmpty()) return err(1, "product_id is required");
        if (!alerts.get(tokenId).removeIf(a -> a.get("product_id").getAsString().equals(productId))) return err(2, "no alert for " + productId);
        return ok();
    }

    private JsonObject purchased(JsonObject req) {
        String token = str(req, "subscriptionToken"), planId = str(req, "subscriptionId");
        if (token.isEmpty()) return err(1, "subscriptionToken is required");
        if (!plans.has(planId)) return err(1, "unknown subscriptionId: " + planId);
        JsonObject plan = plans.getAsJsonObject(planId);
        Sub sub = subscriptions.get(token);
        if (sub == null) {
            long expire = System.currentTimeMillis() + plan.get("duration_days").getAsLong() * DAY;
            sub = new Sub(planId, plan.get("monitor_quota").getAsInt(), expire);
            subscriptions.put(token, sub);
        }
        sub.expireTime = Math.max(sub.expireTime, num(req, "expireTime"));
        return subscription(sub);
    }

    private JsonObject verify(JsonObject req) {
        Sub sub = subscriptions.get(str(req, "subscriptionToken"));
        return sub == null ? err(3, "not subscribed") : subscription(sub);
    }

    private JsonObject reduceMonitor(JsonObject req) {
        Sub sub = subscriptions.get(str(req, "subscriptionToken"));
        if (sub == null) return err(3, "not subscribed");
        sub.monitorLeft = Math.max(0, sub.monitorLeft - 1);
        JsonObject res = ok();
        res.addProperty("monitor_left", sub.monitorLeft);
        return res;
    }

    private static JsonObject subscription(Sub sub) {
        JsonObject res = ok();
        res.addProperty("monitor_left", sub.monitorLeft);
        res.addProperty("expire_time", sub.expireTime);
        return res;
    }

    private static JsonObject config(JsonObject file) {
        JsonObject res = file.deepCopy();
        res.addProperty("err_code", 0);
        return res;
    }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("err_code", 0);
        return o;
    }

    private static JsonObject err(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("err_code", code);
        o.addProperty("err_msg", msg);
        return o;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static long num(JsonObject o, String key) {
        try {
            JsonElement e = o.get(key);
            return e == null || e.isJsonNull() ? 0 : e.getAsLong();
        } catch (RuntimeException notNumber) {
            return 0;
        }
    }

    private static boolean bool(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    // ---- the shopping site ----

    private void site(HttpExchange ex, String host) throws IOException {
        int domain = host.endsWith(".ca") ? 6 : host.endsWith(".com") ? 1 : 0;
        String path = ex.getRequestURI().getPath(), html;
        Matcher product = PRODUCT_PATH.matcher(path), reviews = REVIEWS_PATH.matcher(path);
        JsonObject p;
        if (product.matches() && (p = products.get(domain + "/" + product.group(1))) != null) {
            html = productPage(p);
        } else if (reviews.matches() && (p = products.get(domain + "/" + reviews.group(1))) != null) {
            // The rating line is fixed text, the same for every product. On the real site, each
            // product's review page shows that product's own rating and count.
            html = page(esc(name(p)) + ": Customer reviews", "<h1><a href=\"/dp/" + asin(p) + "\">" + esc(name(p)) + "</a></h1>\n"
                    + "<h2>Customer reviews</h2>\n<p>4.4 out of 5 stars, 1,287 global ratings</p>\n"
                    + "<a href=\"/review/create-review?ASIN=" + asin(p) + "\">Write a customer review</a>\n");
        } else if (path.equals("/") || path.isEmpty()) {
            html = page(siteName(domain), "<form action=\"/s\"><input name=\"k\"><button>Search</button></form>\n" + list(domain, ""));
        } else if (path.equals("/s")) {
            String keyword = query(ex, "k");
            html = page(siteName(domain) + ": " + esc(keyword), "<h1>Results for \"" + esc(keyword) + "\"</h1>\n" + list(domain, keyword));
        } else {
            send(ex, 404, "text/html; charset=utf-8", page("Page Not Found", "<h1>Sorry, we couldn't find that page</h1>\n"));
            return;
        }
        send(ex, 200, "text/html; charset=utf-8", html);
    }

    private String productPage(JsonObject p) {
        int domain = p.get("domain_id").getAsInt();
        StringBuilder b = new StringBuilder();
        b.append("<div id=\"centerCol\">\n<h1 id=\"title\"><span id=\"productTitle\">\n  ").append(esc(name(p))).append("\n</span></h1>\n");
        b.append("<div id=\"imgTagWrapperId\"><img id=\"landingImage\" alt=\"").append(esc(name(p)))
                .append("\" src=\"https://images-na.ssl-images-amazon.com/images/I/").append(p.get("image").getAsString()).append("\"></div>\n");
        String price = p.has("price_range") ? money(p.get("price_range"), domain) : p.has("price") ? money(p.get("price"), domain) : null;
        if (price != null) {
            b.append("<table id=\"price\"><tr><td>Price:</td><td><span id=\"").append(p.get("price_block").getAsString())
                    .append("\" class=\"a-size-medium a-color-price\">").append(price).append("</span></td></tr></table>\n");
        }
        if (p.has("mbc_price")) {
            b.append("<div id=\"mbc\"><h5>Other Sellers on Amazon</h5><span id=\"mbc-price-1\" class=\"a-size-medium a-color-price\">")
                    .append(money(p.get("mbc_price"), domain)).append("</span></div>\n");
        }
        if (p.has("offers")) {
            for (JsonElement block : p.getAsJsonArray("offers")) {
                b.append("<div id=\"olp\"><span data-action=\"show-all-offers-display\"><a href=\"/gp/offer-listing/").append(asin(p)).append("\">New from");
                for (JsonElement offer : block.getAsJsonArray()) b.append(" <span class=\"a-color-price\">").append(money(offer, domain)).append("</span>");
                b.append("</a></span></div>\n");
            }
        }
        b.append("<a href=\"/product-reviews/").append(asin(p)).append("\">See all reviews</a>\n</div>\n");
        return page(siteName(domain) + ": " + esc(name(p)), b.toString());
    }

    private String list(int domain, String keyword) {
        String k = keyword.trim().toLowerCase(Locale.ROOT);
        List<JsonObject> found = products.values().stream()
                .filter(p -> p.get("domain_id").getAsInt() == domain && name(p).toLowerCase(Locale.ROOT).contains(k))
                .collect(Collectors.toList());
        if (found.isEmpty()) return "<p>No results.</p>\n";
        StringBuilder b = new StringBuilder("<ul id=\"results\">\n");
        for (JsonObject p : found) {
            JsonElement price = p.has("price") ? p.get("price") : p.get("price_range");
            b.append("<li data-asin=\"").append(asin(p)).append("\"><a href=\"/dp/").append(asin(p)).append("\">").append(esc(name(p)))
                    .append("</a> <span class=\"a-price\">").append(money(price, domain)).append("</span></li>\n");
        }
        return b.append("</ul>\n").toString();
    }

    /** Integer cents as the domain shows them: 2599 -> "$25.99" or "C$ 25.99"; [a, b] -> "$a - $b". */
    private static String money(JsonElement cents, int domain) {
        if (cents.isJsonArray()) return money(cents.getAsJsonArray().get(0), domain) + " - " + money(cents.getAsJsonArray().get(1), domain);
        long c = cents.getAsLong();
        return (domain == 6 ? "C$ " : "$") + String.format(Locale.US, "%,d.%02d", c / 100, c % 100);
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html>\n<html lang=\"en\"><head><meta charset=\"utf-8\"><title>" + title + "</title></head>\n<body>\n"
                + body + "</body></html>\n";
    }

    private static String siteName(int domain) { return domain == 6 ? "Amazon.ca" : "Amazon.com"; }
    private static String name(JsonObject p) { return p.get("name").getAsString(); }
    private static String asin(JsonObject p) { return p.get("asin").getAsString(); }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    private static String query(HttpExchange ex, String key) {
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) {
            for (String pair : q.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals(key)) return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }
}
