/* Assignment and offline-exam formids of the backend stand-in (transid 0 assignment, 1 offline exam): create, list,
   submit, valuate, publish, reports. Attachments are files kind "90/<transid>", submissions "69/<transid>". */
package backend;

import org.json.JSONObject;
import java.math.BigDecimal;
import java.sql.Timestamp;
import static backend.BackendServer.*;

class AssignmentForms {
    static final String DT = "'dd-MM-yyyy HH:mm:ss')", KIND = "t.kind=CASE WHEN a.transid='0' THEN 3 ELSE 6 END";
    // students of the batches the item a is tagged to
    static final String STUDENTS = " FROM members m WHERE m.usertype='3' AND m.instid=a.instid AND m.batchid IN"
            + " (SELECT t.batchid FROM tags t WHERE " + KIND + " AND t.itemid=a.id)";
    static final String COUNTS = "(SELECT COUNT(DISTINCT m.userid)" + STUDENTS + ") total,"
            + " (SELECT COUNT(*) FROM assign_sub s WHERE s.assignid=a.id) submitted,"
            + " (SELECT COUNT(*) FROM assign_sub s WHERE s.assignid=a.id AND s.status=1) valuated";
    static final String ITEM = "SELECT a.id, a.name topic, a.descr \"desc\", a.active, FORMATDATETIME(a.subdate," + DT + " subdate,"
            + " a.instruct, a.mark marks, a.subjectid, COALESCE(sm.name,'') subjectname, " + att("CAST(size AS VARCHAR)", "size", "'-1'")
            + ", " + att("url", "url", "''") + ", " + att("name", "filename", "''");
    static final String FROM = " FROM assign a LEFT JOIN masters sm ON sm.id=a.subjectid";
    static final String SUBFILE = " LEFT JOIN files f ON f.kind='69/'||a.transid AND f.head=CAST(a.id AS VARCHAR) AND f.userid=CAST(s.userid AS VARCHAR)";

    static String att(String col, String as, String dflt) {
        return "COALESCE((SELECT " + col + " FROM files WHERE kind='90/'||a.transid AND head=CAST(a.id AS VARCHAR) ORDER BY id DESC LIMIT 1),"
                + dflt + ") " + as;
    }

    static boolean mine(Req r) { String t = r.param("transid"); return t.equals("0") || t.equals("1"); }

    static String tid(Req r) { return r.param("transID"); }

    static int n(Req r) { return Integer.parseInt(r.param("load_limit")); }

    static int off(Req r) { return n(r) * Integer.parseInt(r.param("offset")); }

    /** counts with pending = total - submitted (never below 0) and not_valuated = submitted - valuated */
    static JSONObject counts(BackendServer s, String sql, Object... a) throws Exception {
        JSONObject o = list(s.rows(sql, a));
        if (!o.has("result_details")) return o;
        org.json.JSONArray t = o.getJSONObject("result_details").getJSONArray("transaction");
        for (int i = 0; i < t.length(); i++) {
            JSONObject x = t.getJSONObject(i);
            int tot = x.getInt("total"), sub = x.getInt("submitted"), val = x.getInt("valuated");
            x.put("pending", String.valueOf(Math.max(0, tot - sub))).put("not_valuated", String.valueOf(sub - val));
        }
        return o;
    }

    static BigDecimal num(String v) {
        try { return new BigDecimal(v.trim()); } catch (Exception e) { return null; }
    }

