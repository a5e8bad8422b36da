/*
 * Shows the report for one assignment or exam: a header with its topic, total marks and submission
 * date, over two tabs listing students who submitted and students who did not. checkIntent reads
 * the institution, the item and flag_form from the intent, fills the header, and builds both
 * fragments with the same argument bundle. setupViewPager then adds the fragments in order, and
 * the tab layout takes its tabs from the pager.
 */
package com.drasara.wibs_e_learning.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.fragments.F_Intermediate_ASSnEX_Pending_Students;
import com.drasara.wibs_e_learning.fragments.F_Intermediate_ASSnEX_Report_Submitted_Students;
import com.drasara.wibs_e_learning.models.Model_Assignment_N_Exam;
import com.drasara.wibs_e_learning.models.Model_Institution;

import java.util.ArrayList;
import java.util.List;

public class A_Intermediate_ASSnEX_Report_Child_Fhead extends AppCompatActivity {
    @BindView(R.id.TLaction) Toolbar TLaction;
    @BindView(R.id.TLmain) TabLayout TLmain;
    @BindView(R.id.VPmain) ViewPager VPmain;
    @BindView(R.id.TVheading) TextView TVheading;
    @BindView(R.id.TVmarks) TextView TVmarks;
    @BindView(R.id.TVtime) TextView TVtime;

    /**
     * Defaults to 0 when the extra is missing, and is passed on to both fragments.
     */
    int flag_form;
    Model_Institution obj_model;
    /**
     * Read directly for the header and the tab titles, so the intent must carry it whenever it has
     * extras.
     */
    private Model_Assignment_N_Exam obj_assignment;

    F_Intermediate_ASSnEX_Report_Submitted_Students fragment_submitted;
    F_Intermediate_ASSnEX_Pending_Students fragment_pending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assignment_report_child);

        ButterKnife.bind(this);

        checkIntent();
    }

    private void checkIntent() {
        if(getIntent()!=null && getIntent().getExtras() != null){
            Intent intent = getIntent();
            flag_form = intent.getIntExtra("flag_form",0);
            obj_model = (Model_Institution) intent.getSerializableExtra("obj_model");

            obj_assignment = (Model_Assignment_N_Exam) intent.getSerializableExtra("obj_assignment");

            // The toolbar becomes the action bar first, so the elevation call applies to it.
            setSupportActionBar(TLaction);
            getSupportActionBar().setElevation(4.0f);

            // Marks and date are wrapped in bold HTML; for example, marks "20" becomes " Total
            // Marks : <b>20</b>".
            String marks_message = " Total Marks : <b>"+ obj_assignment.marks+"</b>";
            String time_message = " Submission : <b>"+ obj_assignment.subdate+"</b>";

            TVheading.setText(obj_assignment.topic);
            TVmarks.setText(Html.fromHtml(marks_message));
            TVtime.setText(Html.fromHtml(time_message));

            // A single Bundle instance is set as the arguments of both fragments.
            Bundle args = new Bundle();
            args.putSerializable("obj_model", obj_model);
            args.putSerializable("obj_assignment", obj_assignment);
            args.putInt("flag_form", flag_form);

            // Each fragment gets the activity through its constructor as well as the arguments.
            fragment_submitted = new F_Intermediate_ASSnEX_Report_Submitted_Students(A_Intermediate_ASSnEX_Report_Child_Fhead.this);
            fragment_submitted.setArguments(args);

            fragment_pending = new F_Intermediate_ASSnEX_Pending_Students(A_Intermediate_ASSnEX_Report_Child_Fhead.this);
            fragment_pending.setArguments(args);

            // setupViewPager reads the two fragment fields, so it must run after they are created.
            // The tabs are attached after the adapter is set, so they take their titles from
            // getPageTitle.
            setupViewPager(VPmain);
            TLmain.setupWithViewPager(VPmain);
        }
    }

    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        // The counts are inserted into the tab titles as they are, for example submitted_count
        // "12" gives "    Submitted (12)", leading spaces included.
        adapter.addFragment(fragment_submitted, "    Submitted ("+obj_assignment.submitted_count+")");
        adapter.addFragment(fragment_pending, " Not Submitted ("+obj_assignment.pending_count+")");

        viewPager.setAdapter(adapter);
    }
    /**
     * Keeps fragments and titles in two parallel lists indexed by page position. addFragment
     * appends to both lists, which keeps them aligned, and every page must be added before the
     * adapter is set on the pager.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();
        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }
        @Override
        public Fragment getItem(int position) {
            // Position runs from 0 to getCount() - 1; here 0 is the submitted tab and 1 the
            // not-submitted tab.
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
