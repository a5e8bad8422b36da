/*
 * Shows a checklist of batches fetched from the server and posts the ones the user picks, so that
 * one item gets tagged to them. The item kind comes from the "flag_form" argument read in
 * onCreate: 1 exam, 2 training video or file, 3 assignment, 4 live class, 5 user, 6 offline exam,
 * 7 question bank. The same value picks which id getBatches sends and which save method the save
 * button calls. Selection state lives in the selected field of each entry in list_batch, which the
 * adapter callback, the select-all button, the counter text and every save method read or write.
 * Every request goes through one Volley queue that is built on first use and stopped in onDestroy.
 */
package com.drasara.wibs_e_learning.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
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

public class F_BatchTagg_NotAssigned extends Fragment {
    
    /**
     * Each save method either writes these values as the last field of every addlist tuple or
     * sends them as a transid parameter. Values repeat across kinds ("0" serves exam, assignment
     * and teacher assign), so the formid sent with them is what separates the kinds on the server.
     */
    private static final String TRANSID_EXAM ="0";
    private static final String TRANSID_OFFLINEEXAM ="1";
    private static final String TRANSID_QUESTIONBANK ="2";
    /**
     * save_TAG_TRAININGVIDEO uses TRANSID_FILE when the video object's own transid is "2", and
     * TRANSID_VIDEO in every other case.
     */
    private static final String TRANSID_VIDEO ="1";
    private static final String TRANSID_FILE ="2";
    private static final String TRANSID_ASSIGNMENT ="0";
    private static final String TRANSID_TEACHER_ASSIGN ="0";
    /**
     * Only save_TAG_LIVECLASS uses this value, as a request parameter; live class ids are sent as
     * plain ids, not tuples.
     */
    private static final String TRANSID_LIVECLASS ="3";
    
    
    /**
     * init_all hides this header, and getBatches shows it again only once at least one batch is
     * loaded.
     */
    @BindView(R.id.LLhead)
    LinearLayout LLhead;
    @BindView(R.id.LLheading)
    LinearLayout LLheading;
    @BindView(R.id.PBload)
    ProgressBar PBload;
    @BindView(R.id.IVclear)
    ImageView IVclear;
    @BindView(R.id.ETname)
    EditText ETname;
    @BindView(R.id.LVitems)
    ListView LVitems;
    @BindView(R.id.FABsave)
    FloatingActionButton FABsave;
    View v;
    Context context;
    @BindView(R.id.TVcounts)
    TextView TVcounts;
    @BindView(R.id.RBall)
    RadioButton RBall;
    /**
     * This list is final so the reference handed to the adapter in init_all stays the one that
     * getBatches fills later. Callers mutate it in place and then call notifyDataSetChanged.
     */
    final List<Model_TagExamBatch> list_batch = new ArrayList<>();
    /**
     * Filled only for live classes (flag_form 4), with entries whose "include" flag is not "1". It
     * is never given to the adapter, yet save_TAG_LIVECLASS appends all of its ids to addlist
     * whether or not they are selected.
     */
    final List<Model_TagExamBatch> list_batch_additional = new ArrayList<>();
    Adapter_Tag_Intermediate_Batch_Fragment adapter_tag_exambatch;
    /**
     * onCreate sets only the one object that matches flag_form and leaves the others null, so code
     * reading one of them must first check flag_form.
     */
    Model_Exam obj_exam;
    Model_Training_Files obj_video;
    Model_Assignment_N_Exam obj_assignment,obj_offlineExam,obj_questionbank;
    Model_LiveClass obj_liveclass;
    /**
     * Institution taken from the required "obj_model" argument; its id is sent as instid on every
     * request, and an institype of "1" turns on the class handling.
     */
    Model_Institution obj_model;
    Model_Student obj_user;
    SessionManager sessionManager;
    /**
     * Logged-in user id read by getSession. It is sent as userIDTAGG or userid, and it is the
     * session-user field inside each addlist tuple.
     */
    String session_userid;
    /**
     * Defaults to -1 when the argument is absent. In that case no item object is set, getBatches
     * sends no item id, and confirming the save matches no branch, so nothing is posted.
     */
    int flag_form;
    /**
     * One progress dialog shared by all save methods; each one shows it before queuing and closes
     * it in its response, error or catch path.
     */
    ProgressDialog dialog;
    /**
     * Set in onAttach when the host is an Activity.
     */
    FragmentActivity listener;
    /**
     * Read only when institype is "1", and it may still be null if the argument was not supplied.
     */
    Model_Master obj_class;

