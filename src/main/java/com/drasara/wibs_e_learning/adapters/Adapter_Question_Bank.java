/*
 * Renders a mixed list of Model_Assignment_N_Exam entries in which each element is either a
 * section heading or a topic row, as chosen by flag_heading. Both forms live in one inflated
 * layout. getView shows one part and hides the other, and rows are recycled through a ViewHolder
 * kept as the view tag.
 */
package com.drasara.wibs_e_learning.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.models.Model_Assignment_N_Exam;

import java.util.List;
import java.util.Objects;

public class Adapter_Question_Bank extends ArrayAdapter<String> {

    private final Context mContext;
    private final List<Model_Assignment_N_Exam> list_items;

    public Adapter_Question_Bank(Context context, List<Model_Assignment_N_Exam> mylist) {
        super(context, R.layout.xml_listitem_questionbank_heading);

        mContext = context;
        list_items = mylist;
    }


    /**
     * The row count is the model list size; the superclass was given no items.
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
            rowView = Objects.requireNonNull(inflater).inflate(R.layout.xml_listitem_questionbank_heading, parent, false);
            holder = new ViewHolder(rowView);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        // flag_heading 0 means a topic row; any other value shows the tag_name heading instead.
        if (list_items.get(position).flag_heading == 0) {
            // Capitalises only the first letter, so topic "ALGEBRA basics" becomes "A" plus
            // "lgebra basics"; the topic needs at least one character for substring(0, 1).
            String name = list_items.get(position).topic.substring(0, 1).toUpperCase() + list_items.get(position).topic.substring(1).toLowerCase();

            holder.TVname.setText(name);
            // An empty desc gets the placeholder text rather than a blank line.
            if (!list_items.get(position).desc.equals("")) {
                holder.TVdesc.setText(list_items.get(position).desc);
            } else {
                holder.TVdesc.setText("No Descriptions");
            }

            // Visibility is set in both branches because a recycled row may have shown the other
            // form.
            holder.LLchild.setVisibility(View.VISIBLE);
            holder.TVheading.setVisibility(View.GONE);

        } else {
            holder.TVheading.setText(list_items.get(position).tag_name);

            holder.LLchild.setVisibility(View.GONE);
            holder.TVheading.setVisibility(View.VISIBLE);
        }

        return rowView;
    }

    static class ViewHolder  {

        @BindView(R.id.TVheading)
        TextView TVheading;
        @BindView(R.id.TVname)
        TextView TVname;
        @BindView(R.id.TVdesc)
        TextView TVdesc;
        @BindView(R.id.LLchild)
        LinearLayout LLchild;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
