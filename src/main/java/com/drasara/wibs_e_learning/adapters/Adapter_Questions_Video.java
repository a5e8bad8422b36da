/*
 * Lists questions with their shown time and a collapsible block of four lettered choices, with the
 * correct choice always highlighted. Each row's expanded state is stored in its model item, not in
 * the view. Tapping the choice header flips that flag and calls notifyDataSetChanged, so the next
 * bind shows or hides the block and turns the arrow. The close icon reports
 * onDataChanged_POS(position, 0) to the registered listener, which handles any removal or change
 * of state.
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
import com.drasara.wibs_e_learning.models.Model_Questionaire;

import java.util.List;
import java.util.Objects;

public class Adapter_Questions_Video extends ArrayAdapter<String> {

    private final Context mContext;
    private final List<Model_Questionaire> list_items;
    /**
     * Null until setOnDataChangeListener is called, and taps on the close icon are ignored while
     * it is null.
     */
    OnDataChangeListener mOnDataChangeListener;

    public void setOnDataChangeListener(OnDataChangeListener onDataChangeListener){
        mOnDataChangeListener = onDataChangeListener;
    }

    public Adapter_Questions_Video(Context context, List<Model_Questionaire> list) {
        super(context, R.layout.xml_listitem_questions_video);
        mContext = context;
        list_items = list;
    }

    @Override
    public int getCount() {
        // Counts list_items, because the superclass holds no items.
        return list_items.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater =
                (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewHolder holder = new ViewHolder();

        if(convertView == null){

            convertView = Objects.requireNonNull(inflater).inflate(R.layout.xml_listitem_questions_video, parent, false);

            holder.TVquestion = convertView.findViewById(R.id.TVquestion);

            holder.TVch1 = convertView.findViewById(R.id.TVch1);
            holder.TVch2 = convertView.findViewById(R.id.TVch2);
            holder.TVch3 = convertView.findViewById(R.id.TVch3);
            holder.TVch4 = convertView.findViewById(R.id.TVch4);

            holder.LLchoice = convertView.findViewById(R.id.LLchoices);
            holder.LLchoicelist = convertView.findViewById(R.id.LLchoicelist);

            holder.IVarrow = convertView.findViewById(R.id.IVarrow);
            holder.IVclose = convertView.findViewById(R.id.IVclose);
            holder.TVtime = convertView.findViewById(R.id.TVtime);

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // Here the question number comes from position + 1, so it follows the current list order.
        String question = (position+1) + ". " + list_items.get(position).question;
        holder.TVquestion.setText(question);

        String ans1 = "A) " + list_items.get(position).ans1;
        String ans2 = "B) " + list_items.get(position).ans2;
        String ans3 = "C) " + list_items.get(position).ans3;
        String ans4 = "D) " + list_items.get(position).ans4;

        holder.TVch1.setText(ans1);
        holder.TVch2.setText(ans2);
        holder.TVch3.setText(ans3);
        holder.TVch4.setText(ans4);

        holder.TVtime.setText(list_items.get(position).video_time_show);

        holder.array_tview = new TextView[]{holder.TVch1, holder.TVch2, holder.TVch3, holder.TVch4};
        // Resets all four choices first, so a recycled row keeps no highlight from another
        // question.
        set_backgroundUnsel(holder.array_tview);

        // Only right_ans_id decides the highlight, whatever answer was chosen. If it matches no
        // choice id, all four stay unselected.
        if(list_items.get(position).right_ans_id == list_items.get(position).id_ans1){
            set_backgroundsel(holder.TVch1);
        }else if(list_items.get(position).right_ans_id == list_items.get(position).id_ans2){
            set_backgroundsel(holder.TVch2);
        }else if(list_items.get(position).right_ans_id == list_items.get(position).id_ans3){
            set_backgroundsel(holder.TVch3);
        }else if(list_items.get(position).right_ans_id == list_items.get(position).id_ans4){
            set_backgroundsel(holder.TVch4);
        }

        // Expanded rows show the choices with the arrow at 0 degrees. Collapsed rows hide them and
        // turn the arrow to 270 degrees.
        if(list_items.get(position).expanded){
            holder.LLchoicelist.setVisibility(View.VISIBLE);
            holder.IVarrow.setRotation(0);
        } else{
            holder.LLchoicelist.setVisibility(View.GONE);
            holder.IVarrow.setRotation(270);
        }

        // The toggle is stored on the model, so it survives row recycling. The full refresh
        // rebinds every visible row so the branch above takes effect.
        holder.LLchoice.setOnClickListener(v -> {
            list_items.get(position).expanded = !list_items.get(position).expanded;
            notifyDataSetChanged();
        });

        holder.IVclose.setOnClickListener(v -> {
            if(mOnDataChangeListener != null)
                mOnDataChangeListener.onDataChanged_POS(position, 0);
        });

        return convertView;
    }

    public static class ViewHolder {

        TextView TVquestion;

        TextView TVch1, TVch2, TVch3, TVch4;

        LinearLayout LLchoice, LLchoicelist;

        ImageView IVarrow, IVclose;
        TextView TVtime;

        TextView[] array_tview;

    }

    private void set_backgroundUnsel(TextView[] views){
        for (TextView textView : views) {
            textView.setBackground(
                    mContext.getResources().getDrawable(R.drawable.xchoice_unsel));
            textView.setTextColor(mContext.getResources().getColor(R.color.mygrey));
        }
    }

    /**
     * Uses the same drawable that the scrollable adapter keeps for a correctly chosen answer.
     */
    private void set_backgroundsel(TextView textView){
        textView.setBackground(
                mContext.getResources().getDrawable(R.drawable.xchoice_sel_right));
        textView.setTextColor(mContext.getResources().getColor(R.color.white));
    }

}
