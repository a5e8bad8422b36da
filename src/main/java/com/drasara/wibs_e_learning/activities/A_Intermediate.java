/*
 * Shows a list menu whose title and entries depend on the "flag_form" string extra, and opens the
 * matching screen when an entry is tapped. onCreate first reads the logged-in user's id, phone and
 * name from the session, then reads the flag and the institution model from the intent. It then
 * builds the entries, sorts them and attaches them to the list view. The click handler switches on
 * the same flag and on the tapped entry's formIDloc to choose the target activity, and passes the
 * institution model plus a per-target flag. The list, the flag, the model and the session values
 * are shared state that the click handler reads long after setup has finished.
 */
package com.drasara.wibs_e_learning.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.SessionManager;
import com.drasara.wibs_e_learning.adapters.Adapter_Intermediate;
import com.drasara.wibs_e_learning.models.Model_Institution;
import com.drasara.wibs_e_learning.models.Model_Intermediate;
import com.drasara.wibs_e_learning.models.Model_Student;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * Menu screen that is reused for many menus. Each menu differs only in the flag it was started
 * with: the flag selects the title and entries in set_dataAgainst and the navigation table in
 * init's click listener. When an entry is added to one switch, the other switch needs a matching
 * branch, or tapping that entry does nothing.
 */
public class A_Intermediate extends AppCompatActivity {

    /**
     * Filled by ButterKnife.bind in onCreate. It is null before that call, so nothing may touch it
     * earlier.
     */
    @BindView(R.id.LVnitermediate)
    ListView LVnitermediate;

    /**
     * Backs the adapter and is indexed by the click position, so list order and adapter order must
     * stay identical. set_dataAgainst only appends and never clears, which means it must run only
     * once per instance or the entries would appear twice.
     */
    final List<Model_Intermediate> list_forms = new ArrayList<>();
    /**
     * "0" matches no menu case, so it only survives when the activity is started without extras.
     * In that case init never runs and the screen stays empty.
     */
    String flag_form = "0";
    /**
     * Forwarded unchanged to every target screen. When it is null, every click branch is skipped
     * because each one also requires a non-null model.
     */
    Model_Institution obj_model;
    Adapter_Intermediate adapter_intermediate;
    SessionManager sessionManager;
    /**
     * Overwritten in getSession with whatever the session map holds for "userid", which can be
     * null if the key is absent. Only the payments and student-report menus read it.
     */
    String session_userid = "";
    /**
     * Set together with session_username in getSession. Only the student exam report branch (flag
     * "3") reads these two.
     */
    private String session_phone;
    private String session_username;

    /**
     * The order matters: the view must be bound before init sets the adapter, and the session must
     * be read before any click can build a Model_Student from it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intermediate);

        // Binds LVnitermediate from the layout set just above. It must follow setContentView, or
        // the view lookup finds nothing.
        ButterKnife.bind(this);
        // Runs before checkIntent so the session fields are filled before init installs the click
        // listener that reads them.
        getSession();
        checkIntent();
    }

    /**
     * Reads the menu flag and the institution model, then builds the screen. Without extras, init
     * is skipped, so no adapter or listener is ever attached.
     */
    private void checkIntent() {
        Intent intent = getIntent();
        // getExtras() is null when the intent carries no extras at all. This guard is the only
        // condition that decides whether the menu is built.
        if (intent != null && intent.getExtras() != null) {
            // This must be a String extra. If the key is missing or was stored as an int,
            // getStringExtra returns null and the later switch on a null String throws
            // NullPointerException. That is why this activity starts itself with "12" and "13" as
            // strings.
            flag_form = intent.getStringExtra("flag_form");
            // Missing or wrong-keyed data gives null here. The menu still appears, but every tap
            // is ignored by the null checks in the click handler.
            obj_model = (Model_Institution) intent.getSerializableExtra("obj_model");

            // Runs only after both fields above are set, because set_dataAgainst and the click
            // handler both depend on them.
            init();
        }
    }

