/* Account formids of the backend stand-in: OTP, sign up, log in, profile, my institutions, push token, uploads. */
package backend;

import org.json.JSONObject;
import java.security.SecureRandom;
import static backend.BackendServer.*;

class AccountForms {
    static final SecureRandom RND = new SecureRandom();

    static void register(BackendServer s) throws Exception {
        s.ddl("CREATE TABLE tokens(id INT AUTO_INCREMENT PRIMARY KEY, userid INT, clientid VARCHAR, active VARCHAR)");
        // no SMS here: the code goes back in the reply, which the app compares on the device
        s.on("60", r -> {
            String m = phone(r.param("mobile"));
            JSONObject u = s.row("SELECT id userid, phone mobile, name username FROM users WHERE phone=?", m);
            boolean up = r.param("form_flag").equals("1");
            if (up == (u != null)) return fail(up ? "Mobile number already registered" : "Mobile number not registered");
            return done((u == null ? new JSONObject() : u).put("otp_code", String.format("%06d", RND.nextInt(1000000))).put("sent_to", m));
        });
        s.on("3", r -> {
            String m = phone(r.param("mobile"));
            if (s.row("SELECT id FROM users WHERE phone=?", m) != null) return fail("Mobile number already registered");
            return done(s.insert("INSERT INTO users(name,phone,pass,gender,address,location) VALUES(?,?,?,?,?,?)", r.param("name"),
                    m, hash(r.param("password")), r.param("gender"), r.param("address"), r.param("location")));
        });
        s.on("4", r -> {
            JSONObject u = s.row("SELECT id userid, phone, name username, adminflag, pass FROM users WHERE phone=?", phone(r.param("mobile")));
            return u == null || !u.remove("pass").equals(hash(r.param("password"))) ? fail("Invalid mobile number or password") : done(u);
        });
        s.on("14", r -> {
            String id = r.param("userid");
            if (s.row("SELECT id FROM users WHERE id=?", id) == null) return fail("User not found");
            if (r.param("flag_update").equals("2")) s.exec("UPDATE users SET pass=? WHERE id=?", hash(r.param("password")), id);
            else {
                String m = phone(r.param("phone"));
                if (s.row("SELECT id FROM users WHERE phone=? AND id<>?", m, id) != null) return fail("Mobile number already registered");
                s.exec("UPDATE users SET name=?, phone=?, gender=?, address=? WHERE id=?", r.param("username"), m, r.param("gender"), r.param("address"), id);
            }
            return done("updated");
        });
        s.on("45", r -> {
            JSONObject u = s.row("SELECT name, phone, gender, address, " + pic("12/3", "u.id") + " FROM users u WHERE id=?", r.param("userid"));
            return u == null ? fail("User not found") : done(u);
        });
        s.on("67", r -> obj("result_insti", list(s.rows("SELECT i.id, i.code, i.name, MIN(m.usertype) usertype, i.insti_type, "
                + pic("12/2", "i.id") + ", " + FeeForms.gate(s, r.param("userid")) + " subscribe_id FROM institutions i JOIN members m ON m.instid=i.id"
                + " WHERE m.userid=? AND i.status=1 GROUP BY i.id, i.code, i.name, i.insti_type ORDER BY i.name", r.param("userid")))));
        s.on("74", r -> {
            boolean had = s.exec("UPDATE tokens SET active=? WHERE userid=? AND clientid=?", r.param("active"), r.param("userid"), r.param("clientid")) > 0;
            if (!had) s.exec("INSERT INTO tokens(userid,clientid,active) VALUES(?,?,?)", r.param("userid"), r.param("clientid"), r.param("active"));
            return done(had ? "2" : "1");
        });
        // files kinds: "12/<flag_upload>" (2 logo, 3 profile: head = id; 5 board: head = instid, added not replaced),
        // "90/<transid>" (0 assignment, 1 offline exam attachment), "46/<flag_upload>" (1 video, 4 document; head = file_id)
        s.on("12", r -> uploaded(s.save(r, "imageFile", "12/" + r.param("flag_upload"), r.param("headerID"), "", !r.param("flag_upload").equals("5"))));
        s.on("90", r -> uploaded(s.save(r, "file", "90/" + r.param("transid"), r.param("headerID"), "", true)));
        s.on("46", r -> uploaded(s.save(r, "singleFile", "46/" + r.param("flag_upload"), r.param("file_id"), "", true)));
    }
}
