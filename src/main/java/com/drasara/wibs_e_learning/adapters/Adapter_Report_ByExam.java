/*
 * Shows a read-only report row for each exam, with its name, date, mark and the attended, passed
 * and failed figures. getView inflates a row only when no recycled view is given, otherwise it
 * takes the cached ViewHolder from the tag. It then copies the six model fields into their text
 * views. No click handling is attached.
 */
package com.drasara.wibs_e_learning.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.models.Model_Report_BYExam;

import java.util.List;
import java.util.Objects;

public class Adapter_Report_ByExam extends ArrayAdapter<String> {

    private final Context mContext;
    private final List<Model_Report_BYExam> list_items;

    public Adapter_Report_ByExam(Context context, List<Model_Report_BYExam> list) {
        super(context, R.layout.xml_listitem_report_byexam);
        mContext = context;
        list_items = list;
    }

    @Override
    public int getCount() {
        // The count is taken from list_items, as the superclass was built with no items.
        return list_items.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater =
                (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A recycled row replaces this new holder with the one already stored in its tag.
        ViewHolder holder = new ViewHolder();

        if(convertView == null){

            convertView = Objects.requireNonNull(inflater).inflate(R.layout.xml_listitem_report_byexam, parent, false);

            holder.TVdate = convertView.findViewById(R.id.TVdate);
            holder.TVname = convertView.findViewById(R.id.TVname);
            holder.TVmark = convertView.findViewById(R.id.TVmark);
            holder.TVattended = convertView.findViewById(R.id.TVattended);
            holder.TVpassed = convertView.findViewById(R.id.TVpassed);
            holder.TVfailed = convertView.findViewById(R.id.TVfailed);

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // Each field is written on every bind, so nothing from a recycled row's earlier entry
        // stays visible.
        holder.TVname.setText(list_items.get(position).name);
        holder.TVdate.setText(list_items.get(position).date);
        holder.TVmark.setText(list_items.get(position).mark);

        holder.TVattended.setText(list_items.get(position).attended);
        holder.TVpassed.setText(list_items.get(position).passed);
        holder.TVfailed.setText(list_items.get(position).failed);

        return convertView;
    }

    public static class ViewHolder {

        TextView TVdate, TVname, TVmark, TVattended, TVpassed, TVfailed;

    }

}
