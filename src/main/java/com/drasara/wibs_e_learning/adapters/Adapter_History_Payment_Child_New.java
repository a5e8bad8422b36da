/*
 * Shows Model_Payment_Child entries as ledger rows of date, amount and narration, and colours the
 * amount by the entry's transaction direction. Each row is inflated once and then recycled, with
 * its ViewHolder kept in the row tag.
 */
package com.drasara.wibs_e_learning.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.models.Model_Payment_Child;

import java.util.List;
import java.util.Objects;

public class Adapter_History_Payment_Child_New extends ArrayAdapter<String> {
    private final Context mContext;
    private final List<Model_Payment_Child> list_items;
    private final int flag_form;
    public Adapter_History_Payment_Child_New(Context context, List<Model_Payment_Child> entries, int flag_form) {
        super(context, R.layout.xml_listitem_fee_history_child_new);
        this.mContext = context;
        this.flag_form = flag_form;
        this.list_items = entries;
    }

    @Override
    public int getCount() {
        // The row count comes from list_items, not from the superclass, which was given no items.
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

            // The inflated layout must contain TVdate, TVpaid and TVnarration, or binding the
            // ViewHolder throws.
            rowView = Objects.requireNonNull(inflator).inflate(R.layout.xml_listitem_fee_history_child_new, parent, false);
            holder = new ViewHolder(rowView);
            // configure view holder
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        // A trans value of 1 gives red text ending in " (Cr)"; every other value, including 0,
        // gives the Green colour resource and " (Dr)". For paidAmount 400 and trans 1, the text is
        // the R.string.Rs text, a space, then "400 (Cr)".
        if (list_items.get(position).trans == 1)
        {
            //Credit call
            holder.TVpaid.setTextColor(Color.RED);
            holder.TVpaid.setText(mContext.getResources().getString(R.string.Rs)+" "+list_items.get(position).paidAmount + " (Cr)");
        }
        else {
            holder.TVpaid.setTextColor(mContext.getResources().getColor(R.color.Green));
            holder.TVpaid.setText(mContext.getResources().getString(R.string.Rs)+" "+list_items.get(position).paidAmount + " (Dr)");
        }
        holder.TVnarration.setText(list_items.get(position).narration);
        holder.TVdate.setText(list_items.get(position).paidDate);


        return rowView;
    }


    public static class ViewHolder {
        @BindView(R.id.TVdate)
        TextView TVdate;
        @BindView(R.id.TVpaid)
        TextView TVpaid;
        @BindView(R.id.TVnarration)
        TextView TVnarration;
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }


}
