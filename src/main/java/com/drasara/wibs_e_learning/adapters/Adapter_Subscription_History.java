/*
 * Fills xml_listitem_subhistory rows from a list of Model_Subscribe_History, showing amount, date
 * and a month count. Its ViewHolder gets its three TextViews through Butter Knife:
 * ButterKnife.bind in the constructor fills the @BindView fields through the generated binding
 * class, and the holder is then kept in the row's tag for reuse.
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
import com.drasara.wibs_e_learning.models.Model_Subscribe_History;

import java.util.List;
import java.util.Objects;

public class Adapter_Subscription_History extends ArrayAdapter<String> {

    private final Context mContext;
    private final List<Model_Subscribe_History> list_items;

    public Adapter_Subscription_History(Context context, List<Model_Subscribe_History> list) {
        super(context, R.layout.xml_listitem_subhistory);
        mContext = context;
        list_items = list;

    }

    @Override
    public int getCount() {
        return list_items.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Assigned on both branches below: a new holder for an inflated row, or the one taken from
        // a recycled row's tag.
        ViewHolder holder;

        if (convertView == null) {
            convertView = Objects.requireNonNull(inflater).inflate(R.layout.xml_listitem_subhistory, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.TVamount.setText(list_items.get(position).amount);
        holder.TVdate.setText(list_items.get(position).date);
        // months is joined with a fixed suffix, so a value of 6 is shown as "6 Months".
        holder.TVmonths.setText(list_items.get(position).months + " Months");

        return convertView;

    }

    class ViewHolder {
        @BindView(R.id.TVamount) TextView TVamount;
        @BindView(R.id.TVdate) TextView TVdate;
        @BindView(R.id.TVmonths) TextView TVmonths;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
