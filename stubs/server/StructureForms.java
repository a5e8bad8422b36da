/* Structure formids of the backend stand-in: groups, classes, batches, syllabus, members of an institution, batch tags. */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;
import java.util.*;
import static backend.BackendServer.*;

class StructureForms {
    static final List<String> MASTERS = List.of("3", "4", "5"), SYLLABUS = List.of("subject", "module", "lesson");

    /** the user's role in the institution: "1" admin, "2" teacher, "3" student, "" none */
    static String role(BackendServer s, String inst, String uid) throws Exception {
        return s.row("SELECT COALESCE(MIN(usertype),'') t FROM members WHERE instid=? AND userid=?", inst, uid).getString("t");
    }

    /** the class of a batch counts only in a class-type institution */
    static String cls(BackendServer s, Req r, String key) throws Exception {
        JSONObject i = s.row("SELECT insti_type FROM institutions WHERE id=?", r.param("instid"));
        return i != null && i.getString("insti_type").equals("1") ? r.param(key) : "";
    }

    static Object[] page(Req r) {
        int n = Integer.parseInt(r.param("load_limit"));
        return new Object[]{n, n * Integer.parseInt(r.param("offset"))};
    }

    static Object[] args(Object... a) { return a; }

    static Object[] cat(Object[] a, Object[] b) {
        Object[] o = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, o, a.length, b.length);
        return o;
    }

    static List<String> ids(String csv) {
        List<String> l = new ArrayList<>();
        for (String v : csv.split(",")) if (v.trim().matches("\\d+")) l.add(v.trim());
        return l;
    }

    /** drops the tags of (kind, item) on the batches in del, adds those on the batches in add; batches of inst only */
    static void tag(BackendServer s, int kind, String item, String inst, List<String> del, List<String[]> add) throws Exception {
        for (String b : del) s.exec("DELETE FROM tags WHERE kind=? AND itemid=? AND batchid=? AND instid=?", kind, item, b, inst);
        for (String[] a : add)
            if (s.row("SELECT id FROM masters WHERE id=? AND instid=? AND flag='5'", a[0], inst) != null
                    && s.row("SELECT id FROM tags WHERE kind=? AND itemid=? AND batchid=?", kind, item, a[0]) == null)
                s.exec("INSERT INTO tags(kind,itemid,batchid,instid,userid) VALUES(?,?,?,?,?)", kind, item, a[0], inst, a[1]);
    }

    /** (batchid, tagger) of each tuple, at the given places */
    static List<String[]> pairs(String addlist, int b, int u) {
        List<String[]> l = new ArrayList<>();
        for (List<String> t : tuples(addlist)) l.add(new String[]{t.get(b), t.get(u)});
        return l;
    }

    static void register(BackendServer s) throws Exception {
        s.ddl("ALTER TABLE masters ADD COLUMN descr VARCHAR DEFAULT ''",
                "CREATE TABLE struct_notes(instid INT, userid INT, joindate VARCHAR, remarks VARCHAR)");
        // groups (3), classes of a group (4), batches (5, of a class in a class-type institution); admins only
        s.on("9", r -> {
            String f = r.param("flag_table"), inst = r.param("instid"), lid = r.param("lid");
            if (!MASTERS.contains(f)) return null;
            if (!role(s, inst, r.param("userid")).equals("1")) return fail("Not permitted");
            String parent = f.equals("4") ? r.param("groupid") : cls(s, r, "classid");
            if (parent.isEmpty()) parent = "0";
            if (s.row("SELECT id FROM masters WHERE instid=? AND flag=? AND code=? AND id<>?", inst, f, r.param("code"), lid) != null)
                return done("Code already exists");
            if (lid.equals("0"))
                return done(s.insert("INSERT INTO masters(instid,flag,code,name,active,parentid,userid) VALUES(?,?,?,?,?,?,?)",
                        inst, f, r.param("code"), r.param("name"), r.param("active"), parent, r.param("userid")));
            return s.exec("UPDATE masters SET code=?, name=?, active=? WHERE id=? AND instid=? AND flag=?", r.param("code"),
                    r.param("name"), r.param("active"), lid, inst, f) > 0 ? done(lid) : fail("Not found");
        });
        // flag_active "1": active ones only; classes with their group (all, or one group's when flag_form "0")
        s.on("10", r -> {
            String f = r.param("flag_table"), p = f.equals("4") ? r.param("groupid") : f.equals("5") ? cls(s, r, "classid") : "";
            if (!MASTERS.contains(f)) return null;
            if (f.equals("4") && !r.param("flag_form").equals("0")) p = "";
            return list(s.rows("SELECT m.id, m.code, m.name, m.active, m.parentid group_id, COALESCE(g.name,'') group_name FROM masters m"
                    + " LEFT JOIN masters g ON g.id=m.parentid AND g.flag='3' WHERE m.instid=? AND m.flag=? AND (m.active='1' OR ?<>'1')"
                    + " AND (?='' OR CAST(m.parentid AS VARCHAR)=?) ORDER BY " + (f.equals("4") ? "g.name, m.parentid, " : "") + "m.id LIMIT ? OFFSET ?",
                    cat(args(r.param("instid"), f, r.param("flag_active"), p, p), page(r))));
        });
        // batches for a user: all for an admin, a teacher's own (tagged to them) else
        s.on("97", r -> {
            String inst = r.param("instid"), u = r.param("userID"), c = r.param("classid");
            return list(s.rows("SELECT id, code, name, active FROM masters b WHERE instid=? AND flag='5' AND (active='1' OR ?<>'1')"
                    + " AND (?='' OR CAST(parentid AS VARCHAR)=?) AND (? OR EXISTS(SELECT 1 FROM tags t WHERE t.kind=5 AND t.itemid=? AND t.batchid=b.id))"
                    + " ORDER BY name, id LIMIT ? OFFSET ?", cat(args(inst, r.param("flag_active"), c, c,
                    role(s, inst, u).equals("1"), u), page(r))));
        });
        // syllabus, flag_table 0 subjects, 1 modules of subjectid, 2 lessons of moduleid
        s.on("19", r -> {
            if (!List.of("0", "1", "2").contains(r.param("flag_table"))) return null;
            int t = Integer.parseInt(r.param("flag_table"));
            String p = t == 0 ? "0" : r.param(t == 1 ? "subjectid" : "moduleid");
            return list(s.rows("SELECT id, name, descr \"desc\", active FROM masters WHERE instid=? AND flag=? AND parentid=?"
                    + " AND (active='1' OR ?<>'1') ORDER BY id LIMIT ? OFFSET ?",
                    cat(args(r.param("instid"), SYLLABUS.get(t), p, r.param("flag_active")), page(r))));
        });
        s.on("20", r -> {
            String ft = r.param("flag_table"), inst = r.param("instid"), lid = r.param("lid");
            if (!List.of("0", "1", "2").contains(ft)) return null;
            int t = Integer.parseInt(ft);
            String f = SYLLABUS.get(t), p = t == 0 ? "0" : r.param(t == 1 ? "subjectid" : "moduleid");
            if (!List.of("1", "2").contains(role(s, inst, r.param("userid")))) return fail("Not permitted");
            if (s.row("SELECT id FROM masters WHERE instid=? AND flag=? AND parentid=? AND LOWER(name)=LOWER(?) AND id<>?", inst, f, p,
                    r.param("name"), lid) != null) return done("Name already exists");
            if (lid.equals("0"))
                return done(s.insert("INSERT INTO masters(instid,flag,code,name,descr,active,parentid,userid) VALUES(?,?,?,?,?,?,?,?)",
                        inst, f, r.param("name"), r.param("name"), r.param("desc"), r.param("active"), p, r.param("userid")));
            return s.exec("UPDATE masters SET code=?, name=?, descr=?, active=? WHERE id=? AND instid=? AND flag=?", r.param("name"),
                    r.param("name"), r.param("desc"), r.param("active"), lid, inst, f) > 0 ? done(lid) : fail("Not found");
        });
        // the app users among the phone's numbers, with their role here ("4" none), sorted by it
        s.on("13", r -> {
            List<String> n = new ArrayList<>();
            for (String v : r.param("numbers").split(",")) if (!v.trim().equals("0")) n.add(phone(v));
            if (n.isEmpty()) return fail("No contacts");
            return list(s.rows("SELECT * FROM (SELECT u.id userid, u.name, u.phone, COALESCE((SELECT MIN(usertype) FROM members m"
                    + " WHERE m.instid=? AND m.userid=u.id),'4') type, " + pic("12/3", "u.id") + " FROM users u WHERE u.phone IN ("
                    + String.join(",", Collections.nCopies(n.size(), "?")) + ")) x ORDER BY type, name",
                    cat(args(r.param("instid")), n.toArray())));
        });
        // adds (tuples (instid,batchid,userid,usertype,addedby,NOW())), removes (deletelist) or turns teachers into this role
        s.on("15", r -> {
            String inst = r.param("instid"), ut = r.param("usertype_assign");
            List<List<String>> add = tuples(r.param("addlist"));
            for (List<String> t : add) {
                String by = role(s, inst, t.get(4));
                if (!by.equals("1") && !(by.equals("2") && !ut.equals("1"))) return fail("Not permitted");
            }
            for (String u : ids(r.param("updatelist")))
                s.exec("UPDATE members SET usertype=? WHERE instid=? AND userid=? AND usertype='2'", ut, inst, u);
            for (String u : ids(r.param("deletelist"))) s.exec("DELETE FROM members WHERE instid=? AND userid=? AND usertype=?", inst, u, ut);
            for (List<String> t : add)
                if (s.row("SELECT id FROM members WHERE instid=? AND userid=? AND usertype=?", inst, t.get(2), ut) == null)
                    s.exec("INSERT INTO members(instid,batchid,userid,usertype,addedby) VALUES(?,?,?,?,?)", inst,
                            ut.equals("3") ? t.get(1) : "0", t.get(2), ut, t.get(4));
            return done("saved");
        });
        // one user by phone, with their batch (flag_form "3") or their role flag_form, join date and remarks
        s.on("43", r -> {
            String inst = r.param("instid"), f = r.param("flag_form");
            if (f.equals("1") && !r.param("usertype").equals("1")) return status("-1", "Only admins can manage admins");
            JSONObject u = s.row("SELECT id userid, name, phone, CASE gender WHEN '1' THEN 'Male' WHEN '2' THEN 'Female' ELSE 'Others' END"
                    + " gender, address, " + pic("12/3", "u.id") + " FROM users u WHERE phone=?",
                    phone(r.param("number")));
            if (u == null) return fail("No user with this number");
            JSONObject m = s.row("SELECT m.usertype, m.batchid, COALESCE(b.name,'') batchname, FORMATDATETIME(m.added,'dd-MM-yyyy') d"
                    + " FROM members m LEFT JOIN masters b ON b.id=m.batchid WHERE m.instid=? AND m.userid=? AND m.usertype=?",
                    inst, u.getString("userid"), f);
            JSONObject n = s.row("SELECT joindate, remarks FROM struct_notes WHERE instid=? AND userid=?", inst, u.getString("userid"));
            u.put("joindate", n != null ? n.getString("joindate") : m != null ? m.getString("d")
                    : new java.text.SimpleDateFormat("dd-MM-yyyy").format(new Date()));
            u.put("remarks", n == null ? "" : n.getString("remarks"));
            if (f.equals("3")) u.put("batchid", m == null ? "0" : m.getString("batchid")).put("batchname", m == null ? "" : m.getString("batchname"));
            else u.put("usertype", m == null ? "0" : f);
            return done(u);
        });
        // flag 0 adds assign_userid to the role (a student to batchid), 1 removes them from it
        s.on("44", r -> {
            String inst = r.param("instid"), ut = r.param("usertype"), u = r.param("assign_userid"), by = role(s, inst, r.param("userid"));
            if (!by.equals("1") && !(by.equals("2") && !ut.equals("1"))) return fail("Not permitted");
            boolean in = s.row("SELECT id FROM members WHERE instid=? AND userid=? AND usertype=?", inst, u, ut) != null;
            if (r.param("flag").equals("1")) {
                if (!in) return done("Not found");
                s.exec("DELETE FROM members WHERE instid=? AND userid=? AND usertype=?", inst, u, ut);
                return done("SAVED");
            }
            if (in) return done(ut.equals("3") ? "Already in a batch" : "Already added");
            s.exec("INSERT INTO members(instid,batchid,userid,usertype,addedby) VALUES(?,?,?,?,?)", inst, ut.equals("3") ? r.param("batchid") : "0",
                    u, ut, r.param("userid"));
            if (ut.equals("3")) note(s, inst, u, r);
            return done("SAVED");
        });
        s.on("56", r -> {
            if (s.row("SELECT id FROM members WHERE instid=? AND userid=? AND usertype='3'", r.param("instid"), r.param("userid")) == null)
                return fail("Not a student here");
            note(s, r.param("instid"), r.param("userid"), r);
            return done("updated");
        });
        // teachers (userType 2) or a batch's students; flag_search "1": by name
        s.on("30", r -> {
            String t = r.param("userType"), b = t.equals("3") ? r.param("batchid") : "";
            return list(s.rows("SELECT DISTINCT u.id, u.name, u.phone, " + pic("12/3", "u.id") + " FROM users u JOIN members m ON m.userid=u.id"
                    + " WHERE m.instid=? AND m.usertype=? AND (?='' OR CAST(m.batchid AS VARCHAR)=?) AND (?<>'1' OR LOWER(u.name) LIKE LOWER(?))"
                    + " ORDER BY u.name, u.id LIMIT ? OFFSET ?", cat(args(r.param("instid"), t, b, b, r.param("flag_search"),
                    "%" + r.param("name") + "%"), page(r))));
        });
        // the batches (of classid) not tagged (flag_tab 0) or tagged (1) to the item; for live classes (4) all, include "0" if tagged
        s.on("26", r -> {
            int k = Integer.parseInt(r.param("flag_form"));
            String item = r.param(new String[]{"", "examid", "videoid", "headerID", "liveclassID", "userID", "headerID", "headerID"}[k]);
            String c = r.param("classid");
            return list(s.rows("SELECT * FROM (SELECT b.id, b.name, b.code, CASE WHEN EXISTS(SELECT 1 FROM tags t WHERE t.kind=? AND t.itemid=?"
                    + " AND t.batchid=b.id) THEN '0' ELSE '1' END include FROM masters b WHERE b.instid=? AND b.flag='5' AND b.active='1'"
                    + " AND (?='' OR CAST(b.parentid AS VARCHAR)=?)) x WHERE ? OR include=? ORDER BY name, id", k, item, r.param("instid"), c, c, k == 4,
                    r.param("flag_tab").equals("1") ? "0" : "1"));
        });
        s.on("27", r -> {
            tag(s, 1, r.param("examid"), r.param("instid"), ids(r.param("deletelist")), pairs(r.param("addlist"), 1, 2));
            return done("saved");
        });
        s.on("40", r -> {
            tag(s, 2, r.param("videoid"), r.param("instid"), ids(r.param("deletelist")), pairs(r.param("addlist"), 1, 2));
            return done("saved");
        });
        s.on("63", r -> {
            int k = new int[]{3, 6, 7}[Integer.parseInt(r.param("transID"))];
            tag(s, k, r.param("headerID"), r.param("instid"), ids(r.param("deletelist")), pairs(r.param("addlist"), 1, 2));
            return done("saved");
        });
        s.on("39", r -> {
            tag(s, 5, r.param("userID"), r.param("instid"), ids(r.param("deletelist")), pairs(r.param("addlist"), 2, 3));
            return done("saved");
        });
        // addlist: the whole new set of batches (of classID, or all) for the live class
        s.on("89", r -> {
            String item = r.param("liveclassID"), inst = r.param("instid"), c = r.param("classID");
            JSONArray old = s.rows("SELECT t.batchid FROM tags t JOIN masters b ON b.id=t.batchid WHERE t.kind=4 AND t.itemid=? AND t.instid=?"
                    + " AND (?='0' OR CAST(b.parentid AS VARCHAR)=?)", item, inst, c, c);
            List<String> del = new ArrayList<>();
            List<String[]> add = new ArrayList<>();
            for (int i = 0; i < old.length(); i++) del.add(old.getJSONObject(i).getString("batchid"));
            for (String b : ids(r.param("addlist"))) add.add(new String[]{b, r.param("userid")});
            tag(s, 4, item, inst, del, add);
            return done("SAVED");
        });
    }

    static void note(BackendServer s, String inst, String u, Req r) throws Exception {
        s.exec("DELETE FROM struct_notes WHERE instid=? AND userid=?", inst, u);
        s.exec("INSERT INTO struct_notes(instid,userid,joindate,remarks) VALUES(?,?,?,?)", inst, u, r.param("joindate"), r.param("remarks"));
    }
}
