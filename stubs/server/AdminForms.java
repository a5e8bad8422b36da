/* Admin formids of the backend stand-in: institution requests and profiles, versions, ad boards. */
package backend;

import org.json.JSONObject;
import static backend.BackendServer.*;

class AdminForms {
    static boolean admin(BackendServer s, String uid) throws Exception {
        JSONObject u = s.row("SELECT adminflag FROM users WHERE id=?", uid);
        return u != null && u.getString("adminflag").equals("1");
    }

    static String ymd(String dmy) { return dmy.substring(6) + dmy.substring(3, 5) + dmy.substring(0, 2); }

    static void register(BackendServer s) throws Exception {
        s.ddl("CREATE TABLE versions(id INT AUTO_INCREMENT PRIMARY KEY, transid VARCHAR, code VARCHAR, comment VARCHAR,"
                + " userid INT, vtime TIMESTAMP DEFAULT LOCALTIMESTAMP)");
        // actionflag 0: request an institution (lid 0; its id is the request id) or edit one (lid); 1 approve, 2 reject
        s.on("5", r -> {
            String f = r.param("actionflag"), lid = r.param("lid"), uid = r.param("userid"), req = r.param("reqid");
            if (!f.equals("0")) {
                if (!admin(s, r.param("approvalid"))) return fail("Not permitted");
                JSONObject q = s.row("SELECT requester FROM institutions WHERE id=? AND status=0", req);
                if (q == null) return fail("Request not found or already processed");
                boolean ok = f.equals("1");
                s.exec("UPDATE institutions SET status=?, insti_type=?, approver=?, adate=LOCALTIMESTAMP WHERE id=?", ok ? 1 : 2,
                        r.param("insti_type"), r.param("approvalid"), req);
                if (ok) s.exec("INSERT INTO members(instid,userid,usertype,addedby) VALUES(?,?,'1',?)", req, q.getString("requester"), r.param("approvalid"));
                return done(ok ? "Approved" : "Rejected");
            }
            Object[] v = {r.param("code"), r.param("name"), r.param("address"), r.param("phone"), r.param("email"),
                    r.param("website"), r.param("gst"), r.param("statecode"), r.param("location"), lid.equals("0") ? uid : lid};
            if (lid.equals("0")) {
                if (s.row("SELECT id FROM institutions WHERE code=? AND status<2", v[0]) != null) return fail("Institution code already exists");
                return done(s.insert("INSERT INTO institutions(code,name,address,phone,email,website,gst,statecode,location,requester)"
                        + " VALUES(?,?,?,?,?,?,?,?,?,?)", v));
            }
            if (s.row("SELECT id FROM members WHERE instid=? AND userid=? AND usertype='1'", lid, uid) == null) return fail("Not permitted");
            s.exec("UPDATE institutions SET code=?,name=?,address=?,phone=?,email=?,website=?,gst=?,statecode=?,location=? WHERE id=?", v);
            return done(lid);
        });
        // pending requests; flag "0": only those made between fdate and tdate (dd-MM-yyyy); offset counts pages
        s.on("6", r -> {
            int n = Integer.parseInt(r.param("load_limit"));
            boolean all = !r.param("flag").equals("0");
            return list(s.rows("SELECT i.id, i.code, i.name, u.name requester, FORMATDATETIME(i.rdate,'dd-MM-yyyy HH:mm:ss') \"date\""
                    + " FROM institutions i LEFT JOIN users u ON u.id=i.requester WHERE i.status=0 AND (? OR FORMATDATETIME(i.rdate,'yyyyMMdd')"
                    + " BETWEEN ? AND ?) ORDER BY i.id DESC LIMIT ? OFFSET ?", all, all ? "" : ymd(r.param("fdate")),
                    all ? "" : ymd(r.param("tdate")), n, n * Integer.parseInt(r.param("offset"))));
        });
        s.on("7", r -> {
            JSONObject d = s.row("SELECT i.name, i.code, u.name requester, FORMATDATETIME(i.rdate,'dd-MM-yyyy HH:mm:ss') \"date\","
                    + " i.address, i.phone, u.phone phoneuser, i.website, i.email FROM institutions i LEFT JOIN users u ON u.id=i.requester"
                    + " WHERE i.id=?", r.param("reqid"));
            return d == null ? fail("Request not found") : done(d);
        });
        s.on("75", r -> {
            JSONObject d = s.row("SELECT id, code, name, COALESCE((SELECT MIN(usertype) FROM members m WHERE m.instid=i.id AND m.userid=?),'0')"
                    + " usertype, insti_type, address, phone phno, email, website, gst, statecode FROM institutions i WHERE id=? AND status=1",
                    r.param("userid"), r.param("instid"));
            return d == null ? fail("Institution not found") : done(d);
        });
        s.on("41", r -> {
            JSONObject v = s.row("SELECT code FROM versions WHERE transid=? ORDER BY id DESC LIMIT 1", r.param("transid"));
            return done(v == null ? "No version set" : v.getString("code"));
        });
        s.on("42", r -> {
            if (!admin(s, r.param("userid"))) return fail("Not permitted");
            if (!r.param("versioncode").matches("\\d+")) return done("Invalid version code");
            s.exec("INSERT INTO versions(transid,code,comment,userid) VALUES(?,?,?,?)", r.param("transid"), r.param("versioncode"),
                    r.param("comment"), r.param("userid"));
            return done("saved");
        });
        s.on("51", r -> list(s.rows("SELECT url, ftime file_time FROM files WHERE kind='12/5' AND head=? ORDER BY id", r.param("instid"))));
        s.on("50", r -> s.drop("12/5", r.param("file_url")) > 0 ? status("1", "Deleted") : status("-2", "Board not found"));
    }
}
