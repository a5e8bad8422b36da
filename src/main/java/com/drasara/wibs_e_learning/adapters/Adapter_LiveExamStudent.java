/*
 * Lists Model_LiveExam entries for the student view, showing name, date and a combined total and
 * pass mark line, with the live icon hidden. It uses the same row layout and holder scheme as the
 * exam list: views are looked up once when a row is inflated and kept in the tag for recycling.
 */
package com.drasara.wibs_e_learning.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.models.Model_LiveExam;

import java.util.List;
import java.util.Objects;

/**
 * The row count comes from list_items through getCount, since the superclass holds no items.
 */
public class Adapter_LiveExamStudent extends ArrayAdapter<String> {
    private final Context mContext;
    private final List<Model_LiveExam> list_items;

    public static class ViewHolder {
        ImageView IVlive;
        TextView TVdate;
        TextView TVmark;
        TextView TVname;
    }

    public Adapter_LiveExamStudent(Context context, List<Model_LiveExam> list) {
        super(context, R.layout.xml_listitem_liveexam);
        mContext = context;
        list_items = list;
    }

    @Override
    public int getCount() {
        return list_items.size();
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (view == null) {
            view = Objects.requireNonNull(inflater).inflate(R.layout.xml_listitem_liveexam, parent, false);
            holder.TVdate = view.findViewById(R.id.TVdate);
            holder.TVname = view.findViewById(R.id.TVname);
            holder.TVmark = view.findViewById(R.id.TVmark);
            holder.IVlive = view.findViewById(R.id.IVlive);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The icon is hidden on every call rather than only at inflate time, which keeps recycled
        // rows hidden as well.
        holder.IVlive.setVisibility(View.GONE);
        holder.TVname.setText(list_items.get(position).name);
        holder.TVdate.setText(list_items.get(position).date);

        // For example, totalmark 100 and passmark 40 give "TOT MARK : 100 PASS :40", with the
        // spacing exactly as written.
        String Str1 = "TOT MARK : "+list_items.get(position).totalmark+ " PASS :"+list_items.get(position).passmark;
        holder.TVmark.setText(Str1);
        return view;
    }
}
