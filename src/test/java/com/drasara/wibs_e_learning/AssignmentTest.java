/*
 * Robolectric tests that drive the assignment and offline-exam screens against the shared backend
 * replacement, from creation and batch tagging through student submission, valuation, publishing
 * and reports. Each test gets fresh fixtures, logs a role into the session, and only then starts a
 * screen with an Intent that carries the institution model. It idles the main looper until the
 * screen's network results arrive, then checks views, toasts, started intents and the
 * replacement's tables. Helpers insert items and submissions straight into the tables, drive the
 * file chooser and date picker dialogs, run the upload service by hand, and post an attachment as
 * multipart.
 */
package com.drasara.wibs_e_learning;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.drasara.wibs_e_learning.activities.*;
import com.drasara.wibs_e_learning.models.Model_Assignment_N_Exam;
import com.drasara.wibs_e_learning.models.Model_Institution;
import com.drasara.wibs_e_learning.models.Model_SubInter;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;

/** Assignments and offline exams, created, assigned, submitted, valuated, published and reported. */
public class AssignmentTest extends AppTest {
    /**
     * Bumped once per test so that codes, batch names and phones stay distinct, because the static
     * server keeps its tables across tests; with seq 3 the code is "ASG3" and the phones are
     * 961103001 to 961103003.
     */
    static int seq;
    String inst, subj, batch, teacher, student, other;
    Model_Institution model;

