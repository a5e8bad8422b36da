/*
 * Exercises the institution management screens end to end: each test seeds users, institutions,
 * members and masters through the shared helpers and direct SQL on server, logs in as a chosen
 * user, and opens screens with a Model_Institution extra. It then taps list rows, fills fields and
 * presses buttons, waits for the result, and checks both the dialog or view text and the rows in
 * the server's tables. The row-finding, dialog-waiting and form-saving helpers here are used by
 * every test. The static counter n keeps the codes and phone numbers from inst distinct across
 * tests run in one JVM.
 */
package com.drasara.wibs_e_learning;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.drasara.wibs_e_learning.activities.*;
import com.drasara.wibs_e_learning.fragments.F_BatchTagg_Assigned;
import com.drasara.wibs_e_learning.fragments.F_BatchTagg_NotAssigned;
import com.drasara.wibs_e_learning.models.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Divisions, syllabus, users of an institution, batch tagging. */
public class StructureTest extends AppTest {
    /**
     * Incremented once per inst call. It supplies the institution code and the last two digits of
     * the admin's phone number. Past 99, %02d yields three digits and the phone becomes eleven
     * digits long.
     */
    static int n;

    /** an institution with a logged-in admin; returns what the app gets for it from formid 67 */
    static Model_Institution inst(String type) throws Exception {
        // For example, with n at 0, inst("1") gives k "st11" and an admin phone of "7710000001".
        String k = "st" + (++n) + type, admin = newUser("Admin " + k, "77100000" + String.format("%02d", n), "pw");
        String id = newInstitution(k, "Inst " + k, type);
        // The admin joins with batch "0" and usertype "1". teacherSeesOwnBatches queries that same
        // usertype to find the admin again.
        addMember(id, "0", admin, "1");
        login(admin, "Admin " + k, "77100000" + String.format("%02d", n), "0");
        // The fourth argument "1" matches the admin's usertype. findUserErrors builds a copy with
        // "2" instead to act as a teacher.
        Model_Institution m = new Model_Institution(id, k, "Inst " + k, "1", type, 0);
        m.url = "-1";
        m.file_time = "";
        return m;
    }

    /**
     * extras are read as key/value pairs. Integer and String values go through their typed
     * putExtra, so a screen must read "flag_form" with the same type the test passed, int in some
     * tests and String in others. Any other value must be Serializable or the cast throws, and an
     * odd count throws ArrayIndexOutOfBoundsException.
     */
    static <T extends Activity> T open(Class<T> c, Model_Institution m, Object... extras) {
        Intent i = new Intent().putExtra("obj_model", m);
        for (int j = 0; j < extras.length; j += 2)
            if (extras[j + 1] instanceof Integer) i.putExtra((String) extras[j], (int) (Integer) extras[j + 1]);
            else if (extras[j + 1] instanceof String) i.putExtra((String) extras[j], (String) extras[j + 1]);
            else i.putExtra((String) extras[j], (java.io.Serializable) extras[j + 1]);
        return start(c, i);
    }

    /**
     * Searches depth-first for a TextView, including buttons and edit fields, whose whole text
     * equals t exactly. The match is case-sensitive, so "Science" does not match "SCIENCE".
     */
    static boolean has(View v, String t) {
        if (v instanceof TextView) return ((TextView) v).getText().toString().equals(t);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (has(((ViewGroup) v).getChildAt(i), t)) return true;
        return false;
    }

