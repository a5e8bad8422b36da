/*
 * Drives the exam and question-bank screens under Robolectric against a test database reached
 * through server. Each test seeds rows with direct SQL, operates the screens, and then checks both
 * the on-screen text and the stored rows. Before each test, fixtures() builds a fresh institution,
 * teacher, student, batch and subject/module/lesson chain, with names suffixed by the seq counter
 * so that rows from earlier tests in the same run do not clash. Helpers such as exam, question and
 * published insert exam data. Helpers such as list, pickRow, saved and confirm wait on and operate
 * lists and dialogs. Student-side tests switch the session by calling login again after seeding as
 * the teacher.
 */
package com.drasara.wibs_e_learning;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;

import com.drasara.wibs_e_learning.activities.*;
import com.drasara.wibs_e_learning.models.*;

import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.Timestamp;
import java.util.Calendar;

/** Online exams (create, questions, import, copy, publish, take, results) and question banks. */
public class ExamTest extends AppTest {
    /**
     * Static so the counter keeps rising across test instances; JUnit makes a new instance for
     * each test method, so an instance field would start again at zero.
     */
    static int seq;
    String inst, teacher, student, batch, subject, module, lesson;
    /**
     * staff carries role "2" and pupil role "3", matching the roles given to teacher and student
     * in addMember; screens receive them as the obj_model extra.
     */
    Model_Institution staff, pupil;

    @Before
    public void fixtures() throws Exception {
        // For example, when seq becomes 3, n is "ex3" and the phones are 7312000003 for the
        // teacher and 7312100003 for the student.
        String n = "ex" + (++seq);
        inst = newInstitution(n, "Exam Inst " + seq, "0");
        teacher = newUser("Teacher " + n, String.format("73120%05d", seq), "pass1234");
        student = newUser("Student " + n, String.format("73121%05d", seq), "pass1234");
        batch = newMaster(inst, "5", "B" + n, "0");
        subject = newMaster(inst, "subject", "Maths " + n, "0");
        module = newMaster(inst, "module", "Algebra", subject);
        lesson = newMaster(inst, "lesson", "Equations", module);
        // The teacher joins under "0" with role "2" and the student joins the batch with role "3";
        // the batch id is what published() later tags exams to.
        addMember(inst, "0", teacher, "2");
        addMember(inst, batch, student, "3");
        staff = new Model_Institution(inst, n, "Exam Inst", "2", "0", 0);
        pupil = new Model_Institution(inst, n, "Exam Inst", "3", "0", 0);
        // Tests start as the teacher; student-side tests switch by logging in again.
        login(teacher, "Teacher", "", "0");
    }

    /**
     * Offsets are minutes relative to now, so negative values give past times; for example,
     * in(-10) is ten minutes ago. Multiplying by the long literal keeps the product in long
     * arithmetic.
     */
    static Timestamp in(int minutes) { return new Timestamp(System.currentTimeMillis() + minutes * 60000L); }

    /**
     * Inserts an active exam with total 10, pass 2 and negative 1, open from `from` to `to`
     * minutes from now. A positive counter also sets flag_counter to "1", so counter 0 leaves the
     * flag at "0". The finish value is stored as given, and tests pass "1" for exams that count as
     * published.
     */
    String exam(String name, int from, int to, String finish, int counter) throws Exception {
        return server.insert("INSERT INTO exam_exams(instid,name,totmark,passmark,negative,examtype,active,flag_counter,counter,"
                + "starttime,endtime,finish) VALUES(?,?,'10','2','1','0','1',?,?,?,?,?)", inst, name, counter > 0 ? "1" : "0",
                counter, in(from), in(to), finish);
    }

    /** a question with choices A..D, right is 1..4 */
    String question(String exam, String text, int marks, int right) throws Exception {
        // Each question stores its marks, module and lesson. The four choices are numbered cno
        // 1..4 with texts like "Q one A" to "Q one D", and only cno == right gets flag 1. For
        // example, question(from, "Q one", 2, 3) marks "Q one C" as correct.
        String q = server.insert("INSERT INTO exam_questions(instid,examid,question,modid,lessonid,marks) VALUES(?,?,?,?,?,?)",
                inst, exam, text, module, lesson, marks);
        for (int i = 1; i <= 4; i++)
            server.insert("INSERT INTO exam_choices(qid,cno,choice,flag) VALUES(?,?,?,?)", q, i, text + " " + (char) ('A' + i - 1), i == right ? 1 : 0);
        return q;
    }

