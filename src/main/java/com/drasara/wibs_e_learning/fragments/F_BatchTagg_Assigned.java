/*
 * Shows the batches already tagged to one record and lets the user pick some of them for removal.
 * The kind of record is chosen by the int argument flag_form, and only the matching model argument
 * is read. On view creation the lists are cleared, init_all wires the views, and getBatches posts
 * a request and fills list_batch from the JSON reply. Ticking rows or the select-all button flips
 * the selected flag on list_batch entries. The delete button asks for confirmation, then one save
 * method chosen by flag_form posts the selected ids and reloads the host activity on success. A
 * context must be set through the constructor or onAttach before any view or request code runs.
 */
package com.drasara.wibs_e_learning.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.drasara.wibs_e_learning.A__Functions;
import com.drasara.wibs_e_learning.OnDataChangeListenerNew;
import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.SessionManager;
import com.drasara.wibs_e_learning.adapters.Adapter_Tag_Intermediate_Batch_Fragment;
import com.drasara.wibs_e_learning.models.Model_Assignment_N_Exam;
import com.drasara.wibs_e_learning.models.Model_Exam;
import com.drasara.wibs_e_learning.models.Model_Institution;
import com.drasara.wibs_e_learning.models.Model_LiveClass;
import com.drasara.wibs_e_learning.models.Model_Master;
import com.drasara.wibs_e_learning.models.Model_Student;
import com.drasara.wibs_e_learning.models.Model_TagExamBatch;
import com.drasara.wibs_e_learning.models.Model_Training_Files;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment whose state lives in list_batch; every list, count and request method reads the same
 * selected flags on its entries.
 */
public class F_BatchTagg_Assigned extends Fragment {

    /**
     * Search box; each text change filters the adapter rather than list_batch itself.
     */
    @BindView(R.id.ETname)
    EditText ETname;

    @BindView(R.id.IVclear)
    ImageView IVclear;

    /**
     * Shows the selection count as "selected/total", written by setCount and setallCheck.
     */
    @BindView(R.id.TVcounts)
    TextView TVcounts;

    /**
     * Hidden in init_all and made visible only once getBatches has added at least one row.
     */
    @BindView(R.id.LLhead)
    LinearLayout LLhead;

    @BindView(R.id.LLheading)
    LinearLayout LLheading;

    /**
     * Restyled in init_all with a red tint and a delete icon, and opens the removal confirmation.
     */
    @BindView(R.id.FABsave)
    FloatingActionButton FABsave;

    @BindView(R.id.PBload)
    ProgressBar PBload;

    /**
     * Select-all control. Its handler keeps the on/off state in the view's selected flag and sets
     * checked to match, because a tap on a RadioButton can only check it and never uncheck it.
     */
    @BindView(R.id.RBall)
    RadioButton RBall;

    @BindView(R.id.LVitems)
    ListView LVitems;

    /**
     * Built over list_batch itself, so any change to that list shows after notifyDataSetChanged.
     */
    Adapter_Tag_Intermediate_Batch_Fragment adapter_tag_exambatch;

    /**
     * Set by the one-argument constructor or, if still null, by onAttach; used for the dialog,
     * toasts, session and request queue.
     */
    Context context;
    FragmentActivity listener;

    /**
     * Institution from the arguments. Its id is sent with every request, and an institype of "1"
     * decides whether obj_class is read and sent.
     */
    Model_Institution obj_model;
    /**
     * Of this model and the six below, onCreate fills only the one matching flag_form; the others
     * stay null.
     */
    Model_Exam obj_exam;
    Model_Training_Files obj_video;
    Model_Assignment_N_Exam obj_assignment;
    Model_LiveClass obj_liveclass;
    Model_Student obj_user;
    Model_Assignment_N_Exam obj_offlineExam;
    Model_Assignment_N_Exam obj_questionbank;
    /**
     * Sent as the transid or transID value so the server can tell assignment, offline exam,
     * question bank and live class records apart.
     */
    private static final String TRANSID_ASSIGNMENT="0";
    private static final String TRANSID_OFFLINEEXAM="1";
    private static final String TRANSID_QUESTIONBANK="2";
    private static final String TRANSID_LIVECLASS="3";
    /**
     * Only read from the arguments when institype is "1"; otherwise it stays null and the class id
     * is left out or sent as "0".
     */
    Model_Master obj_class;

