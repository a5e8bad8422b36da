package com.drasara.wibs_e_learning;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Base of the app's tests: the backend replacement on ports 80/443, and the host's part of running screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = BackendServer.start(80, 443);
        }
    }

    /** the app reaches its backend over TLS alone */
    @After
    public void noPlainHttp() {
        List<String> plain = new ArrayList<>(server.plain);
        server.plain.clear();
        assertEquals("asked for over plain http", List.of(), plain);
    }

    /** while on, the backend answers every webservice request with 503, as a lost connection does */
    public static void webserviceFails(boolean on) throws Exception {
        java.lang.reflect.Field f = BackendServer.class.getDeclaredField("https");
        f.setAccessible(true);
        com.sun.net.httpserver.HttpServer https = (com.sun.net.httpserver.HttpServer) f.get(server);
        if (on) https.createContext("/ERP_V_0.1/webservice/", x -> { x.sendResponseHeaders(503, -1); x.close(); });
        else https.removeContext("/ERP_V_0.1/webservice/");
    }

    /** Fixtures put straight into the replacement's tables (users, institutions, members, masters). */
    public static String newUser(String name, String phone, String password) throws Exception {
        return server.insert("INSERT INTO users(name,phone,pass) VALUES(?,?,?)", name, phone, BackendServer.hash(password));
    }

    /** an approved institution; insti_type "0" batch type, "1" class type */
    public static String newInstitution(String code, String name, String instiType) throws Exception {
        return server.insert("INSERT INTO institutions(code,name,insti_type,status) VALUES(?,?,?,1)", code, name, instiType);
    }

    /** masters.flag: "3" group, "4" class, "5" batch (parent: the class, or 0) */
    public static String newMaster(String instid, String flag, String name, String parentid) throws Exception {
        return server.insert("INSERT INTO masters(instid,flag,code,name,parentid) VALUES(?,?,?,?,?)", instid, flag, name, name, parentid);
    }

    /** usertype "1" admin, "2" teacher, "3" student; batchid "0" for none */
    public static void addMember(String instid, String batchid, String userid, String usertype) throws Exception {
        server.exec("INSERT INTO members(instid,batchid,userid,usertype) VALUES(?,?,?,?)", instid, batchid, userid, usertype);
    }

    /** an item tagged to a batch; kind as the tagging screens' flag_form: 1 exam, 2 video, 3 assignment,
        4 live class, 5 teacher (itemid: the user), 6 offline exam, 7 question bank */
    public static void tag(int kind, String itemid, String batchid, String instid) throws Exception {
        server.exec("INSERT INTO tags(kind,itemid,batchid,instid) VALUES(?,?,?,?)", kind, itemid, batchid, instid);
    }

    /** whether the replacement holds a row for sql (for idleUntil) */
    public static boolean has(String sql, Object... a) {
        try { return server.row(sql, a) != null; } catch (Exception e) { throw new RuntimeException(e); }
    }

    /** the session that A_Login keeps for a logged-in user */
    public static void login(String userid, String name, String phone, String admin) {
        new SessionManager(org.robolectric.RuntimeEnvironment.getApplication()).createLoginSession(userid, name, phone, admin);
    }

    /** Idles the main looper until cond holds (Volley and Glide deliver by posting to it). */
    public static void idleUntil(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 15000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    public static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().visible().get();
    }

    /** Starts the screen that a has asked for, as the host would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity a, Class<T> expected) {
        Intent i = shadowOf(a).getNextStartedActivity();
        if (i == null) throw new AssertionError("no screen was started by " + a.getClass().getSimpleName());
        if (!i.getComponent().getClassName().equals(expected.getName()))
            throw new AssertionError("started " + i.getComponent().getClassName() + ", expected " + expected.getName());
        return start(expected, i);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static void setText(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    public static void click(Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
