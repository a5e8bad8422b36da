/*
 * Renders each question as a row with its text and four lettered choices, and marks the answer
 * given against the correct one. getView reuses a row's ViewHolder through the view tag and first
 * resets all four choices to the unselected look. It then styles the chosen choice from
 * sel_ans_id, id_ans1..id_ans4 and right_ans_id, and shows the marker beside the correct choice
 * where needed. A tap on a choice goes to the registered OnDataChangeListener only while the
 * question is unanswered (sel_ans_id 0), so the caller must update the model and refresh the list
 * itself.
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

public class Adapter_Questions_Scrollable extends ArrayAdapter<String> {

    private final Context mContext;
    /**
     * Kept as passed in, not copied, so changes the caller makes to this list show up once the
     * adapter redraws.
     */
    private final List<Model_Questionaire> list_items;
    /**
     * Stays null until setOnDataChangeListener is called, and choice taps are ignored while it is
     * null.
     */
    OnDataChangeListener mOnDataChangeListener;
    /**
     * When true, unanswered questions also show the marker beside their correct choice.
     */
    private final boolean flag_report;

    public void setOnDataChangeListener(OnDataChangeListener onDataChangeListener){
        mOnDataChangeListener = onDataChangeListener;
    }

    public Adapter_Questions_Scrollable(Context context, List<Model_Questionaire> list, boolean flag_report) {
        super(context, R.layout.xml_listitem_scrollable_items);
        mContext = context;
        this.flag_report = flag_report;
        list_items = list;
    }

    @Override
    public int getCount() {
        // The row count comes from list_items, because the superclass constructor was given no
        // items to count.
        return list_items.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater =
                (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // When a recycled row arrives, this fresh holder is dropped and replaced by the one stored
        // in the row's tag.
        ViewHolder holder = new ViewHolder();

        if(convertView == null){

            convertView = Objects.requireNonNull(inflater).inflate(R.layout.xml_listitem_scrollable_items, parent, false);

            holder.TVquestion = convertView.findViewById(R.id.TVquestion);

            holder.TVch1 = convertView.findViewById(R.id.TVch1);
            holder.TVch2 = convertView.findViewById(R.id.TVch2);
            holder.TVch3 = convertView.findViewById(R.id.TVch3);
            holder.TVch4 = convertView.findViewById(R.id.TVch4);

            holder.IVch1 = convertView.findViewById(R.id.IVch1);
            holder.IVch2 = convertView.findViewById(R.id.IVch2);
            holder.IVch3 = convertView.findViewById(R.id.IVch3);
            holder.IVch4 = convertView.findViewById(R.id.IVch4);

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // The number shown comes from the model's current field, not from the row position.
        String question = list_items.get(position).current + ". " + list_items.get(position).question;
        holder.TVquestion.setText(question);

        String ans1 = "A) " + list_items.get(position).ans1;
        String ans2 = "B) " + list_items.get(position).ans2;
        String ans3 = "C) " + list_items.get(position).ans3;
        String ans4 = "D) " + list_items.get(position).ans4;

        holder.TVch1.setText(ans1);
        holder.TVch2.setText(ans2);
        holder.TVch3.setText(ans3);
        holder.TVch4.setText(ans4);

        holder.array_tview = new TextView[]{holder.TVch1, holder.TVch2, holder.TVch3, holder.TVch4};
        holder.array_iview = new ImageView[]{holder.IVch1, holder.IVch2, holder.IVch3, holder.IVch4};
        // A recycled row may still carry another question's highlight or marker, so every choice
        // is reset before this question's state is applied.
        set_backgroundUnsel(holder.array_tview, holder.array_iview);

        // The selected choice is found by comparing ids. For example, with sel_ans_id 12, id_ans2
        // 12 and right_ans_id 12, TVch2 gets the right style. If right_ans_id were 14, TVch2 would
        // get the plain selected style instead. If no choice id matches, nothing is highlighted.
        if(list_items.get(position).sel_ans_id == list_items.get(position).id_ans1){
            if(list_items.get(position).sel_ans_id == list_items.get(position).right_ans_id){
                set_backgroundsel_right(holder.TVch1);
            }else{
                set_backgroundsel(holder.TVch1);
            }
        }else if(list_items.get(position).sel_ans_id == list_items.get(position).id_ans2){
            if(list_items.get(position).sel_ans_id == list_items.get(position).right_ans_id){
                set_backgroundsel_right(holder.TVch2);
            }else{
                set_backgroundsel(holder.TVch2);
            }
        }else if(list_items.get(position).sel_ans_id == list_items.get(position).id_ans3){
            if(list_items.get(position).sel_ans_id == list_items.get(position).right_ans_id){
                set_backgroundsel_right(holder.TVch3);
            }else{
                set_backgroundsel(holder.TVch3);
            }
        }else if(list_items.get(position).sel_ans_id == list_items.get(position).id_ans4){
            if(list_items.get(position).sel_ans_id == list_items.get(position).right_ans_id){
                set_backgroundsel_right(holder.TVch4);
            }else{
                set_backgroundsel(holder.TVch4);
            }
        }

        // Because && binds tighter than ||, this reads as (answered and wrong) or (report mode and
        // unanswered). For example, with sel_ans_id 12 and right_ans_id 14 equal to id_ans3, IVch3
        // is shown. A correct answer shows no marker, since its highlight already says so.
        if(list_items.get(position).sel_ans_id != 0 && list_items.get(position).sel_ans_id != list_items.get(position).right_ans_id ||
            flag_report && list_items.get(position).sel_ans_id == 0){
            if(list_items.get(position).right_ans_id == list_items.get(position).id_ans1){
                holder.IVch1.setVisibility(View.VISIBLE);
            }else if(list_items.get(position).right_ans_id == list_items.get(position).id_ans2){
                holder.IVch2.setVisibility(View.VISIBLE);
            }else if(list_items.get(position).right_ans_id == list_items.get(position).id_ans3){
                holder.IVch3.setVisibility(View.VISIBLE);
            }else if(list_items.get(position).right_ans_id == list_items.get(position).id_ans4){
                holder.IVch4.setVisibility(View.VISIBLE);
            }
        }

        // The listener gets the row position, 1, the choice number from 1 to 4, and 0. These
        // listeners are set again on each bind, so a recycled row always reports its current
        // position.
        holder.TVch1.setOnClickListener(v -> {
            if(mOnDataChangeListener != null && list_items.get(position).sel_ans_id == 0)
                mOnDataChangeListener.onDataChanged_POSextra(position, 1, 1, 0);
        });
        holder.TVch2.setOnClickListener(v -> {
            if(mOnDataChangeListener != null && list_items.get(position).sel_ans_id == 0)
                mOnDataChangeListener.onDataChanged_POSextra(position, 1, 2, 0);
        });
        holder.TVch3.setOnClickListener(v -> {
            if(mOnDataChangeListener != null && list_items.get(position).sel_ans_id == 0)
                mOnDataChangeListener.onDataChanged_POSextra(position, 1, 3, 0);
        });
        holder.TVch4.setOnClickListener(v -> {
            if(mOnDataChangeListener != null && list_items.get(position).sel_ans_id == 0)
                mOnDataChangeListener.onDataChanged_POSextra(position, 1, 4, 0);
        });

        return convertView;
    }

    public static class ViewHolder {

        TextView TVquestion;

        TextView TVch1, TVch2, TVch3, TVch4;

        ImageView IVch1, IVch2, IVch3, IVch4;

        TextView[] array_tview;
        ImageView[] array_iview;

    }

    /**
     * Gives every choice the unselected background and grey text, and hides all four
     * correct-answer markers.
     */
    private void set_backgroundUnsel(TextView[] views, ImageView[] views2){
        for (TextView textView : views) {
            textView.setBackground(
                    mContext.getResources().getDrawable(R.drawable.xchoice_unsel));
            textView.setTextColor(mContext.getResources().getColor(R.color.mygrey));
        }

        for (ImageView imageView : views2) {
            imageView.setVisibility(View.GONE);
        }
    }

    private void set_backgroundsel(TextView textView){
        textView.setBackground(
                mContext.getResources().getDrawable(R.drawable.xchoice_sel));
        textView.setTextColor(mContext.getResources().getColor(R.color.white));
    }

    /**
     * Differs from set_backgroundsel only in using the drawable for a correct selection.
     */
    private void set_backgroundsel_right(TextView textView){
        textView.setBackground(
                mContext.getResources().getDrawable(R.drawable.xchoice_sel_right));
        textView.setTextColor(mContext.getResources().getColor(R.color.white));
    }

}
