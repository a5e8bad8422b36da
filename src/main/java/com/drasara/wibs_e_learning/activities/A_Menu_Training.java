/*
 * Shows a fixed, sorted list of training menu entries and opens a different screen for each tapped
 * entry. onCreate builds the list and its adapter first, then reads the "obj_model" extra. Each
 * click handler reads obj_model only when it runs, so it gets the value set by checkIntent and
 * passes it on, along with a "flag_form" number for some screens.
 */
package com.drasara.wibs_e_learning.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.adapters.Adapter_Menu2;
import com.drasara.wibs_e_learning.models.Model_Institution;
import com.drasara.wibs_e_learning.models.Model_Menu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class A_Menu_Training extends AppCompatActivity
{
    /**
     * Bound by ButterKnife.bind in onCreate, so it is null before that call and setNormals must
     * run after it.
     */
    @BindView(R.id.LVnormals)
    ListView LVnormals;

    Adapter_Menu2 adapter_menu2;
    Model_Institution obj_model;

    /**
     * Filled once by setNormals and then shared by the adapter and the click listener, which index
     * into it by list position.
     */
    final List<Model_Menu> list_menu = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training);
        ButterKnife.bind(this);

        setNormals();
        // Runs after setNormals, which is harmless because the click handlers read obj_model only
        // when an item is tapped.
        checkIntent();
    }

    private void checkIntent()
    {
        if (getIntent() != null && getIntent().getExtras() != null)
        {
            // Stays null when the intent has no extras, and that null is then passed on unchanged
            // by every click handler.
            obj_model   = (Model_Institution) getIntent().getSerializableExtra("obj_model");
            // The title is set only when the intent carries extras; otherwise the action bar keeps
            // its default title.
            Objects.requireNonNull(getSupportActionBar()).setTitle("Training");
        }
    }

    private void setNormals()
    {
        list_menu.add(new Model_Menu(1, "Start Quiz", R.drawable.menu_exam_create,1, "Attend training quiz"));
        list_menu.add(new Model_Menu(2, "Training Class", R.drawable.menu_live,2, "Attend videos classes and download files"));
        list_menu.add(new Model_Menu(3, "Assignments", R.drawable.menu_assignments,3, "View & submit Assignments"));
        list_menu.add(new Model_Menu(4, "Live Class", R.drawable.menu_live_class,4, "Attend live classes"));
        list_menu.add(new Model_Menu(5, "Offline Exams", R.drawable.menu_exam,5, "View & submit Exams"));
        list_menu.add(new Model_Menu(6, "Question Banks", R.drawable.menu_question_bank,6, "View Question Banks"));
        list_menu.add(new Model_Menu(7, "Quiz Ranklist", R.drawable.menu_quiz,7, "View Quiz Ranklist"));

        // Sorts in place by formPrior, ascending, with compareTo, so every entry needs a non-null
        // formPrior; the list position then no longer has to match insertion order.
        Collections.sort(list_menu, (menu1, menu2) -> menu1.formPrior.compareTo(menu2.formPrior));

        adapter_menu2   = new Adapter_Menu2(this, list_menu);
        LVnormals.setAdapter(adapter_menu2);

        LVnormals.setOnItemClickListener((parent, view, position, id) ->
        {
            Intent intent;

            // Routing checks formIDloc rather than the click position, so reordering by formPrior
            // does not send a tap to the wrong screen; an id outside 1 to 7 does nothing.
            if (list_menu.get(position).formIDloc == 1)
            {
                intent  = new Intent(this, A_Quiz.class);
                intent.putExtra("obj_model", obj_model);
                startActivity(intent);
            }
            else if (list_menu.get(position).formIDloc == 2)
            {
                intent  = new Intent(this, A_Intermediate_FileList_Multi.class);
                intent.putExtra("obj_model", obj_model);
                // Only some targets get a "flag_form" extra: 2 for this one, assignments and
                // offline exams, and 3 for live class and question banks.
                intent.putExtra("flag_form", 2);
                startActivity(intent);
            }
            else if (list_menu.get(position).formIDloc == 3)
            {
                intent  = new Intent(this, A_Intermediate_AssignmentList.class);
                intent.putExtra("obj_model", obj_model);
                intent.putExtra("flag_form", 2);
                startActivity(intent);
            }
            else if (list_menu.get(position).formIDloc == 4)
            {
                intent  = new Intent(this, A_Intermediate_LiveClass.class);
                intent.putExtra("obj_model", obj_model);
                intent.putExtra("flag_form", 3);
                startActivity(intent);
            }
            else if (list_menu.get(position).formIDloc == 5)
            {
                intent  = new Intent(this, A_Intermediate_OfflineExam.class);
                intent.putExtra("obj_model", obj_model);
                intent.putExtra("flag_form", 2);
                startActivity(intent);
            }
            else if (list_menu.get(position).formIDloc == 6)
            {
                intent  = new Intent(this, A_Intermediate_QuestionBankList.class);
                intent.putExtra("obj_model", obj_model);
                intent.putExtra("flag_form", 3);
                startActivity(intent);
            }
            else if (list_menu.get(position).formIDloc == 7)
            {
                // Like the quiz entry, the ranklist screen gets only "obj_model" and no
                // "flag_form".
                intent  = new Intent(this, A_Quiz_Ranklist_Student.class);
                intent.putExtra("obj_model", obj_model);
                startActivity(intent);
            }
        });
    }
}