    /**
     * Each row is built fresh with no recycled view, so rows scrolled off screen are checked too.
     * Returns the first matching index, or -1 when nothing matches or the adapter is still null.
     */
    static int row(ListView lv, String t) {
        ListAdapter a = lv.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) if (has(a.getView(i, null, lv), t)) return i;
        return -1;
    }

    static ListView list(Activity a, int id) {
        return a.findViewById(id);
    }

    /** waits for a row showing t, taps it */
    static void tap(ListView lv, String t) {
        // The index is computed again after the wait because the lambda's result is not kept.
        idleUntil(() -> row(lv, t) >= 0);
        int i = row(lv, t);
        // performItemClick hands the row view, its position and its adapter id to the list's item
        // click listener, as a tap would.
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, lv.getAdapter().getItemId(i));
        idleFor(10);
    }

    static Dialog waitDialog(Class<? extends Dialog> c) {
        // The latest dialog must be of class c and showing. If a dialog of another class appears
        // later, it stays the latest and this wait keeps waiting.
        idleUntil(() -> c.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** the word of the CustomSaved dialog that follows a save */
    static String saved() {
        // Returns the text of the CustomSaved dialog's alertmessage view.
        return ((CustomSaved) waitDialog(CustomSaved.class)).alertmessage.getText().toString();
    }

    static String warned() {
        // Same as saved, but for the CustomWarn dialog.
        return ((CustomWarn) waitDialog(CustomWarn.class)).alertmessage.getText().toString();
    }

    /**
     * A null code leaves ETcode untouched. Forms without a code field use this, and so do updates
     * that keep the loaded code.
     */
    static void save(Activity a, String code, String name) {
        if (code != null) setText(a, R.id.ETcode, code);
        setText(a, R.id.ETname, name);
        click(a, R.id.BTNsave);
    }

    @Test
    public void divisions() throws Exception {
        // Type "1" gives the institution the group, class and batch tiers, stored in masters with
        // flags '3', '4' and '5'.
        Model_Institution m = inst("1");
        Activity menu = open(A_Menu_Managment.class, m);
        tap(list(menu, R.id.LVnormals), "Institution Divisions");
        Activity hub = next(menu, A_Intermediate.class);
        tap(list(hub, R.id.LVnitermediate), "Groups");
        Activity groups = next(hub, A_Create_Master.class);
        save(groups, "G1", "Science");
        assertEquals("Saved", saved());
        // The group's id must later appear as the class's parentid, proving the tapped group was
        // passed along.
        String g = server.row("SELECT id FROM masters WHERE instid=? AND flag='3'", m.id).getString("id");

        tap(list(hub, R.id.LVnitermediate), "Classes");
        Activity gl = next(hub, A_Intermediate_GroupList.class);
        tap(list(gl, R.id.LVitems), "Science");
        Activity classes = next(gl, A_Create_Master.class);
        save(classes, "C1", "Tenth");
        assertEquals("Saved", saved());
        assertEquals(g, server.row("SELECT parentid FROM masters WHERE instid=? AND flag='4'", m.id).getString("parentid"));

        tap(list(hub, R.id.LVnitermediate), "Batches");
        Activity cl = next(hub, A_Intermediate_ClassList.class);
        // The class list starts with the group's name in upper case. Waiting for it at row 0
        // ensures the list has loaded before "Tenth" is tapped.
        idleUntil(() -> row(list(cl, R.id.LVitems), "SCIENCE") == 0);
        tap(list(cl, R.id.LVitems), "Tenth");
        Activity batches = next(cl, A_Create_Master.class);
        save(batches, "B1", "Tenth A");
        assertEquals("Saved", saved());
        String c = server.row("SELECT id FROM masters WHERE instid=? AND flag='4'", m.id).getString("id");
        assertEquals(c, server.row("SELECT parentid FROM masters WHERE instid=? AND flag='5'", m.id).getString("parentid"));

        // A fresh form for the same class is opened. Tapping the existing batch "B1" loads it for
        // editing, which turns the button into UPDATE.
        Activity again = start(A_Create_Master.class, batches.getIntent());
        tap(list(again, R.id.LVbatch), "B1");
        assertEquals("UPDATE", text(again, R.id.BTNsave));
        save(again, null, "Tenth B");
        assertEquals("Updated", saved());
        assertEquals("Tenth B", server.row("SELECT name FROM masters WHERE instid=? AND flag='5'", m.id).getString("name"));
    }

    /**
     * Returns the number of rows found. Checked exceptions are wrapped so the helper can be used
     * inside idleUntil lambdas.
     */
    static int count(String sql, Object... a) {
        try { return server.rows(sql, a).length(); } catch (Exception e) { throw new RuntimeException(e); }
    }

    /**
     * Presses the positive button of the latest shown androidx AlertDialog, then lets the
     * resulting work run.
     */
    static void confirm() {
        ((AlertDialog) waitDialog(AlertDialog.class)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(10);
    }

    /**
     * Creates a batch master with flag "5" and parent "0". The name is passed both as the second
     * and as the third Model_Master argument.
     */
    static Model_Master batch(Model_Institution m, String name) throws Exception {
        return new Model_Master(newMaster(m.id, "5", name, "0"), name, name, "1");
    }

    @Test
    public void batchStudents() throws Exception {
        Model_Institution m = inst("0");
        Model_Master b = batch(m, "Evening");
        // Deepa is a student (usertype "3") of Evening, and Esha is a student of Other. The
        // single-row check below shows that only the tapped batch's students are listed.
        addMember(m.id, b.id, newUser("Deepa", "7710003001", "pw"), "3");
        addMember(m.id, batch(m, "Other").id, newUser("Esha", "7710003002", "pw"), "3");
        Activity bl = open(A_Intermediate_BatchList.class, m, "flag_form", 1);
        tap(list(bl, R.id.LVitems), "Evening");
        Activity st = next(bl, A_Intermediate_Student.class);
        idleUntil(() -> row(list(st, R.id.LVitems), "Deepa") >= 0);
        assertEquals(1, list(st, R.id.LVitems).getAdapter().getCount());
    }

    @Test
    public void teacherSeesOwnBatches() throws Exception {
        Model_Institution m = inst("0");
        String t = newUser("Teach", "7710003101", "pw");
        addMember(m.id, "0", t, "2");
        // The teacher is tagged with kind 5 to "Mine" only. After logging in as the teacher, the
        // batch list must hold that one row and not "Notmine".
        tag(5, t, batch(m, "Mine").id, m.id);
        batch(m, "Notmine");
        login(t, "Teach", "7710003101", "0");
        Activity bl = open(A_Intermediate_BatchList.class, m, "flag_form", 1);
        idleUntil(() -> row(list(bl, R.id.LVitems), "Mine") >= 0);
        assertEquals(1, list(bl, R.id.LVitems).getAdapter().getCount());
        // Logs back in as the institution's admin, found by usertype '1', before opening the
        // teacher list with flag_form 7.
        login(server.row("SELECT userid FROM members WHERE instid=? AND usertype='1'", m.id).getString("userid"), "A", "1", "0");
        Activity teachers = open(A_Intermediate_Student.class, m, "flag_form", 7);
        tap(list(teachers, R.id.LVitems), "Teach");
        // The tag screen opened from a teacher row carries that teacher's name as its action bar
        // title.
        assertEquals("Teach", next(teachers, A_Intermediate_Tag_Batch_Head.class).getSupportActionBar().getTitle().toString());
    }

    @Test
    public void searchedTeachersPagePast50() throws Exception {
        Model_Institution m = inst("0");
        // This adds 51 "Ravi" teachers and 3 "Zed" teachers. The first page shows 50 rows.
        for (int i = 0; i < 51; i++) addMember(m.id, "0", newUser(String.format("Ravi %02d", i), "77100070" + String.format("%02d", i), "pw"), "2");
        for (int i = 0; i < 3; i++) addMember(m.id, "0", newUser("Zed " + i, "77100071" + String.format("%02d", i), "pw"), "2");
        Activity teachers = open(A_Intermediate_Student.class, m, "flag_form", 7);
        ListView lv = list(teachers, R.id.LVitems);
        idleUntil(() -> lv.getAdapter().getCount() == 50);
        setText(teachers, R.id.ETname, "Ravi");
        click(teachers, R.id.IVsearch);
        // After searching "Ravi", the first page of 50 must already hold only Ravis, up to "Ravi
        // 49".
        idleUntil(() -> lv.getAdapter().getCount() == 50 && row(lv, "Ravi 49") >= 0);
        // Selecting the last row, index 49, triggers the next page load.
        lv.setSelection(49);
        idleUntil(() -> lv.getAdapter().getCount() > 50);
        // 51 Ravis make one full page of 50 plus a second page of 1. The total of 51 and the
        // absence of "Zed 0" show that paging kept the search filter.
        assertEquals(51, lv.getAdapter().getCount());
        assertTrue(row(lv, "Zed 0") < 0);
    }

    @Test
    public void divisionRules() throws Exception {
        Model_Institution m = inst("0");
        // A group with code G9 already exists, so saving G9 again must be rejected.
        newMaster(m.id, "3", "G9", "0");
        Activity a = open(A_Create_Master.class, m, "flag_form", "3");
        save(a, "G9", "Arts");
        assertEquals("Code already exists", warned());
        String t = newUser("Teach2", "7710003201", "pw");
        addMember(m.id, "0", t, "2");
        login(t, "Teach2", "7710003201", "0");
        Activity b = open(A_Create_Master.class, m, "flag_form", "3");
        save(b, "G10", "Arts");
        // A teacher (usertype "2") is refused, and no G10 row reaches the server.
        assertEquals("Not permitted", warned());
        assertNull(server.row("SELECT id FROM masters WHERE instid=? AND code='G10'", m.id));
    }

    @Test
    public void syllabus() throws Exception {
        Model_Institution m = inst("0");
        Activity menu = open(A_Menu_Managment.class, m);
        tap(list(menu, R.id.LVnormals), "Syllabus");
        Activity hub = next(menu, A_Intermediate.class);
        tap(list(hub, R.id.LVnitermediate), "Subjects");
        Activity subj = next(hub, A_Create_Subject.class);
        setText(subj, R.id.ETdesc, "Basics");
        save(subj, null, "Physics");
        assertEquals("Saved", saved());

        tap(list(hub, R.id.LVnitermediate), "Modules");
        Activity sl = next(hub, A_Intermediate_SubjectList.class);
        tap(list(sl, R.id.LVitems), "Physics");
        save(next(sl, A_Create_Module.class), null, "Motion");
        assertEquals("Saved", saved());

        tap(list(hub, R.id.LVnitermediate), "Lessons");
        Activity sl2 = next(hub, A_Intermediate_SubjectList.class);
        tap(list(sl2, R.id.LVitems), "Physics");
        Activity ml = next(sl2, A_Intermediate_ModuleList.class);
        tap(list(ml, R.id.LVitems), "Motion");
        save(next(ml, A_Create_Lessons.class), null, "Speed");
        assertEquals("Saved", saved());
        // Checks the whole chain: the lesson's parent is a module, and the module's parent is the
        // subject whose description was entered as "Basics".
        assertNotNull(server.row("SELECT l.id FROM masters l JOIN masters o ON o.id=l.parentid AND o.flag='module' JOIN masters s"
                + " ON s.id=o.parentid AND s.flag='subject' AND s.descr='Basics' WHERE l.flag='lesson' AND l.name='Speed' AND l.instid=?", m.id));

        Activity again = start(A_Create_Subject.class, subj.getIntent());
        tap(list(again, R.id.LVsubject), "Physics");
        save(again, null, "Chemistry");
        assertEquals("Updated", saved());
        // "chemistry" clashes with the saved "Chemistry", so the name check ignores case.
        save(start(A_Create_Subject.class, subj.getIntent()), null, "chemistry");
        assertEquals("Name already exists", warned());
    }

    @Test
    public void pickersShowActiveOnly() throws Exception {
        Model_Institution m = inst("0");
        String s1 = server.insert("INSERT INTO masters(instid,flag,name,active) VALUES(?,'subject','Maths','1')", m.id);
        // Latin (active '0') and the lesson Old must not show in the pickers. The module row sets
        // no active value.
        server.exec("INSERT INTO masters(instid,flag,name,active) VALUES(?,'subject','Latin','0')", m.id);
        String mo = server.insert("INSERT INTO masters(instid,flag,name,parentid) VALUES(?,'module','Algebra',?)", m.id, s1);
        server.exec("INSERT INTO masters(instid,flag,name,active,parentid) VALUES(?,'lesson','Roots','1',?),(?,'lesson','Old','0',?)",
                m.id, mo, m.id, mo);
        Activity sl = open(A_Intermediate_SubjectList.class, m, "flag_form", 1);
        tap(list(sl, R.id.LVitems), "Maths");
        // The subject picker shows only the active subject, Maths.
        assertEquals(1, list(sl, R.id.LVitems).getAdapter().getCount());
        Activity ml = next(sl, A_Intermediate_ModuleList.class);
        tap(list(ml, R.id.LVitems), "Algebra");
        Activity ll = next(ml, A_Intermediate_LessonList.class);
        idleUntil(() -> row(list(ll, R.id.LVitems), "Roots") >= 0);
        assertEquals(1, list(ll, R.id.LVitems).getAdapter().getCount());
    }

    /** the phone's contacts as ContactsContract.Data rows (contact id, name, mimetype, number) */
    public static class Contacts extends ContentProvider {
        /**
         * The static cursor is shared by every query and by every test in the JVM, so added rows
         * accumulate. Column data1 holds the number.
         */
        static final MatrixCursor ROWS = new MatrixCursor(new String[]{"contact_id", "display_name", "mimetype", "data1", "data2", "data3"});

        @Override public boolean onCreate() { return true; }
        /**
         * All query arguments are ignored. The cursor is rewound to before the first row so each
         * caller reads from the start.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { ROWS.moveToPosition(-1); return ROWS; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void usersFromContacts() throws Exception {
        // Registers the fake provider under the contacts authority, so the app's contact queries
        // read ROWS.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // Grants Global.permissions so the app's contact read is not refused.
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Global.permissions);
        Model_Institution m = inst("0");
        Model_Master b = batch(m, "Noon");
        Class<?>[] screens = {A_Create_User_Admin.class, A_Create_User_Teacher.class, A_Create_User_Student.class};
        for (int k = 1; k <= 3; k++) {
            // For example, k=1 gives "Contact1" with phone "+91 7710004010".
            String name = "Contact" + k, phone = "+91 77100040" + k + "0";
            // The user is created with BackendServer.phone applied to the same number the contact
            // row carries.
            String id = newUser(name, BackendServer.phone(phone), "pw");
            Contacts.ROWS.addRow(new Object[]{k, name, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, phone, null, null});
            // flag_form "1", "2" and "3" choose the admin, teacher and student import screens in
            // screens[] order. The same value is the usertype checked below.
            Activity multi = open(A_Create_User_Multi.class, m, "flag_form", "" + k, "obj_batch", b);
            click(multi, R.id.BTNimport);
            Activity a = next(multi, screens[k - 1].asSubclass(Activity.class));
            tap(list(a, R.id.LVcontacts), name);
            click(a, R.id.BTNsave);
            String kk = "" + k;
            idleUntil(() -> count("SELECT id FROM members WHERE instid=? AND userid=? AND usertype=?", m.id, id, kk) == 1);
            // Waits for the section heading that matches k to appear in the refreshed contact
            // list.
            idleUntil(() -> row(list(a, R.id.LVcontacts), new String[]{"Admins", "Teachers", "Students"}[Integer.parseInt(kk) - 1]) >= 0);
            if (k == 2) { // an admin can take the teacher role back from the same list
                tap(list(a, R.id.LVcontacts), name);
                click(a, R.id.BTNsave);
                idleUntil(() -> count("SELECT id FROM members WHERE instid=? AND userid=? AND usertype='2'", m.id, id) == 0);
            }
        }
        // The student's member row carries the batch passed as obj_batch.
        assertEquals(b.id, server.row("SELECT batchid FROM members WHERE instid=? AND usertype='3'", m.id).getString("batchid"));
    }

    static Activity search(Activity a, String phone) {
        setText(a, R.id.ETvalue, phone);
        click(a, R.id.IVsearch);
        // Waits for either outcome of a lookup: the action buttons for a found user, or the
        // message for no match.
        idleUntil(() -> a.findViewById(R.id.LLbuttons).getVisibility() == View.VISIBLE || a.findViewById(R.id.TVmsg).getVisibility() == View.VISIBLE);
        return a;
    }

    @Test
    public void findUserByPhone() throws Exception {
        Model_Institution m = inst("0");
        Model_Master b = batch(m, "Morning");
        String u = newUser("Chitra", "7710002001", "pw");
        Activity menu = open(A_Menu_Managment.class, m);
        tap(list(menu, R.id.LVnormals), "Students");
        Activity bl = next(menu, A_Intermediate_BatchList.class);
        tap(list(bl, R.id.LVitems), "Morning");
        Activity a = search(next(bl, A_Create_User_Multi.class), "7710002001");
        // The action button names the batch the student would join.
        assertEquals("Add to Morning", text(a, R.id.BTNaction));
        setText(a, R.id.ETremarks, "New");
        click(a, R.id.BTNaction);
        confirm();
        assertEquals("SAVED", saved());
        assertEquals(b.id, server.row("SELECT batchid FROM members WHERE instid=? AND userid=?", m.id, u).getString("batchid"));

        ((CustomSaved) ShadowDialog.getLatestDialog()).yes.performClick();
        Activity a2 = search(next(a, A_Create_User_Multi.class), "7710002001");
        assertEquals("Remove from Morning", text(a2, R.id.BTNaction));
        // The remark saved with the membership is shown again on the next lookup.
        assertEquals("New", text(a2, R.id.ETremarks));
        setText(a2, R.id.ETremarks, "Paid");
        setText(a2, R.id.ETjoindate, "01-06-2026");
        click(a2, R.id.TVupdate);
        assertEquals("Updated", saved());
        // The remark change is stored in struct_notes, keyed by user.
        assertEquals("Paid", server.row("SELECT remarks FROM struct_notes WHERE userid=?", u).getString("remarks"));

        // The same button now removes the user, and the membership row disappears.
        click(a2, R.id.BTNaction);
        confirm();
        assertEquals("SAVED", saved());
        assertNull(server.row("SELECT id FROM members WHERE instid=? AND userid=?", m.id, u));

        String t = newUser("Gopal", "7710002002", "pw");
        // flag_form "2" makes the action add the user as a teacher, stored as usertype "2".
        Activity r = search(open(A_Create_User_Multi.class, m, "flag_form", "2"), "7710002002");
        assertEquals("Add to Teacher", text(r, R.id.BTNaction));
        click(r, R.id.BTNaction);
        confirm();
        assertEquals("SAVED", saved());
        assertEquals("2", server.row("SELECT usertype FROM members WHERE instid=? AND userid=?", m.id, t).getString("usertype"));
    }

    @Test
    public void findUserErrors() throws Exception {
        Model_Institution m = inst("0");
        Activity a = open(A_Create_User_Multi.class, m, "flag_form", "2");
        setText(a, R.id.ETvalue, "77100");
        click(a, R.id.IVsearch);
        // A 5-digit number fails validation on the field itself, before any lookup.
        assertEquals("Number must be 10 digits", ((TextView) a.findViewById(R.id.ETvalue)).getError().toString());
        search(a, "7710009998");
        assertEquals(View.VISIBLE, a.findViewById(R.id.TVmsg).getVisibility());
        assertEquals("No user with this number", text(a, R.id.TVmsg));
        // For an unknown number, the message shows and the results view is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.SVresults).getVisibility());
        newUser("Iqbal", "7710009997", "pw");
        assertEquals("Male", text(search(a, "7710009997"), R.id.TVgender));

        // A copy of the institution with role "2" acts as a teacher.
        Model_Institution asTeacher = new Model_Institution(m.id, m.code, m.name, "2", "0", 0);
        search(open(A_Create_User_Multi.class, asTeacher, "flag_form", "1"), "7710009998");
        // The teacher is refused on the admin form (flag_form "1") with a toast.
        assertEquals("Only admins can manage admins", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addedStudentSeesInstitution() throws Exception {
        Model_Institution m = inst("0");
        String u = newUser("Hari", "7710005001", "pw");
        Activity a = search(open(A_Create_User_Multi.class, m, "flag_form", "3", "obj_batch", batch(m, "Late")), "7710005001");
        click(a, R.id.BTNaction);
        confirm();
        assertEquals("SAVED", saved());
        login(u, "Hari", "7710005001", "0");
        // After logging in as the new student, the main menu lists the institution, and tapping it
        // opens the student menu.
        Activity menu = start(A_Menu.class, new Intent());
        tap(list(menu, R.id.LVinstitutions), m.name);
        next(menu, A_Menu_Student.class);
    }

    static <T extends Fragment> View tab(FragmentActivity a, Class<T> c) {
        // Waits until a fragment of class c is attached and has a view. The view of the first such
        // fragment is returned.
        idleUntil(() -> a.getSupportFragmentManager().getFragments().stream().anyMatch(f -> c.isInstance(f) && f.getView() != null));
        return a.getSupportFragmentManager().getFragments().stream().filter(c::isInstance).findFirst().get().getView();
    }

    /** selects every batch of the tab and saves; returns the reply word */
    static String saveAll(View tab) {
        ListView lv = tab.findViewById(R.id.LVitems);
        // Expects exactly two rows, the two batches tagBatches creates.
        idleUntil(() -> lv.getAdapter().getCount() == 2);
        // RBall selects every row before saving.
        tab.findViewById(R.id.RBall).performClick();
        tab.findViewById(R.id.FABsave).performClick();
        idleFor(10);
        confirm();
        return saved();
    }

    @Test
    public void tagBatches() throws Exception {
        Model_Institution m = inst("0");
        batch(m, "Alpha");
        batch(m, "Beta");
        String t = newUser("Tagteacher", "7710006001", "pw");
        // items[0] is empty so that index k lines up with flag_form 1 to 7. For example, k=5
        // passes "obj_user" with the teacher's Model_Student, the same kind 5 used by tag in
        // teacherSeesOwnBatches.
        Object[][] items = {{}, {"obj_exam", new Model_Exam("801", "Exam", "10", "5", "0", "0", "1", "", "", "", "", "0", 0)},
                {"obj_video", new Model_Training_Files("802", "", "Video", "", "1", "1", "", "", "", "", "-1", 0, "", "")},
                {"obj_assignment", new Model_Assignment_N_Exam("803", "Essay", "", "1", "", "", "10")},
                {"obj_liveclass", new Model_LiveClass("804", "Live", "", "", "1", "", "", "", "")},
                {"obj_user", new Model_Student(t, "Tagteacher", "7710006001", "-1", "")},
                {"obj_offlineExam", new Model_Assignment_N_Exam("806", "Offline", "", "1", "", "", "10")},
                {"obj_questionbank", new Model_Assignment_N_Exam("807", "Bank", "", "1", "", "", "10")}};
        for (int k = 1; k <= 7; k++) {
            Activity head = open(A_Intermediate_Tag_Batch_Head.class, m, "flag_form", k, items[k][0], items[k][1]);
            // Saving all from the not-assigned tab creates one tag per batch, so 2 rows of kind k.
            assertEquals("Saved", saveAll(tab((FragmentActivity) head, F_BatchTagg_NotAssigned.class)));
            int kind = k;
            assertEquals(2, count("SELECT id FROM tags WHERE kind=? AND instid=?", kind, m.id));
            ((CustomSaved) ShadowDialog.getLatestDialog()).yes.performClick();
            Activity again = next(head, A_Intermediate_Tag_Batch_Head.class);
            assertEquals("Saved", saveAll(tab((FragmentActivity) again, F_BatchTagg_Assigned.class)));
            assertEquals(0, count("SELECT id FROM tags WHERE kind=? AND instid=?", kind, m.id));
        }
    }

    @Test
    public void classTypeTagsOwnBatchesOnly() throws Exception {
        Model_Institution m = inst("1");
        String g = newMaster(m.id, "3", "Junior", "0"), c1 = newMaster(m.id, "4", "Sixth", g), c2 = newMaster(m.id, "4", "Ninth", g);
        newMaster(m.id, "5", "Sixth a", c1);
        newMaster(m.id, "5", "Ninth a", c2);
        // flag_form 2 with an exam, on a type "1" institution: Sixth and Ninth each hold one batch
        // under the group Junior.
        Activity cl = open(A_Intermediate_ClassList.class, m, "flag_form", 2, "obj_exam",
                new Model_Exam("811", "Exam", "10", "5", "0", "0", "1", "", "", "", "", "0", 0));
        tap(list(cl, R.id.LVitems), "Sixth");
        // The controller is built directly from the recorded intent, so it can be recreated below.
        ActivityController<A_Intermediate_Tag_Batch_Head> head =
                Robolectric.buildActivity(A_Intermediate_Tag_Batch_Head.class, shadowOf(cl).getNextStartedActivity()).setup();
        View tab = tab(head.get(), F_BatchTagg_NotAssigned.class);
        ListView lv = tab.findViewById(R.id.LVitems);
        idleUntil(() -> row(lv, "Sixth a") >= 0);
        // Only the batch of the tapped class Sixth is offered.
        assertEquals(1, lv.getAdapter().getCount());
        // the device turns: both tabs are made again from their saved state
        head.recreate();
        // The fragment is looked up again because recreation replaced it and its views. It must
        // still list only "Sixth a".
        ListView again = tab(head.get(), F_BatchTagg_NotAssigned.class).findViewById(R.id.LVitems);
        idleUntil(() -> row(again, "Sixth a") >= 0);
        assertEquals(1, again.getAdapter().getCount());
    }
}
