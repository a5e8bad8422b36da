/*
 * Shows the assignment or exam report for one subject as two tabs, published and not published.
 * onCreate inflates the layout, binds views, then reads the launching intent. From the intent it
 * builds two copies of the same report fragment that differ only in their flag_publish argument,
 * and places them in a pager whose tabs are linked to the tab strip. The intent must carry
 * obj_subject, since the tab titles read its published and not_published counts.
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
import com.drasara.wibs_e_learning.fragments.F_Intermediate_ASSnEX_Report;
import com.drasara.wibs_e_learning.models.Model_Institution;
import com.drasara.wibs_e_learning.models.Model_SubInter;

import java.util.ArrayList;
import java.util.List;

public class A_Intermediate_ASSnEX_Report_Fhead extends AppCompatActivity {

    @BindView(R.id.TLmain)
    TabLayout TLmain;
    @BindView(R.id.VPmain)
    ViewPager VPmain;

    /**
     * 0 means assignments and 1 means exams. It picks the action bar title and is passed through
     * to both fragments.
     */
    int flag_form;
    Model_Institution obj_model;
    Model_SubInter obj_subject;

    F_Intermediate_ASSnEX_Report fragment_published;
    F_Intermediate_ASSnEX_Report fragment_notPublished;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assignment_report);
        ButterKnife.bind(this);
        checkIntent();
    }

    private void checkIntent() {
        // Without extras nothing below runs, so the pager gets no adapter and shows no tabs.
        if(getIntent() != null && getIntent().getExtras() != null){
            Intent intent = getIntent();
            flag_form = intent.getIntExtra("flag_form", 0);
            obj_model = (Model_Institution) intent.getSerializableExtra("obj_model");
            obj_subject = (Model_SubInter) intent.getSerializableExtra("obj_subject");
            // Any flag_form value other than 0 or 1 keeps the activity's default title.
            if(flag_form == 0){//Assignment
                getSupportActionBar().setTitle("Assignments");
            }else if(flag_form == 1){//Exam
                getSupportActionBar().setTitle("Exams");
            }
            //Send Fragment Arguments
            Bundle sentData_published = new Bundle();
            sentData_published.putSerializable("obj_model", obj_model);
            sentData_published.putSerializable("obj_subject", obj_subject);
            // The two bundles are identical except for this string: "1" here for the published tab
            // and "0" below for the not published one.
            sentData_published.putString("flag_publish", "1");
            sentData_published.putInt("flag_form", flag_form);

            Bundle sentData_notPublished = new Bundle();
            sentData_notPublished.putSerializable("obj_model", obj_model);
            sentData_notPublished.putSerializable("obj_subject", obj_subject);
            sentData_notPublished.putString("flag_publish", "0");
            sentData_notPublished.putInt("flag_form", flag_form);

            fragment_published = new F_Intermediate_ASSnEX_Report(this);
            fragment_published.setArguments(sentData_published);
            fragment_notPublished = new F_Intermediate_ASSnEX_Report(this);
            fragment_notPublished.setArguments(sentData_notPublished);

            // The adapter must be set on the pager before setupWithViewPager, which builds one tab
            // per page from the adapter's page titles.
            setupViewPager(VPmain);
            TLmain.setupWithViewPager(VPmain);
        }
    }

    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // Published is page 0 and Not Published is page 1. With a published count of "3", the
        // first tab reads "    Published (3)".
        adapter.addFragment(this.fragment_published, "    Published ("+obj_subject.published+")");
        adapter.addFragment(this.fragment_notPublished, " Not Published ("+obj_subject.not_published+")");
        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps fragments and titles in two parallel lists. addFragment appends to both, so the same
     * position indexes a fragment and its title.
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