    /**
     * Picks the action bar title and the entries for the current flag, then sorts the whole list
     * by formPrior. Collections.sort is stable, so entries with equal formPrior keep the order in
     * which they were added here. An unknown flag adds nothing and leaves the title unchanged,
     * giving an empty list.
     */
    private void set_dataAgainst() {
        // A switch on a String uses equals, so the flag must match exactly; for example "02" or "
        // 2" falls through to no case. A null flag throws before any case is tried.
        switch (flag_form) {
            case "2":
                // requireNonNull throws if the activity's theme provides no support action bar.
                // Every case sets the title this way, so each menu depends on an action bar being
                // present.
                Objects.requireNonNull(getSupportActionBar()).setTitle("Reports");
                list_forms.add(new Model_Intermediate(1, "Exams Results", R.drawable.menu_exam_report, "View Results of Exams", 1));
                list_forms.add(new Model_Intermediate(2, "Exams Result By Students", R.drawable.menu_student_report, "View Student Report of Exams", 2));
                list_forms.add(new Model_Intermediate(3, "Quiz Ranklist", R.drawable.menu_quiz, "View Students Ranklist", 4));
                list_forms.add(new Model_Intermediate(4, "Video Class Reports", R.drawable.menu_live, "View reports on Video classes", 3));
                list_forms.add(new Model_Intermediate(5, "Assignment Reports", R.drawable.menu_assignments, "View reports on Assignments", 5));
                list_forms.add(new Model_Intermediate(6, "Live Class Reports", R.drawable.menu_live_class, "View reports on Live Class", 6));
                list_forms.add(new Model_Intermediate(7, "Offline Exam Reports", R.drawable.menu_exam_report, "View reports on Offline Exams", 7));
                break;
            case "3":
                Objects.requireNonNull(getSupportActionBar()).setTitle("Reports");
                list_forms.add(new Model_Intermediate(1, "Exams Results", R.drawable.menu_exam_report, "View Results of Exams", 1));
                list_forms.add(new Model_Intermediate(2, "Assignment Reports", R.drawable.menu_reports, "View corrected assignments", 2));
                list_forms.add(new Model_Intermediate(3, "Offline Exam Reports", R.drawable.menu_reports, "View Offline Exam reports", 3));
                break;
            case "4":
                Objects.requireNonNull(getSupportActionBar()).setTitle("Manage Exams");
                // A heading row, not a navigable entry. It carries placeholder id, text and icon
                // values, and the two lines below turn it into a section label. The click handler
                // returns early for heading rows, so their ids never reach the dispatch.
                list_forms.add(new Model_Intermediate(-1, "", 0, "", 1));
                // list_forms.size() - 1 refers to the entry just added above, so these two lines
                // must come directly after that add and before any other add.
                list_forms.get(list_forms.size() - 1).tag_name = "Online Exam";
                list_forms.get(list_forms.size() - 1).heading = true;
                list_forms.add(new Model_Intermediate(1, "Create Exam", R.drawable.menu_exam_create, "Create & Update Exams", 1));
                list_forms.add(new Model_Intermediate(4, "Create Questions", R.drawable.menu_questions, "Add or remove questions for exams", 2));
                list_forms.add(new Model_Intermediate(9, "Tag Multiple Questions", R.drawable.menu_questions_mutliple, "Add questions from other exams", 2));
                list_forms.add(new Model_Intermediate(2, "Exams to Batches", R.drawable.menu_batch, "Assign Exams to Batches", 3));
                list_forms.add(new Model_Intermediate(3, "Publish Exams", R.drawable.menu_assignment_publish, "Publish or unpublish exams", 4));

                // Second section label, for offline exams. It is patched the same way as the
                // first, through the last index of the list immediately after being added.
                list_forms.add(new Model_Intermediate(-1, "", 0, "", 4));
                list_forms.get(list_forms.size() - 1).tag_name = "Offline Exam";
                list_forms.get(list_forms.size() - 1).heading = true;
                list_forms.add(new Model_Intermediate(5, "Create Exam", R.drawable.menu_exam_create, "Create & Update Exams", 5));
                list_forms.add(new Model_Intermediate(6, "Assign to Batches", R.drawable.menu_batch, "Assign exam to batches", 6));
                list_forms.add(new Model_Intermediate(7, "Exam Valuation", R.drawable.menu_assignment_correction, "Valuate submitted exams", 7));
                list_forms.add(new Model_Intermediate(8, "Exam Mark Publish", R.drawable.menu_assignment_publish, "Publish exam marks to students", 8));

                break;
            case "5":
                // In the click handler, two of these entries reopen this same activity, under
                // flags "12" (live classes) and "13" (question bank). This menu therefore acts as
                // a parent of those two menus.
                Objects.requireNonNull(getSupportActionBar()).setTitle("Training Classes");
                list_forms.add(new Model_Intermediate(5, "Live Class", R.drawable.menu_live_class, "Create and publish Live class", 1));
                list_forms.add(new Model_Intermediate(6, "Question Bank", R.drawable.menu_question_bank, "Create Question Bank", 1));
                list_forms.add(new Model_Intermediate(1, "Upload Training Videos", R.drawable.upload_files, "Update videos for training", 1));
                list_forms.add(new Model_Intermediate(2, "Publish to Batches", R.drawable.menu_batch, "Assign videos & documents to Batches", 4));
                list_forms.add(new Model_Intermediate(3, "Video Questions", R.drawable.menu_questions_video, "Add questions to training videos", 3));
                list_forms.add(new Model_Intermediate(4, "Upload Study Materials", R.drawable.upload_files, "Update documents for training", 2));

                break;
            case "6":
                Objects.requireNonNull(getSupportActionBar()).setTitle("Syllabus");
                list_forms.add(new Model_Intermediate(1, "Subjects", R.drawable.menu_subject, "Add or Remove Subjects from Batch", 1));
                list_forms.add(new Model_Intermediate(2, "Modules", R.drawable.menu_module, "Add or Remove Modules from Subject", 2));
                list_forms.add(new Model_Intermediate(3, "Lessons", R.drawable.menu_lesson, "Add or Remove Lessons from Modules", 3));
                break;
            case "7":
                Objects.requireNonNull(getSupportActionBar()).setTitle("Institution Divisions");
                list_forms.add(new Model_Intermediate(1, "Groups", R.drawable.menu_group, "Add or Remove Groups in Institution", 1));
                list_forms.add(new Model_Intermediate(2, "Classes", R.drawable.menu_class, "Add or Remove Class in Groups", 2));
                list_forms.add(new Model_Intermediate(3, "Batches", R.drawable.menu_batch, "Add or Remove Batches in Groups", 3));
                list_forms.add(new Model_Intermediate(4, "Assign Teachers to Batches", R.drawable.menu_teachers_batch, "Add or Remove Teachers from Batches", 4));
                break;
            case "8":
                Objects.requireNonNull(getSupportActionBar()).setTitle("Settings");
                list_forms.add(new Model_Intermediate(1, "Advertisement Boards", R.drawable.menu_board2, "Add or Remove Ad Boards", 1));
                break;
            case "9":
                // Flags "9" and "10" share the title "Payments" but build different entries and
                // route differently on click. The "10" branches pass the session user instead of
                // letting the user pick a student.
                Objects.requireNonNull(getSupportActionBar()).setTitle("Payments");
                list_forms.add(new Model_Intermediate(1, "Create Fee", R.drawable.menu_payment_add, "Create a new fee for student", 1));
                list_forms.add(new Model_Intermediate(2, "Assign Fees to Students", R.drawable.menu_payment_assign, "Assign fees to each students", 2));
                list_forms.add(new Model_Intermediate(5, "Assign Fees to Batches", R.drawable.menu_payment_assign, "Assign fees to mutliple Students in Batches", 2));
                list_forms.add(new Model_Intermediate(3, "Payment Collection", R.drawable.menu_collection, "Collect payments from students", 3));
                list_forms.add(new Model_Intermediate(4, "Payment History", R.drawable.menu_history, "View detailed payment history", 4));
                break;
            case "10":
                Objects.requireNonNull(getSupportActionBar()).setTitle("Payments");
                list_forms.add(new Model_Intermediate(1, "Make Payment", R.drawable.menu_payment_assign, "Pay your Fees ", 1));
                list_forms.add(new Model_Intermediate(2, "Payment History", R.drawable.menu_history, "View detailed payment history", 2));
                break;
            case "11":
                Objects.requireNonNull(getSupportActionBar()).setTitle("Assignments");
                list_forms.add(new Model_Intermediate(1, "Create Assignments", R.drawable.menu_assignment_add, "Create new assignments based on subject", 1));
                list_forms.add(new Model_Intermediate(2, "Assign to Batches", R.drawable.menu_batch, "Assign assignments to batches", 2));
                list_forms.add(new Model_Intermediate(3, "Assignment Valuation", R.drawable.menu_assignment_correction, "Valuate submitted assignments", 3));
                list_forms.add(new Model_Intermediate(4, "Assignment Mark Publish", R.drawable.menu_assignment_publish, "Publish assignment marks to students", 3));
                break;
            case "12":
                Objects.requireNonNull(getSupportActionBar()).setTitle("Live Classes");
                list_forms.add(new Model_Intermediate(1, "Create Live Class", R.drawable.menu_live_class, "Create a new Live class", 1));
                list_forms.add(new Model_Intermediate(2, "Assign to Batches", R.drawable.menu_batch, "Assign live classes to Batches", 2));
                list_forms.add(new Model_Intermediate(3, "Start Live Class", R.drawable.menu_liveclass_start, "Attend live class", 3));
                break;
            case "13":
                Objects.requireNonNull(getSupportActionBar()).setTitle("Question Bank");
                list_forms.add(new Model_Intermediate(1, "Create a Question Bank", R.drawable.menu_question_bank_add, "Create a new Question Bank", 1));
                list_forms.add(new Model_Intermediate(2, "Create Questions", R.drawable.menu_questions, "Add questions to Question Bank", 2));
                list_forms.add(new Model_Intermediate(3, "Assign to Batches", R.drawable.menu_batch, "Assign question bank to batches", 3));
                break;

        }

        // Show the menu entries ordered by their priority
        Collections.sort(list_forms, (array1, array2) -> array1.formPrior.compareTo(array2.formPrior));
    }

