/*
 * Binds each Model_Exam to an xml_listitem_exam_multiple row that shows name, starttime_show and
 * counter, with row views recycled through a ViewHolder stored in the tag.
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

public class Adapter_TagQuestion_Exam extends ArrayAdapter<String> {

    private final Context mContext;
    /**
     * Held by reference; getCount and getView read it directly, and the ArrayAdapter's own item
     * storage stays empty.
     */
    private final List<Model_Exam> list_items;

    public Adapter_TagQuestion_Exam(Context context, List<Model_Exam> list_items) {
        super(context, R.layout.xml_listitem_exam_multiple);
        mContext = context;
        this.list_items = list_items;

    }

    @Override
    public int getCount() {
        return list_items.size();
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder = new ViewHolder();

        // Views are looked up only when a row is inflated; recycled rows get the same holder back
        // from their tag.
        if (convertView == null) {
            convertView = Objects.requireNonNull(inflater).inflate(R.layout.xml_listitem_exam_multiple, parent, false);
            holder.TVdesc = convertView.findViewById(R.id.TVdesc);
            holder.TVname = convertView.findViewById(R.id.TVname);
            holder.TVcount = convertView.findViewById(R.id.TVcount);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.TVname.setText(list_items.get(position).name);
        holder.TVdesc.setText(list_items.get(position).starttime_show);
        // String.valueOf turns counter into text; an int passed straight to setText would be taken
        // as a string resource id.
        holder.TVcount.setText(String.valueOf(list_items.get(position).counter));

        return convertView;

    }


    public static class ViewHolder {
        TextView TVcount;
        TextView TVdesc;
        TextView TVname;

    }

}
