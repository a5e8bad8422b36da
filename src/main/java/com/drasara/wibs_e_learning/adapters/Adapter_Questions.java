/*
 * Shows a list of Model_Questionaire items, each as a numbered question with four numbered choices
 * and a close icon. getView recycles rows through a ViewHolder filled by findViewById and kept in
 * the view tag. It resets every choice to the unselected look, then marks the choice whose id
 * equals right_ans_id. Tapping the close icon reports the row's position to the listener set
 * through setOnDataChangeListener.
 */
package com.drasara.wibs_e_learning.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasara.wibs_e_learning.OnDataChangeListener;
import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.models.Model_Questionaire;

import java.util.List;
import java.util.Objects;

public class Adapter_Questions extends ArrayAdapter<String> {

    private final Context mContext;
    private final List<Model_Questionaire> list_items;
    OnDataChangeListener mOnDataChangeListener;

    public Adapter_Questions(Context context, List<Model_Questionaire> mylist) {
        super(context, R.layout.xml_listitem_questions);

        mContext = context;
        list_items = mylist;
    }


    @Override
    public int getCount() {
        return list_items.size();
    }

    /**
     * Gives each choice the unselected background and grey text, wiping any highlight a recycled
     * row carried before one choice is marked.
     */
    private void set_backgroundUnsel(TextView[] arrayTv) {
        for (TextView textView : arrayTv) {
            textView.setBackground(mContext.getResources().getDrawable(R.drawable.xchoice_unsel));
            textView.setTextColor(mContext.getResources().getColor(R.color.mygrey));
        }
    }

    private void set_backgroundsel(TextView tview) {
        tview.setBackground(mContext.getResources().getDrawable(R.drawable.xchoice_sel_right));
        tview.setTextColor(mContext.getResources().getColor(R.color.white));
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = convertView;
        // This fresh holder is kept only when a new row is inflated; for a recycled row it is
        // replaced by the one in the tag.
        ViewHolder holder = new ViewHolder();

        if (rowView == null) {

            //inflate view
            rowView = Objects.requireNonNull(inflater).inflate(R.layout.xml_listitem_questions, parent, false);

            // The six views are looked up once per inflated row and reused through the tag
            // afterwards.
            holder.TVquestion = rowView.findViewById(R.id.TVquestion);
            holder.TVch1 = rowView.findViewById(R.id.TVch1);
            holder.TVch2 = rowView.findViewById(R.id.TVch2);
            holder.TVch3 = rowView.findViewById(R.id.TVch3);
            holder.TVch4 = rowView.findViewById(R.id.TVch4);
            holder.IVclose = rowView.findViewById(R.id.IVclose);

            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        // The number shown is the model's current field, not the position: current 3 puts "3. "
        // before the question text.
        String question = list_items.get(position).current + ". " + list_items.get(position).question;
        holder.TVquestion.setText(question);

        String ans1 = "1) "+list_items.get(position).ans1;
        String ans2 = "2) "+list_items.get(position).ans2;
        String ans3 = "3) "+list_items.get(position).ans3;
        String ans4 = "4) "+list_items.get(position).ans4;

        holder.TVch1.setText(ans1);
        holder.TVch2.setText(ans2);
        holder.TVch3.setText(ans3);
        holder.TVch4.setText(ans4);

        holder.array_tview = new TextView[]{holder.TVch1, holder.TVch2, holder.TVch3, holder.TVch4};

        set_backgroundUnsel(holder.array_tview);

        // Only the first matching choice id is highlighted, and if right_ans_id equals none of the
        // four ids all choices stay unselected; for example, right_ans_id equal to id_ans3 leaves
        // choices 1, 2 and 4 grey and marks choice 3.
        if(list_items.get(position).right_ans_id==list_items.get(position).id_ans1){
            set_backgroundsel(holder.TVch1);
        }else if(list_items.get(position).right_ans_id==list_items.get(position).id_ans2){
            set_backgroundsel(holder.TVch2);
        }else if(list_items.get(position).right_ans_id==list_items.get(position).id_ans3){
            set_backgroundsel(holder.TVch3);
        }else if(list_items.get(position).right_ans_id==list_items.get(position).id_ans4){
            set_backgroundsel(holder.TVch4);
        }

        // The listener is set on every bind so a recycled row reports its current position, with
        // the constant 0; without a listener the tap does nothing.
        holder.IVclose.setOnClickListener(view -> {
            if (mOnDataChangeListener != null) {
                mOnDataChangeListener.onDataChanged_POS(position, 0);
            }
        });

        return rowView;
    }

    public void setOnDataChangeListener(OnDataChangeListener listener) {
        mOnDataChangeListener = listener;
    }

    public static class ViewHolder {

        TextView TVquestion;
        TextView TVch1;
        TextView TVch2;
        TextView TVch3;
        TextView TVch4;
        TextView [] array_tview;
        ImageView IVclose;
    }
}
