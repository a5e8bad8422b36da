/* Fee formids of the backend stand-in: fee heads, allocations, payments and discounts, dues and histories, online
   payments (Razorpay key id), app subscriptions with a trial. Amounts are kept to 2 decimals. */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;
import java.math.BigDecimal;
import java.sql.Date;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import static backend.BackendServer.*;

class FeeForms {
    static final int TRIAL_DAYS = 30;
    static final String PLAN = "1", MONTHLY = "100.00", BAL = "f.amount-COALESCE(SUM(p.amount),0)";

    static Date date(String dmy) {
        return Date.valueOf(LocalDate.parse(dmy, DateTimeFormatter.ofPattern("dd-MM-yyyy")));
    }

    static BigDecimal money(String s) { return new BigDecimal(s.isEmpty() ? "0" : s).setScale(2); }

    static boolean staff(BackendServer s, String inst, String uid) throws Exception {
        return s.row("SELECT id FROM members WHERE instid=? AND userid=? AND usertype IN ('1','2')", inst, uid) != null;
    }

    /** allocations with their figures: paid (payTrans 0) as collection_amt, discounts (payTrans 2), balance */
    static JSONArray allocs(BackendServer s, String where, String tail, Object... a) throws Exception {
        return s.rows("SELECT a.id alloc_id, a.feeid, f.name feename, f.amount feeamt, a.initial_payment, a.period,"
                + " COALESCE(SUM(CASE WHEN p.paytrans=0 THEN p.amount END),0.00) collection_amt,"
                + " COALESCE(SUM(CASE WHEN p.paytrans=2 THEN p.amount END),0.00) discount,"
                + " COALESCE(FORMATDATETIME(MAX(CASE WHEN p.paytrans=0 THEN p.paydate END),'dd-MM-yyyy'),'00-00-0000') collection_date,"
                + BAL + " balance, LEAST(a.next_payment," + BAL + ") next_payment, FORMATDATETIME(a.nextpay_date,'dd-MM-yyyy') nextpay_date,"
                + " CASE WHEN a.nextpay_date<CURRENT_DATE AND " + BAL + ">0 THEN '1' ELSE '0' END flag_lock, 0 flag_subscribe"
                + " FROM fee_allocs a JOIN fees f ON f.id=a.feeid LEFT JOIN fee_payments p ON p.allocid=a.id WHERE " + where
                + " GROUP BY a.id, a.feeid, f.name, f.amount, a.initial_payment, a.period, a.next_payment, a.nextpay_date" + tail, a);
    }

    /** formid 67's subscribe_id: the plan to buy once the trial has ended with no subscription running, else 0 */
    static String gate(BackendServer s, String uid) throws Exception {
        JSONObject t = trial(s, uid);
        return t != null && t.getInt("left") < 0 && t.getString("end").isEmpty() ? PLAN : "0";
    }

    static JSONObject trial(BackendServer s, String uid) throws Exception {
        return s.row("SELECT ? - DATEDIFF('DAY', joined, LOCALTIMESTAMP) \"left\", COALESCE((SELECT FORMATDATETIME(MAX(enddate),'dd-MM-yyyy')"
                + " FROM subscriptions WHERE userid=u.id AND enddate>=CURRENT_DATE),'') \"end\","
                + " (SELECT COUNT(*) FROM subscriptions WHERE userid=u.id) subs FROM users u WHERE id=?", TRIAL_DAYS, uid);
    }

    static int page(Req r) { return Integer.parseInt(r.param("load_limit")); }

    static int skip(Req r) { return page(r) * Integer.parseInt(r.param("offset")); }

