/* Home formids of the backend stand-in: the student's home (86: unread doubts, live exams), live classes (35 transid 3, 87, 88, 24 and
   49 transid 3), the doubt box (71, 72, 73, 92). */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;
import static backend.BackendServer.*;

class HomeForms {
    static final String LIVE = "SELECT l.id, l.title topic, l.url, l.descr \"desc\", l.active, FORMATDATETIME(l.starttime,'yyyy-MM-dd HH:mm:ss')"
            + " starttime, FORMATDATETIME(l.endtime,'yyyy-MM-dd HH:mm:ss') endtime, ";

    static boolean member(BackendServer s, String inst, String user, String types) throws Exception {
        return s.row("SELECT id FROM members WHERE instid=? AND userid=? AND LOCATE(usertype,?)>0", inst, user, types) != null;
    }

    static int lim(Req r) { return Integer.parseInt(r.param("load_limit")); }

    static int page(Req r) { return Integer.parseInt(r.param("offset")) * lim(r); }

    static void register(BackendServer s) throws Exception {
        s.ddl("CREATE TABLE home_live(id INT AUTO_INCREMENT PRIMARY KEY, instid INT, userid INT, modid INT, lessonid INT,"
                + " title VARCHAR, url VARCHAR, descr VARCHAR, active VARCHAR, starttime TIMESTAMP, endtime TIMESTAMP)",
            "CREATE TABLE home_attend(id INT AUTO_INCREMENT PRIMARY KEY, classid INT, userid INT, added TIMESTAMP DEFAULT LOCALTIMESTAMP)",
            "CREATE TABLE home_chat(id INT AUTO_INCREMENT PRIMARY KEY, instid INT, sender INT, receiver INT, msg VARCHAR,"
                + " flag_read VARCHAR DEFAULT '0', added TIMESTAMP DEFAULT LOCALTIMESTAMP)");
        // live class of a lesson: lid 0 adds, else its teacher updates it
        s.on("35", r -> {
            if (!r.param("transid").equals("3")) return null;
            String inst = r.param("instid"), uid = r.param("userid"), lid = r.param("lid");
            if (!member(s, inst, uid, "12")) return fail("Not permitted");
            Object[] v = {r.param("title"), r.param("video_url"), r.param("desc"), r.param("active"), r.param("starttime"),
                    r.param("endtime"), r.param("modid"), r.param("lessonid"), inst, uid};
            if (lid.equals("0")) return done(s.insert("INSERT INTO home_live(title,url,descr,active,starttime,endtime,modid,lessonid,instid,userid)"
                    + " VALUES(?,?,?,?,?,?,?,?,?,?)", v));
            Object[] w = java.util.Arrays.copyOf(v, 11);
            w[10] = lid;
            return s.exec("UPDATE home_live SET title=?,url=?,descr=?,active=?,starttime=?,endtime=?,modid=?,lessonid=? WHERE instid=?"
                    + " AND userid=? AND id=?", w) > 0 ? done(lid) : done("Only conducting teacher can update");
        });
        s.on("87", r -> list(s.rows(LIVE + "FORMATDATETIME(l.starttime,'dd-MM-yyyy HH:mm:ss') starttime_show,"
                + " FORMATDATETIME(l.endtime,'dd-MM-yyyy HH:mm:ss') endtime_show FROM home_live l WHERE instid=? AND lessonid=?"
                + " ORDER BY l.starttime DESC, l.id DESC LIMIT ? OFFSET ?", r.param("instid"), r.param("lessonid"), lim(r), page(r))));
        // flag_form 1 assign, 4 reports: all of the institution; 2 the teacher's own; 3 active ones tagged to the student's batches
        s.on("88", r -> {
            String f = r.param("flag_form"), uid = r.param("userid");
            return list(s.rows(LIVE + "FORMATDATETIME(l.starttime,'hh:mm a') starttime_show, FORMATDATETIME(l.endtime,'hh:mm a')"
                    + " endtime_show, FORMATDATETIME(l.starttime,'dd-MM-yyyy') date_start, FORMATDATETIME(l.endtime,'dd-MM-yyyy') date_end,"
                    + " COALESCE(sb.name,'') subject, COALESCE(sb.id,0) subject_id, COALESCE(md.name,'') module, l.modid module_id,"
                    + " COALESCE(ls.name,'') lesson, l.lessonid lesson_id, COALESCE(u.name,'') teacher, l.userid teacher_id,"
                    + " CASE WHEN ?='3' THEN '' ELSE CAST((SELECT COUNT(*) FROM home_attend a WHERE a.classid=l.id) AS VARCHAR) END views"
                    + " FROM home_live l LEFT JOIN users u ON u.id=l.userid LEFT JOIN masters ls ON ls.id=l.lessonid"
                    + " LEFT JOIN masters md ON md.id=l.modid LEFT JOIN masters sb ON sb.id=md.parentid WHERE l.instid=?"
                    + " AND (?<>'2' OR l.userid=?) AND (?<>'3' OR l.active='1' AND EXISTS(SELECT 1 FROM tags t JOIN members m"
                    + " ON m.batchid=t.batchid AND m.instid=t.instid WHERE t.kind=4 AND t.itemid=l.id AND m.userid=? AND m.usertype='3'))"
                    + " ORDER BY l.starttime, l.id LIMIT ? OFFSET ?", f, r.param("instid"), f, uid, f, uid, lim(r), page(r)));
        });
        s.on("24", r -> {
            if (!r.param("transid").equals("3")) return null;
            String c = r.param("examid"), uid = r.param("userid");
            if (s.row("SELECT id FROM home_live WHERE id=? AND instid=? AND active='1'", c, r.param("instid")) == null)
                return done("Live class not available");
            JSONObject a = s.row("SELECT id FROM home_attend WHERE classid=? AND userid=?", c, uid);
            return done(a != null ? a.getString("id") : s.insert("INSERT INTO home_attend(classid,userid) VALUES(?,?)", c, uid));
        });
        s.on("49", r -> {
            if (!r.param("transid").equals("3")) return null;
            return list(s.rows("SELECT u.id, u.name, COALESCE((SELECT MIN(b.name) FROM members m JOIN masters b ON b.id=m.batchid"
                    + " WHERE m.userid=u.id AND m.instid=?),'') batch, " + pic("12/3", "u.id") + " FROM home_attend a JOIN users u"
                    + " ON u.id=a.userid WHERE a.classid=? AND (?<>'1' OR LOWER(u.name) LIKE ?) ORDER BY u.name, u.id LIMIT ? OFFSET ?",
                    r.param("instid"), r.param("dmsID"), r.param("flag_search"), "%" + r.param("name").toLowerCase() + "%",
                    lim(r), page(r)));
        });
        // the doubt box: students chat with the staff (flag_form 1), the staff with the students (2), newest chats first
        s.on("71", r -> {
            String inst = r.param("instid"), uid = r.param("userid"), last = "(SELECT MAX(c.id) FROM home_chat c WHERE c.instid=?"
                    + " AND (c.sender=u.id AND c.receiver=? OR c.sender=? AND c.receiver=u.id))";
            boolean staff = r.param("flag_form").equals("2");
            return list(s.rows("SELECT u.id, u.name, u.phone, COALESCE((SELECT msg FROM home_chat WHERE id=" + last + "),'') message, "
                    + pic("12/3", "u.id") + ", CAST((SELECT COUNT(*) FROM home_chat c WHERE c.instid=? AND c.sender=u.id AND c.receiver=?"
                    + " AND c.flag_read='0') AS VARCHAR) count, COALESCE(g.name,'') group_name, COALESCE(k.name,'') class_name,"
                    + " COALESCE(b.name,'') batch_name FROM users u JOIN (SELECT userid, MIN(batchid) batchid FROM members WHERE instid=?"
                    + " AND " + (staff ? "usertype='3'" : "usertype<>'3'") + " GROUP BY userid) m ON m.userid=u.id LEFT JOIN masters b"
                    + " ON b.id=m.batchid LEFT JOIN masters k ON k.id=b.parentid LEFT JOIN masters g ON g.id=k.parentid WHERE u.id<>?"
                    + " ORDER BY " + last + " DESC NULLS LAST, u.name, u.id LIMIT ? OFFSET ?", inst, uid, uid, inst, uid, inst, uid,
                    inst, uid, uid, lim(r), page(r)));
        });
        s.on("72", r -> {
            String inst = r.param("instid"), from = r.param("senderUser"), to = r.param("receiverID");
            if (!member(s, inst, from, "123") || !member(s, inst, to, "123")) return done("Not a member of the institution");
            String id = s.insert("INSERT INTO home_chat(instid,sender,receiver,msg) VALUES(?,?,?,?)", inst, from, to, r.param("msg"));
            return done(chat(s, id).put("request_id", id));
        });
        // a page of the conversation, oldest first; the page read is marked read
        s.on("73", r -> {
            String inst = r.param("instid"), me = r.param("senderUser"), other = r.param("receiverID");
            JSONArray d = s.rows("SELECT id FROM home_chat WHERE instid=? AND (sender=? AND receiver=? OR sender=? AND receiver=?)"
                    + " ORDER BY id DESC LIMIT ? OFFSET ?", inst, me, other, other, me, lim(r), page(r)), t = new JSONArray();
            for (int i = d.length() - 1; i >= 0; i--) t.put(chat(s, d.getJSONObject(i).getString("id")));
            s.exec("UPDATE home_chat SET flag_read='1' WHERE instid=? AND sender=? AND receiver=?", inst, other, me);
            return list(t);
        });
        s.on("92", r -> s.exec("UPDATE home_chat SET flag_read='1' WHERE id=? AND receiver=?", r.param("chatID"), r.param("senderUser")) > 0
                ? status("1", "Read") : fail("Message not found"));
        // the unread doubt-box count, and the live exams of the student's batches not yet over nor attended
        s.on("86", r -> {
            String inst = r.param("instid"), uid = r.param("userid");
            JSONArray t = s.rows("SELECT e.id examid, e.name examname, FORMATDATETIME(e.starttime,'dd-MM-yyyy HH:mm:ss')"
                    + " \"date\", e.totmark totalmark, e.finish, e.negative negative_marking, FORMATDATETIME(e.endtime,"
                    + "'dd-MM-yyyy HH:mm:ss') end_time, e.passmark, CASE WHEN e.flag_counter='1' THEN 1 ELSE 0 END flag_counter,"
                    + " COALESCE(e.counter,0) countertime FROM exam_exams e WHERE e.instid=? AND e.finish='1' AND e.endtime>=LOCALTIMESTAMP"
                    + " AND EXISTS(SELECT 1 FROM tags t JOIN members m ON m.batchid=t.batchid AND m.instid=t.instid WHERE t.kind=1"
                    + " AND t.itemid=e.id AND m.userid=? AND m.usertype='3') AND NOT EXISTS(SELECT 1 FROM exam_results x"
                    + " WHERE x.examid=e.id AND x.userid=?) ORDER BY e.starttime, e.id", inst, uid, uid);
            for (int i = 0; i < t.length(); i++) t.getJSONObject(i).put("counterTime", t.getJSONObject(i).remove("countertime"));
            return obj("result_count", done(obj("unread_count", s.row("SELECT COUNT(*) n FROM home_chat WHERE instid=? AND receiver=?"
                    + " AND flag_read='0'", inst, uid).getInt("n"))), "result_exam", list(t));
        });
    }

    static JSONObject chat(BackendServer s, String id) throws Exception {
        JSONObject o = s.row("SELECT id, msg, FORMATDATETIME(added,'hh:mm a dd-MM-yyyy') \"time\", flag_read, sender, receiver,"
                + " '0' convid FROM home_chat WHERE id=?", id);
        return o.put("senderID", o.remove("sender")).put("receiverID", o.remove("receiver"));
    }
}
