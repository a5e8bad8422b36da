/*
 * Lists imported multiple-choice questions, each row showing a numbered question, four lettered
 * choices, a mark counter and a collapsible choice panel. getView binds the row, then attaches
 * click handlers that edit list_items in place (raising or lowering the mark, deleting the
 * question or toggling expanded) and call notifyDataSetChanged so every visible row is redrawn
 * from the changed list. The list is held by reference, so these edits are seen by whoever passed
 * it in.
 */
package com.drasara.wibs_e_learning.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasara.wibs_e_learning.OnDataChangeListener;
import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.models.Model_Questionaire_Import;

import java.util.List;
import java.util.Objects;

public class Adapter_Excel_Import extends ArrayAdapter<String> {
    public static class ViewHolder {
        ImageView IVarrow;
        LinearLayout LLchoicelist;
        LinearLayout LLchoice;
        ImageView IVclose;
        TextView TVquestion;
        TextView TVch1;
        TextView TVch2;
        TextView TVch3;
        TextView TVch4;
        TextView[] array_tview;
        TextView TVmarks;
        ImageView IVadd;
        ImageView IVminus;
    }

    private final Context mContext;
    /**
     * Shared with the caller: the click handlers below change marks, flip expanded flags and
     * remove entries directly in this list.
     */
    private final List<Model_Questionaire_Import> list_items;
    OnDataChangeListener mOnDataChangeListener;

    public Adapter_Excel_Import(Context context, List<Model_Questionaire_Import> list_items) {
        super(context, R.layout.xml_listitem_excel);
        mContext = context;
        this.list_items = list_items;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Replaced by the tagged holder when convertView is recycled; only a newly inflated row
        // fills this one.
        ViewHolder view_holder = new ViewHolder();

        if (convertView == null) {
            convertView = Objects.requireNonNull(layoutInflater).inflate(R.layout.xml_listitem_excel, parent, false);

            view_holder.TVquestion = convertView.findViewById(R.id.TVquestion);
            view_holder.TVch1 = convertView.findViewById(R.id.TVch1);
            view_holder.TVch2 = convertView.findViewById(R.id.TVch2);
            view_holder.TVch3 = convertView.findViewById(R.id.TVch3);
            view_holder.TVch4 = convertView.findViewById(R.id.TVch4);
            view_holder.IVclose = convertView.findViewById(R.id.IVclose);
            view_holder.LLchoice = convertView.findViewById(R.id.LLchoices);
            view_holder.LLchoicelist = convertView.findViewById(R.id.LLchoicelist);
            view_holder.IVarrow = convertView.findViewById(R.id.IVarrow);
            view_holder.TVmarks = convertView.findViewById(R.id.TVmarks);
            view_holder.IVadd = convertView.findViewById(R.id.IVadd);
            view_holder.IVminus = convertView.findViewById(R.id.IVminus);
            convertView.setTag(view_holder);
        } else
            view_holder = (ViewHolder) convertView.getTag();

        // Numbering is positional: position 0 shows as "1. ", and after a removal the later
        // questions renumber on the next redraw.
        String question = (position + 1) + ". " + list_items.get(position).question;
        view_holder.TVquestion.setText(question);
        String ch_1 = "A) " + list_items.get(position).ans1;
        String ch_2 = "B) " + list_items.get(position).ans2;
        String ch_3 = "C) " + list_items.get(position).ans3;
        String ch_4 = "D) " + list_items.get(position).ans4;
        view_holder.TVch1.setText(ch_1);
        view_holder.TVch2.setText(ch_2);
        view_holder.TVch3.setText(ch_3);
        view_holder.TVch4.setText(ch_4);
        view_holder.TVmarks.setText(String.valueOf(list_items.get(position).mark));

        // Handlers are set on every getView call, replacing those left from the row's earlier
        // position, so each click acts on the question the row currently shows.
        view_holder.IVadd.setOnClickListener(view -> {
            list_items.get(position).mark = list_items.get(position).mark + 1;
            notifyDataSetChanged();
        });

        view_holder.IVminus.setOnClickListener(view -> {
            // Lowering stops at 1: from mark 2 a click gives 1, and at 1 or below clicks change
            // nothing and trigger no redraw.
            if (list_items.get(position).mark > 1) {
                list_items.get(position).mark = list_items.get(position).mark - 1;
                notifyDataSetChanged();
            }
        });

        // All four choices are reset to the unselected look first, since a recycled row may still
        // highlight a choice from another question.
        view_holder.array_tview = new TextView[]{view_holder.TVch1, view_holder.TVch2, view_holder.TVch3, view_holder.TVch4};

        set_backgroundUnsel(view_holder.array_tview);

        // The first choice whose id equals right_ans_id is highlighted; if none matches, all four
        // stay unselected.
        if (list_items.get(position).right_ans_id == list_items.get(position).id_ans1)
            set_backgroundsel(view_holder.TVch1);
        else if (list_items.get(position).right_ans_id == list_items.get(position).id_ans2)
            set_backgroundsel(view_holder.TVch2);
        else if (list_items.get(position).right_ans_id == list_items.get(position).id_ans3)
            set_backgroundsel(view_holder.TVch3);
        else if (list_items.get(position).right_ans_id == list_items.get(position).id_ans4)
            set_backgroundsel(view_holder.TVch4);

        view_holder.IVclose.setOnClickListener(view -> {
            // Removing shifts later items down one index; the redraw that follows rebinds every
            // visible row with its new position.
            list_items.remove(position);
            notifyDataSetChanged();
        });

        // Expanded rows show the choice list with the arrow at 0 degrees; collapsed ones hide it
        // and turn the arrow to 270 degrees.
        if (list_items.get(position).expanded) {
            view_holder.LLchoicelist.setVisibility(View.VISIBLE);
            view_holder.IVarrow.setRotation(0);
        } else {
            view_holder.LLchoicelist.setVisibility(View.GONE);
            view_holder.IVarrow.setRotation(270);
        }

        // Tapping the choice header flips only this question's flag; the state lives in the model
        // rather than the view, so it survives row recycling.
        view_holder.LLchoice.setOnClickListener(view -> {
            list_items.get(position).expanded = !list_items.get(position).expanded;
            notifyDataSetChanged();
        });

        return convertView;
    }

    @Override
    public int getCount() {
        return list_items.size();
    }

    public void setOnDataChangeListener(OnDataChangeListener onDataChangeListener) {
        mOnDataChangeListener = onDataChangeListener;
    }

    /**
     * Gives each passed view the unselected background and grey text.
     */
    private void set_backgroundUnsel(TextView[] tv) {
        for (TextView textView : tv) {
            textView.setBackground(mContext.getResources().getDrawable(R.drawable.xchoice_unsel));
            textView.setTextColor(mContext.getResources().getColor(R.color.mygrey));
        }
    }

    private void set_backgroundsel(TextView tv) {
        tv.setBackground(mContext.getResources().getDrawable(R.drawable.xchoice_sel_right));
        tv.setTextColor(mContext.getResources().getColor(R.color.white));
    }
}