    static void register(BackendServer s) throws Exception {
        s.ddl("CREATE TABLE assign(id INT AUTO_INCREMENT PRIMARY KEY, instid INT, subjectid INT, transid VARCHAR, name VARCHAR,"
                + " descr VARCHAR, instruct VARCHAR, subdate TIMESTAMP, mark VARCHAR, active VARCHAR, userid INT, published INT DEFAULT 0)",
            "CREATE TABLE assign_sub(id INT AUTO_INCREMENT PRIMARY KEY, assignid INT, userid INT, mark VARCHAR DEFAULT '',"
                + " grade VARCHAR DEFAULT '', remarks VARCHAR DEFAULT '', status INT DEFAULT 0, stime TIMESTAMP DEFAULT LOCALTIMESTAMP)");
        // save (lid 0 new, else update)
        s.on("20", r -> {
            if (!r.param("flag_table").equals("9") || !mine(r)) return null;
            BigDecimal m = num(r.param("mark"));
            if (r.param("name").trim().isEmpty()) return fail("Topic is empty");
            if (m == null || m.signum() <= 0) return fail("Invalid mark");
            if (s.row("SELECT id FROM masters WHERE id=? AND instid=? AND flag='subject'", r.param("subjectid"), r.param("instid")) == null)
                return fail("Subject not found");
            Object[] v = {r.param("name"), r.param("desc"), r.param("instruct"), Timestamp.valueOf(r.param("subdate")), r.param("mark"),
                    r.param("active"), r.param("subjectid"), r.param("instid"), r.param("transid"), r.param("lid").equals("0") ? r.param("userid") : r.param("lid")};
            if (r.param("lid").equals("0"))
                return done(s.insert("INSERT INTO assign(name,descr,instruct,subdate,mark,active,subjectid,instid,transid,userid)"
                        + " VALUES(?,?,?,?,?,?,?,?,?,?)", v));
            if (s.exec("UPDATE assign SET name=?,descr=?,instruct=?,subdate=?,mark=?,active=?,subjectid=? WHERE instid=? AND transid=? AND id=?", v) == 0)
                return fail("Not found");
            return done(r.param("lid"));
        });
        // a subject's items
        s.on("61", r -> !mine(r) ? null : list(s.rows(ITEM + FROM + " WHERE a.instid=? AND a.subjectid=? AND a.transid=?"
                + " ORDER BY a.id DESC LIMIT ? OFFSET ?", r.param("instid"), r.param("subjectid"), r.param("transid"), n(r), off(r))));
        s.on("94", r -> {
            JSONObject o = s.row("SELECT " + att("CAST(size AS VARCHAR)", "size", "'-1'") + ", " + att("url", "url", "''") + ", "
                    + att("name", "filename", "''") + " FROM assign a WHERE a.id=? AND a.instid=?", r.param("headerID"), r.param("instid"));
            return o == null ? fail("Not found") : done(o);
        });
        // flag_form 1: the institution's items (to assign); 2: those tagged to the student's batches, submitted 1 if done
        for (String[] f : new String[][]{{"68", "0"}, {"93", "1"}})
            s.on(f[0], r -> {
                boolean st = r.param("flag_form").equals("2");
                String u = r.param("userid"), i = r.param("instid");
                return list(s.rows(ITEM + ", " + (st ? "(SELECT COUNT(*) FROM assign_sub s WHERE s.assignid=a.id AND s.userid=?)" : "0")
                        + " submitted" + FROM + " WHERE a.instid=? AND a.transid=?" + (st ? " AND a.active='1' AND EXISTS(SELECT 1"
                        + STUDENTS + " AND m.userid=?)" : "") + " ORDER BY a.subjectid, a.id DESC LIMIT ? OFFSET ?",
                        st ? new Object[]{u, i, f[1], u, n(r), off(r)} : new Object[]{i, f[1], n(r), off(r)}));
            });
        // a student submits an answer file (Ion upload, read as JsonResponse)
        s.on("69", r -> {
            String id = r.param("headerID"), u = r.param("userid");
            JSONObject a = s.row("SELECT a.published FROM assign a WHERE a.id=? AND a.transid=? AND EXISTS(SELECT 1" + STUDENTS
                    + " AND m.userid=?)", id, tid(r), u);
            if (a == null) return obj("responsestatus", 0, "message", "Not assigned to you");
            if (a.getString("published").equals("1")) return obj("responsestatus", 0, "message", "Marks already published");
            String url = s.save(r, "file", "69/" + tid(r), id, u, true);
            if (url != null && s.exec("UPDATE assign_sub SET stime=LOCALTIMESTAMP WHERE assignid=? AND userid=?", id, u) == 0)
                s.exec("INSERT INTO assign_sub(assignid,userid) VALUES(?,?)", id, u);
            return uploaded(url);
        });
        s.on("70", r -> {
            JSONObject o = s.row("SELECT CAST(f.size AS VARCHAR) size, f.url, f.name filename FROM assign_sub s JOIN assign a ON a.id=s.assignid"
                    + SUBFILE + " WHERE s.assignid=? AND s.userid=?", r.param("headerID"), r.param("userid"));
            return done(o == null || o.getString("url").isEmpty() ? obj("size", "-1", "url", "", "filename", "") : o);
        });
        // valuation: unpublished items with counts
        s.on("76", r -> counts(s, ITEM + ", " + COUNTS + FROM + " WHERE a.instid=? AND a.transid=? AND a.published=0"
                + " ORDER BY a.subjectid, a.id DESC LIMIT ? OFFSET ?", r.param("instid"), tid(r), n(r), off(r)));
        s.on("80", r -> counts(s, ITEM + ", " + COUNTS + FROM + " WHERE a.instid=? AND a.transid=? AND a.published=0"
                + " ORDER BY a.subjectid, a.id DESC", r.param("instid"), tid(r)));
        // submitted students (flag_search 1: names containing name)
        s.on("77", r -> list(s.rows("SELECT u.id userid, u.name username, COALESCE(f.name,'') filename, " + pic("12/3", "u.id")
                + ", s.id id_submit, FORMATDATETIME(s.stime," + DT + " submit_time, s.mark, COALESCE(f.url,'') url_file, s.grade, s.remarks,"
                + " s.status, COALESCE(m.batchid,0) batchid, COALESCE(b.name,'') batchname, u.phone FROM assign_sub s JOIN assign a ON a.id=s.assignid"
                + " JOIN users u ON u.id=s.userid" + SUBFILE + " LEFT JOIN members m ON m.userid=s.userid AND m.instid=a.instid AND m.usertype='3'"
                + " AND m.batchid IN (SELECT t.batchid FROM tags t WHERE " + KIND + " AND t.itemid=a.id) LEFT JOIN masters b ON b.id=m.batchid"
                + " WHERE a.id=? AND a.transid=? AND (?<>'1' OR LOWER(u.name) LIKE ?) ORDER BY m.batchid, u.name LIMIT ? OFFSET ?",
                r.param("headerID"), tid(r), r.param("flag_search"), "%" + r.param("name").toLowerCase() + "%", n(r), off(r))));
        s.on("79", r -> list(s.rows("SELECT DISTINCT u.id userid, u.name username, " + pic("12/3", "u.id") + ", m.batchid, b.name batchname,"
                + " u.phone FROM assign a JOIN tags t ON t.itemid=a.id AND " + KIND + " JOIN members m ON m.batchid=t.batchid AND m.instid=a.instid"
                + " AND m.usertype='3' JOIN users u ON u.id=m.userid LEFT JOIN masters b ON b.id=m.batchid WHERE a.id=? AND a.transid=?"
                + " AND NOT EXISTS(SELECT 1 FROM assign_sub s WHERE s.assignid=a.id AND s.userid=m.userid) AND (?<>'1' OR LOWER(u.name) LIKE ?)"
                + " ORDER BY m.batchid, u.name LIMIT ? OFFSET ?", r.param("headerID"), tid(r), r.param("flag_search"),
                "%" + r.param("name").toLowerCase() + "%", n(r), off(r))));
        // marks of one submission (headerID); not above the item's maximum
        s.on("78", r -> {
            JSONObject a = s.row("SELECT a.mark, a.published FROM assign_sub s JOIN assign a ON a.id=s.assignid WHERE s.id=? AND a.id=?",
                    r.param("headerID"), r.param("assign_id"));
            if (a == null) return fail("Submission not found");
            BigDecimal m = num(r.param("mark")), max = num(a.getString("mark"));
            if (m == null || m.signum() < 0) return fail("Invalid mark");
            if (max != null && m.compareTo(max) > 0) return fail("Mark cannot exceed maximum mark " + a.getString("mark"));
            if (a.getString("published").equals("1")) return fail("Marks already published");
            s.exec("UPDATE assign_sub SET mark=?, grade=?, remarks=?, status=1 WHERE id=?", r.param("mark"), r.param("grade"),
                    r.param("remarks"), r.param("headerID"));
            return done(obj("rs_mark", r.param("mark"), "rs_grade", r.param("grade"), "rs_remarks", r.param("remarks"), "rs_status", "1"));
        });
        s.on("81", r -> {
            JSONObject a = s.row("SELECT (SELECT COUNT(*) FROM assign_sub s WHERE s.assignid=a.id AND s.status=0) nv FROM assign a"
                    + " WHERE a.id=? AND a.instid=? AND a.transid=?", r.param("headerID"), r.param("instid"), tid(r));
            if (a == null) return fail("Not found");
            if (!a.getString("nv").equals("0")) return fail(a.getString("nv") + " pending for valuation");
            s.exec("UPDATE assign SET published=1 WHERE id=?", r.param("headerID"));
            return done("published");
        });
        // reports: subjects with their items, a subject's published (flag_publish 1) or unpublished items
        s.on("82", r -> list(s.rows("SELECT sm.id, sm.name, '' \"desc\", COUNT(*) count, SUM(a.published) published,"
                + " COUNT(*)-SUM(a.published) not_published FROM assign a JOIN masters sm ON sm.id=a.subjectid WHERE a.instid=? AND a.transid=?"
                + " GROUP BY sm.id, sm.name ORDER BY sm.name LIMIT ? OFFSET ?", r.param("instid"), tid(r), n(r), off(r))));
        s.on("83", r -> counts(s, ITEM + ", " + COUNTS + FROM + " WHERE a.instid=? AND a.subjectid=? AND a.transid=? AND a.published=?"
                + " ORDER BY a.id DESC LIMIT ? OFFSET ?", r.param("instid"), r.param("subject_id"), tid(r), r.param("flag_publish"), n(r), off(r)));
        // a student's published results
        s.on("84", r -> list(s.rows("SELECT a.id, a.name topic, COALESCE(f.name,'') filename, FORMATDATETIME(s.stime," + DT + " submit_time,"
                + " s.mark, COALESCE(f.url,'') url_file, s.grade, s.remarks, a.subjectid, COALESCE(sm.name,'') subjectname,"
                + " FORMATDATETIME(a.subdate," + DT + " submission_time, a.descr \"desc\" FROM assign_sub s JOIN assign a ON a.id=s.assignid"
                + SUBFILE + " LEFT JOIN masters sm ON sm.id=a.subjectid WHERE s.userid=? AND a.instid=? AND a.transid=? AND a.published=1"
                + " ORDER BY a.subjectid, a.id DESC LIMIT ? OFFSET ?", r.param("userid"), r.param("instid"), tid(r), n(r), off(r))));
    }
}
