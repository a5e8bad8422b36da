/*
 * Lists Model_LiveExam entries with name, date, total mark and an icon chosen from the entry's
 * flag. When a row is inflated, its views are found once with findViewById and kept in a
 * ViewHolder set as the view's tag; recycled rows reuse that holder. The icon is set on every call
 * in both branches, so a recycled row never keeps the previous entry's image.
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
 * getCount reports list_items because the ArrayAdapter superclass is constructed without any
 * items.
 */
public class Adapter_LiveExam extends ArrayAdapter<String> {
    private final Context mContext;
    private final List<Model_LiveExam> list_items;

    public static class ViewHolder {
        ImageView IVlive;
        TextView TVdate;
        TextView TVmark;
        TextView TVname;
    }

    public Adapter_LiveExam(Context context, List<Model_LiveExam> list) {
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
        // This new holder is only filled when a row is inflated; for a recycled row it is replaced
        // by the holder stored in the tag.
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

        // flag "0" shows the livenot drawable and any other value shows live; flag must not be
        // null.
        if (list_items.get(position).flag.equals("0")) {
            holder.IVlive.setImageResource(R.drawable.livenot);
        } else {
            holder.IVlive.setImageResource(R.drawable.live);
        }
        holder.TVname.setText(list_items.get(position).name);
        holder.TVdate.setText(list_items.get(position).date);
        holder.TVmark.setText(list_items.get(position).totalmark);
        return view;
    }
}
