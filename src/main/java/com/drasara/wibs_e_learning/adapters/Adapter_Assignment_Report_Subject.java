/*
 * Feeds subject rows to a list widget, each row showing a description, a name and a count. getView
 * reuses a recycled row when one is passed in and takes its holder from the view tag. Otherwise it
 * inflates a fresh row and binds a holder to it. It then writes the item's fields into the three
 * views.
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
import com.drasara.wibs_e_learning.models.Model_SubInter;

import java.util.List;
import java.util.Objects;

public class Adapter_Assignment_Report_Subject extends ArrayAdapter<String> {

    private final Context mContext;
    private final List<Model_SubInter> list_items;


    public Adapter_Assignment_Report_Subject(Context context, List<Model_SubInter> list_items) {
        super(context, R.layout.xml_listitem_subjects_count);
        this.mContext = context;
        this.list_items = list_items;
    }

    /**
     * Row count comes from list_items, not from the adapter's own item storage.
     */
    @Override
    public int getCount() {
        return list_items.size();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewHolder holder;
        if (view == null) {

            view = Objects.requireNonNull(inflater).inflate(R.layout.xml_listitem_subjects_count, parent, false);
            holder = new ViewHolder(view);
            // Storing the holder as the tag lets later calls with this recycled view skip
            // inflation and view lookups.
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.TVdesc.setText(list_items.get(position).desc);

        // Title-cases the name: first character upper, rest lower, so "mATHs" becomes "Maths". The
        // name needs at least one character or substring throws.
        String fname = list_items.get(position).name.substring(0, 1).toUpperCase() + list_items.get(position).name.substring(1).toLowerCase();

        holder.TVname.setText(fname);
        holder.TVcount.setText(list_items.get(position).count);


        return view;
    }

    static class ViewHolder {

        @BindView(R.id.TVname)
        TextView TVname;
        @BindView(R.id.TVcount1)
        TextView TVcount;
        @BindView(R.id.TVdesc)
        TextView TVdesc;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }
}