    /**
     * Every test starts with an approved batch-type institution, one subject, one batch with no
     * parent class, one teacher outside any batch, and two students in that batch.
     */
    @Before
    public void fixtures() throws Exception {
        int n = ++seq;
        inst = newInstitution("ASG" + n, "Assign School " + n, "0");
        subj = newMaster(inst, "subject", "physics", "0");
        // Both students join this batch, so screens that count against the batch expect 2, as in
        // "Submitted 1 / 2, Pending 1".
        batch = newMaster(inst, "5", "Batch A" + n, "0");
        teacher = newUser("teacher", "96110" + n + "001", "pw");
        student = newUser("stella", "96110" + n + "002", "pw");
        other = newUser("otto", "96110" + n + "003", "pw");
        // Batch id "0" adds the teacher to no batch; usertype "2" is teacher and "3" student.
        addMember(inst, "0", teacher, "2");
        addMember(inst, batch, student, "3");
        addMember(inst, batch, other, "3");
        // Every Intent built by with() carries this as the "obj_model" extra.
        model = new Model_Institution(inst, "ASG" + n, "Assign School", "2", "0", 0);
        // Grants both storage permissions up front, so the screens find them held when they pick
        // or upload documents under external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** an item (transid 0 assignment, 1 offline exam) of max 20 marks due next year, tagged to the batch */
    String item(String transid, String topic) throws Exception {
        // The due date is one year past the database clock, so it is always in the future, and the
        // maximum mark is 20, so the valuation test sees 25 refused and 15 accepted.
        String id = server.insert("INSERT INTO assign(instid,subjectid,transid,name,descr,instruct,subdate,mark,active,userid)"
                + " VALUES(?,?,?,?,'read it','by hand',DATEADD(YEAR,1,LOCALTIMESTAMP),'20','1',?)", inst, subj, transid, topic, teacher);
        // Tag kind follows the transid: "0" gives kind 3 (assignment) and "1" gives kind 6
        // (offline exam); only the fixture batch is tagged.
        tag(transid.equals("0") ? 3 : 6, id, batch, inst);
        return id;
    }

    /**
     * Adds the student's answer file (kind "69/" plus the transid, head set to the item id) and
     * the assign_sub row; status 1 stores mark "12" as already valuated, and any other status
     * leaves the mark empty.
     */
    String submission(String id, String user, String transid, int status) throws Exception {
        server.exec("INSERT INTO files(kind,head,userid,name,url,ext,size) VALUES(?,?,?,'answer.pdf','uploads/answer.pdf','pdf',2048)",
                "69/" + transid, id, user);
        return server.insert("INSERT INTO assign_sub(assignid,userid,mark,status) VALUES(?,?,?,?)", id, user, status == 1 ? "12" : "", status);
    }

    /**
     * Pairs in kv are key then value, so kv needs an even length and String keys. Integer values
     * are put as int extras so that getIntExtra("flag_form", 0) reads them; all other values must
     * be Serializable.
     */
    Intent with(Class<?> c, Object... kv) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), c).putExtra("obj_model", model);
        for (int k = 0; k < kv.length; k += 2)
            if (kv[k + 1] instanceof Integer) i.putExtra((String) kv[k], (int) (Integer) kv[k + 1]);
            else i.putExtra((String) kv[k], (java.io.Serializable) kv[k + 1]);
        return i;
    }

    /**
     * Writes "content of " plus the name into the external storage root, replacing any earlier
     * file of that name, and gives the File back.
     */
    static File file(String name) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), name);
        Files.write(f.toPath(), ("content of " + name).getBytes());
        return f;
    }

    /** taps the view that opens the file chooser and chooses f in it */
    static void choose(Activity a, int id, File f) {
        // The click goes through AppTest.click, so the looper is idled and the chooser dialog is
        // already showing when it is read next.
        click(a, id);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        List<CharSequence> items = java.util.Arrays.asList(shadowOf(d).getItems());
        // Picks the chooser item whose text equals the bare file name, so the file must appear
        // under exactly that name in the list.
        shadowOf(d).clickOnItem(items.indexOf(f.getName()));
    }

    /** sets the due date a year ahead through the date/time picker */
    static void dueNextYear(Activity a) {
        // The picker is set to 15 January of next year; since the whole year is ahead, the date is
        // in the future whatever day the test runs.
        click(a, R.id.ETdate);
        Dialog d = ShadowDialog.getLatestDialog();
        ((DatePicker) d.findViewById(R.id.date_picker)).updateDate(Calendar.getInstance().get(Calendar.YEAR) + 1, 0, 15);
        // The set button carries the picked value into the due-date field.
        d.findViewById(R.id.date_time_set).performClick();
    }

    /** runs the upload service the screen has started */
    static void runUpload() {
        // getNextStartedService consumes the intent, so a later call will not see this upload
        // again.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull("no upload started", i);
        // Ion builds no request for a service that ActivityManager does not list as running
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = i.getComponent();
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setServices(List.of(info));
        // Robolectric records started services without running them, so the service is created
        // here and given one start command (flags 0, startId 1) with the screen's own intent.
        Robolectric.buildService(FRService_Upload.class, i).create().startCommand(0, 1);
    }

    /** the teacher's attachment of item id, sent as the upload service sends it (formid 90) */
    static void attach(String id, String transid, String name) throws Exception {
        // Posts to the quiz webservice path, as the upload service does, so a student screen can
        // find an attachment without the teacher's screens being driven first.
        HttpURLConnection c = (HttpURLConnection) new URL("https://upload-server.example/ERP_V_0.1/webservice/quiz.php").openConnection();
        c.setDoOutput(true);
        // The body is assembled by hand with boundary "b0" and CRLF separators, which is why the
        // Content-Type names that boundary.
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=b0");
        StringBuilder b = new StringBuilder();
        String[] kv = {"formid", "90", "headerID", id, "transid", transid};
        for (int i = 0; i < kv.length; i += 2)
            b.append("--b0\r\nContent-Disposition: form-data; name=\"").append(kv[i]).append("\"\r\n\r\n").append(kv[i + 1]).append("\r\n");
        // The file part holds the text "questions"; studentOpensAttachmentAndSubmitsAnswer reads
        // that text back through the content provider.
        b.append("--b0\r\nContent-Disposition: form-data; name=\"file\"; filename=\"").append(name).append("\"\r\n\r\nquestions\r\n--b0--\r\n");
        c.getOutputStream().write(b.toString().getBytes());
        // Reading the response completes the request; the replacement must answer with
        // responsestatus 1, or the test stops here.
        assertTrue(new String(c.getInputStream().readAllBytes()).contains("\"responsestatus\":1"));
    }

    /**
     * Needs the fragment's view to exist, so callers first get the fragment from a tab that has
     * been laid out.
     */
    static ListView list(Fragment f) { return f.getView().findViewById(R.id.LVitems); }

    /** checks the title of tab i of a two-tab screen and gives its fragment */
    static Fragment tab(Activity a, int i, String title) {
        // Idles briefly so the pager and tab layout are set up before the titles are read; titles
        // carry live counts such as "Submitted (1)" and are trimmed before comparing.
        idleFor(10);
        assertEquals(title, ((TabLayout) a.findViewById(R.id.TLmain)).getTabAt(i).getText().toString().trim());
        return ((FragmentPagerAdapter) ((ViewPager) a.findViewById(R.id.VPmain)).getAdapter()).getItem(i);
    }

    /**
     * Passing no convertView makes the adapter build a fresh row, so each read reflects the
     * adapter's current data.
     */
    static View row(ListView lv, int i) { return lv.getAdapter().getView(i, null, lv); }

    static String rowText(ListView lv, int i, int id) { return ((TextView) row(lv, i).findViewById(id)).getText().toString(); }

    /**
     * Each call also advances the looper by 10 ms, so polling rows() inside idleUntil keeps
     * pending deliveries flowing.
     */
    static int rows(ListView lv) {
        idleFor(10);
        return lv.getAdapter().getCount();
    }

    @Test
    public void teacherCreatesAndEditsAssignmentWithAttachment() throws Exception {
        login(teacher, "teacher", "", "0");
        // The subject model tells the create screen which subject the new assignment belongs to.
        Activity a = start(A_Create_Assignment.class, with(A_Create_Assignment.class, "obj_subject", new Model_SubInter(subj, "physics", "", "1")));
        setText(a, R.id.ETtopic, "Optics");
        setText(a, R.id.ETmarks, "20");
        dueNextYear(a);
        choose(a, R.id.LLdocument, file("optics.pdf"));
        assertEquals("optics.pdf", text(a, R.id.TVdocument_name));
        click(a, R.id.BTNsave);
        // Saving inserts the assignment row and shows the saved dialog; the upload of the chosen
        // file is a separate started service that runs only after the id is read back.
        idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.CustomSaved_TValert) != null);
        String id = server.row("SELECT id FROM assign WHERE instid=? AND name='Optics' AND transid='0'", inst).getString("id");
        runUpload();
        // The upload stores the attachment as kind "90/0" (formid 90, transid 0) against the new
        // assignment's id.
        idleUntil(() -> has("SELECT url FROM files WHERE kind='90/0' AND head=?", id));
        Dialog saved = ShadowDialog.getLatestDialog();
        assertEquals("Saved", ((TextView) saved.findViewById(R.id.CustomSaved_TValert)).getText().toString());
        // Confirming the dialog makes the screen restart itself, which next() checks and then
        // starts.
        saved.findViewById(R.id.CustomSaved_BTNyes).performClick();

        Activity b = next(a, A_Create_Assignment.class);
        ListView lv = b.findViewById(R.id.LVitems);
        // Tapping the single listed assignment loads it for editing, and the save button switches
        // to UPDATE.
        idleUntil(() -> rows(lv) == 1);
        shadowOf(lv).performItemClick(0);
        idleUntil(() -> text(b, R.id.BTNsave).equals("UPDATE"));
        assertEquals("Optics", text(b, R.id.ETtopic));
        assertEquals("optics.pdf", text(b, R.id.TVattach));
        setText(b, R.id.ETtopic, "Optics II");
        click(b, R.id.BTNsave);
        // The update keeps the same id and changes only the name.
        idleUntil(() -> has("SELECT id FROM assign WHERE id=? AND name='Optics II'", id));
    }

    @Test
    public void newAssignmentNeedsValidMarkAndFutureDueDate() {
        login(teacher, "teacher", "", "0");
        Activity a = start(A_Create_Assignment.class, with(A_Create_Assignment.class, "obj_subject", new Model_SubInter(subj, "physics", "", "1")));
        setText(a, R.id.ETtopic, "Lenses");
        // A mark of 0 is refused on the field, and nothing is saved.
        setText(a, R.id.ETmarks, "0");
        click(a, R.id.BTNsave);
        assertEquals("Type Valid Mark", ((TextView) a.findViewById(R.id.ETmarks)).getError().toString());
        setText(a, R.id.ETmarks, "10");
        // With a valid mark but no due date picked, saving is refused with a toast, and the final
        // check shows no assign row for the institution.
        click(a, R.id.BTNsave);
        assertEquals("Set Submit time in future", ShadowToast.getTextOfLatestToast());
        assertFalse(has("SELECT id FROM assign WHERE instid=?", inst));
    }

    @Test
    public void teacherPicksAssignmentToAssignToBatches() throws Exception {
        String id = item("0", "Waves");
        login(teacher, "teacher", "", "0");
        Activity a = start(A_Intermediate_AssignmentList.class, with(A_Intermediate_AssignmentList.class, "flag_form", 1));
        ListView lv = a.findViewById(R.id.LVitems);
        // Two rows: a subject heading at index 0 ("physics") and the assignment at index 1.
        idleUntil(() -> rows(lv) == 2);
        assertEquals("physics", rowText(lv, 0, R.id.TVheading));
        shadowOf(lv).performItemClick(1);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(A_Intermediate_Tag_Batch_Head.class.getName(), i.getComponent().getClassName());
        // From the teacher's list (flag_form 1), the tagging screen gets kind 3, the assignment
        // tag kind, along with the chosen item.
        assertEquals(3, i.getIntExtra("flag_form", 0));
        assertEquals(id, ((Model_Assignment_N_Exam) i.getSerializableExtra("obj_assignment")).id);
    }

    @Test
    public void studentOpensAttachmentAndSubmitsAnswer() throws Exception {
        String id = item("0", "Waves");
        // The attachment is in place before the student opens the item, so the submit screen shows
        // its name.
        attach(id, "0", "paper.pdf");
        login(student, "stella", "", "0");
        Activity l = start(A_Intermediate_AssignmentList.class, with(A_Intermediate_AssignmentList.class, "flag_form", 2));
        ListView lv = l.findViewById(R.id.LVitems);
        idleUntil(() -> rows(lv) == 2);
        shadowOf(lv).performItemClick(1);
        Activity s = next(l, A_Create_Assignment_Submit.class);
        idleUntil(() -> s.findViewById(R.id.LLmain).getVisibility() == View.VISIBLE);
        assertEquals("paper.pdf", text(s, R.id.TVattachname));
        // LLalready stays hidden while this student has no submission.
        assertEquals(View.GONE, s.findViewById(R.id.LLalready).getVisibility());

        click(s, R.id.LLattach);
        Activity d = next(s, A_Intermediate_Download_Open.class);
        // The download screen fetches the file and then starts a view intent, so the test waits
        // for that intent to appear.
        idleUntil(() -> shadowOf(d).peekNextStartedActivity() != null);
        Intent view = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("com.drasara.wibs_e_learning.provider", view.getData().getAuthority());
        // The file is handed out through the app's own provider authority, and its bytes are the
        // "questions" body that attach() sent.
        assertEquals("questions", new String(RuntimeEnvironment.getApplication().getContentResolver().openInputStream(view.getData()).readAllBytes()));

        click(s, R.id.BTNsubmit);
        // Submitting with no document chosen is refused with a toast before any request is made.
        assertEquals("Select a document", ShadowToast.getTextOfLatestToast());
        choose(s, R.id.LLdocument, file("answer.pdf"));
        click(s, R.id.BTNsubmit);
        idleUntil(() -> "Assignment Submitted".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful submission the screen restarts itself, and the new copy shows the
        // submitted file under LLalready.
        Activity again = next(s, A_Create_Assignment_Submit.class);
        idleUntil(() -> again.findViewById(R.id.LLalready).getVisibility() == View.VISIBLE);
        assertEquals("answer.pdf", text(again, R.id.TVsubmitname));
    }

    @Test
    public void submissionRefusedOnceMarksArePublished() throws Exception {
        String id = item("0", "Waves");
        // Publishing is set straight in the table, so the student's list still shows the item but
        // the server refuses the submission.
        server.exec("UPDATE assign SET published=1 WHERE id=?", id);
        login(student, "stella", "", "0");
        Activity l = start(A_Intermediate_AssignmentList.class, with(A_Intermediate_AssignmentList.class, "flag_form", 2));
        ListView lv = l.findViewById(R.id.LVitems);
        idleUntil(() -> rows(lv) == 2);
        shadowOf(lv).performItemClick(1);
        Activity s = next(l, A_Create_Assignment_Submit.class);
        idleUntil(() -> s.findViewById(R.id.LLmain).getVisibility() == View.VISIBLE);
        choose(s, R.id.LLdocument, file("late.pdf"));
        click(s, R.id.BTNsubmit);
        idleUntil(() -> "Marks already published".equals(ShadowToast.getTextOfLatestToast()));
        // The submit button stays visible after the refusal, and no assign_sub row is written.
        assertEquals(View.VISIBLE, s.findViewById(R.id.BTNsubmit).getVisibility());
        assertFalse(has("SELECT id FROM assign_sub WHERE assignid=?", id));
    }

    @Test
    public void studentOutsideTheTaggedBatchesSeesNoAssignment() throws Exception {
        item("0", "Waves");
        String lone = newUser("lone", "96110" + seq + "004", "pw");
        // This student belongs only to a new batch that has no tags, so the assignment tagged to
        // the fixture batch is not listed for them.
        addMember(inst, newMaster(inst, "5", "Batch B" + seq, "0"), lone, "3");
        login(lone, "lone", "", "0");
        Activity l = start(A_Intermediate_AssignmentList.class, with(A_Intermediate_AssignmentList.class, "flag_form", 2));
        idleUntil(() -> "No data found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, rows(l.findViewById(R.id.LVitems)));
    }

    @Test
    public void teacherValuatesSubmissionsRefusingMarksAboveMaximum() throws Exception {
        String id = item("0", "Waves");
        String sub = submission(id, student, "0", 0);
        login(teacher, "teacher", "", "0");
        Activity v = start(A_Intermediate_ASSnEX_Valuate.class, with(A_Intermediate_ASSnEX_Valuate.class, "flag_form", 0));
        ListView lv = v.findViewById(R.id.LVitems);
        // Index 0 is the subject heading and index 1 the assignment.
        idleUntil(() -> rows(lv) == 2);
        shadowOf(lv).performItemClick(1);
        Activity f = next(v, A_Intermediate_ASSnEX_Valuate_Fhead.class);
        // With only the fixture student submitted, each tab counts one student: the fixture
        // student under Submitted and the other under Not Submitted.
        ListView done = list(tab(f, 0, "Submitted (1)")), pending = list(tab(f, 1, "Not Submitted (1)"));
        idleUntil(() -> rows(done) == 2 && rows(pending) == 2);
        // Names appear capitalized, so the user "otto" is shown as "Otto".
        assertEquals("Otto", rowText(pending, 1, R.id.TVname));
        assertEquals("Not valuated. Tap to enter marks", rowText(done, 1, R.id.TVmark));

        row(done, 1).findViewById(R.id.LLopen).performClick();
        Intent open = shadowOf(f).getNextStartedActivity();
        assertEquals(A_Intermediate_Download_Open.class.getName(), open.getComponent().getClassName());
        // The url passed to the download screen is the one stored in the submission's files row.
        assertEquals("uploads/answer.pdf", open.getStringExtra("url_pass"));

        row(done, 1).findViewById(R.id.LLchild).performClick();
        Dialog m = ShadowDialog.getLatestDialog();
        ((TextView) m.findViewById(R.id.ETmark)).setText("25");
        m.findViewById(R.id.TVdone).performClick();
        assertEquals("Mark cannot exceeds maximum Assignment mark", ShadowToast.getTextOfLatestToast());
        assertTrue(m.isShowing());
        ((TextView) m.findViewById(R.id.ETmark)).setText("15");
        ((TextView) m.findViewById(R.id.ETgrade)).setText("A");
        m.findViewById(R.id.TVdone).performClick();
        // An accepted mark also sets status 1, which the list shows as "15 Marks (A Grade)".
        idleUntil(() -> has("SELECT id FROM assign_sub WHERE id=? AND mark='15' AND grade='A' AND status=1", sub));
        idleUntil(() -> rowText(done, 1, R.id.TVmark).equals("15 Marks (A Grade)"));
    }

    @Test
    public void searchedSubmissionsPagePast50() throws Exception {
        String id = item("0", "Waves");
        submission(id, student, "0", 0);
        // 51 more students, named "Sam 00" to "Sam 50", give 52 submissions in all; their phones
        // use the 9612 prefix, so they cannot clash with the fixture phones.
        for (int i = 0; i < 51; i++) {
            String u = newUser(String.format("Sam %02d", i), String.format("9612%02d%03d", seq, i), "pw");
            addMember(inst, batch, u, "3");
            submission(id, u, "0", 0);
        }
        login(teacher, "teacher", "", "0");
        Activity v = start(A_Intermediate_ASSnEX_Valuate.class, with(A_Intermediate_ASSnEX_Valuate.class, "flag_form", 0));
        ListView lv = v.findViewById(R.id.LVitems);
        idleUntil(() -> rows(lv) == 2);
        shadowOf(lv).performItemClick(1);
        Fragment t = tab(next(v, A_Intermediate_ASSnEX_Valuate_Fhead.class), 0, "Submitted (52)");
        ListView done = list(t);
        // The first load shows 51 rows: the heading plus 50 submissions, one page.
        idleUntil(() -> rows(done) == 51);
        ((TextView) t.getView().findViewById(R.id.ETname)).setText("Sam");
        t.getView().findViewById(R.id.IVsearch).performClick();
        // Searching "Sam" reloads the first page: the heading plus "Sam 00" to "Sam 49", so row 50
        // is "Sam 49".
        idleUntil(() -> rows(done) == 51 && rowText(done, 50, R.id.TVname).equals("Sam 49"));
        done.setSelection(50);
        // Scrolling to the last row fetches the next page, which brings only "Sam 50", giving 52
        // rows.
        idleUntil(() -> rows(done) > 51);
        assertEquals(52, rows(done));
        assertEquals("Sam 50", rowText(done, 51, R.id.TVname));
    }

    @Test
    public void teacherPublishesValuatedMarksAndStudentSeesResult() throws Exception {
        String id = item("0", "Waves");
        submission(id, student, "0", 1);
        // A second item, "Tides", has one submission still waiting for valuation.
        submission(item("0", "Tides"), student, "0", 0);
        login(teacher, "teacher", "", "0");
        Activity p = start(A_Intermediate_ASSnEX_Publish.class, with(A_Intermediate_ASSnEX_Publish.class, "flag_form", 0));
        ListView lv = p.findViewById(R.id.LVitems);
        // The heading plus two items; row 1 holds the pending submission and row 2 the valuated
        // one.
        idleUntil(() -> rows(lv) == 3);
        row(lv, 1).findViewById(R.id.BTNpublish).performClick();
        // Publishing is refused while any submission of the item still needs valuation, and the
        // toast gives the count.
        assertEquals("1 Assignment still pending for valuation", ShadowToast.getTextOfLatestToast());
        row(lv, 2).findViewById(R.id.BTNpublish).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // After publishing the screen starts another activity; the test waits for that and then
        // checks the published flag.
        idleUntil(() -> shadowOf(p).peekNextStartedActivity() != null);
        assertTrue(has("SELECT id FROM assign WHERE id=? AND published=1", id));

        login(student, "stella", "", "0");
        Activity r = start(A_Intermediate_ASSnEX_Student_Report.class, with(A_Intermediate_ASSnEX_Student_Report.class, "flag_form", 0));
        ListView rl = r.findViewById(R.id.LVitems);
        idleUntil(() -> rows(rl) == 2);
        assertEquals("Waves", rowText(rl, 1, R.id.TVname));
        // The student's report shows the "12" stored by submission() for a valuated row.
        assertEquals("12", rowText(rl, 1, R.id.TVmark));
    }

    @Test
    public void reportsBySubjectPublicationAndStudents() throws Exception {
        String id = item("0", "Waves");
        submission(id, student, "0", 1);
        server.exec("UPDATE assign SET published=1 WHERE id=?", id);
        login(teacher, "teacher", "", "0");
        Activity s = start(A_Intermediate_ASSnEX_Report_SubjectList.class, with(A_Intermediate_ASSnEX_Report_SubjectList.class, "flag_form", 0));
        ListView lv = s.findViewById(R.id.LVitems);
        // The single subject with assignments appears as one row, with no heading row.
        idleUntil(() -> rows(lv) == 1);
        shadowOf(lv).performItemClick(0);
        Activity f = next(s, A_Intermediate_ASSnEX_Report_Fhead.class);
        ListView pub = list(tab(f, 0, "Published (1)"));
        // The item is published, so the Not Published tab counts 0.
        tab(f, 1, "Not Published (0)");
        idleUntil(() -> rows(pub) == 1);
        shadowOf(pub).performItemClick(0);
        Activity c = next(f, A_Intermediate_ASSnEX_Report_Child_Fhead.class);
        // The per-item report splits the batch the same way valuation does, by whether each
        // student has a submission.
        ListView done = list(tab(c, 0, "Submitted (1)")), pending = list(tab(c, 1, "Not Submitted (1)"));
        idleUntil(() -> rows(done) == 2 && rows(pending) == 2);
        assertEquals("Stella", rowText(done, 1, R.id.TVname));
        assertEquals("Otto", rowText(pending, 1, R.id.TVname));
    }

    @Test
    public void offlineExamNeedsPaperThenIsAssignedSubmittedAndValuated() throws Exception {
        login(teacher, "teacher", "", "0");
        Activity a = start(A_Create_OfflineExam.class, with(A_Create_OfflineExam.class, "obj_subject", new Model_SubInter(subj, "physics", "", "1")));
        setText(a, R.id.ETtopic, "Midterm");
        setText(a, R.id.ETmarks, "50");
        dueNextYear(a);
        click(a, R.id.BTNsave);
        // Unlike an assignment, an offline exam cannot be saved without an attached paper.
        assertEquals("Attach file", ShadowToast.getTextOfLatestToast());
        choose(a, R.id.LLdocument, file("midterm.pdf"));
        click(a, R.id.BTNsave);
        idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.CustomSaved_TValert) != null);
        String id = server.row("SELECT id FROM assign WHERE instid=? AND name='Midterm' AND transid='1'", inst).getString("id");
        runUpload();
        // The exam paper is stored as kind "90/1", transid 1 marking an offline exam.
        idleUntil(() -> has("SELECT url FROM files WHERE kind='90/1' AND head=?", id));

        Activity t = start(A_Intermediate_OfflineExam.class, with(A_Intermediate_OfflineExam.class, "flag_form", 1));
        ListView tl = t.findViewById(R.id.LVitems);
        idleUntil(() -> rows(tl) == 2);
        shadowOf(tl).performItemClick(1);
        Intent i = shadowOf(t).getNextStartedActivity();
        assertEquals(A_Intermediate_Tag_Batch_Head.class.getName(), i.getComponent().getClassName());
        // From the teacher's offline-exam list the tagging screen gets kind 6.
        assertEquals(6, i.getIntExtra("flag_form", 0));
        // The tagging screen is not driven here, so the tag it would save is inserted directly,
        // letting the student see the exam.
        tag(6, id, batch, inst);

        login(student, "stella", "", "0");
        Activity l = start(A_Intermediate_OfflineExam.class, with(A_Intermediate_OfflineExam.class, "flag_form", 2));
        ListView lv = l.findViewById(R.id.LVitems);
        idleUntil(() -> rows(lv) == 2);
        shadowOf(lv).performItemClick(1);
        Activity s = next(l, A_Create_OfflineExam_Submit.class);
        idleUntil(() -> s.findViewById(R.id.LLmain).getVisibility() == View.VISIBLE);
        assertEquals("midterm.pdf", text(s, R.id.TVattachname));
        choose(s, R.id.LLdocument, file("exam-answer.pdf"));
        click(s, R.id.BTNsubmit);
        // Success is judged only by the submission row for this student and exam appearing.
        idleUntil(() -> has("SELECT id FROM assign_sub WHERE assignid=? AND userid=?", id, student));

        login(teacher, "teacher", "", "0");
        Activity v = start(A_Intermediate_ASSnEX_Valuate.class, with(A_Intermediate_ASSnEX_Valuate.class, "flag_form", 1));
        ListView vl = v.findViewById(R.id.LVitems);
        idleUntil(() -> rows(vl) == 2);
        // One of the batch's two students has submitted, so the valuation list reports 1 of 2 with
        // 1 pending.
        assertTrue(rowText(vl, 1, R.id.TVdesc).contains("Submitted 1 / 2, Pending 1"));
    }
}
