/*
 * Exercises the fee screens under Robolectric against the test database: fee heads, allocations,
 * collections and discounts, student dues and histories, online payment and subscriptions. Every
 * test first calls school(), which builds a fresh institution, admin, batch and student and logs
 * in as the admin, and then seeds fees and allocations with SQL before driving the screens. with()
 * builds each screen's intent around the mi model, while dialogText() and reloaded() read and
 * dismiss the app's result dialogs. TestPay.set chooses the checkout outcome: with a payment id
 * the payment is recorded under that id, and with null the screen reports a failure.
 */
package com.drasara.wibs_e_learning;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.drasara.wibs_e_learning.activities.*;
import com.drasara.wibs_e_learning.fragments.F_Fee_Alloc;
import com.drasara.wibs_e_learning.fragments.F_Fee_Alloc_Pending;
import com.drasara.wibs_e_learning.models.*;
import com.razorpay.TestPay;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/** Fees: heads, allocations, payments and discounts, dues and histories, online payment, subscriptions. */
public class FeeTest extends AppTest {
    /**
     * Static so it keeps rising across the per-test instances. It feeds both phone() and
     * school()'s suffix, so phones and codes differ between tests in one run.
     */
    static int n;
    String inst, admin, batch, st;
    Model_Institution mi;

    /**
     * Clears the payment id after every test so that a paid outcome set in one test does not carry
     * into the next.
     */
    @After
    public void unpaid() { TestPay.set(null); }

    /**
     * For example, with n at 4, the call returns 9713100005 and leaves n at 5.
     */
    static String phone() { return String.format("97131%05d", ++n); }

    /** an institution (batch type) with an admin, a batch and a student in it; logs in as the admin */
    void school() throws Exception {
        String t = String.valueOf(++n);
        inst = newInstitution("FEE" + t, "Fee School " + t, "0");
        admin = newUser("Admin" + t, phone(), "pw");
        addMember(inst, "0", admin, "1");
        batch = newMaster(inst, "5", "Batch" + t, "0");
        st = newUser("Ravi" + t, phone(), "pw");
        addMember(inst, batch, st, "3");
        // mi is the admin's model with role "1", and with() sends it to every screen as obj_model.
        mi = new Model_Institution(inst, "FEE" + t, "Fee School " + t, "1", "0", 0);
        mi.url = "-1";
        // Ends logged in as the admin; student-side tests log in again as st.
        login(admin, "Admin" + t, "9713100000", "0");
    }

    String fee(String amount) throws Exception {
        // The code reuses the current n, so refusedAllocationsAndFeeCodes can type "F" + n to hit
        // an existing code.
        return server.insert("INSERT INTO fees(instid,code,name,amount,active,flag_startdate) VALUES(?,?,?,?,'1',0)", inst, "F" + n, "Term fee", amount);
    }

    String alloc(String fee, String student, String next) throws Exception {
        // An allocation with no initial payment and period 1, whose next instalment of the given
        // amount falls due today.
        return server.insert("INSERT INTO fee_allocs(instid,feeid,studentid,initial_payment,next_payment,nextpay_date,period)"
                + " VALUES(?,?,?,0,?,CURRENT_DATE,1)", inst, fee, student, next);
    }

    /**
     * commonString carries the fee amount that the screens receive inside obj_fee.
     */
    static Model_Master head(String id, String amount) {
        Model_Master m = new Model_Master(id, "F", "Term fee", "1");
        m.commonString = amount;
        return m;
    }

    Model_Payment due(String fee) {
        // A due of 1000.00 with nothing paid or discounted; only the fee id varies.
        return new Model_Payment(fee, "Term fee", new BigDecimal("1000.00"), new BigDecimal("1000.00"), BigDecimal.ZERO, BigDecimal.ZERO, "");
    }

