/*
 * Shows a list of Model_Payment_Child entries as fee payment rows, each with name, amount,
 * narration, date, mode and an icon. When getView is given a recycled row it takes the ViewHolder
 * from that row's tag; otherwise it inflates a new row and binds a new holder to it. The flag_form
 * value passed at construction picks one icon for every row.
 */
package com.drasara.wibs_e_learning.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.models.Model_Payment_Child;

import java.util.List;
import java.util.Objects;

public class Adapter_History_Payment_Child extends ArrayAdapter<String> {


    private final Context mContext;
    private final List<Model_Payment_Child> list_items;
    /**
     * Value 2 selects the cash_out icon; any other value selects cash_in.
     */
    private final int flag_form;



    public Adapter_History_Payment_Child(Context context, List<Model_Payment_Child> entries, int flag_form) {
        // The superclass gets no items; the row count comes from list_items through getCount, so
        // list_items must not be null.
        super(context, R.layout.xml_listitem_fee_history_child);
        this.mContext = context;
        this.flag_form = flag_form;
        this.list_items = entries;
    }

    @Override
    public int getCount() {
        return list_items.size();
    }


    public View getView(final int position, View convertView, ViewGroup parent)
    {
        View rowView = convertView;
        // reuse views
        LayoutInflater inflator = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewHolder holder;
        if (rowView == null)
        {

            // Inflating with parent but attachToRoot false gives the row layout params from parent
            // while leaving the list to add the row itself.
            rowView = Objects.requireNonNull(inflator).inflate(R.layout.xml_listitem_fee_history_child, parent, false);
            holder = new ViewHolder(rowView);
            // configure view holder
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }


        holder.TVname.setText(list_items.get(position).fee_name);
        // The amount text is the R.string.Rs text, a space, then paidAmount; a paidAmount of 250
        // shows as that resource text followed by " 250".
        holder.TVpaid.setText(mContext.getResources().getString(R.string.Rs)+" "+list_items.get(position).paidAmount);
        holder.TVnarration.setText(list_items.get(position).narration);
        holder.TVdate.setText(list_items.get(position).paidDate);
        holder.TVmode.setText(list_items.get(position).mode);
        holder.IVimage.setImageResource(0);
        if (flag_form == 2)
            holder.IVimage.setImageResource(R.drawable.cash_out);
        else
            holder.IVimage.setImageResource(R.drawable.cash_in);

        return rowView;
    }

    public static class ViewHolder {
        @BindView(R.id.IVimage)
        ImageView IVimage;
        @BindView(R.id.TVname)
        TextView TVname;
        @BindView(R.id.TVpaid)
        TextView TVpaid;
        @BindView(R.id.TVnarration)
        TextView TVnarration;
        @BindView(R.id.TVdate)
        TextView TVdate;
        @BindView(R.id.TVmode)
        TextView TVmode;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }




}