    /**
     * Looks up the stored id of the cno-th choice so that seeded answers can point at it through
     * detid.
     */
    String choice(String q, int cno) throws Exception {
        return server.row("SELECT id FROM exam_choices WHERE qid=? AND cno=?", q, cno).getString("id");
    }

    /**
     * Builds the exam model passed to staff screens from the stored name and total marks; every
     * other constructor argument is fixed.
     */
    Model_Exam modelExam(String id) throws Exception {
        JSONObject e = server.row("SELECT name, totmark FROM exam_exams WHERE id=?", id);
        return new Model_Exam(id, e.getString("name"), e.getString("totmark"), "2", "1", "0", "1", "", "", "", "", "0", 0);
    }

    /**
     * Formats endtime as dd-MM-yyyy HH:mm:ss in SQL and copies flag_counter and counter into the
     * live-exam model used by the student's start screen and answer sheet.
     */
    Model_LiveExam liveExam(String id) throws Exception {
        JSONObject e = server.row("SELECT name, FORMATDATETIME(endtime,'dd-MM-yyyy HH:mm:ss') e, flag_counter, counter FROM exam_exams WHERE id=?", id);
        return new Model_LiveExam(id, e.getString("name"), "", "10", "1", "0", "1", e.getString("e"), "2",
                e.getInt("flag_counter"), e.getInt("counter"));
    }

    /**
     * Only the id varies; the other fields are fixed for every subject, module or lesson extra.
     */
    Model_SubInter sub(String id) { return new Model_SubInter(id, "name", "", "1"); }

    /**
     * Bundles the extras that both the question-entry and the Excel-import screens are started
     * with: the staff model, the exam, and its subject, module and lesson.
     */
    Intent questionsIntent(String exam) throws Exception {
        return new Intent().putExtra("obj_model", staff).putExtra("obj_exam", modelExam(exam)).putExtra("obj_module", sub(module))
                .putExtra("obj_subject", sub(subject)).putExtra("obj_lesson", sub(lesson));
    }

    /**
     * Waits for at least count rows, not exactly count, so callers that need an exact size assert
     * it afterwards, as importQuestionsFromExcel does.
     */
    static ListView list(Activity a, int id, int count) {
        ListView l = a.findViewById(id);
        idleUntil(() -> l.getAdapter().getCount() >= count);
        return l;
    }

    /**
     * Builds a fresh row view from the adapter rather than reading an on-screen child, so a row
     * can be inspected or clicked even if the list has not been laid out.
     */
    static View row(ListView l, int pos) { return l.getAdapter().getView(pos, null, l); }

    /**
     * Clicks by position with a null view, then idles briefly so the click's effects settle before
     * the test reads state.
     */
    static void pickRow(ListView l, int pos) {
        l.performItemClick(null, pos, 0);
        idleFor(10);
    }

    /** waits for the app's "saved" dialog (CustomSaved), checks its text and presses its button */
    static void saved(String msg) {
        // Both checks are needed, because the latest dialog may be an earlier one of another type
        // or a CustomSaved that is no longer showing.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof CustomSaved && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(msg, ((TextView) d.findViewById(R.id.CustomSaved_TValert)).getText().toString());
        // Tests follow this press with next(...) of the same class to pick up the reopened screen.
        d.findViewById(R.id.CustomSaved_BTNyes).performClick();
        idleFor(10);
    }

