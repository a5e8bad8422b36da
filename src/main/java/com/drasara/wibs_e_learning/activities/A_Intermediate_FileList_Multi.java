/*
 * Shows an institution's training files in two ways: a drill-down from subjects and modules to
 * lessons to a lesson's files, and, when flag_form is 1 or 2, a flat paged list filtered by radio
 * tabs. Every list is filled by a POST to one endpoint, where the formid parameter picks the
 * query, through one lazily created Volley queue. Tagged requests let a newer selection cancel a
 * pending fetch. viewCurrentList sets visibility from flag_view and currentList, and outside
 * drill-down mode it restarts the flat list at offset 0. Tapping a file opens another screen
 * chosen by flag_form, passing the institution and the tapped row.
 */
package com.drasara.wibs_e_learning.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.drasara.wibs_e_learning.A__Functions;
import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.SessionManager;
import com.drasara.wibs_e_learning.adapters.Adapter_Masters_Subject_Module;
import com.drasara.wibs_e_learning.adapters.Adapter_Masters_Syllabus;
import com.drasara.wibs_e_learning.adapters.Adapter_Training_File_Intermediate;
import com.drasara.wibs_e_learning.adapters.Adapter_Training_File_Intermediate_Multi;
import com.drasara.wibs_e_learning.models.Model_Institution;
import com.drasara.wibs_e_learning.models.Model_Master;
import com.drasara.wibs_e_learning.models.Model_SubInter;
import com.drasara.wibs_e_learning.models.Model_Training_Files;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class A_Intermediate_FileList_Multi extends AppCompatActivity
{
    // web service endpoint shared by all requests of this screen
    private static final String URL_QUIZ_ONLY = "https://elearn.example/ERP_V_0.1/webservice/quiz.php";

    @BindView(R.id.LVitems)
    ListView LVitems;
    @BindView(R.id.LVitems_child)
    ListView LVitemsChild;
    @BindView(R.id.PBload)
    ProgressBar PBload;
    @BindView(R.id.RGview)
    RadioGroup RGview;
    @BindView(R.id.RBall)
    RadioButton RBall;
    @BindView(R.id.RBvideos)
    RadioButton RBvideos;
    @BindView(R.id.RBdocuments)
    RadioButton RBdocuments;

    @BindView(R.id.LVsubjects)
    ListView LVsubjects;
    @BindView(R.id.LVlessons)
    ListView LVlessons;
    @BindView(R.id.RBsubject)
    RadioButton RBsubject;
    @BindView(R.id.LLheadings)
    LinearLayout LLheadings;


    @BindView(R.id.TVsubject)
    TextView TVsubject;
    @BindView(R.id.TVlesson)
    TextView TVlesson;
    @BindView(R.id.TVfiles)
    TextView TVfiles;

    final Context context=this;
    /**
     * Institution read from the "obj_model" extra. Its id is sent as instid in every request, and
     * its institype picks the target screen in go_batchAssign. It stays null when the activity
     * starts without extras.
     */
    Model_Institution obj_model;

    SessionManager sessionManager;
    /**
     * Backing list of LVitems in flat mode. File rows are interleaved with subject heading rows
     * whose flag_heading is 1, and getVideos rebuilds the headings on every page.
     */
    List<Model_Training_Files> list_videos=new ArrayList<>();
    /**
     * Files of the selected lesson, shown in LVitemsChild without heading rows. It is cleared on
     * each lesson tap and then grows page by page.
     */
    List<Model_Training_Files> list_videos_child=new ArrayList<>();
    Adapter_Training_File_Intermediate_Multi adapter_intermediate_training_videos;
    Adapter_Training_File_Intermediate adapter_intermediate_training_videos_child;
    /**
     * Filled by getSession and sent as userid with every request.
     */
    String session_userid="";
    /**
     * Mode from the "flag_form" extra, 0 when absent. It decides whether the flat view is set up
     * and which screen a tapped file opens, and it is sent to the server. Values 3 and 6 also keep
     * every row in the response filter.
     */
    int flag_form;

    final int VALUE_MODULE=0,VALUE_LESSON=1,VALUE_ITEMCHILD=2;
    /**
     * Sent as flag_view with file fetches. RBall, RBvideos and RBdocuments set "0", "1" and "2",
     * and "3" (the start value, set by RBsubject) selects drill-down mode in viewCurrentList.
     */
    String flag_view="3";

    /**
     * Filled by getSubjects. Each subject heading row (flag_heading 1) is followed by its module
     * rows (flag_heading 0), and only module rows react to taps.
     */
    List<Model_Master> list_modules= new ArrayList<>();
    Adapter_Masters_Subject_Module adapter_subjects;
    /**
     * Lessons of the last tapped module. The module tap clears it before calling getLessons.
     */
    List<Model_SubInter> list_lessons= new ArrayList<>();
    Adapter_Masters_Syllabus adapter_lessons;


    Model_SubInter obj_module;
    Model_SubInter obj_lesson;
    Model_SubInter obj_subject;

    /**
     * Drill-down depth: 0 subjects, 1 lessons, 2 lesson files. It indexes both tvs and lvs, so the
     * first three entries of those arrays must stay in the same order.
     */
    int currentList=0;
    TextView[] tvs;
    /**
     * lvs has a fourth entry, LVitems, which currentList never reaches; it is shown only outside
     * drill-down mode.
     */
    ListView[] lvs;
    /**
     * Ids of the last tapped module and lesson, read when getLessons and getVideosChild build
     * their parameters. They stay "0" until the first tap.
     */
    String temp_module_id="0",temp_lesson_id="0";

    /**
     * Order matters here. getSession must run before any request needs session_userid. init_all
     * must build tvs and lvs before checkIntent calls viewCurrentList, which iterates them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intermediate_filelist_mutli);
        ButterKnife.bind(this);
        getSession();
        init_all();
        checkIntent();
    }
    /**
     * Wires the drill-down views: the heading and list arrays, the subject and lesson adapters,
     * lesson-file paging, and the tap handlers that move between levels.
     */
    private void init_all(){

        tvs= new TextView[]{TVsubject,TVlesson,TVfiles};
        lvs= new ListView[]{LVsubjects,LVlessons,LVitemsChild,LVitems};

        adapter_subjects=new Adapter_Masters_Subject_Module(context,list_modules);
        LVsubjects.setAdapter(adapter_subjects);

        adapter_lessons=new Adapter_Masters_Syllabus(context,list_lessons,R.layout.xml_listitem_lesson);
        LVlessons.setAdapter(adapter_lessons);

        LVitemsChild.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires once the last row is on screen; totalItemCount != 0 keeps an empty list
                // from triggering. flag_loading_child works as a one-shot latch: it is cleared
                // before the fetch, so repeated onScroll calls during the request do not ask for
                // the page again. Only getVideosChild re-arms it; for example, after a full first
                // page, offset_child goes from 0 to 1 and the next page is requested.
                if(firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount!=0)
                    if(flag_loading_child){
                        flag_loading_child=false;
                        offset_child++;
                        getVideosChild();
                    }
            }
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState){ }
        });


        // Heading rows are skipped, so only module rows drill down. currentList is set first so
        // viewCurrentList shows LVlessons and reveals TVlesson, which now carries the module name.
        // Lessons are cleared and any pending lesson fetch is cancelled, so a reply for an earlier
        // module is not delivered into the new module's list.
        LVsubjects.setOnItemClickListener((parent, view, position, id) -> {
            if(list_modules.get(position).flag_heading==0)
            {
                temp_module_id=list_modules.get(position).id;
                TVlesson.setText(list_modules.get(position).name);
                currentList=1;
                list_lessons.clear();
                if(adapter_lessons!=null)
                    adapter_lessons.notifyDataSetChanged();
                viewCurrentList();
                if(requestQueue!=null)
                    requestQueue.cancelAll(TAG_LESSONS);
                getLessons();
            }
        });

        // Resets offset_child to 0 and clears the files before viewCurrentList shows LVitemsChild.
        // Cancelling TAG_VIDEOS_CHILD drops a pending page of the previously tapped lesson.
        LVlessons.setOnItemClickListener((parent, view, position, id) -> {
            currentList=2;

            temp_lesson_id=list_lessons.get(position).id;
            TVfiles.setText(list_lessons.get(position).name);

            list_videos_child.clear();
            offset_child=0;
            // Only the notify call is guarded by this null check; the viewCurrentList, cancel and
            // fetch calls below run on every tap.
            if(adapter_intermediate_training_videos_child!=null)
                adapter_intermediate_training_videos_child.notifyDataSetChanged();
                viewCurrentList();
                if(requestQueue!=null)
                    requestQueue.cancelAll(TAG_VIDEOS_CHILD);
                getVideosChild();

        });

        // Heading taps move back up a level without refetching, so the level's already loaded list
        // is shown again. TVfiles has no handler, since it is always the deepest level.
        TVsubject.setOnClickListener(v->{
            currentList=0;
            viewCurrentList();
        });
        TVlesson.setOnClickListener(v->{
            currentList=1;
            viewCurrentList();
        });


        // Lesson files open a screen chosen by flag_form: 1 go_batchAssign, 2 go_studentWatch, 4
        // go_videoQuestion. Any other value ignores the tap.
        LVitemsChild.setOnItemClickListener((parent, view, position, id) -> {
                    if(flag_form==1)    {
                        go_batchAssign(list_videos_child.get(position));
                    }else if(flag_form==2)  {
                        go_studentWatch(list_videos_child.get(position));
                    }
                    else if(flag_form==4)   {
                        go_videoQuestion(list_videos_child.get(position));
                    }
            });

    }

    /**
     * Wires the flat view: tap dispatch on LVitems, the radio tabs that set flag_view, and paging
     * of LVitems. checkIntent calls it only when flag_form is 1 or 2.
     */
    private void init_topradios(){
        LVitems.setOnItemClickListener((parent, view, position, id) -> {

            // Heading rows that getVideos inserts carry empty ids, and this check keeps them away
            // from the handlers and from Integer.parseInt below.
            if(list_videos.get(position).flag_heading==0)
            {
                // Values 1, 2 and 4 reuse the same helpers as the lesson file list. Values 3 and 6
                // open a create screen with the tapped row and the four context objects, then
                // finish this activity, so back does not return here.
                if(flag_form==1)
                    go_batchAssign(list_videos.get(position));
                else if(flag_form==2)
                    go_studentWatch(list_videos.get(position));
                else if(flag_form==4)
                    go_videoQuestion(list_videos.get(position));
                else if(flag_form==3)
                {
                    Intent intent = new Intent(A_Intermediate_FileList_Multi.this, A_Create_Training_Video.class);
                    intent.putExtra("obj_module",obj_module);
                    intent.putExtra("obj_subject",obj_subject);
                    intent.putExtra("obj_model",obj_model);
                    intent.putExtra("obj_lesson",obj_lesson);
                    // Integer.parseInt throws NumberFormatException if the row id is not a decimal
                    // integer.
                    intent.putExtra("lid",Integer.parseInt(list_videos.get(position).id));
                    intent.putExtra("obj_training_video",list_videos.get(position));
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
                else if(flag_form==6)
                {
                    Intent intent = new Intent(A_Intermediate_FileList_Multi.this, A_Create_Training_Document.class);
                    intent.putExtra("obj_module",obj_module);
                    intent.putExtra("obj_subject",obj_subject);
                    intent.putExtra("obj_model",obj_model);
                    intent.putExtra("obj_lesson",obj_lesson);
                    intent.putExtra("lid",Integer.parseInt(list_videos.get(position).id));
                    intent.putExtra("obj_training_video",list_videos.get(position));
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }

            }

        });
        // Each case records flag_view and greys the other buttons. The checked button is
        // highlighted once after the switch, which also overrides the RBvideos case greying
        // itself. viewCurrentList then reloads the flat list from offset 0 for "0" to "2", or
        // returns to the current drill-down level for "3". Any exception while styling becomes a
        // log line and a toast.
        RGview.setOnCheckedChangeListener((group, checkedId) -> {
            try {
                RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
                if (null != radioButton) {

                    switch (checkedId)
                    {
                        case R.id.RBall:
                            flag_view="0";
                            RBdocuments.setTextColor(getResources().getColor(R.color.mygrey));
                            RBvideos.setTextColor(getResources().getColor(R.color.mygrey));
                            RBdocuments.setBackground(getResources().getDrawable(R.drawable.xserviceradio1));
                            RBvideos.setBackground(getResources().getDrawable(R.drawable.xserviceradio1));

                            RBsubject.setTextColor(getResources().getColor(R.color.mygrey));
                            RBsubject.setBackground(getResources().getDrawable(R.drawable.xserviceradio1));
                            break;
                        case R.id.RBvideos:
                            flag_view="1";
                            RBdocuments.setTextColor(getResources().getColor(R.color.mygrey));
                            RBall.setTextColor(getResources().getColor(R.color.mygrey));
                            RBvideos.setTextColor(getResources().getColor(R.color.mygrey));
                            RBdocuments.setBackground(getResources().getDrawable(R.drawable.xserviceradio1));
                            RBall.setBackground(getResources().getDrawable(R.drawable.xserviceradio1));

                            RBsubject.setTextColor(getResources().getColor(R.color.mygrey));
                            RBsubject.setBackground(getResources().getDrawable(R.drawable.xserviceradio1));
                            break;
                        case R.id.RBdocuments:
                            flag_view="2";

                            RBall.setTextColor(getResources().getColor(R.color.mygrey));
                            RBvideos.setTextColor(getResources().getColor(R.color.mygrey));
                            RBvideos.setTextColor(getResources().getColor(R.color.mygrey));
                            RBvideos.setBackground(getResources().getDrawable(R.drawable.xserviceradio1));
                            RBall.setBackground(getResources().getDrawable(R.drawable.xserviceradio1));

                            RBsubject.setTextColor(getResources().getColor(R.color.mygrey));
                            RBsubject.setBackground(getResources().getDrawable(R.drawable.xserviceradio1));
                            break;
                        case R.id.RBsubject:
                            flag_view="3";

                            RBdocuments.setTextColor(getResources().getColor(R.color.mygrey));
                            RBvideos.setTextColor(getResources().getColor(R.color.mygrey));
                            RBall.setTextColor(getResources().getColor(R.color.mygrey));
                            RBdocuments.setBackground(getResources().getDrawable(R.drawable.xserviceradio1));
                            RBvideos.setBackground(getResources().getDrawable(R.drawable.xserviceradio1));
                            RBall.setBackground(getResources().getDrawable(R.drawable.xserviceradio1));
                            break;
                    }

                    viewCurrentList();

                    // Runs after the switch so that the checked button always ends up highlighted,
                    // whatever its case set.
                    radioButton.setBackground(getResources().getDrawable(R.drawable.xserviceradio5));
                    radioButton.setTextColor(getResources().getColor(R.color.white));

                }
            } catch (Exception c) {
                Log.d("Rate Radio", c.toString() + "");
                Toast.makeText(context, "" + c.toString(), Toast.LENGTH_SHORT).show();
            }
        });


        // Same latch as the lesson-file list, driving getVideos through flag_loading and offset.
        LVitems.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if(firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount!=0)
                    if(flag_loading){
                        flag_loading=false;
                        offset++;
                        getVideos();
                    }
            }
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState){ }
        });

    }
    /**
     * Starts the question screen without finishing, so back returns to this list with its loaded
     * rows.
     */
    private void go_videoQuestion(Model_Training_Files obj_video) {
        Intent intent = new Intent(A_Intermediate_FileList_Multi.this, A_Create_Training_Video_Questions.class);
        intent.putExtra("obj_model",obj_model);
        intent.putExtra("obj_video",obj_video);
        startActivity(intent);
    }

    private void go_studentWatch(Model_Training_Files obj_video) {
        Intent intent = new Intent(A_Intermediate_FileList_Multi.this, A_Create_Training_Watch.class);
        intent.putExtra("obj_model",obj_model);
        intent.putExtra("obj_video",obj_video);
        startActivity(intent);
    }

    /**
     * institype "0" opens the batch head list with flag_form 2, and "1" opens the class list with
     * flag_form 3. Any other institype does nothing.
     */
    private void go_batchAssign(Model_Training_Files obj_video) {
        if(obj_model.institype.equals("0"))
        {
            Intent intent = new Intent(A_Intermediate_FileList_Multi.this, A_Intermediate_Tag_Batch_Head.class);
            intent.putExtra("obj_model",obj_model);
            intent.putExtra("obj_video",obj_video);
            intent.putExtra("flag_form",2);
            startActivity(intent);
        } else if(obj_model.institype.equals("1"))
        {
            Intent intent = new Intent(A_Intermediate_FileList_Multi.this, A_Intermediate_ClassList.class);
            intent.putExtra("obj_model",obj_model);
            intent.putExtra("obj_video",obj_video);
            intent.putExtra("flag_form",3);
            startActivity(intent);
        }

    }

    /**
     * Hides all four lists first. In drill-down mode it shows heading texts 0 to currentList and
     * only lvs[currentList]. For example, currentList 1 shows TVsubject and TVlesson, hides
     * TVfiles, and shows LVlessons.
     */
    private void viewCurrentList() {
       for (ListView lv:lvs)    lv.setVisibility(View.GONE);
       LLheadings.setVisibility(View.VISIBLE);

       if(flag_view.equals("3")) {

           for(int i=0;i<tvs.length;i++)
           {
               if(i<=currentList)
                    tvs[i].setVisibility(View.VISIBLE);
               else    tvs[i].setVisibility(View.GONE);
           }

           lvs[currentList].setVisibility(View.VISIBLE);
           tvs[currentList].setVisibility(View.VISIBLE);
           return;
       }

       // Outside drill-down mode, each call is a fresh load: offset goes back to 0 and the list is
       // cleared. The pending flat fetch is cancelled so that a page for the previous tab is not
       // merged into the new one, and then the first page is requested.
       LLheadings.setVisibility(View.GONE);
       offset=0;

        list_videos.clear();
        if(adapter_intermediate_training_videos!=null)
            adapter_intermediate_training_videos.notifyDataSetChanged();
        LVitems.setVisibility(View.VISIBLE);

        if(requestQueue!=null)
            requestQueue.cancelAll(TAG_VIDEOS);
        getVideos();
    }

    /**
     * Nothing loads without extras: obj_model stays null and no list is filled. The LVitems
     * adapter exists only for flag_form 1 or 2, which is why getVideos checks it for null before
     * notifying. With flag_view "3" and currentList 0, the first viewCurrentList shows the subject
     * list, which getSubjects then fills.
     */
    private void checkIntent()
    {
        if(getIntent()!=null && getIntent().getExtras()!=null)
        {
            Intent intent=getIntent();
            obj_model=(Model_Institution) intent.getSerializableExtra("obj_model");
            flag_form=intent.getIntExtra("flag_form",0);
            // requireNonNull throws if the activity's theme provides no action bar.
            Objects.requireNonNull(getSupportActionBar()).setTitle("Training Classes");

            if(flag_form==1 || flag_form==2)
                    {
                        RGview.setVisibility(View.VISIBLE);
                        init_topradios();
                        adapter_intermediate_training_videos=new Adapter_Training_File_Intermediate_Multi(this,list_videos,flag_form);
                        LVitems.setAdapter(adapter_intermediate_training_videos);
                    }else {
                RGview.setVisibility(View.GONE);
            }

            adapter_intermediate_training_videos_child=new Adapter_Training_File_Intermediate(this,list_videos_child,flag_form);
            LVitemsChild.setAdapter(adapter_intermediate_training_videos_child);

            viewCurrentList();
            getSubjects();

        }
    }

    /**
     * Paging state of LVitems. offset is incremented once per page by the scroll listener and sent
     * as-is with load_limit 50.
     */
    private boolean flag_loading=false;
    private int offset=0;
    private RequestQueue requestQueue;
    /**
     * Identity objects used only with cancelAll. getSubjects sets no tag, so its request is never
     * cancelled this way.
     */
    private static final Object TAG_VIDEOS = new Object(), TAG_LESSONS = new Object(), TAG_VIDEOS_CHILD = new Object();
    /**
     * Created on first use and shared by all four fetches. The cancelAll calls and onDestroy check
     * for null because no request may have been made yet.
     */
    private RequestQueue getRequestQueue() {
        if(requestQueue==null)
            requestQueue = Volley.newRequestQueue(this);
        return requestQueue;
    }
    /**
     * HashMap.get returns null when the details have no "userid" entry, and then session_userid is
     * null.
     */
    private void getSession()
    {
        sessionManager = new SessionManager(getApplicationContext());
        HashMap<String, String> user = sessionManager.getUserDetails();
        session_userid = user.get("userid");
    }
    /**
     * Fetches one page of the flat list (formid 36) and merges it into list_videos, rebuilding the
     * subject headings.
     */
    private void getVideos()
    {

        try {

            // PBload is shared by all fetches, and whichever reply arrives first hides it.
            PBload.setVisibility(View.VISIBLE);

            RequestQueue queue = getRequestQueue();
            StringRequest sr = new StringRequest(Request.Method.POST,
                    URL_QUIZ_ONLY, response -> {
                Log.d("Response",response);
                PBload.setVisibility(View.GONE);
                try {
                    JSONObject objj = new JSONObject(response);
                    JSONObject jobj = objj.getJSONObject("result_status");

                    // Only a result_status code of "1" is parsed. Otherwise the server message is
                    // shown only while the list is still empty, so a failed later page does not
                    // toast over rows already loaded.
                    if(jobj.getString("code").equals("1")) {

                        JSONArray jArray = objj.getJSONObject("result_details").getJSONArray("transaction");
                        int arraySize = jArray.length();

                        List<Model_Training_Files> list=new ArrayList<>();


                            // Headings are stripped and the loaded rows moved into list so the
                            // loop below groups old and new rows together. A subject split across
                            // pages, say page one ending with subject B and page two starting with
                            // B, then gets one heading instead of two. An empty page leaves
                            // list_videos untouched, and on the first page there is nothing to
                            // strip.
                            if(arraySize>0 && list_videos.size()>0) {
                                // drop the subject headings so they can be rebuilt with the new page
                                for (int i = 0; i < list_videos.size(); i++) {
                                    if (list_videos.get(i).flag_heading == 1) {
                                        list_videos.remove(i);
                                        // remove shifts later rows left, so i is stepped back to
                                        // check the row that moved into position i; with headings
                                        // at 0 and 1, both are removed.
                                        i--;
                                    }
                                }

                                list.addAll(list_videos);
                                list_videos.clear();
                            }

                        for (int i = 0; i < arraySize; i++) {
                            JSONObject Jresult = jArray.getJSONObject(i);

                            // && binds tighter than ||. A row is kept when it has transid "1" or
                            // "2" and size is not "-1", when transid is "0", or whenever flag_form
                            // is 3 or 6. A transid "1" row with size "-1" is therefore dropped for
                            // flag_form 1 but kept for flag_form 3.
                            if(!Jresult.getString("size").equals("-1") &&
                                    (Jresult.getString("transid").equals("1") || Jresult.getString("transid").equals("2")  )
                                    || Jresult.getString("transid").equals("0") || flag_form==3 || flag_form==6) {

                                String converted_url=Jresult.getString("url");
                                // Only transid "1" and "2" URLs go through
                                // A__Functions.get_convertedURL_TrainingFiles. The raw url is also
                                // passed as a later constructor argument, so both forms travel
                                // with the row.
                                if(Jresult.getString("transid").equals("1") || Jresult.getString("transid").equals("2"))
                                    converted_url=A__Functions.get_convertedURL_TrainingFiles(Jresult.getString("url"));

                                list.add(new Model_Training_Files(
                                        Jresult.getString("id"),
                                        converted_url,
                                        Jresult.getString("title"),
                                        Jresult.getString("desc"),
                                        Jresult.getString("active"),
                                        Jresult.getString("transid"),
                                        Jresult.getString("modid"),
                                        Jresult.getString("subid"),
                                        Jresult.getString("modname"),
                                        Jresult.getString("subname"),
                                        Jresult.getString("size"),
                                        (Jresult.getInt("flag_access"))
                                                ,Jresult.getString("url"),""));

                            }
                        }

                        // A heading is inserted whenever subj_id differs from the previous row's,
                        // so grouping relies on rows arriving ordered by subject. Rows with
                        // subjects A, A, B become heading A, A, A, heading B, B.
                        if(list.size()>0)
                        {
                            String temp_subject="";
                            for (int i = 0; i < list.size(); i++) {
                                if(!temp_subject.equals(list.get(i).subj_id))
                                {
                                    temp_subject=list.get(i).subj_id;

                                    // The heading row fills only the subject id and name
                                    // positions, with flag_access 0. Setting flag_heading to 1 is
                                    // what makes adapters and the tap handler treat it as a
                                    // heading.
                                    list_videos.add(new Model_Training_Files("","","","","","",
                                            "",list.get(i).subj_id,"",
                                            list.get(i).subj_name,"",0,
                                            "",""));
                                    list_videos.get(list_videos.size()-1).flag_heading=1;

                                }
                                list_videos.add(list.get(i));
                            }
                            list.clear();
                        }

                        // Only a full page of 50 rows re-arms paging. A shorter page or an error
                        // code leaves flag_loading false, so the scroll
                        // listener stops fetching. This 50 must stay equal to load_limit in
                        // getParams.
                        flag_loading=arraySize == 50;

                        if(adapter_intermediate_training_videos!=null)
                            adapter_intermediate_training_videos.notifyDataSetChanged();
                    }
                    else if(list_videos.size()==0){
                        Toast.makeText(context, jobj.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, ""+e.toString(), Toast.LENGTH_SHORT).show();
                }

            }, error -> {
                // Rolling offset back and re-arming flag_loading makes the next scroll to the end
                // request the same page again. A failed fetch at offset 2 returns it to 1, and the
                // listener raises it to 2 again. At offset 0 nothing is re-armed, so an empty flat
                // list waits for the next tab change.
                PBload.setVisibility(View.GONE);
                if(offset>0){
                    offset--;
                    flag_loading=true;
                }
                Toast.makeText(context, "Connection Lost. Try Later..", Toast.LENGTH_SHORT).show();
                Log.d("Error.Response", error.toString());
            }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    // getVideosChild uses the same formid and adds lessonid. Volley calls
                    // getParams when it builds the body, so offset and flag_view are read at send
                    // time, not when the request is created.
                    Map<String, String> params = new HashMap<>();
                    // the POST parameters:
                    params.put("formid", "36");

                    params.put("keyy","YOUR_API_KEY");
                    params.put("instid",obj_model.id);
                    params.put("offset",String.valueOf(offset));
                    params.put("load_limit",String.valueOf(50));

                    params.put("flag_form",String.valueOf(flag_form));
                    params.put("flag_view",flag_view);
                    params.put("userid",session_userid);

                    return params;
                }
            };
            // This tag is what viewCurrentList cancels when the tab changes.
            sr.setTag(TAG_VIDEOS);
            // 40000 ms initial timeout, with Volley's default retry count and backoff multiplier.
            sr.setRetryPolicy(new DefaultRetryPolicy(40000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(sr);

        } catch (Exception e) {
            // Errors while building or queueing the request hide the progress bar and show the
            // exception text.
            PBload.setVisibility(View.GONE);
            Toast.makeText(context, ""+e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Loads the subject and module rows (formid 16) into list_modules. It appends without clearing
     * and is called once, from checkIntent.
     */
    private void getSubjects()
    {
        try {

            PBload.setVisibility(View.VISIBLE);

            RequestQueue queue = getRequestQueue();
            StringRequest sr = new StringRequest(Request.Method.POST,
                    URL_QUIZ_ONLY, response -> {
                  Log.d("Response",response);
                PBload.setVisibility(View.GONE);
                try {
                    JSONObject objj = new JSONObject(response);
                    JSONObject jobj = objj.getJSONObject("result_status");

                    if(jobj.getString("code").equals("1")) {

                        JSONArray jArray = objj.getJSONObject("result_details").getJSONArray("transaction");
                        int arraySize = jArray.length();

                        String temp_subject="";
                        for (int i = 0; i < arraySize; i++) {
                            JSONObject Jresult = jArray.getJSONObject(i);

                            // Same consecutive grouping as getVideos: a heading row is added when
                            // subid changes. The heading keeps the subject in the tag_group
                            // fields, and its Model_Master fields are empty.
                            if(!temp_subject.equals(Jresult.getString("subid"))) {
                                temp_subject = Jresult.getString("subid");

                                list_modules.add(new Model_Master( "","", "","")) ;
                                list_modules.get(list_modules.size()-1).tag_group_id=Jresult.getString("subid");
                                list_modules.get(list_modules.size()-1).tag_group_name=Jresult.getString("subname");
                                list_modules.get(list_modules.size()-1).flag_heading=1;
                            }

                            // Module rows keep modid and modname, plus their subject's tag_group
                            // fields, so each row knows its group. The module tap reads id and
                            // name.
                            list_modules.add(new Model_Master(
                                    Jresult.getString("modid"), "",
                                    Jresult.getString("modname"), ""));
                            list_modules.get(list_modules.size()-1).tag_group_id=Jresult.getString("subid");
                            list_modules.get(list_modules.size()-1).tag_group_name=Jresult.getString("subname");
                            list_modules.get(list_modules.size()-1).flag_heading=0;

                        }
                        if(adapter_subjects!=null)
                            adapter_subjects.notifyDataSetChanged();
                    }
                    else {
                        // Unlike the paged fetches, the message is shown on any non-success code.
                        Toast.makeText(context, jobj.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, ""+e.toString(), Toast.LENGTH_SHORT).show();
                }

            }, error -> {
                PBload.setVisibility(View.GONE);
                Toast.makeText(context, "Connection Lost. Try Later..", Toast.LENGTH_SHORT).show();
                Log.d("Error.Response", error.toString());
            }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    // the POST parameters:
                    params.put("formid", "16");
                    params.put("instid",obj_model.id);
                    params.put("keyy","YOUR_API_KEY");
                    params.put("userid",session_userid);
                    params.put("flag_form",String.valueOf(flag_form));

                    return params;
                }
            };
            // No tag is set, so this request cannot be cancelled by tag.
            sr.setRetryPolicy(new DefaultRetryPolicy(40000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(sr);

        } catch (Exception e) {
            PBload.setVisibility(View.GONE);
            Toast.makeText(context, ""+e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Loads the lessons of temp_module_id (formid 38) and appends them to list_lessons, which the
     * module tap has already cleared.
     */
    private void getLessons()
    {

        try {

            PBload.setVisibility(View.VISIBLE);

            RequestQueue queue = getRequestQueue();
            StringRequest sr = new StringRequest(Request.Method.POST,
                    URL_QUIZ_ONLY, response -> {
                 Log.d("Response",response);
                PBload.setVisibility(View.GONE);
                try {
                    JSONObject objj = new JSONObject(response);
                    JSONObject jobj = objj.getJSONObject("result_status");

                    if(jobj.getString("code").equals("1")) {

                        JSONArray jArray = objj.getJSONObject("result_details").getJSONArray("transaction");
                        int arraySize = jArray.length();
                        for (int i = 0; i < arraySize; i++) {
                            JSONObject Jresult = jArray.getJSONObject(i);

                            list_lessons.add(new Model_SubInter(
                                    Jresult.getString("id"),
                                    Jresult.getString("name"),
                                    Jresult.getString("desc"),
                                    ""));

                        }
                        if(adapter_lessons!=null)
                            adapter_lessons.notifyDataSetChanged();
                    }
                    else {
                        Toast.makeText(context, jobj.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, ""+e.toString(), Toast.LENGTH_SHORT).show();
                }

            }, error -> {
                PBload.setVisibility(View.GONE);
                Toast.makeText(context, "Connection Lost. Try Later..", Toast.LENGTH_SHORT).show();
                Log.d("Error.Response", error.toString());
            }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    // the POST parameters:
                    params.put("formid", "38");
                    params.put("instid",obj_model.id);
                    // The module tap sets temp_module_id before calling getLessons, so the request
                    // carries the tapped module.
                    params.put("moduleid",temp_module_id);
                    params.put("userid",session_userid);
                    params.put("flag_form",String.valueOf(flag_form));

                    params.put("keyy","YOUR_API_KEY");
                    return params;
                }
            };
            // Lets the next module tap cancel this request if it is still pending.
            sr.setTag(TAG_LESSONS);
            sr.setRetryPolicy(new DefaultRetryPolicy(40000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(sr);

        } catch (Exception e) {
            PBload.setVisibility(View.GONE);
            Toast.makeText(context, ""+e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Paging state of LVitemsChild, mirroring flag_loading and offset. It is reset by the lesson
     * tap and advanced by its scroll listener.
     */
    private boolean flag_loading_child=false;
    private int offset_child=0;
    /**
     * Same request as getVideos plus lessonid. Kept rows are appended to list_videos_child in
     * server order, with no headings.
     */
    private void getVideosChild()
    {

        try {

            PBload.setVisibility(View.VISIBLE);

            RequestQueue queue = getRequestQueue();
            StringRequest sr = new StringRequest(Request.Method.POST,
                    URL_QUIZ_ONLY, response -> {
                 Log.d("Response",response);
                PBload.setVisibility(View.GONE);
                try {
                    JSONObject objj = new JSONObject(response);
                    JSONObject jobj = objj.getJSONObject("result_status");

                    if(jobj.getString("code").equals("1")) {

                        JSONArray jArray = objj.getJSONObject("result_details").getJSONArray("transaction");
                        int arraySize = jArray.length();
                        for (int i = 0; i < arraySize; i++) {
                            JSONObject Jresult = jArray.getJSONObject(i);
                            // Same filter as in getVideos: && binds tighter than ||, so flag_form
                            // 3 or 6 keeps every row.
                            if(!Jresult.getString("size").equals("-1") &&
                                    (Jresult.getString("transid").equals("1") || Jresult.getString("transid").equals("2")  )
                                    || Jresult.getString("transid").equals("0") || flag_form==3 || flag_form==6) {

                                String converted_url=Jresult.getString("url");

                                if(Jresult.getString("transid").equals("1") || Jresult.getString("transid").equals("2"))
                                    converted_url=A__Functions.get_convertedURL_TrainingFiles(Jresult.getString("url"));

                                list_videos_child.add(new Model_Training_Files(
                                        Jresult.getString("id"),
                                        converted_url,
                                        Jresult.getString("title"),
                                        Jresult.getString("desc"),
                                        Jresult.getString("active"),
                                        Jresult.getString("transid"),
                                        Jresult.getString("modid"),
                                        Jresult.getString("subid"),
                                        Jresult.getString("modname"),
                                        Jresult.getString("subname"),
                                        Jresult.getString("size"),
                                        (Jresult.getInt("flag_access"))
                                        ,Jresult.getString("url"),""));
                            }
                        }

                        // As in getVideos, only a page of exactly 50 raw rows, counted before
                        // filtering, re-arms paging.
                        flag_loading_child=arraySize == 50;

                        if(adapter_intermediate_training_videos_child!=null)
                            adapter_intermediate_training_videos_child.notifyDataSetChanged();
                    }
                    else {
                        // The message is shown only when no files are loaded yet.
                        if(list_videos_child.size()==0)
                            Toast.makeText(context, jobj.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, ""+e.toString(), Toast.LENGTH_SHORT).show();
                }

            }, error -> {
                PBload.setVisibility(View.GONE);
                // Same rollback as getVideos: the failed page is requested again on the next
                // scroll to the end.
                if(offset_child>0){
                    offset_child--;
                    flag_loading_child=true;
                }
                Toast.makeText(context, "Connection Lost. Try Later..", Toast.LENGTH_SHORT).show();
                Log.d("Error.Response", error.toString());
            }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    // the POST parameters:
                    params.put("formid", "36");

                    params.put("keyy","YOUR_API_KEY");
                    params.put("instid",obj_model.id);
                    params.put("offset",String.valueOf(offset_child));
                    params.put("load_limit",String.valueOf(50));

                    params.put("flag_form",String.valueOf(flag_form));
                    params.put("flag_view",flag_view);
                    params.put("userid",session_userid);
                    // temp_lesson_id is set by the lesson tap before this request is queued.
                    params.put("lessonid",temp_lesson_id);

                    return params;
                }
            };
            sr.setTag(TAG_VIDEOS_CHILD);
            sr.setRetryPolicy(new DefaultRetryPolicy(40000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(sr);

        } catch (Exception e) {
            PBload.setVisibility(View.GONE);
            Toast.makeText(context, ""+e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }


    /**
     * Stops the queue's dispatchers so queued requests are no longer processed after this screen
     * is destroyed.
     */
    @Override
    protected void onDestroy() {
        if(requestQueue!=null)
            requestQueue.stop();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
