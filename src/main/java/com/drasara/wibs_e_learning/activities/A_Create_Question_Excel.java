/*
 * Lets the user pick a spreadsheet, turns its rows into multiple-choice questions shown in a list,
 * lets them set marks and show or hide the answer choices, then posts the whole set to a web
 * service in one request. The import runs in ReadExcel on a background thread. It reads each cell
 * through getCellAsString and gathers rows in its own list, which is merged into list_questions
 * (the list behind the adapter) only when parsing ends. The file chooser is reached through
 * askPermit, which makes sure storage access is granted before openInternal runs. saveQuestion
 * flattens list_questions into two tuple strings and, when the response reports success, returns
 * to A_Create_Exam_Question with the same context objects the launching intent supplied.
 */
package com.drasara.wibs_e_learning.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.obsez.android.lib.filechooser.ChooserDialog;
import com.drasara.wibs_e_learning.A__Functions;
import com.drasara.wibs_e_learning.Dialog_Marks;
import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.SessionManager;
import com.drasara.wibs_e_learning.adapters.Adapter_Excel_Import;
import com.drasara.wibs_e_learning.models.Model_Exam;
import com.drasara.wibs_e_learning.models.Model_Institution;
import com.drasara.wibs_e_learning.models.Model_Questionaire_Import;
import com.drasara.wibs_e_learning.models.Model_SubInter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellValue;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.json.JSONException;
import org.json.JSONObject;

public class A_Create_Question_Excel extends AppCompatActivity {

    /**
     * Backing list shared with adapter_excelImport. Items are only appended (in
     * ReadExcel.onPostExecute) or edited in place, so notifyDataSetChanged is enough to refresh
     * the list view after any change.
     */
    final List<Model_Questionaire_Import> list_questions = new ArrayList<>();
    @BindView(R.id.LVinternal)
    ListView LVlist;
    @BindView(R.id.FABsave)
    FloatingActionButton FABsave;
    @BindView(R.id.PBload)
    ProgressBar PBload;
    @BindView(R.id.LLimport)
    LinearLayout LLimport;
    @BindView(R.id.LLhidechoices)
    LinearLayout LLhidechoices;
    @BindView(R.id.LLdefaultmark)
    LinearLayout LLdefaultmark;
    @BindView(R.id.IVhidechoices)
    ImageView IVhidechoices;
    @BindView(R.id.TVhidechoices)
    TextView TVhidechoices;

    //--- MARK
    Adapter_Excel_Import adapter_excelImport;
    SessionManager sessionManager;
    /**
     * State of the show/hide choices toggle. The current value is written to every item's expanded
     * flag before it is flipped, so the flag always holds the opposite of what the next click will
     * write.
     */
    Boolean hideChoice = false;