    /**
     * kv alternates keys and values. Integer values go in as int extras so that getIntExtra can
     * read them, while anything else must be Serializable or the cast throws. A kv of odd length
     * would throw at the last key.
     */
    Intent with(Class<?> c, Object... kv) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), c).putExtra("obj_model", mi);
        for (int k = 0; k < kv.length; k += 2)
            if (kv[k + 1] instanceof Integer) i.putExtra((String) kv[k], (int) (Integer) kv[k + 1]);
            else i.putExtra((String) kv[k], (java.io.Serializable) kv[k + 1]);
        return i;
    }

    /** the text of the app's Custom* dialog once it shows */
    static String dialogText() {
        // Accepts either the saved or the warning dialog and reads the text view belonging to that
        // dialog type.
        idleUntil(() -> (ShadowDialog.getLatestDialog() instanceof CustomSaved || ShadowDialog.getLatestDialog() instanceof CustomWarn)
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        TextView t = d.findViewById(d instanceof CustomSaved ? R.id.CustomSaved_TValert : R.id.CustomWarn_TValert);
        return t.getText().toString();
    }

    /** presses the "saved" dialog's button: the screen reloads itself */
    static <T extends Activity> T reloaded(T a) {
        ShadowDialog.getLatestDialog().findViewById(R.id.CustomSaved_BTNyes).performClick();
        // Resetting the shadow dialogs keeps the dismissed dialog from satisfying the dialog
        // checks made on the reloaded screen.
        ShadowDialog.reset();
        // The cast holds because the expected next screen is of the same class as a.
        @SuppressWarnings("unchecked") T b = (T) next(a, a.getClass());
        return b;
    }

    static ListView list(View root) { return root.findViewById(R.id.LVitems); }

    /**
     * Waits for an exact count, so a duplicated row keeps it waiting instead of passing.
     */
    static void rows(ListView lv, int count) { idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == count); }

    static void tap(ListView lv, int pos) {
        // Goes through the shadow's performItemClick, which supplies the row view for the
        // position.
        shadowOf(lv).performItemClick(pos);
        idleFor(10);
    }

    /**
     * Returns the number of rows as a string so it compares directly with the expected literal.
     */
    String rowCount(String sql, Object... a) throws Exception { return String.valueOf(server.rows(sql, a).length()); }

    @Test
    public void feeHeadsAreCreatedEditedAndListed() throws Exception {
        school();
        A_Create_Fee c = start(A_Create_Fee.class, with(A_Create_Fee.class));
        setText(c, R.id.ETcode, "TF1");
        setText(c, R.id.ETname, "Tuition");
        setText(c, R.id.ETamount, "1200");
        click(c, R.id.BTNsave);
        assertEquals("Saved", dialogText());
        // The typed 1200 is stored with two decimals as 1200.00; after the reload, the one listed
        // head opens for editing.
        assertEquals("1200.00", server.row("SELECT amount FROM fees WHERE instid=?", inst).getString("amount"));
        c = reloaded(c);
        rows(list(c.getWindow().getDecorView()), 1);
        tap(list(c.getWindow().getDecorView()), 0);
        assertEquals("UPDATE", text(c, R.id.BTNsave));
        setText(c, R.id.ETamount, "1500");
        click(c, R.id.BTNsave);
        assertEquals("Updated", dialogText());
        assertEquals("1500.00", server.row("SELECT amount FROM fees WHERE instid=?", inst).getString("amount"));

        // With flag_form 1, picking the head must start the batch list with the updated amount in
        // obj_fee.
        A_Intermediate_FeeList l = start(A_Intermediate_FeeList.class, with(A_Intermediate_FeeList.class, "flag_form", 1));
        ListView lv = list(l.getWindow().getDecorView());
        rows(lv, 1);
        tap(lv, 0);
        Intent i = shadowOf(l).getNextStartedActivity();
        assertEquals(A_Intermediate_BatchList.class.getName(), i.getComponent().getClassName());
        assertEquals("1500.00", ((Model_Master) i.getSerializableExtra("obj_fee")).commonString);
    }

    @Test
    public void aFeeIsAllocatedToOneStudentWithNextPayments() throws Exception {
        school();
        String f = fee("1000");
        A_Create_Fee_Alloc a = start(A_Create_Fee_Alloc.class, with(A_Create_Fee_Alloc.class, "obj_batch", new Model_Master(batch, "B", "B", "1"),
                "obj_fee", head(f, "1000"), "obj_user", new Model_Student(st, "ravi", "", "-1", "")));
        idleUntil(() -> a.findViewById(R.id.SVmain).getVisibility() == View.VISIBLE);
        // Of a 1000 fee, 200 paid upfront must leave a balance of 800.00 with 200.00 collected,
        // and 300 is stored as the next instalment.
        setText(a, R.id.ETinitialpay_amt, "200");
        setText(a, R.id.ETnextpay_amt, "300");
        click(a, R.id.BTNsave);
        assertEquals("Saved", dialogText());
        assertEquals("300.00", server.row("SELECT next_payment FROM fee_allocs WHERE feeid=? AND studentid=?", f, st).getString("next_payment"));
        A_Create_Fee_Alloc b = reloaded(a);
        idleUntil(() -> text(b, R.id.BTNsave).equals("UPDATE"));
        assertEquals("800.00", text(b, R.id.TVbalance));
        assertEquals("200.00", text(b, R.id.TVcollected));
    }

    @Test
    public void aFeeIsAllocatedToTheStudentsOfABatch() throws Exception {
        school();
        String f = fee("1000"), other = newUser("Meera", phone(), "pw");
        addMember(inst, batch, other, "3");
        alloc(f, st, "0");
        FragmentActivity h = start(A_Create_Fee_Alloc_Multi_Fhead.class, with(A_Create_Fee_Alloc_Multi_Fhead.class,
                "obj_batch", new Model_Master(batch, "B", "B", "1"), "obj_fee", head(f, "1000")));
        // The screen holds two fragments, found by type: one for allocated students and one for
        // pending ones. Because st was allocated above, Meera is the single pending row.
        View pending = null, allocated = null;
        for (Fragment g : h.getSupportFragmentManager().getFragments()) {
            if (g instanceof F_Fee_Alloc_Pending) pending = g.getView();
            if (g instanceof F_Fee_Alloc) allocated = g.getView();
        }
        rows(list(allocated), 1);
        rows(list(pending), 1);
        ((TextView) pending.findViewById(R.id.ETnextpay_amt)).setText("250");
        pending.findViewById(R.id.FABsave).performClick();
        assertEquals("Saved", dialogText());
        assertEquals("250.00", server.row("SELECT next_payment FROM fee_allocs WHERE feeid=? AND studentid=?", f, other).getString("next_payment"));
    }

    @Test
    public void paymentsAndDiscountsLowerTheBalance() throws Exception {
        school();
        String f = fee("1000");
        // The next instalment of 300 is offered as the default payment. Paying it and then a 100
        // discount leaves 1000 - 300 - 100 = 600.
        alloc(f, st, "300");
        Intent i = with(A_Create_Fee_Collection.class, "obj_user", new Model_Student(st, "ravi", "", "-1", ""), "obj_fee", due(f));
        A_Create_Fee_Collection c = start(A_Create_Fee_Collection.class, i);
        idleUntil(() -> c.findViewById(R.id.BTNsave).getVisibility() == View.VISIBLE);
        assertEquals("300.00", text(c, R.id.ETamount));
        click(c, R.id.BTNsave);
        assertEquals("Saved", dialogText());
        A_Create_Fee_Collection d = reloaded(c);
        idleUntil(() -> d.findViewById(R.id.BTNsave).getVisibility() == View.VISIBLE);
        click(d, R.id.RBdiscount);
        setText(d, R.id.ETamount, "100");
        click(d, R.id.BTNsave);
        assertEquals("Saved", dialogText());
        A_Create_Fee_Collection e = reloaded(d);
        idleUntil(() -> text(e, R.id.TVbalance).equals("600.00"));
        assertEquals("100.00", text(e, R.id.TVdiscount));

        // 600.01 is one paisa over the balance and must be refused, leaving only the two earlier
        // payment rows.
        setText(e, R.id.ETamount, "600.01");
        click(e, R.id.BTNsave);
        assertEquals("Payment Amount cannot be greater than Balance Amount", ShadowToast.getTextOfLatestToast());
        assertEquals("2", rowCount("SELECT p.id FROM fee_payments p JOIN fee_allocs a ON a.id=p.allocid WHERE a.feeid=?", f));
    }

    @Test
    public void aStudentSeesDuesAndPaymentHistories() throws Exception {
        school();
        String f = fee("1000"), a = alloc(f, st, "300");
        // A single 200 payment against the 1000 fee gives the balance ending in 800.00, and the
        // history child row shows its June narration.
        server.exec("INSERT INTO fee_payments(allocid,amount,narration,paydate,paytrans,paymode,feetype) VALUES(?,200,'June',CURRENT_DATE,0,'1','0')", a);
        login(st, "Ravi", "9713100001", "0");
        A_Intermediate_FeeList_Detailed d = start(A_Intermediate_FeeList_Detailed.class, with(A_Intermediate_FeeList_Detailed.class,
                "flag_form", 1, "obj_user", new Model_Student(st, "", "", "", "")));
        ListView lv = list(d.getWindow().getDecorView());
        rows(lv, 1);
        assertTrue(((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.TVbalance_amt)).getText().toString().endsWith("800.00"));

        // The student's home screen must list that one payment.
        A_Menu_Student home = start(A_Menu_Student.class, with(A_Menu_Student.class));
        idleUntil(() -> home.findViewById(R.id.SVpayments).getVisibility() == View.VISIBLE);
        assertEquals(1, ((ListView) home.findViewById(R.id.LVpayments)).getAdapter().getCount());

        A_Intermediate_FeeList_History h = start(A_Intermediate_FeeList_History.class, with(A_Intermediate_FeeList_History.class,
                "flag_form", 2, "obj_user", new Model_Student(st, "", "", "", "")));
        rows(list(h.getWindow().getDecorView()), 1);
        tap(list(h.getWindow().getDecorView()), 0);
        A_Intermediate_FeeList_History_Child c = next(h, A_Intermediate_FeeList_History_Child.class);
        ListView cl = list(c.getWindow().getDecorView());
        rows(cl, 1);
        assertEquals("June", ((TextView) cl.getAdapter().getView(0, null, cl).findViewById(R.id.TVnarration)).getText().toString());
    }

    @Test
    public void aFeeUnderOneRupeeDrawsInTheHistory() throws Exception {
        school();
        // With a 0.50 fee and nothing paid, the history row must still render, with its progress
        // at 0.
        alloc(fee("0.50"), st, "0");
        A_Intermediate_FeeList_History h = start(A_Intermediate_FeeList_History.class, with(A_Intermediate_FeeList_History.class,
                "flag_form", 2, "obj_user", new Model_Student(st, "", "", "", "")));
        ListView lv = list(h.getWindow().getDecorView());
        rows(lv, 1);
        assertEquals(0, ((android.widget.ProgressBar) lv.getAdapter().getView(0, null, lv).findViewById(R.id.PBprogress)).getProgress());
    }

    @Test
    public void aPaymentHistoryResumedWhileLoadingListsEachPaymentOnce() throws Exception {
        school();
        String f = fee("1000"), a = alloc(f, st, "300");
        server.exec("INSERT INTO fee_payments(allocid,amount,narration,paydate,paytrans,paymode,feetype) VALUES(?,200,'June',CURRENT_DATE,0,'1','0')", a);
        login(st, "Ravi", "9713100001", "0");
        // the screen is paused and resumed (e.g. turned off and on) before its first page has come in
        ActivityController<A_Intermediate_FeeList_History_Child> c = Robolectric.buildActivity(A_Intermediate_FeeList_History_Child.class,
                with(A_Intermediate_FeeList_History_Child.class, "flag_form", 2, "obj_user", new Model_Student(st, "", "", "", ""), "obj_fee", due(f)))
                .create().start().postCreate(null).resume();
        // This is the pause and resume that happen before the first page has arrived.
        c.pause().resume().visible();
        ListView cl = list(c.get().getWindow().getDecorView());
        idleUntil(() -> cl.getAdapter().getCount() > 0);
        // Idles on wall-clock time so that responses to a repeated request would arrive before the
        // count is checked.
        long until = System.currentTimeMillis() + 1500;
        idleUntil(() -> System.currentTimeMillis() > until);
        assertEquals(1, cl.getAdapter().getCount());
    }

    /** A_Payment from the student's due list; returns it once the figures and the checkout key are in */
    A_Payment payScreen(String f) {
        // Logs in as the student, opens the single due and follows it to A_Payment. It returns
        // once the details are visible and no dialog is showing.
        login(st, "Ravi", "9713100001", "0");
        A_Intermediate_FeeList_Detailed d = start(A_Intermediate_FeeList_Detailed.class, with(A_Intermediate_FeeList_Detailed.class,
                "flag_form", 1, "obj_user", new Model_Student(st, "", "", "", "")));
        rows(list(d.getWindow().getDecorView()), 1);
        tap(list(d.getWindow().getDecorView()), 0);
        A_Payment p = next(d, A_Payment.class);
        idleUntil(() -> p.findViewById(R.id.LLdetailed).getVisibility() == View.VISIBLE && !ShadowDialog.getLatestDialog().isShowing());
        return p;
    }

    @Test
    public void anUnpaidOnlinePaymentIsSaidAndRecordsNothing() throws Exception {
        school();
        String f = fee("1000");
        alloc(f, st, "300");
        A_Payment p = payScreen(f);
        // The default amount is the 300 instalment, while 1000.01 exceeds the 1000 balance and is
        // refused. With TestPay left unset, the payment fails, opens no screen and records no row.
        assertEquals("300.00", text(p, R.id.ETamount));
        setText(p, R.id.ETamount, "1000.01");
        click(p, R.id.BTNpay);
        assertEquals("Given amount is greater than balance fee amount", ShadowToast.getTextOfLatestToast());
        setText(p, R.id.ETamount, "300");
        click(p, R.id.BTNpay);
        idleFor(100);
        assertEquals("Payment failed due to some network errors", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(p).getNextStartedActivity());
        assertEquals("0", rowCount("SELECT id FROM fee_payments"
                + " WHERE allocid IN (SELECT id FROM fee_allocs WHERE feeid=?)", f));
    }

    @Test
    public void aPaidOnlinePaymentIsRecordedWithAReceipt() throws Exception {
        school();
        String f = fee("1000");
        alloc(f, st, "300");
        A_Payment p = payScreen(f);
        // With a payment id set, the payment is stored under that id, and the receipt shows its
        // row id and the payment id, which TVcopy places on the clipboard.
        TestPay.set("pay_T1" + n);
        click(p, R.id.BTNpay);
        idleUntil(p::isFinishing);
        A_Receipt r = next(p, A_Receipt.class);
        String id = server.row("SELECT p.id, p.amount FROM fee_payments p JOIN fee_allocs a ON a.id=p.allocid WHERE a.feeid=? AND p.paymentid=?",
                f, "pay_T1" + n).getString("id");
        assertEquals("Receipt No : " + id, text(r, R.id.TVreciept));
        assertEquals("pay_T1" + n, text(r, R.id.TVpaymentID));
        click(r, R.id.TVcopy);
        ClipboardManager cm = (ClipboardManager) r.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("pay_T1" + n, cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aFractionOfAPaiseOpensNoCheckout() throws Exception {
        school();
        String f = fee("1000");
        alloc(f, st, "300");
        A_Payment p = payScreen(f);
        // A payment id is set here so that the refusal below cannot come from a failed checkout.
        TestPay.set("pay_F1" + n);
        setText(p, R.id.ETamount, "299.995");
        click(p, R.id.BTNpay);
        idleFor(100);
        // the checkout can charge only whole paise: it must not take 299.99 and then fail to record 299.995
        assertEquals("Currenlty facing some issues to start payments", ShadowToast.getTextOfLatestToast());
        assertTrue(p.findViewById(R.id.BTNpay).isEnabled());
        assertNull(shadowOf(p).getNextStartedActivity());
    }

    @Test
    public void anEndedTrialShowsTheSubscriptionAndOnlyAPaidCheckoutBuysAPlan() throws Exception {
        school();
        // The admin joined 120 days ago, and the only subscription ended yesterday. So A_Menu must
        // open the subscription history for a result and list no institutions.
        server.exec("UPDATE users SET joined=DATEADD(DAY, -120, LOCALTIMESTAMP) WHERE id=?", admin);
        server.exec("INSERT INTO subscriptions(userid,planid,months,amount,paymentid,enddate) VALUES(?,'1',3,300,'pay_old',CURRENT_DATE-1)", admin);
        A_Menu m = start(A_Menu.class, null);
        idleUntil(() -> shadowOf(m).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult toHistory = shadowOf(m).getNextStartedActivityForResult();
        A_Subscription_History s = start(A_Subscription_History.class, toHistory.intent);
        idleUntil(() -> s.findViewById(R.id.BTNsubscribe).getVisibility() == View.VISIBLE);
        assertEquals("Your trial period ended", text(s, R.id.TVends).trim());
        rows(list(s.getWindow().getDecorView()), 1);
        assertEquals(0, ((ListView) m.findViewById(R.id.LVinstitutions)).getChildCount());
        click(s, R.id.BTNsubscribe);
        Intent toPay = shadowOf(s).getNextStartedActivityForResult().intent;
        A_Payment_Subscribe b = start(A_Payment_Subscribe.class, toPay);
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        click(b, R.id.BTNproceed);
        idleFor(100);
        assertEquals("Payment failed due to some network errors", ShadowToast.getTextOfLatestToast());
        // A failed checkout adds nothing, so the old subscription stays the only row.
        assertEquals("1", rowCount("SELECT id FROM subscriptions WHERE userid=?", admin));

        TestPay.set("pay_S" + n);
        click(b, R.id.BTNproceed);
        idleUntil(b::isFinishing);
        // A paid 3-month plan must be stored at 300.00, ending three months from today.
        LocalDate end = LocalDate.now().plusMonths(3);
        assertEquals("3 300.00 " + end, server.row("SELECT months||' '||amount||' '||enddate s FROM subscriptions WHERE paymentid=?",
                "pay_S" + n).getString("s"));
        // Results are fed back by hand: first from the checkout to the history, then from the
        // history to A_Menu using the original request code. After that, the institution list must
        // show its one row.
        shadowOf(s).receiveResult(toPay, Activity.RESULT_OK, shadowOf(b).getResultIntent());
        A_Subscription_History s2 = next(s, A_Subscription_History.class);
        idleUntil(() -> s2.findViewById(R.id.LLmain).getVisibility() == View.VISIBLE);
        assertEquals("You have an Active Subscription", text(s2, R.id.TVheads));
        assertEquals("Your Subscription ends at " + end.format(DateTimeFormatter.ofPattern("dd-MM-yyyy")), text(s2, R.id.TVends));
        shadowOf(m).callOnActivityResult(toHistory.requestCode, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        idleFor(100);
        assertEquals(1, ((ListView) m.findViewById(R.id.LVinstitutions)).getChildCount());
    }

    @Test
    public void aHistoryPageThatFailsToLoadIsAskedAgain() throws Exception {
        school();
        // 51 subscriptions fill a first page of 50, so selecting row 49 asks for the second page.
        for (int i = 0; i < 51; i++)
            server.exec("INSERT INTO subscriptions(userid,planid,months,amount,paymentid,enddate) VALUES(?,'1',3,300,?,CURRENT_DATE)", admin, "pay_H" + n + "_" + i);
        A_Subscription_History s = start(A_Subscription_History.class, null);
        ListView lv = list(s.getWindow().getDecorView());
        rows(lv, 50);
        // The failure switch is cleared in finally so that a timeout here cannot leave later tests
        // with failing requests.
        webserviceFails(true);
        try {
            lv.setSelection(49);
            idleUntil(() -> "Connection Lost. Try Later..".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            webserviceFails(false);
        }
        // Scrolling again after the failure must request the page again and bring in the 51st row.
        lv.setSelection(49);
        rows(lv, 51);
    }

    @Test
    public void aRunningTrialShowsTheInstitutions() throws Exception {
        school();
        A_Menu m = start(A_Menu.class, null);
        ListView lv = m.findViewById(R.id.LVinstitutions);
        // A fresh admin is in a running trial, so the menu must show the institution and start no
        // other screen.
        idleUntil(() -> lv.getChildCount() == 1);
        assertNull(shadowOf(m).getNextStartedActivity());
    }

    @Test
    public void refusedAllocationsAndFeeCodes() throws Exception {
        school();
        String f = fee("1000");
        A_Create_Fee_Alloc a = start(A_Create_Fee_Alloc.class, with(A_Create_Fee_Alloc.class, "obj_batch", new Model_Master(batch, "B", "B", "1"),
                "obj_fee", head(f, "1000"), "obj_user", new Model_Student(st, "ravi", "", "-1", "")));
        idleUntil(() -> a.findViewById(R.id.SVmain).getVisibility() == View.VISIBLE);
        // 800 upfront with a 300 instalment on the 1000 fee must be refused, with no allocation
        // row saved.
        setText(a, R.id.ETinitialpay_amt, "800");
        setText(a, R.id.ETnextpay_amt, "300");
        click(a, R.id.BTNsave);
        assertEquals("Amount cannot be greater than Balance Amount", ShadowToast.getTextOfLatestToast());
        assertEquals("0", rowCount("SELECT id FROM fee_allocs WHERE feeid=?", f));

        A_Create_Fee c = start(A_Create_Fee.class, with(A_Create_Fee.class));
        // "F" + n is the code fee() gave the head above, so saving it again must hit the
        // duplicate-code check.
        setText(c, R.id.ETcode, "F" + n);
        setText(c, R.id.ETname, "Again");
        setText(c, R.id.ETamount, "10");
        click(c, R.id.BTNsave);
        assertEquals("Fee code already exists", dialogText());
    }
}
