/* Stand-in for the app's PHP backend (ERP_V_0.1/webservice/quiz.php, service.php, wibsquiz.php), for running and
   testing the app here. Each *Forms class of this package registers its formids (found at start). */
package backend;

import com.sun.net.httpserver.*;
import org.json.*;
import javax.net.ssl.*;
import java.io.*;
import java.math.BigInteger;
import java.net.*;
import java.nio.file.*;
import java.security.*;
import java.sql.*;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.*;
import static java.nio.charset.StandardCharsets.*;

public class BackendServer {
    public interface Handler { JSONObject on(Req r) throws Exception; }

    public static class Req {
        public final String script;
        final Map<String, String> p = new HashMap<>(), names = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        Req(String script) { this.script = script; }
        /** the value with the app's replaceString escapes (\\ \" \') undone; "" if absent */
        public String param(String k) { return raw(k).replaceAll("(?s)\\\\(.)", "$1"); }
        public String raw(String k) { return p.getOrDefault(k, ""); }
        public byte[] file(String k) { return files.get(k); }
        public String fileName(String k) { return names.getOrDefault(k, ""); }
    }

    static final String DIR = "stubs/";
    static final char[] PW = "changeit".toCharArray();
    static final AtomicInteger N = new AtomicInteger();
    final Map<String, List<Handler>> forms = new HashMap<>();
    final Map<String, byte[]> store = new ConcurrentHashMap<>();
    /** paths asked for over plain http (port 80), not TLS */
    public final List<String> plain = Collections.synchronizedList(new ArrayList<>());
    public final Connection db;
    HttpServer http, https;

    public BackendServer() throws Exception {
        db = DriverManager.getConnection("jdbc:h2:mem:backend" + N.incrementAndGet() + ";DB_CLOSE_DELAY=-1");
        ddl("CREATE TABLE users(id INT AUTO_INCREMENT PRIMARY KEY, name VARCHAR, phone VARCHAR UNIQUE, pass VARCHAR,"
                + " gender VARCHAR DEFAULT '1', address VARCHAR DEFAULT '', location VARCHAR DEFAULT '',"
                + " adminflag VARCHAR DEFAULT '0', joined TIMESTAMP DEFAULT LOCALTIMESTAMP)",
            "CREATE TABLE institutions(id INT AUTO_INCREMENT PRIMARY KEY, code VARCHAR, name VARCHAR, address VARCHAR,"
                + " phone VARCHAR, email VARCHAR, website VARCHAR, location VARCHAR, gst VARCHAR, statecode VARCHAR,"
                + " insti_type VARCHAR DEFAULT '0', status INT DEFAULT 0, requester INT,"
                + " rdate TIMESTAMP DEFAULT LOCALTIMESTAMP, approver INT, adate TIMESTAMP)",
            "CREATE TABLE members(id INT AUTO_INCREMENT PRIMARY KEY, instid INT, batchid INT DEFAULT 0, userid INT,"
                + " usertype VARCHAR, addedby INT, added TIMESTAMP DEFAULT LOCALTIMESTAMP)",
            "CREATE TABLE masters(id INT AUTO_INCREMENT PRIMARY KEY, instid INT, flag VARCHAR, code VARCHAR, name VARCHAR,"
                + " active VARCHAR DEFAULT '1', parentid INT DEFAULT 0, userid INT)",
            "CREATE TABLE tags(id INT AUTO_INCREMENT PRIMARY KEY, kind INT, itemid INT, batchid INT, instid INT,"
                + " userid INT, added TIMESTAMP DEFAULT LOCALTIMESTAMP)",
            "CREATE TABLE files(id INT AUTO_INCREMENT PRIMARY KEY, kind VARCHAR, head VARCHAR, userid VARCHAR,"
                + " instid VARCHAR, name VARCHAR, url VARCHAR, ext VARCHAR, size BIGINT, ftime VARCHAR)");
        JSONObject a = new JSONObject(new String(Files.readAllBytes(Paths.get(DIR + "server/admin.json")), UTF_8));
        exec("INSERT INTO users(name,phone,pass,adminflag) VALUES(?,?,?,?)", a.getString("name"),
                phone(a.getString("phone")), hash(a.getString("password")), a.getString("adminflag"));
        String[] l = new File(BackendServer.class.getResource("BackendServer.class").toURI()).getParentFile().list();
        Arrays.sort(l);
        for (String f : l)
            if (f.endsWith("Forms.class"))
                Class.forName("backend." + f.substring(0, f.length() - 6))
                        .getDeclaredMethod("register", BackendServer.class).invoke(null, this);
    }

