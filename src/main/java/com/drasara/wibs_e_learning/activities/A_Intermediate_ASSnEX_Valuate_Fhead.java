/*
 * Shows the valuation screen for one assignment or exam. A header gives its topic, total marks and
 * submission date, and two tabs list submitted and not-submitted students. onCreate binds the
 * views, then checkIntent reads the institution, the entry and flag_form from the intent and fills
 * the header. It then builds both fragments with the same argument bundle and attaches them to the
 * ViewPager, whose tabs TLmain takes from it. Nothing is set up when the intent has no extras.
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
import com.drasara.wibs_e_learning.fragments.F_Intermediate_ASSnEX_Valuate_Submitted_Students;
import com.drasara.wibs_e_learning.models.Model_Assignment_N_Exam;
import com.drasara.wibs_e_learning.models.Model_Institution;

import java.util.ArrayList;
import java.util.List;

public class A_Intermediate_ASSnEX_Valuate_Fhead extends AppCompatActivity {



    @BindView(R.id.TLmain)
    TabLayout TLmain;
    @BindView(R.id.VPmain)
    ViewPager VPmain;
    @BindView(R.id.TVheading)
    TextView TVheading;
    @BindView(R.id.TVmarks)
    TextView TVmarks;
    @BindView(R.id.TLaction)
    Toolbar TLaction;

    int flag_form;
    private Model_Assignment_N_Exam obj_assignment;
    Model_Institution obj_model;
    @BindView(R.id.TVtime)
    TextView TVtime;
    //flag_form : 0->assignment, 1->exam

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assignment_valuate);
        ButterKnife.bind(this);
        checkIntent();
    }
    private void checkIntent() {
        if (getIntent()!=null) {
            if (getIntent().getExtras()!=null) {
                Intent intent=getIntent();
                // flag_form defaults to 0 here when missing.
                flag_form=intent.getIntExtra("flag_form",0);
                obj_model=(Model_Institution)intent.getSerializableExtra("obj_model");
                obj_assignment=(Model_Assignment_N_Exam)intent.getSerializableExtra("obj_assignment");
                // The toolbar is installed as the action bar before getSupportActionBar is asked
                // for it to set the elevation.
                setSupportActionBar(TLaction);
                getSupportActionBar().setElevation(4);
                // Values are wrapped in <b> and rendered through Html.fromHtml, so only the value
                // appears bold.
                String string_marks=" Total Marks : <b>"+obj_assignment.marks+"</b>";
                String string_time=" Submission : <b>"+obj_assignment.subdate+"</b>";
                TVheading.setText(obj_assignment.topic);
                TVmarks.setText(Html.fromHtml(string_marks));
                TVtime.setText(Html.fromHtml(string_time));
                // One Bundle is given to both fragments, so each receives the same institution,
                // entry and flag_form.
                Bundle bundle=new Bundle();
                bundle.putSerializable("obj_model",obj_model);
                bundle.putSerializable("obj_assignment",obj_assignment);
                bundle.putInt("flag_form", flag_form);
                fragment_submitted=new F_Intermediate_ASSnEX_Valuate_Submitted_Students(A_Intermediate_ASSnEX_Valuate_Fhead.this);
                fragment_submitted.setArguments(bundle);
                fragment_pending=new F_Intermediate_ASSnEX_Pending_Students(A_Intermediate_ASSnEX_Valuate_Fhead.this);
                fragment_pending.setArguments(bundle);
                // Both fragments exist before setupViewPager adds them; setupWithViewPager then
                // builds the tabs from the adapter's page titles.
                setupViewPager(VPmain);
                TLmain.setupWithViewPager(VPmain);
            }
        }
    }
    F_Intermediate_ASSnEX_Valuate_Submitted_Students fragment_submitted;
    F_Intermediate_ASSnEX_Pending_Students fragment_pending;

    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // Tab titles carry the submitted and pending counts from the entry, for example "Submitted
        // (12)". The order of adding fixes the tab order, submitted first.
        adapter.addFragment(fragment_submitted, "    Submitted (" + obj_assignment.submitted_count + ")");
        adapter.addFragment(fragment_pending, " Not Submitted (" + obj_assignment.pending_count + ")");
        viewPager.setAdapter(adapter);
    }
    /**
     * Keeps fragments and titles in two parallel lists indexed by page position. Pages are added
     * before the adapter is set on the pager, since getCount reads the list size.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();
        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }
        @Override
        public Fragment getItem(int position) {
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
