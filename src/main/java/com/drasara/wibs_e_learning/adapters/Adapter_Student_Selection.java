/*
 * Lists Model_Student rows with a name filter and optional selection marks. It keeps two list
 * references: list_items is the full source, and list_itemsFiltered is what getCount and getView
 * read. The Filter from getFilter builds the matching subset from list_items and swaps it into
 * list_itemsFiltered before calling notifyDataSetChanged. When selectionAllowed is set, each row
 * shows a tick image from the student's selected flag, and a tap on RLmain reports the visible
 * position, the student's id and action 1 to the registered OnDataChangeListenerNew. No code here
 * changes selected; the tick only follows the value the model holds when the row is bound.
 */
package com.drasara.wibs_e_learning.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;
import com.drasara.wibs_e_learning.A__Functions;
import com.drasara.wibs_e_learning.OnDataChangeListenerNew;
import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.models.Model_Student;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class Adapter_Student_Selection extends ArrayAdapter<String> implements Filterable {

    private final Context mContext;
    /**
     * Full, unfiltered source; every search runs against this list.
     */
    private List<Model_Student> list_items;
    /**
     * Starts as the same list object as list_items; after filtering it points to a new ArrayList,
     * or back to list_items when the query is empty.
     */
    private List<Model_Student> list_itemsFiltered;
    OnDataChangeListenerNew mOnDataChangeListener;
    /**
     * When false, rows hide IVmark and RLmain gets no click listener.
     */
    private boolean selectionAllowed;

    public Adapter_Student_Selection(Context context, List<Model_Student> list, boolean selectionAllowed) {
        super(context, R.layout.xml_listitem_students_selected);
        mContext = context;
        list_items = list;
        list_itemsFiltered = list;
        this.selectionAllowed = selectionAllowed;
    }

    @Override
    public int getCount() {
        return list_itemsFiltered.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // A null or empty query restores the full list object itself, not a copy.
                if (constraint == null || constraint.length() == 0) {
                    filterResults.count = list_items.size();
                    filterResults.values = list_items;
                }
                else {
                    List<Model_Student> resultsModel = new ArrayList<>();
                    // Case-insensitive substring match on name: the query "AN" becomes "an" and
                    // matches both "Anita" and "Susan".
                    String searchStr = constraint.toString().toLowerCase();

                    for (Model_Student itemsModel:list_items) {
                        if (itemsModel.name.toLowerCase().contains(searchStr)) {
                            resultsModel.add(itemsModel);
                        }
                    }
                    filterResults.count = resultsModel.size();
                    filterResults.values = resultsModel;
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Unchecked cast; both branches of performFiltering store a List<Model_Student> in
                // values.
                list_itemsFiltered = (List<Model_Student>) results.values;
                notifyDataSetChanged();
            }
        };
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder = new ViewHolder();

        if (convertView == null) {
            convertView = Objects.requireNonNull(inflater).inflate(R.layout.xml_listitem_students_selected, parent, false);
            holder.TVphone = convertView.findViewById(R.id.TVphone);
            holder.TVname = convertView.findViewById(R.id.TVname);
            holder.IVimage = convertView.findViewById(R.id.IVimage);
            holder.LLcall = convertView.findViewById(R.id.LLcall);
            holder.IVmark = convertView.findViewById(R.id.IVmark);
            holder.RLmain = convertView.findViewById(R.id.RLmain);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (!list_itemsFiltered.get(position).url.equals("-1")) {
            Glide.with(mContext)
                    .asBitmap()
                    .load(list_itemsFiltered.get(position).url)
                    .placeholder(R.drawable.usershow_mini)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .circleCrop()
                    .signature(new ObjectKey(list_itemsFiltered.get(position).file_time))
                    .into(holder.IVimage);
        }
        else {
            Glide.with(mContext).load(R.drawable.usershow_mini).into(holder.IVimage);
        }

        holder.IVimage.setOnClickListener(view -> {
            if (!list_itemsFiltered.get(position).url.equals("-1")) {
                A__Functions.zoomImage(mContext, list_itemsFiltered.get(position).url, list_itemsFiltered.get(position).file_time, null, "0");
            }
        });

        // Upper-cases the first character and lower-cases the rest; an empty name throws from
        // substring(0, 1).
        String name = list_itemsFiltered.get(position).name.substring(0, 1).toUpperCase() + list_itemsFiltered.get(position).name.substring(1).toLowerCase();
        holder.TVname.setText(name);

        holder.TVphone.setText(list_itemsFiltered.get(position).phone);
        holder.LLcall.setOnClickListener(view -> {
            A__Functions.makeCall(mContext, list_itemsFiltered.get(position).phone);
        });

        if (selectionAllowed) {
            holder.IVmark.setVisibility(View.VISIBLE);
            // The image is set in both branches, so a recycled row does not keep the tick of the
            // student it showed before.
            if (!list_itemsFiltered.get(position).selected) {
                holder.IVmark.setImageResource(R.drawable.tick_unselected);
            }
            else {
                holder.IVmark.setImageResource(R.drawable.tick_selected);
            }
           // position indexes list_itemsFiltered, not list_items; the id is sent with it so the
           // student can be identified whatever filter is active.
           holder.RLmain.setOnClickListener(view -> {
               if (mOnDataChangeListener != null) {
                   mOnDataChangeListener.onDataChanged_ID(position, list_itemsFiltered.get(position).id, 1);
               }
           });
        }
        else {
            holder.IVmark.setVisibility(View.GONE);
        }

        return convertView;

    }


    public static class ViewHolder {
        ImageView IVimage;
        LinearLayout LLcall;
        TextView TVphone;
        ImageView IVmark;
        TextView TVname;
        RelativeLayout RLmain;

    }

    public void setOnDataChangeListener(OnDataChangeListenerNew mOnDataChangeListener) {
        this.mOnDataChangeListener = mOnDataChangeListener;
    }

}
