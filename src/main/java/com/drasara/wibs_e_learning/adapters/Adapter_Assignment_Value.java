/*
 * Lists assignments or exams from a caller's list that mixes heading rows and item rows. Both
 * kinds use one layout, which shows either its heading text or its item block. getCount reads the
 * given list rather than the ArrayAdapter's own storage, so the caller changes that list and calls
 * notifyDataSetChanged to refresh. Recycled rows keep a ViewHolder in their tag, so each inflated
 * view does its lookups only once.
 */
package com.drasara.wibs_e_learning.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.models.Model_Assignment_N_Exam;

import java.util.List;

/**
 * Assignments or exams to valuate, under subject headings, with their submitted, pending and total
 * counts. Row taps are handled by the list's item click listener.
 */
public class Adapter_Assignment_Value extends ArrayAdapter<String> {
    private final Context mContext;
    private final List<Model_Assignment_N_Exam> list_items;

    public Adapter_Assignment_Value(Context context, List<Model_Assignment_N_Exam> list) {
        super(context, R.layout.xml_listitem_assignment_heading);
        mContext = context;
        list_items = list;
    }

    @Override
    public int getCount() {
        return list_items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.xml_listitem_assignment_heading, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Model_Assignment_N_Exam item = list_items.get(position);
        // flag_heading 0 marks an item row; any other value is drawn as a heading.
        if (item.flag_heading == 0) {
            // Expects a non-empty topic: the first letter is upper-cased and the rest lower-cased,
            // so "mATHS quiz" becomes "Maths quiz".
            holder.TVname.setText(item.topic.substring(0, 1).toUpperCase() + item.topic.substring(1).toLowerCase());
            holder.TVsubdate.setText("Submission on " + item.subdate);
            holder.TVdesc.setText("Marks : " + item.marks + "\nSubmitted " + item.submitted_count + " / " + item.total_count + ", Pending " + item.pending_count);
            // Both blocks get their visibility set on every bind, because a recycled view may last
            // have shown the other kind of row. LLsubmtted is always hidden here.
            holder.LLsubmtted.setVisibility(View.GONE);
            holder.LLchild.setVisibility(View.VISIBLE);
            holder.TVheading.setVisibility(View.GONE);
        } else {
            holder.TVheading.setText(item.tag_name);
            holder.LLchild.setVisibility(View.GONE);
            holder.TVheading.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    static class ViewHolder {
        final TextView TVheading, TVname, TVsubdate, TVdesc;
        final LinearLayout LLchild, LLsubmtted;

        ViewHolder(View view) {
            TVheading = view.findViewById(R.id.TVheading);
            TVname = view.findViewById(R.id.TVname);
            TVsubdate = view.findViewById(R.id.TVsubdate);
            TVdesc = view.findViewById(R.id.TVdesc);
            LLchild = view.findViewById(R.id.LLchild);
            LLsubmtted = view.findViewById(R.id.LLsubmtted);
        }
    }
}
