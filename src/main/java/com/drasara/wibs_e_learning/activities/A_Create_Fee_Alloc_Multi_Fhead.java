/*
 * Shows one fee head for one batch as two swipeable tabs: "Not Allocated" and "Allocated". It
 * reads the institution, batch and fee models from the intent and titles the toolbar with the fee
 * and batch names. It then gives both fragments one shared Bundle of those models and registers
 * them, in tab order, with a pager adapter linked to the TabLayout. Without extras, neither the
 * fragments nor the pager are created.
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
import com.drasara.wibs_e_learning.fragments.F_Fee_Alloc;
import com.drasara.wibs_e_learning.fragments.F_Fee_Alloc_Pending;
import com.drasara.wibs_e_learning.models.Model_Institution;
import com.drasara.wibs_e_learning.models.Model_Master;

import java.util.ArrayList;
import java.util.List;

public class A_Create_Fee_Alloc_Multi_Fhead extends AppCompatActivity {

    @BindView(R.id.TLmain)
    TabLayout TLmain;
    @BindView(R.id.VPmain)
    ViewPager VPmain;

    F_Fee_Alloc_Pending fragment_pending;
    F_Fee_Alloc fragment_allocated;

    Model_Institution obj_model;
    Model_Master obj_batch, obj_fee;


    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState) ;
        setContentView (R.layout.activity_intermediate_fraghead) ;
        ButterKnife.bind (this);
        checkIntent ();
    }

    private void checkIntent () {
        Intent intent = getIntent ();
        /* MODEL CLASSES GETTING */
        Bundle bundle;
        if (intent != null) {
            if (getIntent ().getExtras () != null) {
                intent = getIntent ();
                obj_model = (Model_Institution) intent.getSerializableExtra ("obj_model");
                obj_batch = (Model_Master) intent.getSerializableExtra ("obj_batch");
                obj_fee = (Model_Master) intent.getSerializableExtra ("obj_fee");

                // Uses obj_fee and obj_batch without null checks, so the intent must carry both.
                String title = obj_fee.name.toUpperCase() + " - " + obj_batch.name.toUpperCase();
                getSupportActionBar().setTitle(title);

                System.out.println("batch - " + obj_batch.id);
                System.out.println("fee - " + obj_fee.id);

                // The two fragments receive the same Bundle instance, not separate copies.
                bundle = new Bundle ();
                bundle.putSerializable ("obj_model", obj_model);
                bundle.putSerializable ("obj_batch", obj_batch);
                bundle.putSerializable ("obj_fee", obj_fee);
                fragment_pending = new F_Fee_Alloc_Pending (this);
                fragment_pending.setArguments (bundle);

                fragment_allocated = new F_Fee_Alloc (this);
                fragment_allocated.setArguments (bundle);

                setupViewPager(VPmain);
                TLmain.setupWithViewPager(VPmain);

            }
        }
    }



    /**
     * The order of addFragment calls sets the tab order, so index 0 is the not-allocated list. All
     * fragments must be added before setAdapter, because getCount reads the list size.
     */
    private void setupViewPager (ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter (getSupportFragmentManager ());
        adapter.addFragment (fragment_pending, " Not Allocated ");
        adapter.addFragment (fragment_allocated, "        Allocated  ");
        viewPager.setAdapter (adapter);
    }

    /**
     * Keeps fragments and titles in two parallel lists, so the same index gives a page and its tab
     * label.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<> ();
        private final List<String> mFragmentTitleList = new ArrayList<> ();

        public ViewPagerAdapter (FragmentManager fm) {
            super (fm);
        }

        @Override
        public Fragment getItem (int position) {
            return mFragmentList.get (position);
        }

        @Override
        public int getCount () {
            return mFragmentList.size ();
        }

        public void addFragment (Fragment fragment, String title) {
            mFragmentList.add (fragment);
            mFragmentTitleList.add (title);
        }

        @Override
        public CharSequence getPageTitle (int position) {
            return mFragmentTitleList.get (position);
        }
    }
}
