/*
 * Grid form of the subscription picker, with one cell per Model_Subscribe. Each cell shows the
 * months, a price prefixed by the Rs string, and a selected or unselected tick and border. Cells
 * are recycled through a ViewHolder kept in the view tag. The look is rebuilt from each model's
 * selected flag on every getView, so the views store no selection of their own.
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

public class Adapter_Payment_Subscribe_Grid extends ArrayAdapter<String> {

    private final Context mContext;
    private final List<Model_Subscribe> list_items;

    /**
     * mylist is held as is; the superclass gets only the layout id and no items.
     */
    public Adapter_Payment_Subscribe_Grid(Context context, List<Model_Subscribe> mylist) {
        super(context, R.layout.xml_listitem_payment_subscribe_grid);

        mContext = context;
        list_items = mylist;
    }


    /**
     * Without this override the count would follow the empty superclass list and no cells would
     * show.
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
            rowView = Objects.requireNonNull(inflater).inflate(R.layout.xml_listitem_payment_subscribe_grid, parent, false);
            holder = new ViewHolder(rowView);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }
        holder.TVmonth.setText(list_items.get(position).months);
        // The price is appended as is, with no decimal formatting; for example, price 499 gives
        // the Rs string, a space, then 499.
        holder.TVprice.setText(mContext.getResources().getString(R.string.Rs)+" "+list_items.get(position).price);
        holder.IVtick.setImageResource(0);

        // Every bind sets both the icon and the border for either state, so a recycled cell cannot
        // keep the previous element's selection look.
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

        @BindView(R.id.IVtick)
        ImageView IVtick;
        @BindView(R.id.TVmonth)
        TextView TVmonth;
        @BindView(R.id.TVprice)
        TextView TVprice;
        @BindView(R.id.LLhead)
        LinearLayout LLhead;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
