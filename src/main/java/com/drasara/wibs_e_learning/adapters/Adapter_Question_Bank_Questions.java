/*
 * Lists question-bank entries from a Model_SubInter list as numbered question-and-answer pairs.
 * getView recycles rows through a ViewHolder stored in the view tag and rewrites both texts on
 * every call, so reused rows never show stale content.
 */
package com.drasara.wibs_e_learning.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.models.Model_SubInter;

import java.util.List;
import java.util.Objects;

public class Adapter_Question_Bank_Questions extends ArrayAdapter<String> {

    private final Context mContext;
    private final List<Model_SubInter> list_items;

    public Adapter_Question_Bank_Questions(Context context, List<Model_SubInter> mylist) {
        super(context, R.layout.xml_listitem_question_bank);

        mContext = context;
        list_items = mylist;
    }


    /**
     * Only list_items drives the row count; the superclass was constructed without items.
     */
    @Override
    public int getCount() {
        return list_items.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = convertView;
        ViewHolder holder;
        if (rowView == null) {

            //inflate view
            rowView = Objects.requireNonNull(inflater).inflate(R.layout.xml_listitem_question_bank, parent, false);
            holder = new ViewHolder(rowView);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        // Numbering comes from the position, not the model: position 0 with name "What is X?"
        // gives "1) What is X?", and desc "Y" gives "Ans) Y".
        String question = (position+1) + ") " + list_items.get(position).name;
        String answer = "Ans) " + list_items.get(position).desc;

        holder.TVquestion.setText(question);
        holder.TVanswer.setText(answer);

        return rowView;
    }

    static class ViewHolder {

        @BindView(R.id.TVquestion)
        TextView TVquestion;
        @BindView(R.id.TVanswer)
        TextView TVanswer;

        /**
         * Binding happens once per inflated row; later getView calls read the fields back through
         * the tag.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