    //--- VOLLEY SAVE
    ProgressDialog dialog;
    //    --- VALUES
    Model_Institution obj_model;
    Model_SubInter obj_module;
    Model_SubInter obj_lesson;
    Model_Exam obj_exam;
    Model_SubInter obj_subject;
    final Context context = this;
    String session_username = "";
    String session_phone = "";
    String session_userid = "";
    String session_admin = "";
    private static final String TAG = "A_QUestion";
    /**
     * Mark last chosen in Dialog_Marks. It seeds the dialog the next time it opens and is copied
     * onto every question when a result comes back.
     */
    int default1 = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_questionexcel);

        // Must run right after setContentView so the @BindView fields are filled before the
        // adapter setup and click listeners below use them.
        ButterKnife.bind(this);

        //--- SETUP
        PBload.setVisibility(View.GONE);
        dialog = new ProgressDialog(context);
        Objects.requireNonNull(getSupportActionBar()).setTitle("Question Import");
        adapter_excelImport = new Adapter_Excel_Import(this, list_questions);
        LVlist.setAdapter(adapter_excelImport);

        // The session user id read here is later sent with every saved question, and the intent
        // objects read by checkIntent supply the ids for the same request.
        getSession();
        checkIntent();

        LLdefaultmark.setOnClickListener(v -> {
            // A default mark only makes sense once questions exist, so an empty list shows a
            // prompt instead of opening the dialog.
            if (list_questions.size() > 0) {
                defaultEdit();
            } else Toast.makeText(context, "Import Questions", Toast.LENGTH_SHORT).show();
        });

        LLimport.setOnClickListener(v -> askPermit());
        FABsave.setOnClickListener(v -> {
            if (list_questions.size() > 0) {
                int count = 0;
                // Saving needs a right answer index above zero on every question. For example, 10
                // imported rows where one row's answer column held 0 gives count 9, and the save
                // is refused with a toast.
                for (int ane = 0; ane < list_questions.size(); ane++) if (list_questions.get(ane).right_ans_id > 0) count++;

                if (count == list_questions.size())
                    saveQuestion();
                else
                    Toast.makeText(context, "Right Answer not marked in some questions", Toast.LENGTH_SHORT).show();

            } else Toast.makeText(context, "Add Questions", Toast.LENGTH_SHORT).show();
        });

        LLhidechoices.setOnClickListener(v -> {
            if (list_questions.size() == 0) return;

            // Trace: on the first click hideChoice is false, so every item gets expanded = false
            // and the label offers "View Choices". hideChoice then becomes true, so the next click
            // expands every item and the label offers "Hide Choices".
            for (int i = 0; i < list_questions.size(); i++) {
                list_questions.get(i).expanded = hideChoice;
            }

            if (!hideChoice) {
                IVhidechoices.setImageDrawable(getResources().getDrawable(R.drawable.eye_grey));
                TVhidechoices.setTextColor(getResources().getColor(R.color.mygrey));
                TVhidechoices.setText("View Choices");
            } else {
                IVhidechoices.setImageDrawable(getResources().getDrawable(R.drawable.eye_hide));
                TVhidechoices.setTextColor(getResources().getColor(R.color.hide_color));
                TVhidechoices.setText("Hide Choices");
            }
            hideChoice = !hideChoice;

            if (adapter_excelImport != null){
                adapter_excelImport.notifyDataSetChanged();
            }

        });

    }

    //    ---- GET SESSION
    private void getSession() {
        sessionManager = new SessionManager(getApplicationContext());
        // checkLogin runs before the details are read, so the fields below are filled from the
        // stored login.
        sessionManager.checkLogin();
        // get user data from session
        HashMap<String, String> user = sessionManager.getUserDetails();

        session_username = (user.get("username"));
        session_phone = (user.get("phonenumber"));
        session_userid = (user.get("userid"));
        session_admin = (user.get("admin"));
    }

    void checkIntent() {
        // Each extra is read on its own and stays null when absent. saveQuestion later reads ids
        // from obj_model, obj_module, obj_lesson and obj_exam.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Intent i = getIntent();
            obj_model = (Model_Institution) i.getSerializableExtra("obj_model");
            obj_exam = (Model_Exam) i.getSerializableExtra("obj_exam");
            obj_module = (Model_SubInter) i.getSerializableExtra("obj_module");
            obj_lesson = (Model_SubInter) i.getSerializableExtra("obj_lesson");
            obj_subject = (Model_SubInter) i.getSerializableExtra("obj_subject");

        }
    }

    private void defaultEdit() {
        if (list_questions.size() == 0) return;
        Dialog_Marks mDialog = new Dialog_Marks(this, default1);
        mDialog.setCanceledOnTouchOutside(true);
        // The chosen value becomes the new default and overwrites the mark of every question,
        // replacing any per-question marks set through the adapter.
        mDialog.setDialogResult(result -> {
            default1 = result;
            //--- SET A VAL
            for (int ane = 0; ane < list_questions.size(); ane++) list_questions.get(ane).mark = default1;
            if (adapter_excelImport != null){
                adapter_excelImport.notifyDataSetChanged();
            }
        });

        mDialog.show();
    }


    /**
     * Parses the first sheet of a workbook file off the main thread. Rows go into imported first
     * and join list_questions only in onPostExecute, so the adapter's list changes on the main
     * thread only. Rows parsed before an error are still kept.
     */
    private class ReadExcel extends AsyncTask<Void, Void, Void> {

        final String filename;
        final List<Model_Questionaire_Import> imported = new ArrayList<>();
        /**
         * Left null on success. Set by one of the catch blocks, and a non-null value is shown as a
         * toast after loading.
         */
        String errorMessage;

        public ReadExcel(String filename) {
            this.filename = filename;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            PBload.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            //decarle input file
            File inputFile = new File(filename);

            try {
                InputStream inputStream = new FileInputStream(inputFile);
                XSSFWorkbook workbook;
                // The stream is closed in finally straight after the workbook is built, even if
                // building throws. XSSFWorkbook reads the whole stream in its constructor, so the
                // sheet stays usable afterwards.
                try {
                    workbook = new XSSFWorkbook(inputStream);
                } finally {
                    inputStream.close();
                }
                XSSFSheet sheet = workbook.getSheetAt(0);
                // getLastRowNum is zero-based, so adding 1 makes the loop reach the last row. Rows
                // missing in between come back null and are skipped.
                int rowsCount = sheet.getLastRowNum() + 1;
                // The evaluator lets getCellAsString read the computed result of a formula cell
                // rather than the formula text.
                FormulaEvaluator formulaEvaluator = workbook.getCreationHelper().createFormulaEvaluator();
                StringBuilder sb = new StringBuilder();

                Log.d(TAG, "sheet.getPhysicalNumberOfRows() =" + sheet.getPhysicalNumberOfRows());

                // outter loop, loops through rows
                for (int r = 0; r < rowsCount; r++) {
                    List<String> tempe = new ArrayList<>();
                    Row row = sheet.getRow(r);
                    if (row == null) continue;
                    int cellsCount = row.getPhysicalNumberOfCells();
                    Log.d(TAG, "row.getPhysicalNumberOfCells() =" + row.getPhysicalNumberOfCells());
                    // inner loop, loops through columns
                    for (int c = 0; c < cellsCount; c++) {
                        // Only columns 0 to 5 are read: the question, four answers and the
                        // right-answer index. Any further columns are ignored.
                        if (c > 5) {//-----AVOID CIRCLEE LOOP
                            Log.e(TAG, "Column Exceed  5 ! ");
                            break;
                        } else {
                            String value = getCellAsString(row, c, formulaEvaluator);
                            String cellInfo = "r:" + r + "; c:" + c + "; v:" + value;
                            Log.d(TAG, "readExcelData: Data from row: " + cellInfo);
                            sb.append(value + ", ");
                            tempe.add(value);
                        }
                    }
                    //--- CHEK IF NO EMPTY... BETTER THAN JUST CHECKING IF 6... IF SOME POINT EXCEL HAS EXTRA >  6
//                --- CREATE A LIST...IF ANY IN THE LIST EMPTY... SET OR dont set.
                    int sptyFound = 0;
                    // A row is rejected if any value it read is an empty string. getCellAsString
                    // also returns that for missing, blank or unsupported cells, so a gap anywhere
                    // in the first six columns drops the row.
                    for (int ane = 0; ane < tempe.size(); ane++) {
                        //--CHECK EMPTY LOOOP
                        if (tempe.get(ane).equals("")) sptyFound = 1;
                    }
                Log.d("ERROR addin667", sptyFound + " - " + tempe.size());

                // A row is kept only if it has no empty value and at least six values were read.
                if (sptyFound == 0) //--- ADD TO QUESITON
                    if (tempe.size() >= 6) //--- ADD TO QUESITON
                    {
                        // The first constructor argument is a running number across earlier
                        // imports and this one. For example, with 3 questions already listed and 2
                        // rows imported so far, the next row gets 6. Single quotes are stripped
                        // from every text taken from the row.
                        try {
                            // Column 5 holds the position of the right answer. getCellAsString
                            // turns a numeric 2.0 into "2", so parseInt succeeds, and tempe.get(2)
                            // is then the second answer's text. A non-numeric value, or an index
                            // past the values read, throws and the catch below drops just that
                            // row.
                            int rans_index = Integer.parseInt(tempe.get(5));

                            //--- PREPARE DATA
                            imported.add(new Model_Questionaire_Import
                                    (list_questions.size() + imported.size() + 1,
                                            tempe.get(0).replace("'", ""),
                                            tempe.get(1).replace("'", ""),
                                            tempe.get(2).replace("'", ""),
                                            tempe.get(3).replace("'", ""),
                                            tempe.get(4).replace("'", ""),
                                            1, 2, 3, 4,
                                            tempe.get(rans_index).replace("'", ""),
                                            rans_index,
                                            0));
                            Log.d("ADDED listQUESTOIN", list_questions.size() + "");

                        } catch (Exception ey) {
                            Log.d("ERROR addin666", ey.toString());
                        }

                    }


                    tempe.clear();


                    sb.append(":");
                }
                Log.d(TAG, "readExcelData: STRINGBUILDER: " + sb.toString());


            } catch (FileNotFoundException e) {
                Log.e(TAG, "readExcelData: FileNotFoundException. " + e.getMessage());
                errorMessage = "File not found";
            } catch (IOException e) {
                Log.e(TAG, "readExcelData: Error reading inputstream. " + e.getMessage());
                errorMessage = "Unable to read file";
            } catch (RuntimeException e) {
                // A runtime failure while opening or parsing ends the read here, for example a
                // file that is not an xlsx workbook. Rows gathered before the failure are kept.
                Log.e(TAG, "readExcelData: Unsupported or invalid file. " + e.getMessage());
                errorMessage = "Unsupported or invalid file";
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            PBload.setVisibility(View.GONE);
            // Rows are merged whether or not an error was recorded, so a partial import still
            // shows up.
            list_questions.addAll(imported);
            if (errorMessage != null) Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();

            runOnUiThread(() -> {
                if (list_questions.size() > 0) {
                    if (adapter_excelImport != null) {
                        adapter_excelImport.notifyDataSetChanged();
                    }

                }
            });

        }
    }

    //----- CELL ANSWER
    private String getCellAsString(Row row, int c, FormulaEvaluator formulaEvaluator) {
        // Defaults to an empty string. A missing or blank cell makes evaluate return null, so the
        // getCellType call throws the NullPointerException caught below and the empty string is
        // returned. Error and other cell types also fall through to it.
        String value = "";
        try {
            Cell cell = row.getCell(c);
            CellValue cellValue = formulaEvaluator.evaluate(cell);
            switch (cellValue.getCellType()) {
                case Cell.CELL_TYPE_BOOLEAN:
                    value = "" + cellValue.getBooleanValue();
                    break;
                case Cell.CELL_TYPE_NUMERIC:
                    double numericValue = cellValue.getNumberValue();
                    // Date-formatted numeric cells become two-digit month/day/year text instead of
                    // their serial number.
                    if (HSSFDateUtil.isCellDateFormatted(cell)) {
                        double date = cellValue.getNumberValue();
                        SimpleDateFormat formatter =
                                new SimpleDateFormat("MM/dd/yy");
                        value = formatter.format(HSSFDateUtil.getJavaDate(date));
                    } else {
                        // Removes trailing zeros and avoids exponent notation. For example, 3.0
                        // becomes "3" and 2.50 becomes "2.5", so a whole-number answer index
                        // parses as an int.
                        value = BigDecimal.valueOf(numericValue).stripTrailingZeros().toPlainString();
                    }
                    break;
                case Cell.CELL_TYPE_STRING:
                    value = "" + cellValue.getStringValue();
                    break;
                default:
            }
        } catch (NullPointerException e) {

            Log.e(TAG, "getCellAsString: NullPointerException: " + e.getMessage());
        }
        return value;
    }

    private void askPermit() {
        //-----ASK FOR PERMIT
        Log.d("VERSIONS", Build.VERSION.SDK_INT + ">=" + Build.VERSION_CODES.M);
        // Runtime permission checks exist only from API 23. Below that, or when access is already
        // granted, the chooser opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // ONLY ASK FOR PERMITION ...if the OS is mormal(means just to check if permiss is given)
            ///--- CHECK FOR OTHER PERMIOON
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ArrayList<String> arrayList = new ArrayList<>(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE));

                Dexter.withActivity(A_Create_Question_Excel.this)
                        .withPermissions(arrayList)
                        .withListener(new MultiplePermissionsListener() {
                            @Override
                            public void onPermissionsChecked(MultiplePermissionsReport report) {
                                // The chooser opens only if the permission is granted after the
                                // request. A denial simply ends here with no message.
                                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                                    try {
                                        openInternal();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                // No rationale is shown; the request goes straight on to the
                                // system prompt.
                                token.continuePermissionRequest();
                            }

                        }).withErrorListener(error -> {
                    Toast.makeText(A_Create_Question_Excel.this, "Error : " + error.toString(), Toast.LENGTH_SHORT).show();
                    Log.e("Dexter", "There was an error: " + error.toString());

                }).onSameThread()
                        .check();
            } else openInternal();
        } else openInternal();
        //--- END PERMITTION
    }

    private void openInternal() {
        // Create the ChooserDialog
        // Create the 'force' default file chooser
        final String[] extensions = new String[]{"xlsx", "xls", ""};
        // Each chosen path starts a new ReadExcel. Choosing several files one after another
        // appends all their rows to the same list.
        new ChooserDialog(this)
                .withFilter(false, false, extensions)
                .withStartFile("")
                .withResources(R.string.title_choose, R.string.title_choose, R.string.dialog_cancel)
                .withChosenListener((path, pathFile) -> {

                    //------------READ FILE AFTER CHOOSING
                    new ReadExcel(path).execute();
                })
                .build()
                .show();

    }


    /**
     * Shows a dialog the user can't cancel and sends one POST holding every question. The dialog
     * is dismissed on response, on network error, or if building the request throws.
     */
    void saveQuestion() {
        try {
            dialog.setMessage("Please wait.. ");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            //this is the url where you want to send the request
            String url_add = "https://elearn.example/ERP_V_0.1/webservice/quiz.php";


            //creating a string request to send request to the url
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            StringRequest hr = new StringRequest(Request.Method.POST, url_add,
                    response -> {
                        String result = response;
                        Log.d("Response", result);
                        // A fresh queue is created for each save, so it is stopped as soon as its
                        // only request has answered.
                        requestQueue.stop();
                        if (dialog.isShowing()) dialog.dismiss();
                        try {
                            JSONObject j = new JSONObject(result);
                            String msg = "";
                            JSONObject j1 = j.getJSONObject("result_status");
                            // Success needs result_status.code equal to "1" and an integer
                            // request_id. A non-integer request_id is shown as an alert, and any
                            // other code shows the server's message.
                            if (j1.getString("code").equals("1")) {
                                JSONObject j2 = j.getJSONObject("request_details");
                                msg = j2.getString("request_id");
                                if (A__Functions.isInteger(msg)) {

                                    Intent intent = new Intent(context, A_Create_Exam_Question.class);

                                    intent.putExtra("obj_model", obj_model);
                                    intent.putExtra("obj_exam", obj_exam);
                                    intent.putExtra("obj_subject", obj_subject);
                                    intent.putExtra("obj_module", obj_module);
                                    intent.putExtra("obj_lesson", obj_lesson);

                                    // CLEAR_TOP goes back to an existing A_Create_Exam_Question
                                    // and removes this screen from above it. The same context
                                    // objects are passed back so it reopens on the same exam.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    A__Functions.alertNreload_withFlag(this, 1, intent, "Saved");

                                } else A__Functions.alert(this, 1, j2.getString("request_id"));
                            } else {
                                A__Functions.alert(this, 2, j1.getString("message"));
                            }

                        } catch (JSONException ex) {
                            ex.printStackTrace();
                            Toast.makeText(context, ex.toString() + "", Toast.LENGTH_SHORT).show();
                        }
                    },
                    error -> {
                        requestQueue.stop();
                        if (dialog.isShowing()) dialog.dismiss();
                        Toast.makeText(context, "Connection Lost. Try Later..", Toast.LENGTH_SHORT).show();
                        Log.d("Error.Response", error.toString());
                    }
            ) {
                @Override
                protected Map<String, String> getParams() {


                    // data1 gets one tuple per question and data2 four per question, all joined by
                    // commas. For example, 2 questions give 2 tuples in data1 and 8 in data2.
                    StringBuilder data1 = new StringBuilder();
                    StringBuilder data2 = new StringBuilder();


                    //-----PRPARE  QUESTION DATA
                    for (int que = 0; que < list_questions.size(); que++) {
                        // A separator goes in only before the second and later questions. Within
                        // one question, the first three answer tuples already end with a comma.
                        if (que > 0) {
                            data1.append(",");
                            data2.append(",");
                        }

                        // Each tuple carries the institution id, the 1-based question number, the
                        // escaped question text, module, lesson and exam ids, the user id, NOW(),
                        // 0, the mark, 1 and @QBULKHID1. The same question number in data2 ties
                        // each answer to its question.
                        data1.append("(").append(obj_model.id).append(",").append(que + 1).append(",\"").append(A__Functions.replaceString(list_questions.get(que).question)).append("\",").append(obj_module.id).append(",").append(obj_lesson.id).append(",").append(obj_exam.id).append(",").append(session_userid).append(",NOW(),0,").append(list_questions.get(que).mark).append(",").append("1").append(",@QBULKHID1").append(")");

                        //--- ANSWER VALS
                        String[] rasn = new String[]{"0", "0", "0", "0", "0"};
                        // Slot right_ans_id is set to "1". Slot 0 is never read, since the answers
                        // use rasn[1] to rasn[4]. For example, right_ans_id 3 gives flags 0,0,1,0.
                        // An index outside 0 to 4 throws ArrayIndexOutOfBoundsException here.
                        rasn[list_questions.get(que).right_ans_id] = "1";

                        // Each answer tuple holds the question number, the answer id, the escaped
                        // answer text, the correct flag, 1 and @QBULKHID1.
                        data2.append("(").append(que + 1).append(",").append(list_questions.get(que).id_ans1).append(",\"").append(A__Functions.replaceString(list_questions.get(que).ans1)).append("\",").append(rasn[1]).append(",").append("1").append(",@QBULKHID1").append("),");
                        data2.append("(").append(que + 1).append(",").append(list_questions.get(que).id_ans2).append(",\"").append(A__Functions.replaceString(list_questions.get(que).ans2)).append("\",").append(rasn[2]).append(",").append("1").append(",@QBULKHID1").append("),");
                        data2.append("(").append(que + 1).append(",").append(list_questions.get(que).id_ans3).append(",\"").append(A__Functions.replaceString(list_questions.get(que).ans3)).append("\",").append(rasn[3]).append(",").append("1").append(",@QBULKHID1").append("),");
                        data2.append("(").append(que + 1).append(",").append(list_questions.get(que).id_ans4).append(",\"").append(A__Functions.replaceString(list_questions.get(que).ans4)).append("\",").append(rasn[4]).append(",").append("1").append(",@QBULKHID1").append(")");

                    }

                    // The questions travel only in data1 and data2. The per-question fields below
                    // are sent empty or zero, and obj_model and obj_exam must be set because their
                    // ids are read here.
                    Map<String, String> params = new HashMap<String, String>();
                    //creating parameters for the post request
                    params.put("formid", "1");
                    params.put("keyy", "YOUR_API_KEY");
                    params.put("instid", obj_model.id);

                    params.put("question", "");
                    params.put("modid", "");
                    params.put("lessonid", "");
                    params.put("examid", obj_exam.id);
                    params.put("qflag", "0");
                    params.put("userid", session_userid);
                    params.put("detaildata", "''");
                    params.put("marks", "0");
                    params.put("updateid", "0");
                    //--- ALL QUESTIONS
                    params.put("data1", data1.toString());
                    params.put("data2", data2.toString());

                    params.put("videotime", "0");

                    params.put("transid", "1");

                    //returning parameters
                    return params;
                }
            };

            //--- ADD TIME
            hr.setRetryPolicy(new DefaultRetryPolicy(40000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            //adding the string request to request queue
            requestQueue.add(hr);

        } catch (Exception e) {
            // A failure while setting up the request closes the dialog so the screen is not left
            // blocked, and the error text is shown as a toast.
            if (dialog.isShowing()) dialog.dismiss();
            Toast.makeText(context, e.toString() + "", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }


    }

}