    static void register(BackendServer s) throws Exception {
        s.ddl("CREATE TABLE fees(id INT AUTO_INCREMENT PRIMARY KEY, instid INT, code VARCHAR, name VARCHAR, amount DECIMAL(12,2),"
                + " active VARCHAR, flag_startdate INT, startdate DATE, userid INT)",
            "CREATE TABLE fee_allocs(id INT AUTO_INCREMENT PRIMARY KEY, instid INT, feeid INT, studentid INT,"
                + " initial_payment DECIMAL(12,2), next_payment DECIMAL(12,2), nextpay_date DATE, period INT, userid INT)",
            "CREATE TABLE fee_payments(id INT AUTO_INCREMENT PRIMARY KEY, allocid INT, amount DECIMAL(12,2), narration VARCHAR,"
                + " paydate DATE, paytrans INT, paymode VARCHAR, feetype VARCHAR, paymentid VARCHAR, userid INT)",
            "CREATE TABLE subscriptions(id INT AUTO_INCREMENT PRIMARY KEY, userid INT, planid VARCHAR, months INT,"
                + " amount DECIMAL(12,2), paymentid VARCHAR, enddate DATE, added TIMESTAMP DEFAULT LOCALTIMESTAMP)");
        // fee heads (flag_table 6 of formid 9; 3/4/5 are the divisions')
        s.on("9", r -> {
            if (!r.param("flag_table").equals("6")) return null;
            String inst = r.param("instid"), lid = r.param("lid");
            if (!staff(s, inst, r.param("userid"))) return fail("Not permitted");
            if (s.row("SELECT id FROM fees WHERE instid=? AND code=? AND id<>?", inst, r.param("code"), lid) != null)
                return fail("Fee code already exists");
            boolean sd = r.param("flag_startdate").equals("1");
            Object[] v = {r.param("code"), r.param("name"), money(r.param("amount")), r.param("active"), sd ? 1 : 0,
                    sd ? date(r.param("startdate")) : null, inst, lid.equals("0") ? r.param("userid") : lid};
            if (lid.equals("0"))
                return done(s.insert("INSERT INTO fees(code,name,amount,active,flag_startdate,startdate,instid,userid) VALUES(?,?,?,?,?,?,?,?)", v));
            return s.exec("UPDATE fees SET code=?,name=?,amount=?,active=?,flag_startdate=?,startdate=? WHERE instid=? AND id=?", v) > 0
                    ? done(lid) : fail("Fee not found");
        });
        // flag_active "0": every fee head (A_Create_Fee), else only active ones
        s.on("59", r -> list(s.rows("SELECT id, code, name, active, amount, flag_startdate, COALESCE(FORMATDATETIME(startdate,'dd-MM-yyyy'),"
                + "'00-00-0000') startdate FROM fees WHERE instid=? AND (? OR active='1') ORDER BY id LIMIT ? OFFSET ?",
                r.param("instid"), r.param("flag_active").equals("0"), page(r), skip(r))));
        Handler one = r -> {
            JSONArray a = allocs(s, "a.instid=? AND a.feeid=? AND a.studentid=?", "", r.param("instid"), r.param("feeid"), r.param("studentid"));
            return a.length() == 0 ? fail("Fee not allocated") : done(a.getJSONObject(0));
        };
        s.on("52", one);
        s.on("55", one);
        // flag_table 7: allocate (to studentid, or to each of userList; lid: edit); 8: a payment (payTrans 0) or discount (2)
        s.on("53", r -> {
            String t = r.param("flag_table"), inst = r.param("instid"), fee = r.param("feeid"), uid = r.param("userid");
            if (t.equals("7")) {
                JSONObject f = s.row("SELECT amount FROM fees WHERE id=? AND instid=?", fee, inst);
                if (f == null || !staff(s, inst, uid)) return fail(f == null ? "Fee not found" : "Not permitted");
                BigDecimal init = money(r.param("initial_payment")), next = money(r.param("next_payment")), amt = new BigDecimal(f.getString("amount"));
                if (init.add(next).compareTo(amt) > 0) return fail("Amount cannot be greater than Balance Amount");
                Date nd = date(r.param("nextpay_date"));
                if (!r.param("lid").equals("0"))
                    return s.exec("UPDATE fee_allocs SET next_payment=?, nextpay_date=?, period=? WHERE id=? AND instid=?", next, nd,
                            r.param("period"), r.param("lid"), inst) > 0 ? done(r.param("lid")) : fail("Allocation not found");
                String list = r.param("userList"), id = "";
                int n = 0;
                for (String st : (list.isEmpty() ? r.param("studentid") : list).split(",")) {
                    if (s.row("SELECT id FROM fee_allocs WHERE feeid=? AND studentid=?", fee, st) != null) continue;
                    id = s.insert("INSERT INTO fee_allocs(instid,feeid,studentid,initial_payment,next_payment,nextpay_date,period,userid)"
                            + " VALUES(?,?,?,?,?,?,?,?)", inst, fee, st, init, next, nd, r.param("period"), uid);
                    if (init.signum() > 0) s.exec("INSERT INTO fee_payments(allocid,amount,narration,paydate,paytrans,paymode,feetype,userid)"
                            + " VALUES(?,?,'Initial payment',?,0,?,'0',?)", id, init, date(r.param("initialpay_date")), r.param("paymode"), uid);
                    n++;
                }
                return n == 0 ? fail("Fee already allocated") : done(list.isEmpty() ? id : String.valueOf(n));
            }
            if (!t.equals("8")) return null;
            String st = r.param("studentid"), pid = r.param("paymentID");
            boolean online = r.param("feetype").equals("1");
            if (online ? !uid.equals(st) || pid.isEmpty() || pid.equals("0") : !staff(s, inst, uid)) return fail("Not permitted");
            JSONArray a = allocs(s, "a.instid=? AND a.feeid=? AND a.studentid=?", "", inst, fee, st);
            if (a.length() == 0) return fail("Fee not allocated to this student");
            JSONObject al = a.getJSONObject(0);
            BigDecimal amt = money(r.param("collect_amount"));
            if (amt.signum() <= 0) return fail("Type valid amount");
            if (amt.compareTo(new BigDecimal(al.getString("balance"))) > 0) return fail("Payment Amount cannot be greater than Balance Amount");
            int trans = r.param("payTrans").equals("2") ? 2 : 0;
            String id = s.insert("INSERT INTO fee_payments(allocid,amount,narration,paydate,paytrans,paymode,feetype,paymentid,userid)"
                    + " VALUES(?,?,?,?,?,?,?,?,?)", al.getString("alloc_id"), amt, r.param("narration"), date(r.param("paytime")), trans,
                    r.param("paymode"), online ? "1" : "0", online ? pid : "", uid);
            // an instalment paid in full moves the next payment on by the period
            BigDecimal due = new BigDecimal(al.getString("next_payment"));
            if (trans == 0 && due.signum() > 0 && amt.compareTo(due) >= 0)
                s.exec("UPDATE fee_allocs SET nextpay_date=DATEADD(MONTH, period, nextpay_date) WHERE id=?", al.getString("alloc_id"));
            return done(id);
        });
        s.on("62", r -> list(s.rows("SELECT u.id, u.name, u.phone, " + pic("12/3", "u.id") + " FROM members m JOIN users u ON u.id=m.userid"
                + " WHERE m.instid=? AND m.batchid=? AND m.usertype=? AND " + (r.param("flag_allocated").equals("1") ? "" : "NOT ")
                + "EXISTS(SELECT 1 FROM fee_allocs a WHERE a.feeid=? AND a.studentid=u.id) ORDER BY u.name",
                r.param("instid"), r.param("batchid"), r.param("userType"), r.param("feeID"))));
        // a student's fees: flag_fee "1" only those with a balance
        s.on("54", r -> {
            JSONArray a = allocs(s, "a.instid=? AND a.studentid=?", (r.param("flag_fee").equals("1") ? " HAVING " + BAL + ">0" : "")
                    + " ORDER BY f.name LIMIT ? OFFSET ?", r.param("instid"), r.param("studentid"), page(r), skip(r));
            for (int i = 0; i < a.length(); i++) {
                JSONObject o = a.getJSONObject(i);
                o.put("id", o.get("feeid")).put("name", o.get("feename")).put("amount", o.get("feeamt")).put("collected", o.get("collection_amt"));
            }
            return list(a);
        });
        // the home's due fees
        s.on("64", r -> list(allocs(s, "a.instid=? AND a.studentid=?", " HAVING " + BAL + ">0 ORDER BY a.nextpay_date",
                r.param("instid"), r.param("studentid"))));
        s.on("57", r -> list(s.rows("SELECT p.id, f.name, p.amount, p.narration, FORMATDATETIME(p.paydate,'dd-MM-yyyy') \"date\","
                + " CASE WHEN p.paytrans=2 THEN 'Discount' WHEN p.feetype='1' THEN 'Online' ELSE CASE p.paymode WHEN '1' THEN 'Cash'"
                + " WHEN '2' THEN 'Card' WHEN '3' THEN 'Netbanking' ELSE 'UPI Transaction' END END mode, p.paytrans transid"
                + " FROM fee_payments p JOIN fee_allocs a ON a.id=p.allocid JOIN fees f ON f.id=a.feeid WHERE a.instid=? AND a.studentid=?"
                + " AND a.feeid=? ORDER BY p.id DESC LIMIT ? OFFSET ?", r.param("instid"), r.param("studentid"), r.param("feeid"), page(r), skip(r))));
        // the checkout's public key id (the Razorpay stand-in takes any)
        s.on("91", r -> done(obj("razorpay_keyid", "rzp_standin")));
        s.on("65", r -> {
            JSONObject t = trial(s, r.param("userid"));
            if (t == null) return fail("User not found");
            boolean on = !t.getString("end").isEmpty();
            return done(obj("trialFlag", on ? "0" : "1", "endtime", on ? t.getString("end") : t.getString("left"),
                    "flag_subscribe", t.getInt("subs") > 0 ? "1" : "0", "id", PLAN, "amount", MONTHLY));
        });
        s.on("8", r -> list(s.rows("SELECT FORMATDATETIME(added,'dd-MM-yyyy') \"date\", 'Payment ID - ' || paymentid narration, months,"
                + " amount paid FROM subscriptions WHERE userid=? ORDER BY id DESC LIMIT ? OFFSET ?", r.param("userid"), page(r), skip(r))));
        s.on("66", r -> {
            int m = Integer.parseInt(r.param("instNo"));
            if (r.param("paymentID").isEmpty() || m <= 0 || !r.param("subscribe_id").equals(PLAN)
                    || money(r.param("amount")).compareTo(new BigDecimal(MONTHLY).multiply(BigDecimal.valueOf(m))) != 0) return fail("Invalid subscription");
            JSONObject e = s.row("SELECT GREATEST(CURRENT_DATE, COALESCE(MAX(enddate), CURRENT_DATE)) d FROM subscriptions WHERE userid=?", r.param("userid"));
            return done(s.insert("INSERT INTO subscriptions(userid,planid,months,amount,paymentid,enddate) VALUES(?,?,?,?,?,DATEADD(MONTH,CAST(? AS INT),CAST(? AS DATE)))",
                    r.param("userid"), PLAN, m, money(r.param("amount")), r.param("paymentID"), m, Date.valueOf(e.getString("d"))));
        });
    }
}
