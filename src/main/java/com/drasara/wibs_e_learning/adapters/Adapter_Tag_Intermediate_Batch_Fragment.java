/*
 * Shows exam batches with a tick for selection and supports text search by batch name. Two lists
 * are kept: list_items holds all batches and list_itemsFiltered holds the ones shown, and getCount
 * and getView read only the filtered list. The Filter from getFilter computes a new filtered list,
 * and publishResults swaps it in and refreshes the view. Tapping a row reports its position and
 * batch id to the registered listener.
 */
package com.drasara.wibs_e_learning.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drasara.wibs_e_learning.OnDataChangeListenerNew;
import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.models.Model_TagExamBatch;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class Adapter_Tag_Intermediate_Batch_Fragment extends ArrayAdapter<String> {

    private final Context mContext;
    private final List<Model_TagExamBatch> list_items;
    /**
     * Starts as the same list object as list_items, so with no search all batches show; after a
     * filter pass it points to the list that pass produced.
     */
    private List<Model_TagExamBatch> list_itemsFiltered;
    OnDataChangeListenerNew mOnDataChangeListener;


    public Adapter_Tag_Intermediate_Batch_Fragment(Context context, List<Model_TagExamBatch> values) {
        super(context, R.layout.xml_listitem_tag_exambatch);

        this.mContext = context;
        this.list_itemsFiltered = values;
        this.list_items = values;

    }


// CUSTOM VIEW HOLDER CLASS

    class ViewHolder {

        @BindView(R.id.TVcode)  TextView  TVcode;
        @BindView(R.id.TVname)  TextView  TVname;
        @BindView(R.id.IVmark)  ImageView IVmark;
        @BindView(R.id.IVuser)  ImageView IVuser;
        @BindView(R.id.RLmain)  RelativeLayout RLmain;

        /**
         * Fields are filled through ButterKnife.bind, which fails if a bound id is absent from the
         * row layout.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }



    // COUNTER
    @Override
    public int getCount() {
        // Counts the shown list, not all batches, so rows match the current search.
        return list_itemsFiltered.size();
    }



// LISTVIEW BIND DATA
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder;

        if (convertView == null) {
            convertView = Objects.requireNonNull(inflater).inflate(R.layout.xml_listitem_exambatch, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        if (!list_itemsFiltered.get(position).selected) {
            holder.IVmark.setImageResource(R.drawable.tick_unselected);
        } else {
            holder.IVmark.setImageResource(R.drawable.tick_selected);
        }


        holder.TVcode.setText(list_itemsFiltered.get(position).code);
        holder.TVname.setText(list_itemsFiltered.get(position).name);



        // The listener is set on each bind so it captures this row's position; position indexes
        // the filtered list, so the id sent is that of the batch actually shown. The last argument
        // is always 1.
        holder.RLmain.setOnClickListener(v -> {
            if (mOnDataChangeListener != null) {
                mOnDataChangeListener.onDataChanged_ID(position, list_itemsFiltered.get(position).id, 1);
            }
        });

        return convertView;
    }


    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // A null or empty search restores the full list.
                if (constraint == null || constraint.length() == 0) {
                    //nothing to filter, just return all batches
                    results.count = list_items.size();
                    results.values = list_items;
                } else {
                    List<Model_TagExamBatch> filterlist = new ArrayList<>();
                    //perform search
                    String filterPattern = constraint.toString().toLowerCase();
                    for (Model_TagExamBatch xlist : list_items) {


                        if (xlist.name.toLowerCase().contains(filterPattern)) {
                            filterlist.add(xlist);
                        }
                    }

                    results.count = filterlist.size();
                    results.values = filterlist;
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replacing the list before notifyDataSetChanged makes the refresh read the new
                // count and items.
                list_itemsFiltered = (List<Model_TagExamBatch>) results.values;
                notifyDataSetChanged();
            }
        };
    }




    public void setOnDataChangeListener(OnDataChangeListenerNew onDataChangeListener){
        mOnDataChangeListener = onDataChangeListener;
    }




}
