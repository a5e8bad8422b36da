/*
 * Shows one selectable subscription row per Model_Subscribe in the caller's list. getView recycles
 * rows through a ViewHolder stored as the view tag and writes the months text. It styles the tick
 * image and the head background from the element's selected flag. The selection therefore lives in
 * the models, and only a redraw shows a change.
 */
package com.drasara.wibs_e_learning.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.models.Model_Subscribe;

import java.util.List;
import java.util.Objects;

public class Adapter_Payment_Subscribe extends ArrayAdapter<String> {

    private final Context mContext;
    private final List<Model_Subscribe> list_items;

    public Adapter_Payment_Subscribe(Context context, List<Model_Subscribe> mylist) {
        super(context, R.layout.xml_listitem_payment_subscribe);

        mContext = context;
        list_items = mylist;
    }


    /**
     * Counts list_items, since the items are never handed to the superclass.
     */
    @Override
    public int getCount() {
        return list_items.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = convertView;
        ViewHolder holder;
        if (rowView == null) {

            //inflate view
            rowView = Objects.requireNonNull(inflater).inflate(R.layout.xml_listitem_payment_subscribe, parent, false);
            holder = new ViewHolder(rowView);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        holder.TVname.setText(list_items.get(position).months);
        // Clearing the image first drops whatever a recycled row showed before a drawable is set
        // below.
        holder.IVtick.setImageResource(0);

        // Both branches set both the icon and the background, so a row reused from a selected
        // element never keeps that look; with selected true the row gets xborder_susbscribe, with
        // false xborder_susbscribe_unselected.
        if (list_items.get(position).selected) {
            holder.IVtick.setImageDrawable(mContext.getResources().getDrawable(R.drawable.tick_unselected));
            holder.LLhead.setBackground(mContext.getResources().getDrawable(R.drawable.xborder_susbscribe));
        } else {
            holder.IVtick.setImageDrawable(mContext.getResources().getDrawable(R.drawable.subscribe_uncircled));
            holder.LLhead.setBackground(mContext.getResources().getDrawable(R.drawable.xborder_susbscribe_unselected));
        }

        return rowView;
    }

    class ViewHolder  {

        @BindView(R.id.TVname)
        TextView TVname;
        @BindView(R.id.IVtick)
        ImageView IVtick;
        @BindView(R.id.LLhead)
        LinearLayout LLhead;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
