/*
 * Builds a two-tab screen, "Not Assigned" and "Assigned", where both tab fragments receive one
 * argument bundle built from the launching intent. onCreate binds the views and then calls
 * checkIntent. That method reads the institution model and flag_form, copies the single item extra
 * chosen by the flag into the bundle, and takes that item's name, title or topic for the action
 * bar title. It sets up the pager and tabs only when the intent carries extras, so an activity
 * started without extras shows no tabs.
 */
package com.drasara.wibs_e_learning.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.fragments.F_BatchTagg_Assigned;
import com.drasara.wibs_e_learning.fragments.F_BatchTagg_NotAssigned;
import com.drasara.wibs_e_learning.models.Model_Assignment_N_Exam;
import com.drasara.wibs_e_learning.models.Model_Exam;
import com.drasara.wibs_e_learning.models.Model_Institution;
import com.drasara.wibs_e_learning.models.Model_LiveClass;
import com.drasara.wibs_e_learning.models.Model_Master;
import com.drasara.wibs_e_learning.models.Model_Student;
import com.drasara.wibs_e_learning.models.Model_Training_Files;

import java.util.ArrayList;
import java.util.List;

public class A_Intermediate_Tag_Batch_Head extends AppCompatActivity {

    @BindView(R.id.TLmain)    TabLayout TLmain;
    @BindView(R.id.VPmain)    ViewPager VPmain;

    /**
     * Both fragments are created in checkIntent and handed to the pager adapter in setupViewPager,
     * so they stay null if there are no extras.
     */
    F_BatchTagg_NotAssigned fragnment_notAssigned;
    F_BatchTagg_Assigned fragment_assigned;

    Model_Institution obj_model;
    Model_Exam obj_exam;
    Model_Training_Files obj_video;
    Model_Assignment_N_Exam obj_assignment,obj_offlineExam,obj_questionbank;
    Model_LiveClass obj_liveclass;
    Model_Master obj_class;
    Model_Student obj_user;

    /**
     * Holds 0 when the intent has no "flag_form" int, and then no item branch below matches.
     */
    int flag_form;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intermediate_fraghead);
        ButterKnife.bind(this);
        checkIntent();
    }

    private void checkIntent() {
        if (getIntent()!=null && getIntent().getExtras()!=null){
            Intent intent = getIntent();
            obj_model  = (Model_Institution) intent.getSerializableExtra("obj_model");
            flag_form  = intent.getIntExtra("flag_form",0);  // 1-exam 2-video 3-assignment 4-live class 5-student 6-offline exam 7-question bank

            // One bundle is filled here and handed to both fragments, so both tabs see the same
            // institution, flag and item.
            Bundle bundle = new Bundle();
            bundle.putSerializable("obj_model",obj_model);
            bundle.putInt("flag_form",flag_form);
            // Needs flag_form 1 to 7 with a non-null matching extra; any other value leaves name
            // empty and the title empty.
            String name ="";
            if (flag_form==1){
                obj_exam  = (Model_Exam) intent.getSerializableExtra("obj_exam");
                bundle.putSerializable("obj_exam",obj_exam);
                name = obj_exam.name;
            }else if(flag_form==2){
                obj_video  = (Model_Training_Files) intent.getSerializableExtra("obj_video");
                bundle.putSerializable("obj_video",obj_video);
                name = obj_video.title;
            }else if(flag_form==3) {
                obj_assignment = (Model_Assignment_N_Exam) intent.getSerializableExtra("obj_assignment");
                bundle.putSerializable("obj_assignment", obj_assignment);
                name = obj_assignment.topic;
            }else if(flag_form==4) {
                obj_liveclass = (Model_LiveClass) intent.getSerializableExtra("obj_liveclass");
                bundle.putSerializable("obj_liveclass", obj_liveclass);
                name = obj_liveclass.topic;
            }else if(flag_form==5) {
                obj_user = (Model_Student) intent.getSerializableExtra("obj_user");
                bundle.putSerializable("obj_user", obj_user);
                name = obj_user.name;
            } else if(flag_form==6)
            {
                obj_offlineExam = (Model_Assignment_N_Exam) intent.getSerializableExtra("obj_offlineExam");
                bundle.putSerializable("obj_offlineExam", obj_offlineExam);
                name = obj_offlineExam.topic.toUpperCase();
            }else if(flag_form==7)
            {
                obj_questionbank = (Model_Assignment_N_Exam) intent.getSerializableExtra("obj_questionbank");
                bundle.putSerializable("obj_questionbank", obj_questionbank);
                name = obj_questionbank.topic.toUpperCase();
            }
            // Capitalises only the first character and lowercases the rest, so "eXAM one" becomes
            // "Exam one". For flags 6 and 7 the topic is already uppercased, so "MID TERM" still
            // ends as "Mid term".
            String mName = name.isEmpty() ? name : ""+name.substring(0, 1).toUpperCase() + name.substring(1).toLowerCase(); //Concatenating first character to uppercase with rest of the String.
            getSupportActionBar().setTitle(mName);

            // Only institutions whose institype is "1" also pass a class extra. It goes into the
            // bundle before the bundle is handed to the fragments, and obj_model must be present
            // here because it is dereferenced.
            if (obj_model.institype.equals("1")){
                obj_class = (Model_Master) intent.getSerializableExtra("obj_class");
                bundle.putSerializable("obj_class", obj_class);
            }

            fragnment_notAssigned = new F_BatchTagg_NotAssigned(this);
            fragnment_notAssigned.setArguments(bundle);
            fragment_assigned = new F_BatchTagg_Assigned(this);
            fragment_assigned.setArguments(bundle);
            setupViewPager(VPmain);
            // Runs after the adapter is set, so the tabs take their labels from the adapter's
            // getPageTitle.
            TLmain.setupWithViewPager(VPmain);
        }
    }

    /**
     * The order of the addFragment calls fixes the tab positions: "Not Assigned" is position 0 and
     * "Assigned" is position 1. The extra spaces in the labels are kept as they are.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(fragnment_notAssigned, " Not Assigned "   );
        adapter.addFragment(fragment_assigned,    "        Assigned  "  );
        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps fragments and titles in two parallel lists. addFragment appends to both together, so
     * index i in each list describes the same page.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }
        @Override
        public Fragment getItem(int position) {
            // The pager asks only for positions 0 to getCount()-1. Here that is 0 or 1, so the
            // list lookup stays in range.
            return mFragmentList.get(position);
        }
        @Override
        public int getCount() {
            return mFragmentList.size();
        }
        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
