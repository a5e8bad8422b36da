/*
 * Shows each Model_Exam as an xml_listitem_exam_ic row with its name and its start-time text.
 * getView looks up the two text views only when it inflates a new row and keeps them in a
 * ViewHolder stored as the row's tag, and recycled rows read that holder back.
 */
package com.drasara.wibs_e_learning.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.models.Model_Exam;

import java.util.List;
import java.util.Objects;

public class Adapter_Exam extends ArrayAdapter<String> {
    public static class ViewHolder {
        TextView TVname;
        TextView TVdesc;
    }

    private final Context mContext;
    private final List<Model_Exam> list_items;

    public Adapter_Exam(Context context, List<Model_Exam> list_items) {
        super(context, R.layout.xml_listitem_exam_ic);
        mContext = context;
        this.list_items = list_items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // On the recycled path this fresh holder is replaced by the one from the tag, so only the
        // inflate path fills it.
        ViewHolder view_holder = new ViewHolder();

        if (convertView == null) {
            convertView = Objects.requireNonNull(layoutInflater).inflate(R.layout.xml_listitem_exam_ic, parent, false);
            view_holder.TVname = convertView.findViewById(R.id.TVname);
            view_holder.TVdesc = convertView.findViewById(R.id.TVdesc);
            convertView.setTag(view_holder);
        } else
            view_holder = (ViewHolder) convertView.getTag();

        view_holder.TVname.setText(list_items.get(position).name);
        view_holder.TVdesc.setText(list_items.get(position).starttime_show);

        return convertView;
    }

    @Override
    public int getCount() {
        return list_items.size();
    }
}
