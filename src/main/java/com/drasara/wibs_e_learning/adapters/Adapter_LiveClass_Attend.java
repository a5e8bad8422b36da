/*
 * Shows Model_LiveClass entries as plain rows of topic, description and time range. A
 * ButterKnife-bound ViewHolder is created with each newly inflated row and kept as its tag, so
 * recycled rows are refilled through it. Every position is drawn the same way; there is no heading
 * form.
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
import com.drasara.wibs_e_learning.models.Model_LiveClass;

import java.util.List;
import java.util.Objects;

/**
 * Data comes only from list_items; the superclass is built with no items, so getCount reports the
 * list size directly.
 */
public class Adapter_LiveClass_Attend extends ArrayAdapter<String> {
    private final Context mContext;
    private final List<Model_LiveClass> list_items;

    static class ViewHolder {
        @BindView(R.id.TVname)
        TextView TVname;
        @BindView(R.id.TVdesc)
        TextView TVdesc;
        @BindView(R.id.TVtime)
        TextView TVtime;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public Adapter_LiveClass_Attend(Context context, List<Model_LiveClass> list) {
        super(context, R.layout.xml_listitem_liveclass);
        mContext = context;
        list_items = list;
    }

    @Override
    public int getCount() {
        return list_items.size();
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (view == null) {
            view = Objects.requireNonNull(inflater).inflate(R.layout.xml_listitem_liveclass, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.TVdesc.setText(list_items.get(position).desc);
        // Sentence-cases the topic, so "LIVE class" becomes "Live class"; topic must have at least
        // one character, because substring(0, 1) throws on an empty string.
        String Str = list_items.get(position).topic.substring(0, 1).toUpperCase() + list_items.get(position).topic.substring(1).toLowerCase();
        holder.TVname.setText(Str);

        // For example, "09:00" and "10:30" become "09:00 to 10:30".
        String Str1 = list_items.get(position).starttime_show + " to " + list_items.get(position).endtime_show;
        holder.TVtime.setText(Str1);
        return view;
    }
}