    /**
     * Builds the entries, attaches them through the adapter and installs the click dispatcher. The
     * listener reads list_forms by position, so it relies on the list not being changed after the
     * adapter receives it.
     */
    private void init() {
        set_dataAgainst();
        // The adapter gets the same list instance that the click handler indexes, so both see the
        // sorted order produced by set_dataAgainst.
        adapter_intermediate = new Adapter_Intermediate(A_Intermediate.this, list_forms);
        LVnitermediate.setAdapter(adapter_intermediate);

        // Dispatch uses two keys: flag_form chooses the menu and formIDloc chooses the entry.
        // Sorting changes positions but not formIDloc, so routing does not depend on display
        // order. An id or flag with no matching branch simply does nothing.
        LVnitermediate.setOnItemClickListener((parent, view, position, id) -> {
            // Section labels added for flag "4" have heading set, so tapping them is ignored
            // before any routing.
            if (list_forms.get(position).heading)
                return;
            // Each case below mirrors one menu built in set_dataAgainst. Most targets receive
            // their own integer "flag_form", which tells a shared list screen which mode to open
            // in. For example, A_Intermediate_SubjectList is opened with 1, 2, 4, 5, 6, 7, 8 or 9
            // from different menus.
            switch (flag_form) {
                case "2":
                    // Every branch also checks obj_model, because each target is handed the model
                    // as an extra.
                    if (list_forms.get(position).formIDloc == 1 && obj_model != null) {
                        Intent intent = new Intent(A_Intermediate.this, A_Report_ByExam.class);
                        intent.putExtra("obj_model", obj_model);
                        startActivity(intent);
                    } else if (list_forms.get(position).formIDloc == 2 && obj_model != null) {

                        // The target depends on institype. "0" opens the batch list with flag 1
                        // and "1" opens the class list with flag 5; any other value matches
                        // neither branch, so the tap opens nothing.
                        if (obj_model.institype.equals("0")) {
                            Intent intent = new Intent(A_Intermediate.this, A_Intermediate_BatchList.class);
                            intent.putExtra("obj_model", obj_model);
                            intent.putExtra("flag_form", 1);
                            startActivity(intent);
                        } else if (obj_model.institype.equals("1")) {
                            Intent intent = new Intent(A_Intermediate.this, A_Intermediate_ClassList.class);
                            intent.putExtra("obj_model", obj_model);
                            intent.putExtra("flag_form", 5);
                            startActivity(intent);
                        }
                    } else if (list_forms.get(position).formIDloc == 3 && obj_model != null) {
                        Intent intent = new Intent(A_Intermediate.this, A_Report_Quiz_Ranklist.class);
                        intent.putExtra("obj_model", obj_model);
                        startActivity(intent);
                    } else if (list_forms.get(position).formIDloc == 4 && obj_model != null) {
                        Intent intent = new Intent(A_Intermediate.this, A_Report_Video.class);
                        intent.putExtra("obj_model", obj_model);
                        intent.putExtra("flag_form", 5);
                        startActivity(intent);
                    } else if (list_forms.get(position).formIDloc == 5 && obj_model != null) {
                        // Entries 5 and 7 open the same subject list screen; only the extra
                        // differs (0 here, 1 for offline exams). That value is what separates the
                        // assignment reports from the exam reports there.
                        Intent intent = new Intent(A_Intermediate.this, A_Intermediate_ASSnEX_Report_SubjectList.class);
                        intent.putExtra("flag_form", 0);
                        intent.putExtra("obj_model", obj_model);
                        startActivity(intent);
                    } else if (list_forms.get(position).formIDloc == 6 && obj_model != null) {
                        Intent intent = new Intent(A_Intermediate.this, A_Intermediate_LiveClass.class);
                        intent.putExtra("obj_model", obj_model);
                        intent.putExtra("flag_form", 4);
                        startActivity(intent);
                    } else if (list_forms.get(position).formIDloc == 7 && obj_model != null) {
                        Intent intent = new Intent(A_Intermediate.this, A_Intermediate_ASSnEX_Report_SubjectList.class);
                        intent.putExtra("obj_model", obj_model);
                        intent.putExtra("flag_form", 1);
                        startActivity(intent);
                    }
                    break;
                case "6":
                    // Subjects open a create screen directly. Modules and lessons first go through
                    // the subject list, which is told which of the two to continue to by flag 2 or
                    // 5.
                    if (list_forms.get(position).formIDloc == 1 && obj_model != null) {
                        Intent intent = new Intent(A_Intermediate.this, A_Create_Subject.class);
                        intent.putExtra("obj_model", obj_model);
                        startActivity(intent);
                    } else if (list_forms.get(position).formIDloc == 2 && obj_model != null) {
                        Intent intent = new Intent(A_Intermediate.this, A_Intermediate_SubjectList.class);
                        intent.putExtra("obj_model", obj_model);
                        intent.putExtra("flag_form", 2);
                        startActivity(intent);
                    } else if (list_forms.get(position).formIDloc == 3 && obj_model != null) {
                        Intent intent = new Intent(A_Intermediate.this, A_Intermediate_SubjectList.class);
                        intent.putExtra("obj_model", obj_model);
                        intent.putExtra("flag_form", 5);
                        startActivity(intent);
                    }
                    break;
                // In this menu, ids 1–4 and 9 belong to the online exam section and ids 5–8 to the
                // offline section. This follows the ids given to the entries under each heading in
                // set_dataAgainst.
                case "4":
                    if (list_forms.get(position).formIDloc == 1 && obj_model != null) {
                        Intent intent = new Intent(A_Intermediate.this, A_Create_Exam.class);
                        intent.putExtra("obj_model", obj_model);
                        startActivity(intent);
                    } else if (list_forms.get(position).formIDloc == 2 && obj_model != null) {
                        Intent intent = new Intent(A_Intermediate.this, A_Intermediate_ExamList.class);
                        intent.putExtra("flag_form", 2);
                        intent.putExtra("obj_model", obj_model);
                        startActivity(intent);
                    } else if (list_forms.get(position).formIDloc == 3 && obj_model != null) {
                        // This branch opens its screen with the model only and no flag, unlike its
                        // neighbours.
                        Intent intent = new Intent(A_Intermediate.this, A_Create_LiveExam.class);
                        intent.putExtra("obj_model", obj_model);
                        startActivity(intent);

                    } else if (list_forms.get(position).formIDloc == 4 && obj_model != null) {
                        Intent intent = new Intent(A_Intermediate.this, A_Intermediate_ExamList.class);
                        intent.putExtra("obj_model", obj_model);
                        intent.putExtra("flag_form", 1);
                        startActivity(intent);
                    } else if (list_forms.get(position).formIDloc == 5 && obj_model != null) {
                        // Offline exam creation starts from the subject list in mode 8. The later
                        // offline steps reuse the valuation and publish screens with flag 1, while
                        // the assignments menu uses the same screens with flag 0.
                        Intent intent = new Intent(A_Intermediate.this, A_Intermediate_SubjectList.class);
                        intent.putExtra("obj_model", obj_model);
                        intent.putExtra("flag_form", 8);
                        startActivity(intent);
                    } else if (list_forms.get(position).formIDloc == 6 && obj_model != null) {
                        Intent intent = new Intent(A_Intermediate.this, A_Intermediate_OfflineExam.class);
                        intent.putExtra("flag_form", 1);
                        intent.putExtra("obj_model", obj_model);
                        startActivity(intent);
                    } else if (list_forms.get(position).formIDloc == 7 && obj_model != null) {
                        Intent intent = new Intent(A_Intermediate.this, A_Intermediate_ASSnEX_Valuate.class);
                        intent.putExtra("obj_model", obj_model);
                        intent.putExtra("flag_form", 1);
                        startActivity(intent);
                    } else if (list_forms.get(position).formIDloc == 8 && obj_model != null) {
                        Intent intent = new Intent(A_Intermediate.this, A_Intermediate_ASSnEX_Publish.class);
                        intent.putExtra("obj_model", obj_model);
                        intent.putExtra("flag_form", 1);
                        startActivity(intent);
                    } else if (list_forms.get(position).formIDloc == 9 && obj_model != null) {
                        Intent intent = new Intent(A_Intermediate.this, A_Intermediate_ExamList.class);
                        intent.putExtra("flag_form", 3);
                        intent.putExtra("obj_model", obj_model);
                        startActivity(intent);
                    }
                    break;
                // Live class creation starts from the subject list in mode 7. Assigning and
                // starting share A_Intermediate_LiveClass, distinguished by flags 1 and 2, while
                // the reports menu uses the same screen with flag 4.
                case "12":
                    if (list_forms.get(position).formIDloc == 1 && obj_model != null) {
                        Intent intent = new Intent(A_Intermediate.this, A_Intermediate_SubjectList.class);
                        intent.putExtra("obj_model", obj_model);
                        intent.putExtra("flag_form", 7);
                        startActivity(intent);
                    } else if (list_forms.get(position).formIDloc == 2 && obj_model != null) {
                        Intent intent = new Intent(A_Intermediate.this, A_Intermediate_LiveClass.class);
                        intent.putExtra("obj_model", obj_model);
                        intent.putExtra("flag_form", 1);
                        startActivity(intent);
                    } else if (list_forms.get(position).formIDloc == 3 && obj_model != null) {
                        Intent intent = new Intent(A_Intermediate.this, A_Intermediate_LiveClass.class);
                        intent.putExtra("obj_model", obj_model);
                        intent.putExtra("flag_form", 2);
                        startActivity(intent);
                    }
                    break;
                // The training menu routes to list screens for ids 1–4. Ids 5 and 6 open a new
                // instance of this activity as a sub-menu.
                case "5":
                    if (list_forms.get(position).formIDloc == 1 && obj_model != null) {
                        Intent intent = new Intent(A_Intermediate.this, A_Intermediate_SubjectList.class);
                        intent.putExtra("obj_model", obj_model);
                        intent.putExtra("flag_form", 1);
                        startActivity(intent);
                    } else if (list_forms.get(position).formIDloc == 2 && obj_model != null) {
                        Intent intent = new Intent(A_Intermediate.this, A_Intermediate_FileList_Multi.class);
                        intent.putExtra("obj_model", obj_model);
                        intent.putExtra("flag_form", 1);
                        startActivity(intent);

                    } else if (list_forms.get(position).formIDloc == 3 && obj_model != null) {
                        Intent intent = new Intent(A_Intermediate.this, A_Intermediate_FileList_Multi.class);
                        intent.putExtra("obj_model", obj_model);
                        intent.putExtra("flag_form", 4);
                        startActivity(intent);
                    } else if (list_forms.get(position).formIDloc == 4 && obj_model != null) {
                        Intent intent = new Intent(A_Intermediate.this, A_Intermediate_SubjectList.class);
                        intent.putExtra("obj_model", obj_model);
                        intent.putExtra("flag_form", 4);
                        startActivity(intent);
                    } else if (list_forms.get(position).formIDloc == 5 && obj_model != null) {
                        // This flag is put as a String, unlike the ints used elsewhere, because
                        // checkIntent in the new instance reads it with getStringExtra. An int
                        // here would be read as null.
                        Intent intent = new Intent(A_Intermediate.this, A_Intermediate.class);
                        intent.putExtra("obj_model", obj_model);
                        intent.putExtra("flag_form", "12");
                        startActivity(intent);
                    } else if (list_forms.get(position).formIDloc == 6 && obj_model != null) {
                        // Same self-launch as above, with "13" so the new instance builds the
                        // question bank menu.
                        Intent intent = new Intent(A_Intermediate.this, A_Intermediate.class);
                        intent.putExtra("obj_model", obj_model);
                        intent.putExtra("flag_form", "13");
                        startActivity(intent);
                    }
                    break;
                // Creating a bank starts from the subject list in mode 9. Adding questions and
                // assigning to batches share the question bank list, distinguished by flags 1 and
                // 2.
                case "13":
                    if (list_forms.get(position).formIDloc == 1 && obj_model != null) {
                        Intent intent = new Intent(A_Intermediate.this, A_Intermediate_SubjectList.class);
                        intent.putExtra("obj_model", obj_model);
                        intent.putExtra("flag_form", 9);
                        startActivity(intent);
                    } else if (list_forms.get(position).formIDloc == 2 && obj_model != null) {
                        Intent intent = new Intent(A_Intermediate.this, A_Intermediate_QuestionBankList.class);
                        intent.putExtra("obj_model", obj_model);
                        intent.putExtra("flag_form", 1);
                        startActivity(intent);
                    } else if (list_forms.get(position).formIDloc == 3 && obj_model != null) {
                        Intent intent = new Intent(A_Intermediate.this, A_Intermediate_QuestionBankList.class);
                        intent.putExtra("obj_model", obj_model);
                        intent.putExtra("flag_form", 2);
                        startActivity(intent);
                    }
                    break;
                case "7":
                    // The Groups entry passes "3" as a String to A_Create_Master, so that screen
                    // must read it as a String.
                    if (list_forms.get(position).formIDloc == 1 && obj_model != null) {
                        Intent intent = new Intent(A_Intermediate.this, A_Create_Master.class);
                        intent.putExtra("obj_model", obj_model);
                        // This is one of the few extras here written as a String, matching how the
                        // other self-launches pass their flag.
                        intent.putExtra("flag_form", "3");
                        startActivity(intent);
                    } else if (list_forms.get(position).formIDloc == 2 && obj_model != null) {
                        Intent intent = new Intent(A_Intermediate.this, A_Intermediate_GroupList.class);
                        intent.putExtra("obj_model", obj_model);
                        intent.putExtra("flag_form", 1);
                        startActivity(intent);
                    } else if (list_forms.get(position).formIDloc == 3 && obj_model != null) {
                        Intent intent = new Intent(A_Intermediate.this, A_Intermediate_ClassList.class);
                        intent.putExtra("obj_model", obj_model);
                        intent.putExtra("flag_form", 1);
                        startActivity(intent);
                    } else if (list_forms.get(position).formIDloc == 4 && obj_model != null) {
                        Intent intent = new Intent(A_Intermediate.this, A_Intermediate_Student.class);
                        intent.putExtra("obj_model", obj_model);
                        intent.putExtra("flag_form", 7);
                        startActivity(intent);
                    }
                    break;
                case "8":
                    if (list_forms.get(position).formIDloc == 1 && obj_model != null) {
                        Intent intent = new Intent(A_Intermediate.this, A_AdBoards.class);
                        intent.putExtra("obj_model", obj_model);
                        startActivity(intent);
                    }
                    break;
                // The fee menu mixes direct screens with routing by institution type for
                // collection and history. A type other than "0" or "1" makes those two entries do
                // nothing.
                case "9":
                    if (list_forms.get(position).formIDloc == 1 && obj_model != null) {
                        Intent intent = new Intent(A_Intermediate.this, A_Create_Fee.class);
                        intent.putExtra("obj_model", obj_model);
                        startActivity(intent);
                    } else if (list_forms.get(position).formIDloc == 2 && obj_model != null) {
                        Intent intent = new Intent(A_Intermediate.this, A_Intermediate_FeeList.class);
                        intent.putExtra("obj_model", obj_model);
                        intent.putExtra("flag_form", 1);
                        startActivity(intent);
                    } else if (list_forms.get(position).formIDloc == 3 && obj_model != null) {

                        // Collection goes to batches with flag 5 for institype "0", or to classes
                        // with flag 7 for "1". History below uses 6 and 8 on the same pair of
                        // screens.
                        if (obj_model.institype.equals("0")) {
                            Intent intent = new Intent(A_Intermediate.this, A_Intermediate_BatchList.class);
                            intent.putExtra("obj_model", obj_model);
                            intent.putExtra("flag_form", 5);
                            startActivity(intent);
                        } else if (obj_model.institype.equals("1")) {
                            Intent intent = new Intent(A_Intermediate.this, A_Intermediate_ClassList.class);
                            intent.putExtra("obj_model", obj_model);
                            intent.putExtra("flag_form", 7);
                            startActivity(intent);
                        }
                    } else if (list_forms.get(position).formIDloc == 4 && obj_model != null) {

                        // Same split by institution type as for collection, with flags 6 and 8 so
                        // the list screens open in history mode.
                        if (obj_model.institype.equals("0")) {
                            Intent intent = new Intent(A_Intermediate.this, A_Intermediate_BatchList.class);
                            intent.putExtra("obj_model", obj_model);
                            intent.putExtra("flag_form", 6);
                            startActivity(intent);
                        } else if (obj_model.institype.equals("1")) {
                            Intent intent = new Intent(A_Intermediate.this, A_Intermediate_ClassList.class);
                            intent.putExtra("obj_model", obj_model);
                            intent.putExtra("flag_form", 8);
                            startActivity(intent);
                        }
                    } else if (list_forms.get(position).formIDloc == 5 && obj_model != null) {
                        Intent intent = new Intent(A_Intermediate.this, A_Intermediate_FeeList.class);
                        intent.putExtra("obj_model", obj_model);
                        intent.putExtra("flag_form", 2);
                        startActivity(intent);
                    }
                    break;
                // The student's own payment screens. They are keyed to the logged-in user instead
                // of a chosen student, so they depend on getSession having already run.
                case "10":
                    if (list_forms.get(position).formIDloc == 1 && obj_model != null) {

                        // Only the user id is filled in; the other four fields are empty strings.
                        // If the session had no "userid", this passes null as the id.
                        Model_Student obj_user = new Model_Student(session_userid, "", "", "", "");
                        Intent intent = new Intent(A_Intermediate.this, A_Intermediate_FeeList_Detailed.class);
                        intent.putExtra("obj_model", obj_model);
                        intent.putExtra("obj_user", obj_user);
                        intent.putExtra("flag_form", 1);
                        startActivity(intent);
                    } else if (list_forms.get(position).formIDloc == 2 && obj_model != null) {

                        Model_Student obj_user = new Model_Student(session_userid, "", "", "", "");
                        Intent intent = new Intent(A_Intermediate.this, A_Intermediate_FeeList_History.class);
                        intent.putExtra("obj_model", obj_model);
                        intent.putExtra("flag_form", 2);
                        intent.putExtra("obj_user", obj_user);
                        startActivity(intent);
                    }
                    break;
                // Assignment creation starts from the subject list in mode 6. Valuation and mark
                // publishing reuse the shared screens with flag 0, where the exam menu uses 1.
                case "11":
                    if (list_forms.get(position).formIDloc == 1 && obj_model != null) {
                        Intent intent = new Intent(A_Intermediate.this, A_Intermediate_SubjectList.class);
                        intent.putExtra("obj_model", obj_model);
                        intent.putExtra("flag_form", 6);
                        startActivity(intent);
                    } else if (list_forms.get(position).formIDloc == 2 && obj_model != null) {
                        Intent intent = new Intent(A_Intermediate.this, A_Intermediate_AssignmentList.class);
                        intent.putExtra("obj_model", obj_model);
                        intent.putExtra("flag_form", 1);
                        startActivity(intent);
                    } else if (list_forms.get(position).formIDloc == 3 && obj_model != null) {
                        Intent intent = new Intent(A_Intermediate.this, A_Intermediate_ASSnEX_Valuate.class);
                        intent.putExtra("obj_model", obj_model);
                        intent.putExtra("flag_form", 0);
                        startActivity(intent);
                    } else if (list_forms.get(position).formIDloc == 4 && obj_model != null) {
                        Intent intent = new Intent(A_Intermediate.this, A_Intermediate_ASSnEX_Publish.class);
                        intent.putExtra("obj_model", obj_model);
                        intent.putExtra("flag_form", 0);
                        startActivity(intent);
                    }
                    break;
                // Student-side reports. The exam result entry is built from the session user, and
                // the other two share one report screen, distinguished by flags 0 and 1.
                case "3":
                    if (list_forms.get(position).formIDloc == 1 && obj_model != null) {

                        // Unlike the payments branch, this one also forwards the session username
                        // and phone, so the report screen receives name and number along with the
                        // id.
                        Model_Student obj_user = new Model_Student(session_userid, session_username, session_phone, "", "");
                        Intent intent = new Intent(A_Intermediate.this, A_Report_ByStudent_Exam.class);
                        intent.putExtra("obj_model", obj_model);
                        intent.putExtra("obj_user", obj_user);
                        startActivity(intent);
                    } else if (list_forms.get(position).formIDloc == 2 && obj_model != null) {
                        Intent intent = new Intent(A_Intermediate.this, A_Intermediate_ASSnEX_Student_Report.class);
                        intent.putExtra("obj_model", obj_model);
                        intent.putExtra("flag_form", 0);
                        startActivity(intent);
                    } else if (list_forms.get(position).formIDloc == 3 && obj_model != null) {
                        Intent intent = new Intent(A_Intermediate.this, A_Intermediate_ASSnEX_Student_Report.class);
                        intent.putExtra("obj_model", obj_model);
                        intent.putExtra("flag_form", 1);
                        startActivity(intent);
                    }
                    break;
            }
        });

    }

    /**
     * Loads the logged-in user's details into the session fields. It runs from onCreate before
     * checkIntent, so the values already exist when the click handler later builds Model_Student
     * objects from them.
     */
    private void getSession() {
        sessionManager = new SessionManager(getApplicationContext());
        // Called before reading the details. The values below are read whether or not this call
        // leaves the activity.
        sessionManager.checkLogin();
        // Missing keys come back as null from HashMap.get, so any of the three fields below can
        // end up null instead of keeping its initial value.
        HashMap<String, String> user = sessionManager.getUserDetails();
        // The keys "userid", "phonenumber" and "username" must match the keys that SessionManager
        // stores under, or these fields become null.
        session_userid = user.get("userid");
        session_phone = user.get("phonenumber");
        session_username = user.get("username");
    }
}