    public static BackendServer start(int httpPort, int httpsPort) throws Exception {
        BackendServer s = new BackendServer();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(DIR + "server.p12")) { ks.load(in, PW); }
        KeyManagerFactory k = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        k.init(ks, PW);
        SSLContext c = SSLContext.getInstance("TLS");
        c.init(k.getKeyManagers(), null, null);
        HttpsServer hs = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 0);
        hs.setHttpsConfigurator(new HttpsConfigurator(c));
        s.https = hs;
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        for (HttpServer h : new HttpServer[]{s.http, hs}) { h.createContext("/", s::serve); h.start(); }
        return s;
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
        try (Statement st = db.createStatement()) { st.execute("SHUTDOWN"); } catch (SQLException ignored) { }
    }

    public static void main(String[] a) throws Exception {
        start(a.length > 0 ? Integer.parseInt(a[0]) : 80, a.length > 1 ? Integer.parseInt(a[1]) : 443);
    }

    /** key: "formid", or "script.php:formid" where one formid means another thing on one script. Several domains
        may take one key: a handler answers null for a request that is not its own (another flag), and the next is asked. */
    public void on(String key, Handler h) { forms.computeIfAbsent(key, k -> new ArrayList<>()).add(h); }

    void serve(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath(), type = "application/json; charset=UTF-8";
        if (!(x instanceof HttpsExchange)) plain.add(path);
        int code = 200;
        byte[] out;
        try {
            if (path.endsWith(".php")) {
                Req r = new Req(path.substring(path.lastIndexOf('/') + 1));
                parse(r, x);
                String f = r.raw("formid");
                List<Handler> hs = new ArrayList<>(forms.getOrDefault(r.script + ":" + f, List.of()));
                hs.addAll(forms.getOrDefault(f, List.of()));
                JSONObject o = null;
                synchronized (this) { for (Handler h : hs) if (o == null) o = h.on(r); }
                if (o == null) o = fail("unknown formid " + f);
                out = o.toString().getBytes(UTF_8);
            } else {
                out = path.startsWith("/ERP_V_0.1/") ? store.get(path.substring(11)) : null;
                if (out == null) { out = "not found".getBytes(); code = 404; type = "text/plain"; }
                else type = Objects.toString(URLConnection.guessContentTypeFromName(path), "application/octet-stream");
            }
        } catch (Exception e) {
            e.printStackTrace();
            out = fail(e.toString()).toString().getBytes(UTF_8);
        }
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        x.getResponseBody().write(out);
        x.close();
    }

    static void parse(Req r, HttpExchange x) throws IOException {
        byte[] b = x.getRequestBody().readAllBytes();
        String ct = Objects.toString(x.getRequestHeaders().getFirst("Content-Type"), "");
        form(r, x.getRequestURI().getRawQuery());
        if (!ct.startsWith("multipart/")) { form(r, new String(b, UTF_8)); return; }
        String sep = "--" + ct.replaceAll(".*boundary=\"?([^\";]+).*", "$1");
        for (String part : new String(b, ISO_8859_1).split(Pattern.quote(sep))) {
            int e = part.indexOf("\r\n\r\n");
            if (e < 0) continue;
            String head = part.substring(0, e), n = find(head, "; name=\""), fn = find(head, "filename=\"");
            byte[] body = part.substring(e + 4, part.length() - 2).getBytes(ISO_8859_1);
            if (fn == null) r.p.put(n, new String(body, UTF_8));
            else { r.files.put(n, body); r.names.put(n, fn.replaceAll(".*[/\\\\]", "")); }
        }
    }

    static String find(String s, String key) {
        Matcher m = Pattern.compile(Pattern.quote(key) + "([^\"]*)\"").matcher(s);
        return m.find() ? m.group(1) : null;
    }

    static void form(Req r, String s) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) r.p.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
    }

    public void ddl(String... sql) throws SQLException {
        try (Statement st = db.createStatement()) { for (String q : sql) st.execute(q); }
    }

    PreparedStatement ps(String sql, int keys, Object... a) throws SQLException {
        PreparedStatement st = db.prepareStatement(sql, keys);
        for (int i = 0; i < a.length; i++) st.setObject(i + 1, a[i]);
        return st;
    }

    public int exec(String sql, Object... a) throws SQLException {
        try (PreparedStatement st = ps(sql, Statement.NO_GENERATED_KEYS, a)) { return st.executeUpdate(); }
    }

    /** runs an INSERT, returns the new id */
    public String insert(String sql, Object... a) throws SQLException {
        try (PreparedStatement st = ps(sql, Statement.RETURN_GENERATED_KEYS, a)) {
            st.executeUpdate();
            ResultSet k = st.getGeneratedKeys();
            return k.next() ? k.getString(1) : "";
        }
    }

    /** rows as JSON objects keyed by lower-case column labels, every value a string (NULL as "") */
    public JSONArray rows(String sql, Object... a) throws Exception {
        JSONArray out = new JSONArray();
        try (PreparedStatement st = ps(sql, Statement.NO_GENERATED_KEYS, a); ResultSet r = st.executeQuery()) {
            ResultSetMetaData m = r.getMetaData();
            while (r.next()) {
                JSONObject o = new JSONObject();
                for (int i = 1; i <= m.getColumnCount(); i++)
                    o.put(m.getColumnLabel(i).toLowerCase(), Objects.toString(r.getString(i), ""));
                out.put(o);
            }
        }
        return out;
    }

    public JSONObject row(String sql, Object... a) throws Exception {
        JSONArray r = rows(sql, a);
        return r.length() > 0 ? r.getJSONObject(0) : null;
    }

    /** SQL select columns url, file_time of the newest file of kind whose head is the id in col (qualified, e.g. "u.id"; "-1", "" if none) */
    public static String pic(String kind, String col) {
        String w = " FROM files WHERE kind='" + kind + "' AND head=CAST(" + col + " AS VARCHAR) ORDER BY id DESC LIMIT 1),";
        return "COALESCE((SELECT url" + w + "'-1') url, COALESCE((SELECT ftime" + w + "'') file_time";
    }

    /** Keeps file part `part` as uploads/<name param, or kind_head.ext> and records it in files under (kind, head,
        user); replace drops that key's former files first. A stored file is never overwritten by another record. */
    public String save(Req r, String part, String kind, String head, String user, boolean replace) throws Exception {
        byte[] b = r.file(part);
        if (b == null) return null;
        String fn = r.fileName(part), ext = r.param("extension"), name = r.param("name");
        if (ext.isEmpty() && fn.contains(".")) ext = fn.substring(fn.lastIndexOf('.') + 1);
        if (name.isEmpty()) name = kind.replace('/', '_') + "_" + head + (ext.isEmpty() ? "" : "." + ext);
        name = name.replaceAll("[^\\w.-]", "_");
        if (replace) {
            JSONArray old = rows("SELECT url FROM files WHERE kind=? AND head=? AND userid=?", kind, head, user);
            for (int i = 0; i < old.length(); i++) drop(kind, old.getJSONObject(i).getString("url"));
        }
        String url = "uploads/" + name;
        for (int i = 1; store.containsKey(url); i++) url = "uploads/" + i + "_" + name;
        store.put(url, b);
        exec("INSERT INTO files(kind,head,userid,instid,name,url,ext,size,ftime) VALUES(?,?,?,?,?,?,?,?,?)", kind, head,
                user, r.param("instid"), fn, url, ext, b.length, String.valueOf(System.currentTimeMillis()));
        return url;
    }

    /** deletes the stored file url of kind and its record; returns how many records went */
    public int drop(String kind, String url) throws SQLException {
        int n = exec("DELETE FROM files WHERE kind=? AND url=?", kind, url);
        if (n > 0) store.remove(url);
        return n;
    }

    /** parses SQL-like tuples "(1,'a',\"b\",NOW(),@X),(…)" into values: quotes and escapes undone, NOW() as the
        current time, NULL as null, other words as written */
    public static List<List<String>> tuples(String s) {
        List<List<String>> out = new ArrayList<>();
        List<String> t = null;
        StringBuilder b = new StringBuilder();
        boolean quoted = false;
        char q = 0;
        int depth = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (q != 0) {
                if (c == '\\' && i + 1 < s.length()) b.append(s.charAt(++i));
                else if (c == q && i + 1 < s.length() && s.charAt(i + 1) == q) b.append(s.charAt(++i));
                else if (c == q) q = 0;
                else b.append(c);
            } else if (t == null) {
                if (c == '(') t = new ArrayList<>();
            } else if (c == '\'' || c == '"') { q = c; quoted = true; }
            else if (c == '(') { depth++; b.append(c); }
            else if (depth > 0) { if (c == ')') depth--; b.append(c); }
            else if (c == ',' || c == ')') {
                String v = b.toString();
                t.add(quoted ? v : v.equalsIgnoreCase("NOW()") ? new java.sql.Timestamp(System.currentTimeMillis()).toString()
                        : v.equalsIgnoreCase("NULL") ? null : v);
                b.setLength(0);
                quoted = false;
                if (c == ')') { out.add(t); t = null; }
            } else if (!Character.isWhitespace(c)) b.append(c);
        }
        return out;
    }

    /** the last 10 digits of a number that has at least 10, else the text trimmed */
    public static String phone(String s) {
        String d = s.replaceAll("\\D", "");
        return d.length() >= 10 ? d.substring(d.length() - 10) : s.trim();
    }

    public static String hash(String s) throws Exception {
        return String.format("%064x", new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(s.getBytes(UTF_8))));
    }

    public static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        try { for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]); }
        catch (JSONException e) { throw new RuntimeException(e); }
        return o;
    }

    public static JSONObject status(String code, String msg) { return obj("result_status", obj("code", code, "message", msg)); }

    public static JSONObject fail(String msg) { return status("0", msg); }

    /** code "1" with request_details = d, or {request_id: d} when d is not an object */
    public static JSONObject done(Object d) {
        return obj("result_status", obj("code", "1", "message", "success"),
                "request_details", d instanceof JSONObject ? d : obj("request_id", String.valueOf(d)));
    }

    /** code "1" with result_details.transaction = t; code "0" "No data found" when t is empty */
    public static JSONObject list(JSONArray t) {
        return t.length() == 0 ? fail("No data found")
                : obj("result_status", obj("code", "1", "message", "success"), "result_details", obj("transaction", t));
    }

    /** the upload reply (JsonResponse) for the url that save returned */
    public static JSONObject uploaded(String url) {
        return url == null ? obj("responsestatus", 0, "message", "No file received") : obj("responsestatus", 1, "message", "Uploaded");
    }
}