    /**
     * Assumes the latest dialog is an androidx AlertDialog; any other dialog makes the cast throw.
     */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(10);
    }

    /**
     * Clicks the field to open the app's date-time dialog, sets the date and hour from c with the
     * minute at 0, and confirms. For example, tomorrow at hour 9 gives a 09:00 start.
     */
    static void pick(Activity a, int id, Calendar c) {
        click(a, id);
        Dialog d = ShadowDialog.getLatestDialog();
        ((DatePicker) d.findViewById(R.id.date_picker)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        ((TimePicker) d.findViewById(R.id.time_picker)).setHour(c.get(Calendar.HOUR_OF_DAY));
        ((TimePicker) d.findViewById(R.id.time_picker)).setMinute(0);
        d.findViewById(R.id.date_time_set).performClick();
    }

    /**
     * The SQL must alias its count column as n, because the value is read back as a string and
     * parsed.
     */
    int count(String sql, Object... a) throws Exception { return Integer.parseInt(server.row(sql, a).getString("n")); }

    /**
     * Creates an exam through the form, then edits it by picking it from the reopened list, then
     * checks that the exam list hands the exam on to the subject list.
     */
    @Test
    public void createEditAndPickExam() throws Exception {
        A_Create_Exam a = start(A_Create_Exam.class, new Intent().putExtra("obj_model", staff));
        setText(a, R.id.ETname, "Term test");
        setText(a, R.id.ETtotalmarks, "20");
        setText(a, R.id.ETpassmark, "8");
        setText(a, R.id.ETnegativemark, "1");
        ((Switch) a.findViewById(R.id.SWactive)).setChecked(true);
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 9);
        pick(a, R.id.LLstart, c);
        // The end is picked on the same day at hour 11, so the stored endtime formats as 11:00 in
        // the assertion below.
        c.set(Calendar.HOUR_OF_DAY, 11);
        pick(a, R.id.LLend, c);
        click(a, R.id.BTNsave);
        saved("Saved");
        JSONObject e = server.row("SELECT id, totmark, passmark, FORMATDATETIME(endtime,'HH:mm') t FROM exam_exams WHERE instid=? AND name='Term test'", inst);
        assertEquals("20 8 11:00", e.getString("totmark") + " " + e.getString("passmark") + " " + e.getString("t"));

        // On the reopened screen, picking the single listed exam must switch the save button into
        // UPDATE mode.
        a = next(a, A_Create_Exam.class);
        pickRow(list(a, R.id.LVexams, 1), 0);
        assertEquals("UPDATE", text(a, R.id.BTNsave));
        setText(a, R.id.ETname, "Term test 2");
        click(a, R.id.BTNsave);
        saved("Updated");
        assertEquals("Term test 2", server.row("SELECT name FROM exam_exams WHERE id=?", e.getString("id")).getString("name"));

        // With flag_form 1, picking an exam is expected to start the subject list and carry the
        // exam as obj_exam.
        A_Intermediate_ExamList l = start(A_Intermediate_ExamList.class, new Intent().putExtra("obj_model", staff).putExtra("flag_form", 1));
        pickRow(list(l, R.id.LVitems, 1), 0);
        Intent i = shadowOf(l).getNextStartedActivity();
        assertEquals(A_Intermediate_SubjectList.class.getName(), i.getComponent().getClassName());
        assertEquals(e.getString("id"), ((Model_Exam) i.getSerializableExtra("obj_exam")).id);
    }

    /**
     * Enters a question with choices 3..6 and the second (4) ticked, edits it so that choice 1
     * becomes "4" and is ticked, and finally deletes it from its row.
     */
    @Test
    public void addEditAndDeleteQuestion() throws Exception {
        String ex = exam("Quiz", 60, 120, "0", 0);
        A_Create_Exam_Question a = start(A_Create_Exam_Question.class, questionsIntent(ex));
        setText(a, R.id.ETquestion, "2 + 2 = ?");
        // Fills the four choice fields with 3, 4, 5 and 6 in order.
        for (int i = 0; i < 4; i++) setText(a, new int[]{R.id.ETchoice1, R.id.ETchoice2, R.id.ETchoice3, R.id.ETchoice4}[i], "" + (3 + i));
        ((CheckBox) a.findViewById(R.id.CBchoice2)).setChecked(true);
        // The single IVadd click comes before the save whose stored marks the next assertion
        // expects to be 2.
        click(a, R.id.IVadd);
        click(a, R.id.BTNsave);
        saved("Saved");
        // The join keeps only the flagged choice, so "2 4" means marks 2 and a correct choice
        // whose text is 4.
        JSONObject q = server.row("SELECT q.id, q.marks, c.choice FROM exam_questions q JOIN exam_choices c ON c.qid=q.id AND c.flag=1 WHERE q.examid=?", ex);
        assertEquals("2 4", q.getString("marks") + " " + q.getString("choice"));

        a = next(a, A_Create_Exam_Question.class);
        pickRow(list(a, R.id.LVquestions, 1), 0);
        assertTrue(((CheckBox) a.findViewById(R.id.CBchoice2)).isChecked());
        setText(a, R.id.ETchoice1, "4");
        ((CheckBox) a.findViewById(R.id.CBchoice1)).setChecked(true);
        click(a, R.id.BTNsave);
        saved("Updated");
        assertEquals("4", server.row("SELECT choice FROM exam_choices WHERE qid=? AND flag=1", q.getString("id")).getString("choice"));
        // Ticking choice 1 must leave exactly one flagged choice, so the earlier tick on choice 2
        // has to be cleared when the question is updated.
        assertEquals(1, count("SELECT COUNT(*) n FROM exam_choices WHERE qid=? AND flag=1", q.getString("id")));

        a = next(a, A_Create_Exam_Question.class);
        // Clicks the row's close icon and confirms the AlertDialog; the question is then expected
        // to be gone from the exam.
        row(list(a, R.id.LVquestions, 1), 0).findViewById(R.id.IVclose).performClick();
        confirm();
        saved("Question Deleted");
        assertEquals(0, count("SELECT COUNT(*) n FROM exam_questions WHERE examid=?", ex));
    }

    @Test
    public void importQuestionsFromExcel() throws Exception {
        String ex = exam("Imported", 60, 120, "0", 0);
        // The test grants the write permission after writing the file and before starting the
        // screen, and it finds the file in the chooser by its name.
        File f = new File(Environment.getExternalStorageDirectory(), "questions.xlsx");
        f.getParentFile().mkdirs();
        try (XSSFWorkbook w = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(f)) {
            XSSFSheet s = w.createSheet();
            // row 2 is left out of the sheet (a gap), and numbers are numeric cells
            String[][] rows = {{"Capital of France?", "Rome", "Paris", "Oslo", "Bern", "2"}, {"Blank row", "", "", "", "", ""},
                    null, {"5 / 2 = ?", "2.5", "10", "55", "20", "1"}};
            for (int r = 0; r < rows.length; r++) {
                if (rows[r] == null) continue;
                org.apache.poi.ss.usermodel.Row row = s.createRow(r);
                // Empty strings get no cell at all, so the blank row holds only its question text.
                // "2.5" becomes the numeric cell 2.5, which the import must turn back into the
                // choice text "2.5".
                for (int c = 0; c < 6; c++) if (!rows[r][c].isEmpty())
                    if (rows[r][c].matches("[0-9.]+")) row.createCell(c).setCellValue(Double.parseDouble(rows[r][c])); else row.createCell(c).setCellValue(rows[r][c]);
            }
            w.write(out);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        A_Create_Question_Excel a = start(A_Create_Question_Excel.class, questionsIntent(ex));
        click(a, R.id.LLimport);
        ShadowAlertDialog chooser = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // Clicks the chooser item labelled with the file name; an absent name would give index -1.
        chooser.clickOnItem(java.util.Arrays.asList(chooser.getItems()).indexOf("questions.xlsx"));
        ListView l = list(a, R.id.LVinternal, 2);
        // Exactly two questions must load, so the row with only a question text and the missing
        // row are both skipped.
        assertEquals(2, l.getAdapter().getCount());
        // Sets the default mark to 3 through the quantity dialog; the final query filters on
        // marks=3, so both imported questions must have taken it.
        click(a, R.id.LLdefaultmark);
        Dialog marks = ShadowDialog.getLatestDialog();
        ((EditText) marks.findViewById(R.id.ETqty)).setText("3");
        marks.findViewById(R.id.TVdone).performClick();
        click(a, R.id.FABsave);
        saved("Saved");
        next(a, A_Create_Exam_Question.class);
        // Ordering by question id yields each question's correct choice in import order: Paris for
        // the first row (answer column 2) and 2.5 for the last (answer column 1).
        assertEquals("Paris|2.5", server.row("SELECT LISTAGG(c.choice,'|') WITHIN GROUP (ORDER BY q.id) n FROM exam_questions q JOIN"
                + " exam_choices c ON c.qid=q.id AND c.flag=1 WHERE q.examid=? AND q.marks=3", ex).getString("n"));
    }

    @Test
    public void copyQuestionsFromAnotherExam() throws Exception {
        // The source exam is finished and lies 600 to 500 minutes in the past; the target is in
        // the future and unpublished.
        String from = exam("Old exam", -600, -500, "1", 0), to = exam("New exam", 60, 120, "0", 0);
        question(from, "Q one", 2, 3);
        question(from, "Q two", 4, 1);
        A_TagQuestion_Multiple a = start(A_TagQuestion_Multiple.class, new Intent().putExtra("obj_model", staff).putExtra("obj_exam", modelExam(to)));
        click(a, R.id.LLexam);
        // The picker is started for a result, so the test starts it itself with the same intent
        // and later feeds its result back through receiveResult.
        Intent req = shadowOf(a).getNextStartedActivityForResult().intent;
        A_TagQuestion_ExamList l = start(A_TagQuestion_ExamList.class, req);
        ListView lv = list(l, R.id.LVitems, 1);
        // Two exams exist but only one row is expected, so the exam being filled must not be
        // offered as a source.
        assertEquals(1, lv.getAdapter().getCount());
        pickRow(lv, 0);
        shadowOf(a).receiveResult(req, Activity.RESULT_OK, shadowOf(l).getResultIntent());
        list(a, R.id.LVinternal, 2);
        click(a, R.id.FABsave);
        saved("Saved");
        // Text, marks and correct choice are all expected to be copied: Q one with 2 marks and
        // choice C, and Q two with 4 marks and choice A.
        assertEquals("Q one:2:Q one C|Q two:4:Q two A", server.row("SELECT LISTAGG(q.question||':'||q.marks||':'||c.choice,'|') WITHIN GROUP"
                + " (ORDER BY q.id) n FROM exam_questions q JOIN exam_choices c ON c.qid=q.id AND c.flag=1 WHERE q.examid=?", to).getString("n"));
    }

    @Test
    public void publishExam() throws Exception {
        String ex = exam("Live one", 60, 120, "0", 0);
        question(ex, "Q", 1, 1);
        // With flag_form 2, picking an exam is expected to start the batch-tagging screen with
        // that exam.
        A_Intermediate_ExamList l = start(A_Intermediate_ExamList.class, new Intent().putExtra("obj_model", staff).putExtra("flag_form", 2));
        pickRow(list(l, R.id.LVitems, 1), 0);
        Intent i = shadowOf(l).getNextStartedActivity();
        assertEquals(A_Intermediate_Tag_Batch_Head.class.getName() + " " + ex, i.getComponent().getClassName() + " "
                + ((Model_Exam) i.getSerializableExtra("obj_exam")).id);
        // Picking the exam on the live-exam screen and confirming must set finish to "1"; the test
        // waits for the next screen to start before it reads the row.
        A_Create_LiveExam a = start(A_Create_LiveExam.class, new Intent().putExtra("obj_model", staff));
        pickRow(list(a, R.id.LVitems, 1), 0);
        confirm();
        idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals("1", server.row("SELECT finish FROM exam_exams WHERE id=?", ex).getString("finish"));
    }

    /**
     * Creates an exam with finish "1" and the given counter, tags it to the fixture batch with
     * kind 1, and logs in as the student. Questions are inserted after this call.
     */
    String published(int counter, int from, int to) throws Exception {
        String ex = exam("Weekly", from, to, "1", counter);
        tag(1, ex, batch, inst);
        login(student, "Student", "", "0");
        return ex;
    }

    /**
     * Opens the answer sheet directly as the student, without going through the start screen.
     */
    A_Create_Exam_QuestionPaperScrollable sheet(String ex) throws Exception {
        return start(A_Create_Exam_QuestionPaperScrollable.class, new Intent().putExtra("obj_model", pupil).putExtra("obj_exam", liveExam(ex)));
    }

    /**
     * ch runs from 1 to 4 and selects the matching choice view in a freshly built row.
     */
    static void answer(ListView l, int pos, int ch) {
        row(l, pos).findViewById(new int[]{R.id.TVch1, R.id.TVch2, R.id.TVch3, R.id.TVch4}[ch - 1]).performClick();
    }

    @Test
    public void studentTakesExamAndServerScores() throws Exception {
        // Open from ten minutes ago until fifty minutes ahead, with no counter.
        String ex = published(0, -10, 50);
        question(ex, "Q1", 2, 2);
        question(ex, "Q2", 3, 1);
        A_Create_Exam_QuestionPaper_Start a = start(A_Create_Exam_QuestionPaper_Start.class,
                new Intent().putExtra("obj_model", pupil).putExtra("obj_exam", liveExam(ex)));
        idleUntil(() -> a.findViewById(R.id.LLstart).getVisibility() == View.VISIBLE);
        click(a, R.id.BTNstart);
        idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        A_Create_Exam_QuestionPaperScrollable s = next(a, A_Create_Exam_QuestionPaperScrollable.class);
        ListView l = list(s, R.id.LVquestions, 2);
        // Q1 (2 marks, right choice 2) is answered correctly and Q2 (3 marks, right choice 1)
        // incorrectly. With the exam's negative mark of 1, the score is 2 - 1 = 1.00 with 2
        // questions attended.
        answer(l, 0, 2);
        answer(l, 1, 2);
        assertEquals("1.00", text(s, R.id.TVscored));
        click(s, R.id.TVsubmit);
        confirm();
        saved("Submitted");
        JSONObject r = server.row("SELECT scored, attended FROM exam_results WHERE examid=? AND userid=?", ex, student);
        assertEquals("1.00 2", r.getString("scored") + " " + r.getString("attended"));
    }

    @Test
    public void timeUpSubmitsAnswers() throws Exception {
        // With counter 1, idling 61 seconds must bring up the submit prompt. The one correct
        // answer then stores the full 2.00.
        String ex = published(1, -5, 30);
        question(ex, "Q1", 2, 4);
        A_Create_Exam_QuestionPaperScrollable s = sheet(ex);
        answer(list(s, R.id.LVquestions, 1), 0, 4);
        idleFor(61000);
        assertEquals("Submit your Answersheet", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        confirm();
        saved("Submitted");
        assertEquals("2.00", server.row("SELECT scored FROM exam_results WHERE examid=?", ex).getString("scored"));
    }

    /**
     * Once the sheet is submitted and its Saved dialog is up, running past the counter must not
     * replace that dialog with the time-up prompt.
     */
    @Test
    public void submittedSheetAsksNoTimeUp() throws Exception {
        String ex = published(1, -5, 30);
        question(ex, "Q1", 2, 4);
        A_Create_Exam_QuestionPaperScrollable s = sheet(ex);
        answer(list(s, R.id.LVquestions, 1), 0, 4);
        click(s, R.id.TVsubmit);
        confirm();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof CustomSaved);
        idleFor(61000);
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomSaved);
        saved("Submitted");
    }

    @Test
    public void examRefusals() throws Exception {
        // The exam ended ten minutes ago, so the start screen must say it is over, and a submit
        // from the sheet must be refused with no result row stored.
        String ex = published(0, -60, -10);
        question(ex, "Q1", 1, 1);
        Intent i = new Intent().putExtra("obj_model", pupil).putExtra("obj_exam", liveExam(ex));
        A_Create_Exam_QuestionPaper_Start a = start(A_Create_Exam_QuestionPaper_Start.class, i);
        idleUntil(() -> text(a, R.id.TVstart).equals("Exam is over"));
        A_Create_Exam_QuestionPaperScrollable s = sheet(ex);
        answer(list(s, R.id.LVquestions, 1), 0, 1);
        click(s, R.id.TVsubmit);
        confirm();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof CustomDouble);
        assertEquals("Exam time is over, answers not accepted", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.TVmsg)).getText().toString());
        assertEquals(0, count("SELECT COUNT(*) n FROM exam_results WHERE examid=?", ex));

        // This exam is open and finished but is never tagged to the batch.
        String other = exam("Elsewhere", -5, 30, "1", 0);
        // Reuses the same intent, with obj_exam replaced.
        A_Create_Exam_QuestionPaper_Start b = start(A_Create_Exam_QuestionPaper_Start.class, i.putExtra("obj_exam", liveExam(other)));
        idleUntil(() -> text(b, R.id.TVstart).equals("This exam is not assigned to your batch"));
        // The seeded result row for the student makes this open, tagged exam count as already
        // attended.
        String done = published(0, -5, 30);
        server.exec("INSERT INTO exam_results(examid,userid,scored,attended) VALUES(?,?,0,0)", done, student);
        A_Create_Exam_QuestionPaper_Start c = start(A_Create_Exam_QuestionPaper_Start.class, i.putExtra("obj_exam", liveExam(done)));
        idleUntil(() -> text(c, R.id.TVstart).equals("You have already attended this exam"));
    }

    @Test
    public void questionRules() throws Exception {
        String ex = exam("Rules", 60, 120, "0", 0);
        A_Create_Exam_Question a = start(A_Create_Exam_Question.class, questionsIntent(ex));
        idleFor(500);
        // A choice with no question text must be refused with an error on the question field.
        setText(a, R.id.ETchoice1, "x");
        click(a, R.id.BTNsave);
        assertEquals("Your Question is empty", ((EditText) a.findViewById(R.id.ETquestion)).getError().toString());
        A_Create_Question_Excel x = start(A_Create_Question_Excel.class, questionsIntent(ex));
        // Saving the Excel screen with nothing imported must only show a toast.
        click(x, R.id.FABsave);
        assertEquals("Add Questions", ShadowToast.getTextOfLatestToast());
        // The exam has no questions, so publishing must be refused, leaving finish at "0" and no
        // questions stored.
        A_Create_LiveExam l = start(A_Create_LiveExam.class, new Intent().putExtra("obj_model", staff));
        pickRow(list(l, R.id.LVitems, 1), 0);
        confirm();
        idleUntil(() -> "Add questions before publishing".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, count("SELECT COUNT(*) n FROM exam_questions WHERE examid=?", ex));
        assertEquals("0", server.row("SELECT finish FROM exam_exams WHERE id=?", ex).getString("finish"));
    }

    /** two students sat ex: the first scored 3 of Q1 (right), the second 0 (wrong, -1 negative) */
    String sat() throws Exception {
        String ex = exam("Results", -60, -10, "1", 0), q = question(ex, "Q1", 3, 2);
        // The second student's name starts with Zed so that the report search for "zed" isolates
        // that one row; both students are in the fixture batch.
        String other = newUser("Zed " + seq, String.format("73122%05d", seq), "pass1234");
        addMember(inst, batch, other, "3");
        // Results and answers are inserted directly, one of each per student, with detid pointing
        // at the chosen choice's id.
        server.exec("INSERT INTO exam_results(examid,userid,scored,attended) VALUES(?,?,3,1),(?,?,-1,1)", ex, student, ex, other);
        server.exec("INSERT INTO exam_answers(examid,qid,detid,userid) VALUES(?,?,?,?),(?,?,?,?)", ex, q, choice(q, 2), student,
                ex, q, choice(q, 1), other);
        return ex;
    }

    @Test
    public void resultsByExam() throws Exception {
        sat();
        A_Report_ByExam a = start(A_Report_ByExam.class, new Intent().putExtra("obj_model", staff));
        View r = row(list(a, R.id.LVitems, 1), 0);
        // With pass mark 2, the score of 3 passes and the score of -1 fails, giving attended 2,
        // passed 1 and failed 1.
        assertEquals("2 1 1", ((TextView) r.findViewById(R.id.TVattended)).getText() + " " + ((TextView) r.findViewById(R.id.TVpassed)).getText()
                + " " + ((TextView) r.findViewById(R.id.TVfailed)).getText());
        pickRow((ListView) a.findViewById(R.id.LVitems), 0);
        A_Report_ByExam_Student b = next(a, A_Report_ByExam_Student.class);
        ListView l = list(b, R.id.LVitems, 2);
        assertEquals("Student ex" + seq, ((TextView) row(l, 0).findViewById(R.id.TVname)).getText().toString());
        // Searching for zed must narrow the list to the one failing student, whose detail shows 1
        // attended question and -1.00.
        setText(b, R.id.ETvalue, "zed");
        idleFor(100);
        click(b, R.id.IVsearch);
        idleUntil(() -> l.getAdapter().getCount() == 1);
        assertEquals("FAILED", ((TextView) row(l, 0).findViewById(R.id.TVstatus)).getText().toString());
        pickRow(l, 0);
        A_Report_ByStudent_Detail d = next(b, A_Report_ByStudent_Detail.class);
        list(d, R.id.LVquestions, 1);
        assertEquals("1 -1.00", text(d, R.id.TVattended) + " " + text(d, R.id.TVscored));
    }

    @Test
    public void resultsByStudent() throws Exception {
        sat();
        // Seen as the student, the exam shows 3.00 PASSED, and its detail shows 1 question scored
        // 3.00.
        login(student, "Student", "", "0");
        A_Report_ByStudent_Exam a = start(A_Report_ByStudent_Exam.class, new Intent().putExtra("obj_model", pupil)
                .putExtra("obj_user", new Model_Student(student, "Student", "", "-1", "")));
        View r = row(list(a, R.id.LVitems, 1), 0);
        assertEquals("3.00 PASSED", ((TextView) r.findViewById(R.id.TVscored)).getText() + " " + ((TextView) r.findViewById(R.id.TVstatus)).getText());
        pickRow((ListView) a.findViewById(R.id.LVitems), 0);
        A_Report_ByStudent_Detail d = next(a, A_Report_ByStudent_Detail.class);
        list(d, R.id.LVquestions, 1);
        assertEquals("1 3.00", text(d, R.id.TVattended) + " " + text(d, R.id.TVscored));
    }

    @Test
    public void createAndEditQuestionBank() throws Exception {
        A_Create_Question_Bank a = start(A_Create_Question_Bank.class, new Intent().putExtra("obj_model", staff).putExtra("obj_subject", sub(subject)));
        setText(a, R.id.ETtopic, "Formulas");
        setText(a, R.id.ETdesc, "Key formulas");
        click(a, R.id.BTNsave);
        saved("Saved");
        a = next(a, A_Create_Question_Bank.class);
        pickRow(list(a, R.id.LVitems, 1), 0);
        setText(a, R.id.ETtopic, "Formulas 2");
        click(a, R.id.BTNsave);
        saved("Updated");
        // The edit must replace the topic of the subject's only bank row instead of adding a
        // second one.
        assertEquals("Formulas 2", server.row("SELECT topic FROM exam_banks WHERE instid=? AND subjectid=?", inst, subject).getString("topic"));
    }

    /**
     * Inserts an active bank titled Bank for the fixture subject and returns its id.
     */
    String bank() throws Exception {
        return server.insert("INSERT INTO exam_banks(instid,subjectid,topic,descr,active) VALUES(?,?,'Bank','About','1')", inst, subject);
    }

    @Test
    public void addAndEditBankQuestions() throws Exception {
        Model_Assignment_N_Exam b = new Model_Assignment_N_Exam(bank(), "Bank", "About", "1", "", "", "");
        Intent i = new Intent().putExtra("obj_model", staff).putExtra("obj_subject", sub(subject)).putExtra("obj_module", sub(module))
                .putExtra("obj_lesson", sub(lesson)).putExtra("obj_questionbank", b);
        A_Create_Question_Bank_Questions a = start(A_Create_Question_Bank_Questions.class, i);
        setText(a, R.id.ETquestion, "What is x if 2x = 4?");
        setText(a, R.id.ETanswer, "2");
        click(a, R.id.BTNsave);
        saved("Saved");
        a = next(a, A_Create_Question_Bank_Questions.class);
        pickRow(list(a, R.id.LVitems, 1), 0);
        setText(a, R.id.ETanswer, "x = 2");
        click(a, R.id.BTNsave);
        saved("Updated");
        // The edited answer is read back by bank and lesson, which only the one saved question
        // matches.
        assertEquals("x = 2", server.row("SELECT answer FROM exam_bankqa WHERE bankid=? AND lessonid=?", b.id, lesson).getString("answer"));
    }

    @Test
    public void assignAndStudentReadsBank() throws Exception {
        String b = bank();
        // Seeds one active and one inactive question; the student view is expected to list only
        // the active one.
        server.exec("INSERT INTO exam_bankqa(instid,bankid,lessonid,question,answer,active) VALUES(?,?,?,'Shown','Yes','1'),(?,?,?,'Hidden','No','0')",
                inst, b, lesson, inst, b, lesson);
        A_Intermediate_QuestionBankList a = start(A_Intermediate_QuestionBankList.class, new Intent().putExtra("obj_model", staff).putExtra("flag_form", 2));
        // Picks row 1 of at least two rows; with flag_form 2, this must start batch tagging with
        // flag_form 7, the same kind passed to tag below.
        pickRow(list(a, R.id.LVitems, 2), 1);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(A_Intermediate_Tag_Batch_Head.class.getName() + " 7", i.getComponent().getClassName() + " " + i.getIntExtra("flag_form", 0));

        tag(7, b, batch, inst);
        login(student, "Student", "", "0");
        A_Intermediate_QuestionBankList s = start(A_Intermediate_QuestionBankList.class, new Intent().putExtra("obj_model", pupil).putExtra("flag_form", 3));
        pickRow(list(s, R.id.LVitems, 2), 1);
        A_Create_Question_Bank_View v = next(s, A_Create_Question_Bank_View.class);
        ListView l = list(v, R.id.LVitems, 1);
        // Idles a little longer so that a late-loading inactive question would show up in the
        // count.
        idleFor(200);
        assertEquals(1, l.getAdapter().getCount());
        assertEquals("Bank", text(v, R.id.TVheading));
    }
}
