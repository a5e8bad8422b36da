/*
 * Shows a list of exam batches that mixes section headers and batch rows, chosen per item by its
 * sort flag. Each row layout holds both a header part and an item part, and getView shows one and
 * hides the other. Batch rows show code and name with an icon picked by two flags: included "0"
 * uses delete icons, any other value tick icons, and selected picks the filled or empty variant.
 * Row views are reused through a ViewHolder kept in the view tag.
 */
package com.drasara.wibs_e_learning.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.models.Model_TagExamBatch;

import java.util.List;
import java.util.Objects;

public class Adapter_Tag_Intermediate_Batch extends ArrayAdapter<String> {

    private final Context mContext;
    /**
     * Header and batch items in display order; a header's text depends on the item placed right
     * after it.
     */
    private final List<Model_TagExamBatch> list_items;

    public Adapter_Tag_Intermediate_Batch(Context context, List<Model_TagExamBatch> values) {
        super(context, R.layout.xml_listitem_tag_exambatch);
        this.mContext = context;
        this.list_items = values;

    }


// CUSTOM VIEW HOLDER CLASS
    public static class ViewHolder {
        TextView TVcode, TVname, TVsort, TVcoments;
        ImageView IVmark;
        LinearLayout LLsort;
        RelativeLayout RLitem;


    }

// COUNTER
    @Override
    public int getCount() {
        // The count comes from list_items since the superclass was given no items.
        return list_items.size();
    }


// LISTVIEW BIND DATA
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder = new ViewHolder();

        if (convertView == null) {
            convertView = Objects.requireNonNull(inflater).inflate(R.layout.xml_listitem_tag_exambatch, parent, false);

            holder.TVcode = convertView.findViewById(R.id.TVcode);
            holder.TVname = convertView.findViewById(R.id.TVname);
            holder.IVmark = convertView.findViewById(R.id.IVmark);
            holder.TVsort = convertView.findViewById(R.id.TVsort);
            holder.TVcoments = convertView.findViewById(R.id.TVcoments);

            holder.RLitem = convertView.findViewById(R.id.RLitem);
            holder.LLsort = convertView.findViewById(R.id.LLsort);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both containers are set in each branch because a recycled view may last have shown the
        // other kind of row.
        if(list_items.get(position).sort) {
            holder.LLsort.setVisibility(View.VISIBLE);
            holder.RLitem.setVisibility(View.GONE);
            holder.TVsort.setText(list_items.get(position).name);
            // The header's comment depends on the item that follows it
            if (list_items.get(position + 1).included.equals("0")) {
                holder.TVcoments.setText("(Remove Batch)");
            } else {
                holder.TVcoments.setText("(Add Batch)");
            }
        } else {
            holder.LLsort.setVisibility(View.GONE);
            holder.RLitem.setVisibility(View.VISIBLE);

            // Four cases: included "0" and not selected gives delete_notselected, "0" and selected
            // gives delete_selected, any other value and not selected gives tick_unselected,
            // otherwise tick_selected.
            if (list_items.get(position).included.equals("0")) {
                if (!list_items.get(position).selected) {
                    holder.IVmark.setImageResource(R.drawable.delete_notselected);
                } else {
                    holder.IVmark.setImageResource(R.drawable.delete_selected);
                }
            } else {
                if (!list_items.get(position).selected) {
                    holder.IVmark.setImageResource(R.drawable.tick_unselected);
                } else {
                    holder.IVmark.setImageResource(R.drawable.tick_selected);
                }
            }

            holder.TVcode.setText(list_items.get(position).code);
            holder.TVname.setText(list_items.get(position).name);

        }

        return convertView;
    }





}