    int flag_form; // 1 = exam batches, 2=video batch,3=assignment batch,4=liveclass,5=teacher batch assign,6=offline exam,7=question bank
    private static final String TRANSID_EXAM= "0";
    private static final String TRANSID_VIDEO= "1";
    private static final String TRANSID_FILE= "2";
    private static final String TRANSID_TEACHER_ASSIGN= "0";

    /**
     * Rows shown in the list. It is final and only cleared or appended to, so the adapter keeps
     * pointing at the same list.
     */
    final List<Model_TagExamBatch> list_batch = new ArrayList<>();
    /**
     * Filled only for flag_form 4, with rows whose include value is not "0". They are neither
     * shown nor sent by any save method.
     */
    final List<Model_TagExamBatch> list_batch_additional = new ArrayList<>();

    View v;
    /**
     * Blocking progress dialog shown while a save request is in flight.
     */
    ProgressDialog dialog;

    SessionManager sessionManager;
    /**
     * Read from the session in getSession and sent as userIDTAGG when loading and as userid for
     * the live class save.
     */
    String session_userid;

    /**
     * Takes the context at construction and reads the session at once, so onAttach later skips
     * both steps.
     */
    public F_BatchTagg_Assigned(Context context) {
        this.context=context;
        getSession();
    }

    /**
     * Empty constructor for the framework to recreate the fragment; context and session are then
     * filled in by onAttach.
     */
    public F_BatchTagg_Assigned() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments must be present and hold obj_model, since its institype is read below. A
        // missing flag_form gives -1, which loads no model and adds no id to any request.
        super.onCreate(savedInstanceState);

        setUserVisibleHint(false);

        obj_model = (Model_Institution) getArguments().getSerializable("obj_model");

        flag_form = getArguments().getInt("flag_form", -1);

        if (flag_form==1){
            obj_exam = (Model_Exam) getArguments().getSerializable("obj_exam");
        }else if (flag_form==2){
            obj_video = (Model_Training_Files) getArguments().getSerializable("obj_video");
        }else if (flag_form==3){
            obj_assignment = (Model_Assignment_N_Exam) getArguments().getSerializable("obj_assignment");
        }else if (flag_form==4){
            obj_liveclass = (Model_LiveClass) getArguments().getSerializable("obj_liveclass");
        }else if (flag_form==5){
            obj_user = (Model_Student) getArguments().getSerializable("obj_user");
        }else if (flag_form==6){
            obj_offlineExam = (Model_Assignment_N_Exam) getArguments().getSerializable("obj_offlineExam");
        }else if (flag_form==7){
            obj_questionbank = (Model_Assignment_N_Exam) getArguments().getSerializable("obj_questionbank");
        }

        // Only institution type "1" carries a class; for other types obj_class stays null.
        if (obj_model.institype.equals("1")) {
            obj_class = (Model_Master) getArguments().getSerializable("obj_class");
        }

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflates the layout and binds the annotated fields; ButterKnife.bind must run before
        // init_all touches any view.
        v = inflater.inflate(R.layout.fragment_batchtag, container, false);
        ButterKnife.bind(this, v);

        // getBatches appends to these lists, so clearing them keeps a recreated view from showing
        // rows twice.
        list_batch.clear();
        list_batch_additional.clear();

        // init_all must come first, because the getBatches response handler uses the adapter,
        // header and count views it sets up.
        init_all();

        getBatches();

