/*
 * Shows Model_Master entries as fee rows: a sentence-cased name and an amount prefixed by the Rs
 * string resource. The row layout is inflated only when no recycled view is passed in, and its two
 * TextViews are cached in a ViewHolder tag. getCount reports list_items because the superclass
 * holds no items.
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

public class Adapter_Master_Fee extends ArrayAdapter<String> {
    private final Context mContext;
    private final List<Model_Master> list_items;

    public static class ViewHolder {
        TextView TVname;
        TextView TVamount;
    }

    public Adapter_Master_Fee(Context context, List<Model_Master> list) {
        super(context, R.layout.xml_listitem_fee);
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
            view = Objects.requireNonNull(inflater).inflate(R.layout.xml_listitem_fee, parent, false);
            holder.TVname = view.findViewById(R.id.TVname);
            holder.TVamount = view.findViewById(R.id.TVamount);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // "TUITION FEE" becomes "Tuition fee"; an empty name throws from substring(0, 1).
        String Str = list_items.get(position).name.substring(0, 1).toUpperCase() + list_items.get(position).name.substring(1).toLowerCase();
        holder.TVname.setText(Str);
        // The amount is the Rs resource text, one space, then commonString, so commonString "500"
        // yields the resource text followed by " 500".
        holder.TVamount.setText(mContext.getResources().getString(R.string.Rs)+" "+list_items.get(position).commonString);
        return view;
    }
}