    /**
     * Stores the context and loads the session right away; since context is then non-null,
     * onAttach skips loading the session a second time.
     */
    public F_BatchTagg_NotAssigned(Context context) {
        this.context=context;
        getSession();
    }

    /**
     * Leaves context null; onAttach fills it later and loads the session at that point.
     */
    public F_BatchTagg_NotAssigned() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUserVisibleHint(false);

        // getArguments() must be non-null and must hold "obj_model", because the institype check
        // below dereferences it and a missing value throws NullPointerException.
        obj_model=(Model_Institution)getArguments().getSerializable("obj_model");
        flag_form=getArguments().getInt("flag_form",-1);
        // Reads only the serialized object whose key matches flag_form; any other value reads
        // nothing.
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

        // obj_class stays null for other institution types; getBatches and save_TAG_LIVECLASS both
        // check for null before sending its id.
        if(obj_model.institype.equals("1")) {
            obj_class = (Model_Master) getArguments().getSerializable("obj_class");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v=inflater.inflate(R.layout.fragment_batchtag, container,false);
        // Binding must come before init_all, which sets up listeners and text on the bound views.
        ButterKnife.bind(this,v);
 
        init_all();
        // The fetch starts after init_all has attached the adapter, so notifyDataSetChanged in the
        // response has a target.
        getBatches();
        return v;
    }
    private void init_all() {
        TVcounts.setText("");
        LLhead.setVisibility(View.GONE);
        dialog = new ProgressDialog(context);
        // The adapter receives list_batch while it is still empty; getBatches fills it and then
        // calls notifyDataSetChanged.
        adapter_tag_exambatch =new Adapter_Tag_Intermediate_Batch_Fragment(context,list_batch);
        LVitems.setAdapter(adapter_tag_exambatch);
        LVitems.setDrawSelectorOnTop(false);

        // The button's selected flag holds the toggle state rather than its checked flag, because
        // a RadioButton click only ever checks the button. For example, a first tap sets both
        // flags true, and a second tap finds selected true and clears both.
        RBall.setOnClickListener(v->{
            if(!RBall.isSelected()) {
                RBall.setChecked(true);
                RBall.setSelected(true);
            }else {
                RBall.setChecked(false);
                RBall.setSelected(false);
            }
            // setallCheck is skipped while nothing is loaded; the button still toggles, though,
            // and getBatches resets it once batches arrive.
            if(list_batch.size()>0)
                setallCheck(RBall.isSelected());
        });

        /***************************************************
         *    interface from Batch Tag Adapter
         * *************************************************/
        adapter_tag_exambatch.setOnDataChangeListener(new OnDataChangeListenerNew() {
            @Override
            public void onDataChanged_POS(int flag_line, int pos) {
            }
            @Override
            public void onDataChanged_ID(int position,String list_id, int flag_line) {
                for (int i = 0; i <list_batch.size() ; i++) {
                    if (list_batch.get(i).id.equals(list_id)){
                        list_batch.get(i).selected=!list_batch.get(i).selected;
                        System.out.println(list_batch.get(i).name);
                        break;
                    }
                }
                // The list is refreshed first so the row shows the new state, and then setCount
                // rewrites the counter from the updated flags.
                adapter_tag_exambatch.notifyDataSetChanged();
                setCount();
            }
            @Override
            public void onDataChanged_POSextra(int position, int flag_line, int position_extra, int flag_extra) {
            }
            @Override
            public void onDataChanged_URL(String url) {
            }
        });
        /***************************************************
         *    Edit Text For Filter names
         * *************************************************/
        ETname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }
            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // Filtering is delegated to the adapter's Filter and runs only once batches exist;
                // typing before the load finishes has no effect on the list.
                if(adapter_tag_exambatch!=null && list_batch.size()>0)
                    adapter_tag_exambatch.getFilter().filter(s);
            }
            @Override
            public void afterTextChanged(Editable editable) { }
        });
        /***************************************************
         *    Save Button
         * *************************************************/
        FABsave.setOnClickListener(
                view -> {
                    // Counts selected entries across the whole list_batch, which decides whether
                    // the confirmation dialog opens at all.
                    int checkcut=0;
                    for (int i = 0; i < list_batch.size(); i++) {
                        if (list_batch.get(i).selected)
                            checkcut++;
                    }

                    if (checkcut > 0) {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setTitle("Confirmation");
                        builder.setMessage("Confirm Assigning To Batches");
                        builder.setCancelable(true);
                        builder.setNegativeButton(
                                "Cancel",
                                null);
                        builder.setPositiveButton(
                                "Yes",
                                (dialog, id) -> {

                                    // Dispatches on flag_form. Forms 3, 6 and 7 share one save
                                    // method, which checks flag_form again to choose the item id
                                    // and transid.
                                    if (flag_form==1){
                                        save_TAG_EXAM();
                                    }else  if (flag_form==2){
                                        save_TAG_TRAININGVIDEO();
                                    }else if (flag_form==3){
                                        save_TAG_ASSIGNEMENT_N_OFFLINEEXAM_N_QUESTIONBANK();
                                    }else  if (flag_form==4){
                                        save_TAG_LIVECLASS();
                                    }else if (flag_form==5){
                                        save_TAG_TEACHERASSIGN();
                                    }else if (flag_form==6){
                                        save_TAG_ASSIGNEMENT_N_OFFLINEEXAM_N_QUESTIONBANK();
                                    }else if (flag_form==7){
                                        save_TAG_ASSIGNEMENT_N_OFFLINEEXAM_N_QUESTIONBANK();
                                    }
                                });
                        builder.create().show();
                    }else
                        Toast.makeText(context, "Select Atleast One Batch", Toast.LENGTH_SHORT).show();
                });
        /***************************************************
         *    clear the data
         * *************************************************/
        IVclear.setOnClickListener(view -> {
            // Clears only non-blank text. setText("") fires onTextChanged, which filters the
            // adapter again with empty text.
            if(!ETname.getText().toString().trim().equals(""))
                ETname.setText("");
        });
    }
    /**
     * Counts the entries with selected set and writes the result. For example, 2 chosen out of 5
     * loaded gives "2/5 Batches selected ".
     */
    private void setCount() {

        int checkcount=0;
        for (int i = 0; i <list_batch.size() ; i++) {
            if (list_batch.get(i).selected)
                checkcount++;
        }
        String example = checkcount  + "/" +list_batch.size() + " Batches selected ";
        TVcounts.setText(example);
    }
    /**
     * Sets every entry to b. The count is therefore either the full size or 0, so 4 entries with b
     * true give "4/4 Batches selected ".
     */
    private void setallCheck(boolean b) {
        int checkcount=0;
        for (int i = 0; i <list_batch.size() ; i++) {
            list_batch.get(i).selected=b;
        }
        if (b) checkcount=list_batch.size();
        String example = checkcount  + "/" +list_batch.size() + " Batches selected ";
        TVcounts.setText(example);
        if(adapter_tag_exambatch!=null)
            adapter_tag_exambatch.notifyDataSetChanged();
    }

    /***************************************************
     *   Getting the batches that can be tagged
     * *************************************************/
    private void getBatches() {
        // Loads the taggable batches with formid 26 and appends them to list_batch. A response
        // counts as good only when result_status.code is "1"; the rows then come from
        // result_details.transaction, each with id, name and code, plus "include" for live
        // classes.
        try {
            PBload.setVisibility(View.VISIBLE);
            RequestQueue requestQueue = getRequestQueue();
            StringRequest putRequest = new StringRequest(Request.Method.POST, "https://portal.example/ERP_V_0.1/webservice/quiz.php",
                    response -> {
                        Log.d("Response", response);
                        // The spinner is hidden before parsing, so a parse failure still leaves it
                        // hidden.
                        PBload.setVisibility(View.GONE);
                        try {
                            JSONObject jobj = new JSONObject(response);
                            JSONObject jobj_result_status = jobj.getJSONObject("result_status");
                            String statuscode = jobj_result_status.getString("code");
                            if (statuscode.equals("1")) {
                                JSONObject jobj_result_details = jobj.getJSONObject("result_details");
                                JSONArray jarr = jobj_result_details.getJSONArray("transaction");

                                // For live classes, rows with include "1" go into the visible list
                                // and all other rows go into list_batch_additional; each entry
                                // carries that flag as its fourth field.
                                if (flag_form==4){
                                    for (int i = 0; i <jarr.length() ; i++) {
                                        JSONObject jobj_tran = jarr.getJSONObject(i);
                                        if (jobj_tran.getString("include").equals("1"))
                                            list_batch.add(new Model_TagExamBatch(jobj_tran.getString("id"),jobj_tran.getString("name"),jobj_tran.getString("code"),"1",false,false));
                                        else
                                            list_batch_additional.add(new Model_TagExamBatch(jobj_tran.getString("id"),jobj_tran.getString("name"),jobj_tran.getString("code"),"0",false,false));
                                    }
                                }else {
                                    for (int i = 0; i <jarr.length() ; i++) {
                                        JSONObject jobj_tran = jarr.getJSONObject(i);
                                        // Every other form keeps all rows as visible, included
                                        // entries that start unselected.
                                        list_batch.add(new Model_TagExamBatch(jobj_tran.getString("id"),jobj_tran.getString("name"),jobj_tran.getString("code"),"1",false,false));
                                    }
                                }

                                // With at least one batch, the header appears and select-all is
                                // reset to off. setallCheck(false) then clears all flags and
                                // writes "0/N Batches selected ".
                                if (list_batch.size()>0){
                                    if(adapter_tag_exambatch!=null)
                                        adapter_tag_exambatch.notifyDataSetChanged();
                                    LLhead.setVisibility(View.VISIBLE);
                                    RBall.setSelected(false);
                                    RBall.setChecked(false);
                                    setallCheck(RBall.isChecked());

                                }
                            } else {
                                // Any other status code is only printed; the list stays empty and
                                // the header stays hidden.
                                System.out.println(jobj_result_status.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A malformed or incomplete response, such as a missing "transaction"
                            // key, ends up here as a toast showing the exception text.
                            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    },
                    error -> {
                        PBload.setVisibility(View.GONE);
                        // Network and server errors go through A__Functions.getError_volley to
                        // build the toast text.
                        Toast.makeText(context,A__Functions.getError_volley(error), Toast.LENGTH_SHORT).show();
                        Log.d("Error.Response",error.toString());
                    }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String>  params = new HashMap<>();
                    // The item id is sent under a key chosen by flag_form. Forms 3, 6 and 7 all
                    // use headerID, plus a transid of "0", "1" or "2" that matches
                    // TRANSID_ASSIGNMENT, TRANSID_OFFLINEEXAM and TRANSID_QUESTIONBANK.
                    params.put("formid", "26");

                    params.put("keyy", "YOUR_API_KEY");
                    if(flag_form==1)
                        params.put("examid",obj_exam.id);
                    else if (flag_form==2)
                        params.put("videoid",obj_video.id);
                    else if (flag_form==3){
                        params.put("headerID", obj_assignment.id);
                        params.put("transid", "0");
                    }else if (flag_form==6){
                        params.put("headerID", obj_offlineExam.id);
                        params.put("transid", "1");
                    }else if (flag_form==7){
                        params.put("headerID", obj_questionbank.id);
                        params.put("transid", "2");
                    }else if (flag_form==4)
                        params.put("liveclassID", obj_liveclass.id);
                    else if (flag_form==5)
                        params.put("userID", obj_user.id);

                    // Both the tagging user and flag_form are sent on every fetch, next to the
                    // item id.
                    params.put("userIDTAGG", session_userid);
                    params.put("flag_form", String.valueOf(flag_form));
                    // classid is added only for institution type "1", and only when a class object
                    // was passed in.
                    if(obj_model.institype.equals("1")) {
                        if(obj_class !=null)
                            params.put("classid", obj_class.id);
                    }
                    params.put("instid", obj_model.id);
                    // flag_tab is always "0" in this fragment.
                    params.put("flag_tab","0");

                    return params;
                }
            };
            // Allows 40 seconds per attempt and uses Volley's default retry count and backoff
            // multiplier; the save requests use the same policy.
            putRequest.setRetryPolicy(new DefaultRetryPolicy(40000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(putRequest);

        }catch (Exception e){
            // Catches failures that happen while building or queuing the request, such as a null
            // context in getRequestQueue, and hides the spinner.
            PBload.setVisibility(View.GONE);
            Toast.makeText(context, ""+e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
    /***************************************************
     *    Session
     * *************************************************/
    private void getSession() {
        // Needs a non-null context, so it runs only from the context constructor or from onAttach.
        // checkLogin runs before the details are read, and "userid" may come back null if the
        // session lacks it.
        sessionManager = new SessionManager(context.getApplicationContext());
        sessionManager.checkLogin();
        HashMap<String, String> user = sessionManager.getUserDetails();
        session_userid = user.get("userid");
    }
 @Override
 public void onAttach(Context context) {
  super.onAttach(context);
  // The cast assumes that any Activity host is a FragmentActivity; any other Activity type would
  // throw ClassCastException.
  if (context instanceof Activity){
   listener =(FragmentActivity) context;
  }
  // Only the no-argument constructor reaches this branch, so the session is loaded exactly once in
  // either construction path.
  if (this.context == null) {
   this.context = context;
   getSession();
  }
 }
    /***************************************************
     *    1st
     *    For Exam
     * *************************************************/
    private void save_TAG_EXAM() {
        // Posts the selected batches for an exam with formid 27. The dialog cannot be dismissed by
        // back or outside taps, so only the response, error or catch path closes it.
        dialog.setMessage("Please wait.. ");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        try {
            RequestQueue requestQueue = getRequestQueue();
            StringRequest putRequest = new StringRequest(Request.Method.POST, "https://portal.example/ERP_V_0.1/webservice/quiz.php",
                    response -> {
                        Log.d("Response", response);
                        if(dialog.isShowing())
                            dialog.dismiss();
                        try {
                            JSONObject jobj = new JSONObject(response);
                            JSONObject jobj_result_status = jobj.getJSONObject("result_status");
                            String statuscode = jobj_result_status.getString("code");
                            if (statuscode.equals("1")) {
                                // Success data is read from request_details, not from
                                // result_details as in getBatches. A request_id of "saved" is
                                // passed to alertNreload_withFlag along with the activity's
                                // intent; any other request_id is shown through alert type 1, and
                                // a status code other than "1" is shown through alert type 2.
                                JSONObject jobj_result_details = jobj.getJSONObject("request_details");
                                if (jobj_result_details.getString("request_id").equals("saved")) {
                                    A__Functions.alertNreload_withFlag(getActivity(),1,getActivity().getIntent(),"Saved");

                                }else
                                    A__Functions.alert(getActivity(),1,jobj_result_details.getString("request_id"));
                            } else
                                A__Functions.alert(getActivity(),2,jobj_result_status.getString("message"));

                        }catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    },
                    error -> {
                        if(dialog.isShowing())
                            dialog.dismiss();
                        Toast.makeText(context,A__Functions.getError_volley(error), Toast.LENGTH_SHORT).show();
                        Log.d("Error.Response",error.toString());
                    }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    // Builds one tuple per selected batch, and check_add puts commas only between
                    // tuples. With exam 7, batches 3 and 5 and user 12, the result is
                    // "(7,3,12,NOW(),0),(7,5,12,NOW(),0)". NOW() is sent as literal text.
                    StringBuffer addlist = new StringBuffer();
                    addlist.append("");
                    int check_add = 0;
                    for (int i = 0; i < list_batch.size(); i++) {
                        if (list_batch.get(i).selected) {
                            if (check_add>0)
                                addlist.append(",");

                            addlist.append("(")
                                    .append(obj_exam.id).append(",")
                                    .append(list_batch.get(i).id).append(",")
                                    .append(session_userid).append(",")
                                    .append("NOW(),")
                                    .append(TRANSID_EXAM).append(")");
                            check_add++;
                        }
                    }
                    Map<String, String> params = new HashMap<>();
                    // deletelist is sent empty, so this request only adds tags.
                    params.put("formid", "27");
                    params.put("examid", obj_exam.id);
                    params.put("keyy", "YOUR_API_KEY");
                    params.put("instid", obj_model.id);
                    params.put("deletelist", "");
                    params.put("addlist", addlist.toString());
                    return params;
                }
            };

            putRequest.setRetryPolicy(new DefaultRetryPolicy(40000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(putRequest);

        } catch (Exception e) {
            if(dialog.isShowing())
                dialog.dismiss();
            Toast.makeText(context, ""+e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }


    }

    /***************************************************
     *    2nd
     *    For Training Video
     * *************************************************/
    private void save_TAG_TRAININGVIDEO() {
        // Posts the selected batches for a training video or file with formid 40; the response
        // handling matches save_TAG_EXAM.
        dialog.setMessage("Please wait.. ");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        try {
            RequestQueue requestQueue = getRequestQueue();
            StringRequest putRequest = new StringRequest(Request.Method.POST, "https://portal.example/ERP_V_0.1/webservice/quiz.php",
                    response -> {
                        Log.d("Response", response);
                        if(dialog.isShowing())
                            dialog.dismiss();
                        try {
                            JSONObject jobj = new JSONObject(response);
                            JSONObject jobj_result_status = jobj.getJSONObject("result_status");
                            String statuscode = jobj_result_status.getString("code");
                            if (statuscode.equals("1")) {
                                JSONObject jobj_result_details = jobj.getJSONObject("request_details");
                                if (jobj_result_details.getString("request_id").equals("saved")) {
                                    A__Functions.alertNreload_withFlag(getActivity(),1,getActivity().getIntent(),"Saved");

                                }else
                                    A__Functions.alert(getActivity(),1,jobj_result_details.getString("request_id"));
                            } else
                                A__Functions.alert(getActivity(),2,jobj_result_status.getString("message"));

                        }catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    },
                    error -> {
                        if(dialog.isShowing())
                            dialog.dismiss();
                        Toast.makeText(context,A__Functions.getError_volley(error), Toast.LENGTH_SHORT).show();
                        Log.d("Error.Response",error.toString());
                    }
            ) {
                @Override
                protected Map<String, String> getParams() {

                    StringBuffer addlist = new StringBuffer();
                    addlist.append("");
                    // The tuple's last field depends on the video object's transid: "2" gives
                    // TRANSID_FILE and anything else gives TRANSID_VIDEO; both constants are
                    // currently "2" and "1".
                    String  assigntypeid=TRANSID_VIDEO;
                    if(obj_video.transid.equals("2"))
                        assigntypeid=TRANSID_FILE;


                    int check_add = 0;
                    for (int i = 0; i < list_batch.size(); i++) {
                        if (list_batch.get(i).selected) {
                            if (check_add>0)
                                addlist.append(",");

                            // For video 9, batch 4 and user 12 with transid "1", the tuple is
                            // "(9,4,12,NOW(),1)".
                            addlist.append("(")
                                    .append(obj_video.id).append(",")
                                    .append(list_batch.get(i).id).append(",")
                                    .append(session_userid).append(",")
                                    .append("NOW(),")
                                    .append(assigntypeid)
                                    .append(")");
                            check_add++;
                        }
                    }
                    Map<String, String> params = new HashMap<>();
                    // Like the exam save, this one sends an empty deletelist alongside the
                    // addlist.
                    params.put("formid", "40");
                    params.put("videoid", obj_video.id);
                    params.put("keyy", "YOUR_API_KEY");
                    params.put("instid", obj_model.id);
                    params.put("deletelist", "");
                    params.put("addlist", addlist.toString());
                    return params;
                }
            };
            putRequest.setRetryPolicy(new DefaultRetryPolicy(40000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(putRequest);

        } catch (Exception e) {
            if(dialog.isShowing())
                dialog.dismiss();
            Toast.makeText(context, ""+e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }


    }
    /***************************************************
     *    3rd, 6th or 7th
     *    For Assignment, Offline Exam or Question Bank
     * *************************************************/
    private void save_TAG_ASSIGNEMENT_N_OFFLINEEXAM_N_QUESTIONBANK() {
        // Shared by assignments (3), offline exams (6) and question banks (7), all using formid
        // 63. Along with the tuple list it sends a plain comma-joined batchlist of the same
        // selected ids.
        dialog.setMessage("Please wait.. ");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        try {
            RequestQueue requestQueue = getRequestQueue();
            StringRequest putRequest = new StringRequest(Request.Method.POST, "https://portal.example/ERP_V_0.1/webservice/quiz.php",
                    response -> {
                        Log.d("Response", response);
                        if(dialog.isShowing())
                            dialog.dismiss();
                        try {
                            JSONObject jobj = new JSONObject(response);
                            JSONObject jobj_result_status = jobj.getJSONObject("result_status");
                            String statuscode = jobj_result_status.getString("code");
                            if (statuscode.equals("1")) {
                                JSONObject jobj_result_details = jobj.getJSONObject("request_details");
                                if (jobj_result_details.getString("request_id").equals("saved")) {
                                    A__Functions.alertNreload_withFlag(getActivity(),1,getActivity().getIntent(),"Saved");

                                }else
                                    A__Functions.alert(getActivity(),1,jobj_result_details.getString("request_id"));
                            } else
                                A__Functions.alert(getActivity(),2,jobj_result_status.getString("message"));

                        }catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    },
                    error -> {
                        if(dialog.isShowing())
                            dialog.dismiss();
                        Toast.makeText(context,A__Functions.getError_volley(error), Toast.LENGTH_SHORT).show();
                        Log.d("Error.Response",error.toString());
                    }
            ) {
                @Override
                protected Map<String, String> getParams() {

                    StringBuffer addlist = new StringBuffer();
                    addlist.append("");

                    StringBuffer batchlist = new StringBuffer();
                    batchlist.append("");
                    // The id and transid stay "" unless flag_form is 3, 6 or 7; the save button
                    // calls this method only for those three values.
                    String assign_id="",transid="";
                    if (flag_form==3){
                        assign_id=obj_assignment.id;
                        transid=TRANSID_ASSIGNMENT;
                    }else if (flag_form==6){
                        assign_id=obj_offlineExam.id;
                        transid=TRANSID_OFFLINEEXAM;
                    }else if (flag_form==7){
                        assign_id=obj_questionbank.id;
                        transid=TRANSID_QUESTIONBANK;
                    }

                    int check_add = 0;
                    for (int i = 0; i < list_batch.size(); i++) {
                        if (list_batch.get(i).selected) {
                            // Both lists get a separator before every entry after the first, so
                            // they stay aligned entry for entry.
                            if (check_add>0){
                                addlist.append(",");
                                batchlist.append(",");
                            }
                            // For offline exam 15, batches 3 and 5 and user 12, addlist is
                            // "(15,3,12,NOW(),1),(15,5,12,NOW(),1)" and batchlist is "3,5".
                            addlist.append("(")
                                    .append(assign_id).append(",")
                                    .append(list_batch.get(i).id).append(",")
                                    .append(session_userid).append(",")
                                    .append("NOW(),")
                                    .append(transid)
                                    .append(")");

                            batchlist.append(list_batch.get(i).id);
                            check_add++;
                        }
                    }
                    System.out.println(batchlist);
                    Map<String, String> params = new HashMap<>();
                    params.put("formid", "63");
                    params.put("headerID", assign_id);
                    // The key is spelled "transID" here, while getBatches sends "transid".
                    params.put("transID", transid);
                    params.put("keyy", "YOUR_API_KEY");
                    params.put("instid", obj_model.id);
                    params.put("deletelist", "");
                    params.put("addlist", addlist.toString());
                    params.put("batchlist", batchlist.toString());
                    return params;
                }
            };
            putRequest.setRetryPolicy(new DefaultRetryPolicy(40000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(putRequest);

        } catch (Exception e) {
            if(dialog.isShowing())
                dialog.dismiss();
            Toast.makeText(context, ""+e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }


    }

    /***************************************************
     *    4th
     *    For LiveClass
     * *************************************************/
    private void save_TAG_LIVECLASS() {
        // Posts a live class's batches with formid 89. Success requires the exact, case-sensitive
        // request_id "SAVED".
        dialog.setMessage("Please wait.. ");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        try {
            RequestQueue requestQueue = getRequestQueue();
            StringRequest putRequest = new StringRequest(Request.Method.POST, "https://portal.example/ERP_V_0.1/webservice/quiz.php",
                    response -> {
                        Log.d("Response", response);
                        if(dialog.isShowing())
                            dialog.dismiss();
                        try {
                            JSONObject jobj = new JSONObject(response);
                            JSONObject jobj_result_status = jobj.getJSONObject("result_status");
                            String statuscode = jobj_result_status.getString("code");
                            if (statuscode.equals("1")) {
                                JSONObject jobj_result_details = jobj.getJSONObject("request_details");
                                if (jobj_result_details.getString("request_id").equals("SAVED")) {
                                    A__Functions.alertNreload_withFlag(getActivity(),1,getActivity().getIntent(),"Saved");

                                }else
                                    A__Functions.alert(getActivity(),1,jobj_result_details.getString("request_id"));
                            } else
                                A__Functions.alert(getActivity(),2,jobj_result_status.getString("message"));

                        }catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    },
                    error -> {
                        if(dialog.isShowing())
                            dialog.dismiss();
                        Toast.makeText(context,A__Functions.getError_volley(error), Toast.LENGTH_SHORT).show();
                        Log.d("Error.Response",error.toString());
                    }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    // Live class lists hold bare batch ids rather than tuples. batchlist gets only
                    // the selected visible batches, while addlist gets those plus every hidden
                    // batch from list_batch_additional.
                    StringBuffer batchlist = new StringBuffer();
                    batchlist.append("");

                    StringBuffer addlist = new StringBuffer();
                    addlist.append("");
                    int check_add = 0;

                    for (int i = 0; i <list_batch.size() ; i++) {
                        if (list_batch.get(i).selected){
                            if (check_add>0){
                                batchlist.append(",");
                                addlist.append(",");
                            }

                            addlist.append(list_batch.get(i).id);

                            batchlist.append(list_batch.get(i).id);
                            check_add++;
                        }
                    }

                    // check_add keeps counting through this loop, so commas stay correct even when
                    // nothing was selected. For example, selected 3 and 5 plus hidden 9 give
                    // addlist "3,5,9" and batchlist "3,5"; with nothing selected, the result is
                    // addlist "9" and an empty batchlist.
                    for (int i = 0; i <list_batch_additional.size() ; i++) {
                        if (check_add > 0) addlist.append(",");
                        addlist.append(list_batch_additional.get(i).id);
                        check_add++;
                    }
                    System.out.println("batchlist - "+batchlist);
                    System.out.println("for ADD addlist -"+addlist);
                    Map<String, String> params = new HashMap<>();
                    params.put("formid", "89");
                    params.put("liveclassID", obj_liveclass.id);
                    params.put("keyy", "YOUR_API_KEY");
                    params.put("instid", obj_model.id);
                    params.put("userid", session_userid);
                    params.put("transid", TRANSID_LIVECLASS);
                    // classID falls back to "0" unless the institution type is "1" and a class
                    // object exists.
                    if(obj_model.institype.equals("1") && obj_class != null)
                        params.put("classID", obj_class.id);
                    else
                        params.put("classID", "0");

                    params.put("addlist", addlist.toString());
                    params.put("batchlist", batchlist.toString());
                    return params;
                }
            };
            putRequest.setRetryPolicy(new DefaultRetryPolicy(40000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(putRequest);

        } catch (Exception e) {
            if(dialog.isShowing())
                dialog.dismiss();
            Toast.makeText(context, ""+e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }


    }
    /***************************************************
     *    5th
     *    For TEACHERASSIGN
     * *************************************************/
    private void save_TAG_TEACHERASSIGN() {
        // Assigns the selected batches to the user passed as obj_user, with formid 39; the
        // response handling matches save_TAG_EXAM.
        dialog.setMessage("Please wait.. ");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        try {
            RequestQueue requestQueue = getRequestQueue();
            StringRequest putRequest = new StringRequest(Request.Method.POST, "https://portal.example/ERP_V_0.1/webservice/quiz.php",
                    response -> {
                        Log.d("Response", response);
                        if(dialog.isShowing())
                            dialog.dismiss();
                        try {
                            JSONObject jobj = new JSONObject(response);
                            JSONObject jobj_result_status = jobj.getJSONObject("result_status");
                            String statuscode = jobj_result_status.getString("code");
                            if (statuscode.equals("1")) {
                                JSONObject jobj_result_details = jobj.getJSONObject("request_details");
                                if (jobj_result_details.getString("request_id").equals("saved")) {
                                    A__Functions.alertNreload_withFlag(getActivity(),1,getActivity().getIntent(),"Saved");

                                }else
                                    A__Functions.alert(getActivity(),1,jobj_result_details.getString("request_id"));
                            } else
                                A__Functions.alert(getActivity(),2,jobj_result_status.getString("message"));

                        }catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    },
                    error -> {
                        if(dialog.isShowing())
                            dialog.dismiss();
                        Toast.makeText(context,A__Functions.getError_volley(error), Toast.LENGTH_SHORT).show();
                        Log.d("Error.Response",error.toString());
                    }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    StringBuffer addlist = new StringBuffer();
                    addlist.append("");
                    int check_add = 0;
                    for (int i = 0; i < list_batch.size(); i++) {
                        if (list_batch.get(i).selected) {
                            if (check_add>0)
                                addlist.append(",");

                            // Each tuple has six fields, starting with the institution id and the
                            // target user id. For institution 2, user 40, batch 3 and session user
                            // 12, the tuple is "(2,40,3,12,NOW(),0)".
                            addlist.append("(")
                                    .append(obj_model.id).append(",")
                                    .append(obj_user.id).append(",")
                                    .append(list_batch.get(i).id).append(",")
                                    .append(session_userid).append(",")
                                    .append("NOW(),")
                                    .append(TRANSID_TEACHER_ASSIGN).append(")");
                            check_add++;
                        }
                    }
                    Map<String, String> params = new HashMap<>();
                    params.put("formid", "39");
                    // The target user id is sent on its own as well as inside each tuple.
                    params.put("userID", obj_user.id);
                    params.put("keyy", "YOUR_API_KEY");
                    params.put("instid", obj_model.id);
                    params.put("deletelist", "");
                    params.put("addlist", addlist.toString());
                    return params;
                }
            };
            putRequest.setRetryPolicy(new DefaultRetryPolicy(40000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(putRequest);

        } catch (Exception e) {
            if(dialog.isShowing())
                dialog.dismiss();
            Toast.makeText(context, ""+e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }


    }

    /**
     * Shared by getBatches and every save method; it is created on first use and stopped in
     * onDestroy.
     */
    private RequestQueue requestQueue;

    private RequestQueue getRequestQueue() {
        // Needs context to be set already, which the constructor or onAttach handles before any
        // request is made.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context);
        return requestQueue;
    }

    @Override
    public void onDestroy() {
        // Stops the queue's dispatchers so queued requests are not processed after the fragment is
        // destroyed; the field keeps the stopped queue.
        if (requestQueue != null) requestQueue.stop();
        super.onDestroy();
    }
}