        return v;
    }



    /**
     * Resets the header and count, creates the progress dialog and adapter, and attaches listeners
     * for select-all, row toggles, search, delete and clear.
     */
    private void init_all() {

        TVcounts.setText("");
        LLhead.setVisibility(View.GONE);

        // Uses the context field, so that field must already be set by the constructor or
        // onAttach.
        dialog=new ProgressDialog(context);

        adapter_tag_exambatch = new Adapter_Tag_Intermediate_Batch_Fragment(context,list_batch);
        LVitems.setAdapter(adapter_tag_exambatch);
        LVitems.setDrawSelectorOnTop(false);

        FABsave.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.red)));
        FABsave.setImageResource(R.drawable.delete_white);

        // Flips the stored state on each tap and applies it to every row; with an empty list only
        // the button changes.
        RBall.setOnClickListener(view -> {

            // Is the toggle on?
            boolean on = RBall.isSelected();

            if (!on) {
                RBall.setChecked(true);
                RBall.setSelected(true);
            } else {
                RBall.setChecked(false);
                RBall.setSelected(false);
            }

            // setallCheck is skipped when nothing has loaded, so the count text stays empty.
            if (list_batch.size()>0){
                setallCheck(RBall.isSelected());
            }

        });

        // Only the id callback acts here; the position, extra-position and URL callbacks are left
        // empty.
        adapter_tag_exambatch.setOnDataChangeListener(new OnDataChangeListenerNew() {

            @Override
            public void onDataChanged_POS(int pos, int flag) {

            }

            @Override
            public void onDataChanged_ID(int pos, String id, int flag) {

                // The lookup goes by id, not pos. The first row with a matching id has its flag
                // flipped and the loop stops, so a later row with the same id is left as it was.
                for (int i=0;i<list_batch.size();i++){
                    if (list_batch.get(i).id.equals(id)){
                        list_batch.get(i).selected = !(list_batch.get(i).selected);
                        System.out.println(list_batch.get(i).name);
                        break;
                    }
                }

                adapter_tag_exambatch.notifyDataSetChanged();
                System.out.println(list_batch.get(pos).name);

                // Recounts from list_batch after every toggle, so the text stays right whether a
                // row was turned on or off.
                setCount();

            }

            @Override
            public void onDataChanged_POSextra(int pos, int flag, int actual_pos, int flag_extra) {

            }

            @Override
            public void onDataChanged_URL(String urldata) {

            }

        });

        ETname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                // Filtering only starts once rows exist; text typed before the load finishes does
                // not filter anything.
                if (adapter_tag_exambatch!=null && list_batch.size()>0){
                    adapter_tag_exambatch.getFilter().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        FABsave.setOnClickListener(view -> {

            // Counts selected rows so the confirmation opens only when at least one batch is
            // ticked; with zero a toast is shown instead.
            int count = 0;

            for (int i=0;i<list_batch.size();i++){
                if (list_batch.get(i).selected){
                    count = count+1;
                }
            }

            if (count>0){

                AlertDialog.Builder dialog1 = new AlertDialog.Builder(getContext());
                dialog1.setTitle("Confirmation");
                //─── MESSAGE ──
                dialog1.setMessage("Confirm Removing Batches");
                dialog1.setCancelable(true);
                dialog1.setNegativeButton("Cancel", null);
                // Runs the save method for the current flag_form. Forms 3, 6 and 7 share one
                // method, and any other flag value does nothing when Yes is pressed.
                dialog1.setPositiveButton("Yes", (dialog12, id) -> {

                    if (flag_form == 1){

                        save_TAG_EXAM();

                    }else if (flag_form == 2){

                        save_TAG_TRAININGVIDEO();

                    }else if (flag_form == 3 || flag_form == 6 || flag_form == 7){

                        save_TAG_ASSIGNEMENT_N_OFFLINEEXAM_N_QUESTIONBANK();

                    }else if (flag_form == 4){

                        save_TAG_LIVECLASS();

                    }else if (flag_form == 5){

                        save_TAG_TEACHERASSIGN();

                    }

                });
                AlertDialog alert11 = dialog1.create();
                alert11.show();

            }else{
                Toast.makeText(context,"Select Atleast One Batch",Toast.LENGTH_SHORT).show();
            }

        });

        // Clears only when there is non-blank text. The setText call fires onTextChanged, which
        // filters again with empty text.
        IVclear.setOnClickListener(view -> {
            if (!ETname.getText().toString().trim().equals("")){
                ETname.setText("");
            }
        });

    }

    /**
     * Counts selected rows and writes them over the total; for example 2 selected of 5 rows gives
     * "2/5 Batches selected ".
     */
    private void setCount() {

        int count=0;

        for (int i=0;i<list_batch.size();i++){
            if (list_batch.get(i).selected){
                count = count+1;
            }
        }

        String txt=count+"/"+list_batch.size()+" Batches selected ";

        TVcounts.setText(txt);

    }

    /**
     * Sets every row to the same flag and derives the count without rescanning: 5 rows with true
     * gives "5/5", and false gives "0/5".
     */
    private void setallCheck(boolean is_true) {

        int count=0;

        for (int i=0;i<list_batch.size();i++){
            list_batch.get(i).selected = is_true;
        }

        if (is_true){
            count = list_batch.size();
        }

        String txt = count+"/"+list_batch.size()+" Batches selected ";
        TVcounts.setText(txt);

        if (adapter_tag_exambatch!=null) {
            adapter_tag_exambatch.notifyDataSetChanged();
        }

    }

    /**
     * Loads the tagged batches with formid 26 and flag_tab "1" and appends them to list_batch. The
     * list is cleared in onCreateView before this runs.
     */
    private void getBatches() {

        // Only queues the request; the rows arrive later in the response listener, which Volley
        // calls on the main thread.
        try{

            // The load spinner is hidden again in the response listener, the error listener and
            // the catch block.
            PBload.setVisibility(View.VISIBLE);

            RequestQueue requestQueue = getRequestQueue();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://learning-portal.example/ERP_V_0.1/webservice/service.php",
                    response -> {
                        Log.d("Response", response);

                        PBload.setVisibility(View.GONE);

                        try{

                            JSONObject jsonObject = new JSONObject(response);

                            JSONObject result_status = jsonObject.getJSONObject("result_status");

                            String code = result_status.getString("code");

                            // Only code "1" fills the list. Any other code just prints the server
                            // message, so the list and header stay hidden.
                            if (code.equals("1")){

                                JSONObject result_details = jsonObject.getJSONObject("result_details");
                                JSONArray jsonArray = result_details.getJSONArray("transaction");

                                // For every form except live class, each transaction becomes a
                                // visible row with "0" as its fourth value and both flags false.
                                if (flag_form!=4) {

                                    for (int i = 0; i < jsonArray.length(); i++) {

                                        JSONObject k = jsonArray.getJSONObject(i);

                                        Model_TagExamBatch obj = new Model_TagExamBatch(k.getString("id"),k.getString("name"),k.getString("code"),"0",false,false);
                                        list_batch.add(obj);
                                    }

                                }else{

                                    for (int i = 0; i < jsonArray.length(); i++) {

                                        JSONObject k = jsonArray.getJSONObject(i);

                                        // For live class, rows with include "0" go to the visible
                                        // list and the rest go to list_batch_additional with "1"
                                        // as the fourth value.
                                        if (k.getString("include").equals("0")){
                                            Model_TagExamBatch obj = new Model_TagExamBatch(k.getString("id"), k.getString("name"),k.getString("code"),"0",false,false);
                                            list_batch.add(obj);
                                        }else{
                                            Model_TagExamBatch obj_ad = new Model_TagExamBatch(k.getString("id"), k.getString("name"),k.getString("code"),"1",false,false);
                                            list_batch_additional.add(obj_ad);
                                        }

                                    }

                                }

                                // With at least one row, the list is redrawn, the header is shown
                                // and selection is reset: the select-all button is cleared and
                                // setallCheck(false) writes "0/N".
                                if (list_batch.size()>0){

                                    if (adapter_tag_exambatch!=null) {
                                        adapter_tag_exambatch.notifyDataSetChanged();
                                    }

                                    LLhead.setVisibility(View.VISIBLE);

                                    RBall.setSelected(false);      RBall.setChecked(false);
                                    setallCheck(false);

                                }



                            }else{
                                System.out.println(result_status.getString("message"));
                            }

                        }catch (JSONException e){
                            e.printStackTrace();
                            Toast.makeText(context, ""+e.toString(), Toast.LENGTH_SHORT).show();
                        }

                    }, volleyError -> {
                // Network or server errors hide the spinner and show the message built by
                // A__Functions.getError_volley.
                PBload.setVisibility(View.GONE);
                Toast.makeText(context,A__Functions.getError_volley(volleyError),Toast.LENGTH_SHORT).show();
                Log.d("Error.Response", volleyError.toString());
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("formid", "26");
                    params.put("keyy", "YOUR_API_KEY");

                    if (flag_form == 1){
                        params.put("examid", obj_exam.id);
                    }else if (flag_form == 2){
                        params.put("videoid", obj_video.id);
                    }else if (flag_form == 3){
                        params.put("headerID", obj_assignment.id);
                        params.put("transid", TRANSID_ASSIGNMENT);
                    }else if (flag_form == 6){
                        params.put("headerID", obj_offlineExam.id);
                        params.put("transid", TRANSID_OFFLINEEXAM);
                    }else if (flag_form == 7){
                        params.put("headerID", obj_questionbank.id);
                        params.put("transid", TRANSID_QUESTIONBANK);
                    }else if (flag_form == 4){
                        params.put("liveclassID", obj_liveclass.id);
                    }else if (flag_form == 5){
                        params.put("userID", obj_user.id);
                    }

                    params.put("userIDTAGG", session_userid);
                    params.put("flag_form", String.valueOf(flag_form));
                    // The class id is sent only when the institution type is "1" and a class was
                    // passed in.
                    if (obj_model.institype.equals("1") && obj_class!=null){
                        params.put("classid", obj_class.id);
                    }
                    params.put("instid", obj_model.id);
                    params.put("flag_tab","1");

                    return params;
                }
            };
            // Each attempt waits up to 40 seconds before Volley's default retry count and backoff
            // apply.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    40000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(stringRequest);

        }catch (Exception e){
            // Covers errors thrown while building or queueing the request, not errors in the
            // reply.
            PBload.setVisibility(View.GONE);
            Toast.makeText(context, ""+e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Needs a non-null context. checkLogin runs before the details are read, and session_userid is
     * null if the map has no "userid" entry.
     */
    private void getSession() {

        sessionManager = new SessionManager(context.getApplicationContext());
        sessionManager.checkLogin();

        HashMap<String, String> user = sessionManager.getUserDetails();
        session_userid = user.get("userid");

    }

    @Override
    public void onAttach(Context context) {
        // The host is kept as a FragmentActivity only when the context is an Activity.
        super.onAttach(context);
        if (context instanceof Activity) {
            listener = (FragmentActivity) context;
        }
        // A context given by the constructor is kept, so the session is read only once per
        // instance.
        if (this.context == null) {
            this.context = context;
            getSession();
        }
    }

    /**
     * One queue per fragment, created on first use and shared by the load and every save request.
     */
    private RequestQueue volleyQueue;

    private RequestQueue getRequestQueue() {
        if (volleyQueue == null) {
            volleyQueue = Volley.newRequestQueue(context);
        }
        return volleyQueue;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (volleyQueue != null) {
            // Stops pending work when the fragment is destroyed. Clearing the field makes a later
            // getRequestQueue call build a fresh queue.
            volleyQueue.stop();
            volleyQueue = null;
        }
    }

    /**
     * Posts form 27 with the exam id and the selected batch ids as deletelist, with an empty
     * addlist. A code of "1" with request_id "saved" reloads the activity; any other request_id is
     * shown as a type 1 alert, and any other code as a type 2 alert.
     */
    private void save_TAG_EXAM() {

        dialog.setMessage("Please wait.. ");
        // The dialog cannot be dismissed by back or an outside tap, so the user cannot start a
        // second save while one is pending.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        try{

            RequestQueue requestQueue = getRequestQueue();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://learning-portal.example/ERP_V_0.1/webservice/service.php",
                    response -> {
                        Log.d("Response", response);

                        // Dismissed before parsing, so a parse failure still clears the dialog.
                        if (dialog.isShowing()){
                            dialog.dismiss();
                        }

                        try{


                            JSONObject jsonObject = new JSONObject(response);

                            JSONObject status_array = jsonObject.getJSONObject("result_status");
                            String code = status_array.getString("code");

                            if (code.equals("1")){

                                JSONObject request_details = jsonObject.getJSONObject("request_details");
                                if (request_details.getString("request_id").equals("saved")){

                                    // The activity's own intent is passed along so the screen
                                    // reloads after the user acknowledges the message.
                                    A__Functions.alertNreload_withFlag(getActivity(), 1, getActivity().getIntent(),"Saved");

                                }else{

                                    A__Functions.alert(getActivity(),1,request_details.getString("request_id"));

                                }

                            }else{
                                A__Functions.alert(getActivity(),2,status_array.getString("message"));
                            }

                        }catch (JSONException e){
                            e.printStackTrace();
                            Toast.makeText(context, ""+e.toString(), Toast.LENGTH_SHORT).show();
                        }


                    }, error -> {

                if (dialog.isShowing()){
                    dialog.dismiss();
                }

                Toast.makeText(context, A__Functions.getError_volley(error), Toast.LENGTH_SHORT).show();
                Log.d("Error.Response", error.toString());
            }) {
                @Override
                protected Map<String, String> getParams() {

                    // Joins the selected ids with commas, adding a comma only before the second
                    // and later ids; for example, selected ids 4, 9 and 12 give "4,9,12".
                    StringBuffer sb_delete = new StringBuffer();

                    sb_delete.append("");
                    int counts_delete=0;

                    for (int i=0;i<list_batch.size();i++){
                        if (list_batch.get(i).selected) {
                            if (counts_delete>0){
                                sb_delete.append(",");
                            }
                            sb_delete.append("");
                            sb_delete.append(list_batch.get(i).id);
                            counts_delete = counts_delete+1;
                        }


                    }

                    // getParams runs when the request is sent, so the list is read at send time,
                    // not when the button was pressed.
                    Map<String, String> params = new HashMap<>();
                    params.put("formid", "27");
                    params.put("examid", obj_exam.id);
                    params.put("keyy", "YOUR_API_KEY");
                    params.put("instid",obj_model.id);
                    params.put("deletelist",sb_delete.toString());
                    params.put("addlist","");

                    return params;
                }
            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    40000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(stringRequest);

        }catch (Exception e){
            if (dialog.isShowing()){
                dialog.dismiss();
            }
            Toast.makeText(context, ""+e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Same flow as the exam save, but it posts form 40 with the video id.
     */
    private void save_TAG_TRAININGVIDEO() {

        dialog.setMessage("Please wait.. ");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        try{

            RequestQueue requestQueue = getRequestQueue();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://learning-portal.example/ERP_V_0.1/webservice/service.php",
                    response -> {
                        Log.d("Response", response);

                        if (dialog.isShowing()){
                            dialog.dismiss();
                        }

                        try{


                            JSONObject jsonObject = new JSONObject(response);

                            JSONObject status_array = jsonObject.getJSONObject("result_status");
                            String code = status_array.getString("code");

                            if (code.equals("1")){

                                JSONObject request_details = jsonObject.getJSONObject("request_details");
                                if (request_details.getString("request_id").equals("saved")){

                                    A__Functions.alertNreload_withFlag(getActivity(), 1, getActivity().getIntent(),"Saved");

                                }else{

                                    A__Functions.alert(getActivity(),1,request_details.getString("request_id"));

                                }

                            }else{
                                A__Functions.alert(getActivity(),2,status_array.getString("message"));
                            }

                        }catch (JSONException e){
                            e.printStackTrace();
                            Toast.makeText(context, ""+e.toString(), Toast.LENGTH_SHORT).show();
                        }


                    }, error -> {

                if (dialog.isShowing()){
                    dialog.dismiss();
                }

                Toast.makeText(context, A__Functions.getError_volley(error), Toast.LENGTH_SHORT).show();
                Log.d("Error.Response", error.toString());
            }) {
                @Override
                protected Map<String, String> getParams() {

                    // Builds the same comma-joined deletelist from the selected rows.
                    StringBuffer sb_delete = new StringBuffer();

                    sb_delete.append("");
                    int counts_delete=0;

                    obj_video.transid.equals(TRANSID_FILE);

                    for (int i=0;i<list_batch.size();i++){
                        if (list_batch.get(i).selected) {
                            if (counts_delete>0){
                                sb_delete.append(",");
                            }
                            sb_delete.append("");
                            sb_delete.append(list_batch.get(i).id);
                            counts_delete = counts_delete+1;
                        }
                    }

                    Map<String, String> params = new HashMap<>();
                    params.put("formid", "40");
                    params.put("videoid", obj_video.id);
                    params.put("keyy", "YOUR_API_KEY");
                    params.put("instid",obj_model.id);
                    params.put("deletelist",sb_delete.toString());
                    params.put("addlist","");

                    return params;
                }
            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    40000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(stringRequest);

        }catch (Exception e){
            if (dialog.isShowing()){
                dialog.dismiss();
            }
            Toast.makeText(context, ""+e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

    }

    /**
     * Shared by assignment, offline exam and question bank. It posts form 63 with the record id
     * and the transid for the current form, and handles the reply the same way as the exam save.
     */
    private void save_TAG_ASSIGNEMENT_N_OFFLINEEXAM_N_QUESTIONBANK() {

        dialog.setMessage("Please wait.. ");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        try{

            RequestQueue requestQueue = getRequestQueue();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://learning-portal.example/ERP_V_0.1/webservice/service.php",
                    response -> {
                        Log.d("Response", response);

                        if (dialog.isShowing()){
                            dialog.dismiss();
                        }

                        try{


                            JSONObject jsonObject = new JSONObject(response);

                            JSONObject status_array = jsonObject.getJSONObject("result_status");
                            String code = status_array.getString("code");

                            if (code.equals("1")){

                                JSONObject request_details = jsonObject.getJSONObject("request_details");
                                if (request_details.getString("request_id").equals("saved")){

                                    A__Functions.alertNreload_withFlag(getActivity(), 1, getActivity().getIntent(),"Saved");

                                }else{

                                    A__Functions.alert(getActivity(),1,request_details.getString("request_id"));

                                }

                            }else{
                                A__Functions.alert(getActivity(),2,status_array.getString("message"));
                            }

                        }catch (JSONException e){
                            e.printStackTrace();
                            Toast.makeText(context, ""+e.toString(), Toast.LENGTH_SHORT).show();
                        }


                    }, error -> {

                if (dialog.isShowing()){
                    dialog.dismiss();
                }

                Toast.makeText(context, A__Functions.getError_volley(error), Toast.LENGTH_SHORT).show();
                Log.d("Error.Response", error.toString());
            }) {
                @Override
                protected Map<String, String> getParams() {

                    StringBuffer sb_delete = new StringBuffer();

                    sb_delete.append("");

                    int counts_delete=0;

                    String ID = "";
                    String transid = "";

                    // Picks the header id and type from the model that matches flag_form; any
                    // other flag leaves both as empty strings.
                    if (flag_form == 3){
                        ID = obj_assignment.id;
                        transid = TRANSID_ASSIGNMENT;
                    }else if (flag_form == 6){
                        ID = obj_offlineExam.id;
                        transid = TRANSID_OFFLINEEXAM;
                    }else if (flag_form == 7){
                        ID = obj_questionbank.id;
                        transid = TRANSID_QUESTIONBANK;
                    }

                    // Selected rows become the comma-joined deletelist, as in the other save
                    // methods.
                    for (int i=0;i<list_batch.size();i++){
                        if (list_batch.get(i).selected) {
                            if (counts_delete>0){
                                sb_delete.append(",");
                            }
                            sb_delete.append("");
                            sb_delete.append(list_batch.get(i).id);
                            counts_delete = counts_delete+1;
                        }
                    }

                    StringBuffer sb_selected_batches = new StringBuffer();
                    sb_selected_batches.append("");


                    System.out.println(sb_selected_batches);

                    Map<String, String> params = new HashMap<>();
                    // The type value goes under the key "transID" here, while getBatches sends it
                    // as "transid".
                    params.put("formid", "63");
                    params.put("headerID", ID);
                    params.put("transID", transid);
                    params.put("keyy", "YOUR_API_KEY");
                    params.put("instid",obj_model.id);
                    params.put("deletelist",sb_delete.toString());
                    params.put("addlist","");
                    params.put("batchlist", sb_selected_batches.toString());

                    return params;
                }
            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    40000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(stringRequest);

        }catch (Exception e){
            if (dialog.isShowing()){
                dialog.dismiss();
            }
            Toast.makeText(context, ""+e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

    }

    /**
     * The live class save works the other way round: it posts form 89 with the ids of the rows
     * left unselected, and sends no deletelist. Success is matched against "SAVED" in upper case,
     * and the match is case-sensitive.
     */
    private void save_TAG_LIVECLASS() {

        dialog.setMessage("Please wait.. ");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        try{

            RequestQueue requestQueue = getRequestQueue();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://learning-portal.example/ERP_V_0.1/webservice/service.php",
                    response -> {
                        Log.d("Response", response);

                        if (dialog.isShowing()){
                            dialog.dismiss();
                        }

                        try{


                            JSONObject jsonObject = new JSONObject(response);

                            JSONObject status_array = jsonObject.getJSONObject("result_status");
                            String code = status_array.getString("code");

                            if (code.equals("1")){

                                JSONObject request_details = jsonObject.getJSONObject("request_details");
                                if (request_details.getString("request_id").equals("SAVED")){

                                    A__Functions.alertNreload_withFlag(getActivity(), 1, getActivity().getIntent(),"Saved");

                                }else{

                                    A__Functions.alert(getActivity(),1,request_details.getString("request_id"));

                                }

                            }else{
                                A__Functions.alert(getActivity(),2,status_array.getString("message"));
                            }

                        }catch (JSONException e){
                            e.printStackTrace();
                            Toast.makeText(context, ""+e.toString(), Toast.LENGTH_SHORT).show();
                        }


                    }, error -> {

                if (dialog.isShowing()){
                    dialog.dismiss();
                }

                Toast.makeText(context, A__Functions.getError_volley(error), Toast.LENGTH_SHORT).show();
                Log.d("Error.Response", error.toString());
            }) {
                @Override
                protected Map<String, String> getParams() {

                    // For example, rows A, B and C with only B selected give an addlist of "A,C".
                    // Rows held in list_batch_additional are not included.
                    StringBuffer sb_add = new StringBuffer();

                    int counts_add=0;

                    sb_add.append("");

                    // batches left unselected stay tagged; they are sent as the add list
                    for (int i=0;i<list_batch.size();i++){
                        if (!list_batch.get(i).selected) {
                            if (counts_add>0){
                                sb_add.append(",");
                            }
                            sb_add.append(list_batch.get(i).id);

                            counts_add = counts_add+1;
                        }
                    }

                    System.out.println("for REMOVE addlist -"+sb_add);

                    Map<String, String> params = new HashMap<>();
                    params.put("formid", "89");
                    params.put("liveclassID", obj_liveclass.id);
                    params.put("keyy", "YOUR_API_KEY");
                    params.put("instid",obj_model.id);
                    // This form also sends the session user id and the live class transid.
                    params.put("userid",session_userid);
                    params.put("transid",TRANSID_LIVECLASS);
                    // The class id is sent as "0" when the institution is not type "1" or no class
                    // was passed in.
                    if (obj_model.institype.equals("1") && obj_class!=null){
                        params.put("classID",obj_class.id);
                    }else{
                        params.put("classID","0");
                    }
                    params.put("addlist", sb_add.toString());
                    params.put("batchlist", "");

                    return params;
                }
            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    40000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(stringRequest);

        }catch (Exception e){
            if (dialog.isShowing()){
                dialog.dismiss();
            }
            Toast.makeText(context, ""+e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

    }

    /**
     * Posts form 39 with the teacher's user id and the selected batch ids as deletelist. Reply
     * handling is the same as in the exam save.
     */
    private void save_TAG_TEACHERASSIGN() {

        dialog.setMessage("Please wait.. ");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        try{

            RequestQueue requestQueue = getRequestQueue();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://learning-portal.example/ERP_V_0.1/webservice/service.php",
                    response -> {
                        Log.d("Response", response);

                        if (dialog.isShowing()){
                            dialog.dismiss();
                        }

                        try{


                            JSONObject jsonObject = new JSONObject(response);

                            JSONObject status_array = jsonObject.getJSONObject("result_status");
                            String code = status_array.getString("code");

                            if (code.equals("1")){

                                JSONObject request_details = jsonObject.getJSONObject("request_details");
                                if (request_details.getString("request_id").equals("saved")){

                                    A__Functions.alertNreload_withFlag(getActivity(), 1, getActivity().getIntent(),"Saved");

                                }else{

                                    A__Functions.alert(getActivity(),1,request_details.getString("request_id"));

                                }

                            }else{
                                A__Functions.alert(getActivity(),2,status_array.getString("message"));
                            }

                        }catch (JSONException e){
                            e.printStackTrace();
                            Toast.makeText(context, ""+e.toString(), Toast.LENGTH_SHORT).show();
                        }


                    }, error -> {

                if (dialog.isShowing()){
                    dialog.dismiss();
                }

                Toast.makeText(context, A__Functions.getError_volley(error), Toast.LENGTH_SHORT).show();
                Log.d("Error.Response", error.toString());
            }) {
                @Override
                protected Map<String, String> getParams() {


                    StringBuffer sb_delete = new StringBuffer();

                    sb_delete.append("");
                    int counts_delete=0;

                    // Selected rows become the comma-joined deletelist, with a comma only between
                    // ids.
                    for (int i=0;i<list_batch.size();i++){
                        if (list_batch.get(i).selected) {
                            if (counts_delete>0){
                                sb_delete.append(",");
                            }
                            sb_delete.append("");
                            sb_delete.append(list_batch.get(i).id);
                            counts_delete = counts_delete+1;
                        }


                    }

                    // Unlike getBatches, no class id or session user id is sent with this form.
                    Map<String, String> params = new HashMap<>();
                    params.put("formid", "39");
                    params.put("userID", obj_user.id);
                    params.put("keyy", "YOUR_API_KEY");
                    params.put("instid",obj_model.id);
                    params.put("deletelist",sb_delete.toString());
                    params.put("addlist","");

                    return params;
                }
            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    40000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(stringRequest);

        }catch (Exception e){
            if (dialog.isShowing()){
                dialog.dismiss();
            }
            Toast.makeText(context, ""+e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

    }

}
