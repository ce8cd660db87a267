/*
 * Stand-in for the PayHere merchant API server (the contract is in shared/NOTES.md §3), which is out
 * of reach from here. Test code: tests and the start command run it in-process on 127.0.0.1 and point
 * the app at url() through the system property payhere.url. Its data comes from seed.json beside this
 * file (dates there are days before now); it really filters, pages, sums, issues and expires tokens
 * and records refunds. Built on the JDK's com.sun.net.httpserver and Gson.
 */
package lk.payhere.pos.merchantapi;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class MerchantApiServer {

    private static final String BASE_PATH = "/api/merchant_api/";
    /** Relative to the project root, the working directory of surefire and of the start command. */
    private static final File SEED_FILE = new File("stubs/merchant-api/lk/payhere/pos/merchantapi/seed.json");
    public static final long DEFAULT_TOKEN_LIFETIME_MILLIS = 60L * 60 * 1000;
    private static final int PAGE_SIZE = 20;

    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE = "yyyy-MM-dd";
    private static final String DAYS_AGO = "_days_ago";

    /** One payment, refund or payout: its JSON as served, its id and the date it is filtered and sorted on. */
    private static final class Row {
        final JsonObject json;
        final long id;
        final long time;

        Row(JsonObject json, long id, long time) {
            this.json = json;
            this.id = id;
            this.time = time;
        }
    }

    /** Newest first; the higher id first among equal dates. */
    private static final Comparator<Row> NEWEST_FIRST = new Comparator<Row>() {
        @Override
        public int compare(Row a, Row b) {
            if (a.time != b.time) return a.time > b.time ? -1 : 1;
            return Long.compare(b.id, a.id);
        }
    };

    private final HttpServer http;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> passwords = new HashMap<>();  // lower-cased username -> password
    private final Map<String, Long> tokens = new HashMap<>();       // token -> expiry (epoch millis)
    private final List<Row> payments = new ArrayList<>();
    private final List<Row> refunds = new ArrayList<>();
    private final List<Row> payouts = new ArrayList<>();
    private long tokenLifetimeMillis = DEFAULT_TOKEN_LIFETIME_MILLIS;

    /** Starts a server with the seed file on an ephemeral port of 127.0.0.1. */
    public static MerchantApiServer start() throws IOException {
        return new MerchantApiServer();
    }

    private MerchantApiServer() throws IOException {
        load(SEED_FILE, System.currentTimeMillis());
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext(BASE_PATH, this::handle);
        http.start();
    }

    /** Base URL of the API, with its trailing slash: the value for the system property payhere.url. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + BASE_PATH;
    }

    public void stop() {
        http.stop(0);
    }

    /** Lifetime of the tokens issued from now on (tokens already issued keep their expiry). */
    public synchronized void setTokenLifetimeMillis(long millis) {
        tokenLifetimeMillis = millis;
    }

    // ---------------------------------------------------------------- seed

    private void load(File seedFile, long now) throws IOException {
        JsonObject seed;
        try (Reader reader = Files.newBufferedReader(seedFile.toPath(), StandardCharsets.UTF_8)) {
            seed = new JsonParser().parse(reader).getAsJsonObject();
        }
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            passwords.put(user.get("username").getAsString().toLowerCase(Locale.ROOT), user.get("password").getAsString());
        }
        loadRows(seed.getAsJsonArray("payments"), "payment_id", "order_date", payments, now);
        loadRows(seed.getAsJsonArray("refunds"), "refund_id", "refund_date", refunds, now);
        loadRows(seed.getAsJsonArray("payouts"), "payout_id", "payout_date", payouts, now);
    }

    private static void loadRows(JsonArray array, String idKey, String dateKey, List<Row> into, long now) {
        for (JsonElement e : array) {
            JsonObject json = e.getAsJsonObject().deepCopy();
            Map<String, Long> dates = resolveDates(json, now);
            into.add(new Row(json, json.get(idKey).getAsLong(), dates.get(dateKey)));
        }
        into.sort(NEWEST_FIRST);
    }

    /**
     * Turns each "X_days_ago": n (with the row's "time": "HH:mm:ss") into "X_date": "yyyy-MM-dd HH:mm:ss",
     * n days before today at that time. A past or present day is never later than now: a time still
     * ahead today becomes now. A negative n is a day to come (e.g. a payout not made yet).
     */
    private static Map<String, Long> resolveDates(JsonObject json, long now) {
        String[] hms = json.has("time") ? json.remove("time").getAsString().split(":") : new String[]{"0", "0", "0"};
        Map<String, Long> dates = new HashMap<>();
        for (String key : new ArrayList<>(json.keySet())) {
            if (!key.endsWith(DAYS_AGO)) continue;
            int daysAgo = json.remove(key).getAsInt();
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(now);
            c.add(Calendar.DAY_OF_MONTH, -daysAgo);
            c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hms[0]));
            c.set(Calendar.MINUTE, Integer.parseInt(hms[1]));
            c.set(Calendar.SECOND, Integer.parseInt(hms[2]));
            c.set(Calendar.MILLISECOND, 0);
            long time = c.getTimeInMillis();
            if (daysAgo >= 0 && time > now) time = now / 1000 * 1000;
            String dateKey = key.substring(0, key.length() - DAYS_AGO.length()) + "_date";
            json.addProperty(dateKey, format(time));
            dates.put(dateKey, time);
        }
        return dates;
    }

    private static String format(long time) {
        return new SimpleDateFormat(DATE_TIME, Locale.US).format(new Date(time));
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject status;
        try {
            Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
            String method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
            if ("POST".equals(method)) params.putAll(parseForm(readBody(exchange.getRequestBody())));
            String endpoint = exchange.getRequestURI().getPath().substring(BASE_PATH.length());
            while (endpoint.endsWith("/")) endpoint = endpoint.substring(0, endpoint.length() - 1);
            synchronized (this) {
                status = route(method, endpoint.toLowerCase(Locale.ROOT), params,
                        exchange.getRequestHeaders().getFirst("Authorization"));
            }
        } catch (RuntimeException e) {
            status = failure(500, "Server error: " + e);
        }
        JsonObject body = new JsonObject();
        body.add("status", status);
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject route(String method, String endpoint, Map<String, String> params, String authorization) {
        boolean post;
        switch (endpoint) {
            case "auth":
            case "refunds/requestrefund":
                post = true;
                break;
            case "payments":
            case "payments/paymentdetails":
            case "refunds":
            case "payouts":
                post = false;
                break;
            default:
                return failure(404, "Unknown path: " + endpoint);
        }
        if (!method.equals(post ? "POST" : "GET")) return failure(405, "Use " + (post ? "POST" : "GET") + " for " + endpoint);
        if (endpoint.equals("auth")) return auth(params);

        JsonObject denied = checkToken(authorization);
        if (denied != null) return denied;
        switch (endpoint) {
            case "payments":
                return list(payments, params, true);
            case "payments/paymentdetails":
                return paymentDetails(params);
            case "refunds":
                return list(refunds, params, false);
            case "payouts":
                return list(payouts, params, false);
            default:
                return requestRefund(params);
        }
    }

    // ---------------------------------------------------------------- endpoints

    private JsonObject auth(Map<String, String> params) {
        String username = params.get("username");
        String password = params.get("password");
        String known = username == null ? null : passwords.get(username.toLowerCase(Locale.ROOT));
        if (known == null || !known.equals(password)) return failure(401, "Invalid username or password");
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) token.append(String.format("%02x", b));
        tokens.put(token.toString(), System.currentTimeMillis() + tokenLifetimeMillis);
        JsonObject data = new JsonObject();
        data.addProperty("token", token.toString());
        return success(data);
    }

    /** Null when the Authorization header carries a live token; otherwise the 403 reply. */
    private JsonObject checkToken(String authorization) {
        if (authorization == null || authorization.trim().isEmpty()) return failure(403, "Missing token");
        String token = authorization.trim();
        if (token.regionMatches(true, 0, "Bearer ", 0, 7)) token = token.substring(7).trim();
        Long expiry = tokens.get(token);
        if (expiry == null) return failure(403, "Invalid token");
        if (System.currentTimeMillis() >= expiry) return failure(403, "Token expired");
        return null;
    }

    /** Filters rows on their date and search text, pages them; payments also get the total of all matches. */
    private JsonObject list(List<Row> rows, Map<String, String> params, boolean withTotal) {
        int page;
        try {
            String p = params.get("page");
            page = p == null || p.trim().isEmpty() ? 1 : Integer.parseInt(p.trim());
        } catch (NumberFormatException e) {
            page = 0;
        }
        if (page < 1) return failure(400, "Invalid page: " + params.get("page"));
        Long from = parseDay(params.get("startDate"), false);
        Long to = parseDay(params.get("endDate"), true);
        if (from == null) return failure(400, "Invalid startDate: " + params.get("startDate"));
        if (to == null) return failure(400, "Invalid endDate: " + params.get("endDate"));
        String query = params.get("searchQuery") == null ? "" : params.get("searchQuery").trim().toLowerCase(Locale.ROOT);

        List<Row> matches = new ArrayList<>();
        long total = 0;
        for (Row row : rows) {
            if (row.time < from || row.time >= to || !matchesSearch(row.json, query)) continue;
            matches.add(row);
            total += row.json.get("amount").getAsLong();
        }
        JsonArray pageRows = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(matches.size(), page * PAGE_SIZE); i++) {
            pageRows.add(matches.get(i).json.deepCopy());
        }
        if (!withTotal) return success(pageRows);
        JsonObject data = new JsonObject();
        data.add("payments", pageRows);
        data.addProperty("total", total);
        return success(data);
    }

    private static final String[] SEARCHED = {"customer_name", "payment_no", "order_id", "payout_no", "account_name"};

    private static boolean matchesSearch(JsonObject json, String query) {
        if (query.isEmpty()) return true;
        for (String key : SEARCHED) {
            JsonElement value = json.get(key);
            if (value != null && !value.isJsonNull() && value.getAsString().toLowerCase(Locale.ROOT).contains(query)) return true;
        }
        return false;
    }

    /**
     * Bound of a date filter in epoch millis: "yyyy-MM-dd" is that whole day, "yyyy-MM-dd HH:mm:ss" that
     * second; an end bound is exclusive (the end of that day or second). Absent, empty or a time with no
     * day: unbounded. Null when the text is not a date.
     */
    private static Long parseDay(String text, boolean end) {
        if (text == null || text.trim().matches("(\\d{2}:\\d{2}:\\d{2})?")) return end ? Long.MAX_VALUE : Long.MIN_VALUE;
        text = text.trim();
        boolean dayOnly = text.length() <= DATE.length();
        SimpleDateFormat format = new SimpleDateFormat(dayOnly ? DATE : DATE_TIME, Locale.US);
        format.setLenient(false);
        ParsePosition position = new ParsePosition(0);
        Date date = format.parse(text, position);
        if (date == null || position.getIndex() != text.length()) return null;
        if (!end) return date.getTime();
        if (!dayOnly) return date.getTime() + 1000;
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.DAY_OF_MONTH, 1);
        return c.getTimeInMillis();
    }

    private JsonObject paymentDetails(Map<String, String> params) {
        Long id = parseId(params.get("payment_id"));
        if (id == null) return failure(400, "payment_id is required");
        Row payment = find(payments, id);
        if (payment == null) return failure(404, "Payment " + id + " not found");
        return success(payment.json.deepCopy());
    }

    private JsonObject requestRefund(Map<String, String> params) {
        Long id = parseId(params.get("payment_id"));
        if (id == null) return failure(400, "payment_id is required");
        Row payment = find(payments, id);
        if (payment == null) return failure(404, "Payment " + id + " not found");
        JsonObject json = payment.json;
        String status = json.getAsJsonObject("status").get("status").getAsString();
        if (!status.equals("Approved") && !status.equals("Paid out")) {
            return failure(400, "Payment " + json.get("payment_no").getAsString() + " is " + status + " and cannot be refunded");
        }
        JsonObject refunded = new JsonObject();
        refunded.addProperty("status", "Refunded");
        json.add("status", refunded);

        long refundId = 0;
        for (Row r : refunds) refundId = Math.max(refundId, r.id);
        refundId++;
        long now = System.currentTimeMillis() / 1000 * 1000;
        JsonObject refund = new JsonObject();
        refund.addProperty("refund_id", refundId);
        refund.addProperty("payment_id", id);
        refund.addProperty("payment_no", json.get("payment_no").getAsString());
        refund.addProperty("order_id", json.get("order_id").getAsString());
        refund.addProperty("customer_name", json.get("customer_name").getAsString());
        refund.addProperty("amount", json.get("amount").getAsLong());
        refund.add("status", refunded.deepCopy());
        refund.addProperty("refund_date", format(now));
        refunds.add(new Row(refund, refundId, now));
        refunds.sort(NEWEST_FIRST);
        return success(new JsonPrimitive(
                "Refund of payment " + json.get("payment_no").getAsString() + " has been recorded"));
    }

    // ---------------------------------------------------------------- helpers

    private static Row find(List<Row> rows, long id) {
        for (Row row : rows) if (row.id == id) return row;
        return null;
    }

    private static Long parseId(String text) {
        try {
            return text == null ? null : Long.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static JsonObject success(JsonElement data) {
        JsonObject status = new JsonObject();
        status.addProperty("success", true);
        status.addProperty("code", 200);
        status.add("data", data);
        return status;
    }

    private static JsonObject failure(int code, String error) {
        JsonObject status = new JsonObject();
        status.addProperty("success", false);
        status.addProperty("code", code);
        status.addProperty("error", error);
        return status;
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Parses "a=1&b=x%20y" (query string or form body), URL-decoding names and values. */
    private static Map<String, String> parseForm(String raw) {
        Map<String, String> params = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return params;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(name), decode(value));
        }
        return params;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }
}
