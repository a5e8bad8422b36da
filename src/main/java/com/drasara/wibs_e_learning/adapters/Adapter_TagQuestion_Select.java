/*
 * Shows a list of imported questions, each row giving the numbered question, four lettered
 * choices, its marks and a tick image for whether the question is selected. The row count comes
 * from getCount over the supplied list rather than from the base adapter, and getView fills each
 * row from the item at its position. Rows are reused through a ViewHolder stored as the view tag,
 * so every visual state (highlight, visibility, tick) is set again on each bind. The correct
 * choice is highlighted by first resetting all four choices and then marking the one whose id
 * matches the right answer.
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

public class Adapter_TagQuestion_Select extends ArrayAdapter<String> {

    private final Context mContext;
    /**
     * Question models read by getCount and getView; the adapter keeps the caller's list object
     * itself rather than a copy.
     */
    private final List<Model_Questionaire_Import> list_items;
    OnDataChangeListener mOnDataChangeListener;

    public Adapter_TagQuestion_Select(Context context, List<Model_Questionaire_Import> values) {
        super(context, R.layout.xml_listitem_tag_question);
        this.mContext = context;
        this.list_items = values;

    }


// CUSTOM VIEW HOLDER CLASS
    public static class ViewHolder {
        TextView TVquestion, TVmarks;
        TextView TVch1, TVch2, TVch3, TVch4;
        /**
         * Filled in getView with the four choice views in A to D order so they can be reset
         * together in one loop.
         */
        TextView[] array_tview;
        LinearLayout LLchoicelist;

        ImageView IVselection;
    }

// COUNTER
    @Override
    public int getCount() {
        // The base adapter was built without items, so the count must come from list_items;
        // returning the base count would show no rows at all.
        return list_items.size();
    }


// LISTVIEW BIND DATA
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder = new ViewHolder();

        // A new row is inflated and its views looked up once; a recycled row instead reuses the
        // holder kept in its tag.
        if (convertView == null) {
            convertView = Objects.requireNonNull(inflater).inflate(R.layout.xml_listitem_tag_question, parent, false);

            holder.TVquestion = convertView.findViewById(R.id.TVquestion);
            holder.TVch1 = convertView.findViewById(R.id.TVch1);
            holder.TVch2 = convertView.findViewById(R.id.TVch2);
            holder.TVch3 = convertView.findViewById(R.id.TVch3);
            holder.TVch4 = convertView.findViewById(R.id.TVch4);

            holder.IVselection = convertView.findViewById(R.id.IVselection);
            holder.LLchoicelist = convertView.findViewById(R.id.LLchoicelist);

            holder.TVmarks = convertView.findViewById(R.id.TVmarks);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Numbering is one-based: position 0 shows "1. " followed by the question text.
        String question = (position+1) + ". " +  list_items.get(position).question;
        holder.TVquestion.setText(question);

        String ch1 ="A) " +  list_items.get(position).ans1;
        String ch2 = "B) " +  list_items.get(position).ans2;
        String ch3 ="C) " +  list_items.get(position).ans3;
        String ch4 ="D) " +  list_items.get(position).ans4;

        holder.TVch1.setText(ch1);
        holder.TVch2.setText(ch2);
        holder.TVch3.setText(ch3);
        holder.TVch4.setText(ch4);

        // Singular only when mark equals 1: mark 1 gives "(1 Mark)", mark 3 gives "(3 Marks)" and
        // mark 0 gives "(0 Marks)".
        String word = (list_items.get(position).mark==1) ? " Mark)" : " Marks)";
        String marks = "(" + list_items.get(position).mark  + word;
        holder.TVmarks.setText(marks);

        // Highlight the right answer
        holder.array_tview = new TextView[]{ holder.TVch1,holder.TVch2,holder.TVch3,holder.TVch4 };
        // Every choice is reset first because a recycled row may still show the previous
        // question's highlight; then at most one choice, the first whose id equals right_ans_id,
        // is marked, and if none match all four stay plain.
        set_backgroundUnsel(holder.array_tview) ;
        if (list_items.get(position).right_ans_id == list_items.get(position).id_ans1) {
            set_backgroundsel(holder.TVch1);}
        else if (list_items.get(position).right_ans_id == list_items.get(position).id_ans2) {
            set_backgroundsel(holder.TVch2);}
        else if (list_items.get(position).right_ans_id == list_items.get(position).id_ans3) {
            set_backgroundsel(holder.TVch3);}
        else if (list_items.get(position).right_ans_id == list_items.get(position).id_ans4) {
            set_backgroundsel(holder.TVch4);}

        // Choices are shown only for expanded items; otherwise the whole choice list is removed
        // from the layout.
        if(list_items.get(position).expanded) {
            holder.LLchoicelist.setVisibility(View.VISIBLE);
        } else {
            holder.LLchoicelist.setVisibility(View.GONE);
        }

        // Set in both branches so a recycled row never keeps the tick of the question it showed
        // before.
        if (list_items.get(position).selectedQuestion) {
            holder.IVselection.setImageDrawable(mContext.getResources().getDrawable(R.drawable.tick_selected));
        }else{
            holder.IVselection.setImageDrawable(mContext.getResources().getDrawable(R.drawable.tick_unselected));
        }


        return convertView;
    }

    public void setOnDataChangeListener(OnDataChangeListener onDataChangeListener){
        mOnDataChangeListener = onDataChangeListener;
    }





    ///////////////////////////Custom function//////////////////////////////////

    private void set_backgroundUnsel(TextView[] array_tview) {
        // Gives each choice the unselected background and grey text.
        for (TextView tv:array_tview) {
            tv.setBackground(mContext.getResources().getDrawable(R.drawable.xchoice_unsel));
            tv.setTextColor(mContext.getResources().getColor(R.color.mygrey));
        }
    }

    private void set_backgroundsel(TextView tview) {
        // Gives one choice the right-answer background with white text.
        tview.setBackground(mContext.getResources().getDrawable(R.drawable.xchoice_sel_right));
        tview.setTextColor(mContext.getResources().getColor(R.color.white));
    }

}
