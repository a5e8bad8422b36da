/*
 * Lists Model_Master entries as code and name pairs in the master row layout. A ViewHolder with
 * both TextViews is created and tagged when a row is inflated, and recycled rows get it back from
 * the tag. getCount reports the size of list_items because the ArrayAdapter base is given no
 * items.
 */
package com.drasara.wibs_e_learning.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.models.Model_Master;

import java.util.List;
import java.util.Objects;

public class Adapter_Master_division extends ArrayAdapter<String> {
    private final Context mContext;
    private final List<Model_Master> list_items;

    public static class ViewHolder {
        TextView TVcode;
        TextView TVname;
    }

    public Adapter_Master_division(Context context, List<Model_Master> list) {
        super(context, R.layout.xml_listitem_master);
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
            view = Objects.requireNonNull(inflater).inflate(R.layout.xml_listitem_master, parent, false);
            holder.TVcode = view.findViewById(R.id.TVcode);
            holder.TVname = view.findViewById(R.id.TVname);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Only the first character is upper-cased and the rest lower-cased, so "SCIENCE A" becomes
        // "Science a"; name must be non-empty or substring throws.
        String Str = list_items.get(position).name.substring(0, 1).toUpperCase()+list_items.get(position).name.substring(1).toLowerCase();
        holder.TVcode.setText(list_items.get(position).code);
        holder.TVname.setText(Str);
        return view;
    }
}
