/*
 * Lists Model_SubInter entries as a name and a description, using a row layout chosen by the
 * caller, so one adapter can serve different row designs. Whatever layout is passed must contain
 * TVdesc and TVname, because new rows are filled through those two views cached in a ViewHolder
 * tag. Recycled rows reuse that holder.
 */
package com.drasara.wibs_e_learning.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.models.Model_SubInter;

import java.util.List;
import java.util.Objects;

public class Adapter_Masters_Syllabus extends ArrayAdapter<String> {
    private final Context mContext;
    private final List<Model_SubInter> list_items;
    /**
     * Per instance, so each adapter inflates the layout it was constructed with for new rows.
     */
    private final int mylayout;

    public static class ViewHolder {
        TextView TVdesc;
        TextView TVname;
    }

    /**
     * The same layout id goes to the superclass and to mylayout; the superclass gets no items, so
     * getCount relies on list_items.
     */
    public Adapter_Masters_Syllabus(Context context, List<Model_SubInter> list, int layout) {
        super(context, layout);
        mContext = context;
        mylayout = layout;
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
            view = Objects.requireNonNull(inflater).inflate(mylayout, parent, false);
            holder.TVdesc = view.findViewById(R.id.TVdesc);
            holder.TVname = view.findViewById(R.id.TVname);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.TVdesc.setText(list_items.get(position).desc);
        // "UNIT ONE" becomes "Unit one"; name must not be empty.
        String Str1 = list_items.get(position).name.substring(0, 1).toUpperCase() + list_items.get(position).name.substring(1).toLowerCase();
        holder.TVname.setText(Str1);

        return view;
    }

}
