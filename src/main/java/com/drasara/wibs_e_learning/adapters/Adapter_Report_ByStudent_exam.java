/*
 * Renders a list of Model_Report_ByStudent_exam rows into the xml_listitem_report_bystudent_exam
 * layout, filling name, date, marks, scored and status for each row. The row count comes from the
 * given list and not from ArrayAdapter's own storage, which stays empty, so getView reads
 * list_items directly by position. Rows are recycled through a ViewHolder kept in each view's tag.
 * A tap on LLrank goes to whatever OnDataChangeListener was registered through
 * setOnDataChangeListener, with action 1 and the row position.
 */
package com.drasara.wibs_e_learning.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.models.Model_Report_ByStudent_exam;

import java.util.List;
import java.util.Objects;

public class Adapter_Report_ByStudent_exam extends ArrayAdapter<String> {

    private final Context mContext;
    /**
     * Held by reference and not copied, so changes to the caller's list show up after
     * notifyDataSetChanged; getCount and getView both index into it.
     */
    private final List<Model_Report_ByStudent_exam> list_items;
    /**
     * Stays null until setOnDataChangeListener is called, and clicks are dropped while it is null.
     */
    OnDataChangeListener mOnDataChangeListener;

    public Adapter_Report_ByStudent_exam(Context context, List<Model_Report_ByStudent_exam> list) {
        super(context, R.layout.xml_listitem_report_bystudent_exam);
        mContext = context;
        list_items = list;

    }

    @Override
    public int getCount() {
        return list_items.size();
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder = new ViewHolder();

        // Only a freshly inflated row looks up its views; a recycled row reuses the holder stored
        // in its tag, so each new row must be tagged here.
        if (convertView == null) {
            convertView = Objects.requireNonNull(inflater).inflate(R.layout.xml_listitem_report_bystudent_exam, parent, false);
            holder.TVdate = convertView.findViewById(R.id.TVdate);
            holder.TVscored = convertView.findViewById(R.id.TVscored);
            holder.TVstatus = convertView.findViewById(R.id.TVstatus);
            holder.TVmarks = convertView.findViewById(R.id.TVmark);
            holder.TVname = convertView.findViewById(R.id.TVname);
            holder.LLrank = convertView.findViewById(R.id.LLrank);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.TVname.setText(list_items.get(position).name);
        holder.TVdate.setText(list_items.get(position).date);
        holder.TVmarks.setText(list_items.get(position).marks);
        holder.TVscored.setText(list_items.get(position).scored);
        // This is an exact, case-sensitive match on "PASSED", so any other status, such as
        // "passed" or "FAILED", is shown in red; a null status throws here.
        if (list_items.get(position).status.equals("PASSED")) {
            holder.TVstatus.setTextColor(mContext.getResources().getColor(R.color.Green));
        }
        else {
            holder.TVstatus.setTextColor(Color.RED);
        }
        holder.TVstatus.setText(list_items.get(position).status);

        // The listener is attached again on every bind so that the captured position matches the
        // item now shown in a recycled row.
        holder.LLrank.setOnClickListener(view -> {
            if (mOnDataChangeListener != null) {
                mOnDataChangeListener.onDataChanged(1, position);
            }
        });

        return convertView;

    }


    public static class ViewHolder {
        LinearLayout LLrank;
        TextView TVdate;
        TextView TVscored;
        TextView TVstatus;
        TextView TVmarks;
        TextView TVname;

    }

    public interface OnDataChangeListener {
        void onDataChanged(int action, int position);
    }

    public void setOnDataChangeListener(OnDataChangeListener mOnDataChangeListener) {
        this.mOnDataChangeListener = mOnDataChangeListener;
    }

}
