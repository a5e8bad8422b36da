/*
 * Shows one row per Model_Payment fee: its name, its fee, paid and balance amounts, and a discount
 * line only when a discount exists. Each amount is prefixed with the R.string.Rs text and
 * formatted by A__Functions.decimal_format. getView inflates xml_listitem_fee_detail for new rows,
 * binds it through the ViewHolder and reuses the tagged holder for recycled rows. The count
 * follows list_items, because the superclass receives only the layout.
 */
package com.drasara.wibs_e_learning.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drasara.wibs_e_learning.A__Functions;
import com.drasara.wibs_e_learning.Global;
import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.models.Model_Payment;

import java.util.List;
import java.util.Objects;

public class Adapter_Fee_Detail extends ArrayAdapter<String> {
    public static class ViewHolder {
        @BindView(R.id.TVname)
        TextView TVname;
        @BindView(R.id.TVfee_amt)
        TextView TVfeeAmt;
        @BindView(R.id.TVpayed)
        TextView TVpayed;
        @BindView(R.id.TVpayed_amt)
        TextView TVpayedAmt;
        @BindView(R.id.TVbalance_amt)
        TextView TVbalanceAmt;
        @BindView(R.id.TVdiscount)
        TextView TVdiscount;
        @BindView(R.id.LLdiscount)
        LinearLayout LLdiscount;

        /**
         * Binding goes through the matching view binding class, which requires every annotated id
         * to exist in the row.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    private final Context mContext;
    private final List<Model_Payment> list_items;

    public Adapter_Fee_Detail(Context context, List<Model_Payment> list_items) {
        super(context, R.layout.xml_listitem_fee_detail);
        mContext = context;
        this.list_items = list_items;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final ViewHolder view_holder;

        if (convertView == null) {
            convertView = Objects.requireNonNull(layoutInflater).inflate(R.layout.xml_listitem_fee_detail, parent, false);
            view_holder = new ViewHolder(convertView);
            convertView.setTag(view_holder);
        } else
            view_holder = (ViewHolder) convertView.getTag();

        view_holder.TVname.setText(list_items.get(position).name_fee);
        // Each amount is the Rs string, a space, then the value as formatted by
        // A__Functions.decimal_format.
        view_holder.TVbalanceAmt.setText(mContext.getResources().getString(R.string.Rs) + " " + A__Functions.decimal_format(list_items.get(position).balance));
        view_holder.TVfeeAmt.setText(mContext.getResources().getString(R.string.Rs) + " " + A__Functions.decimal_format(list_items.get(position).feeAmount));
        view_holder.TVpayedAmt.setText(mContext.getResources().getString(R.string.Rs) + " " + A__Functions.decimal_format(list_items.get(position).paidAmount));

        // Only a strictly positive discount is shown. compareTo ignores scale, so 0 and 0.00 both
        // count as zero and hide the line. The GONE branch is needed because a recycled row may
        // still have the discount line visible.
        if (list_items.get(position).discount.compareTo(Global.BIG_DECIMAL_ZERO) > 0) {
            view_holder.TVdiscount.setText(mContext.getResources().getString(R.string.Rs) + " " + A__Functions.decimal_format(list_items.get(position).discount));
            view_holder.LLdiscount.setVisibility(View.VISIBLE);
        } else
            view_holder.LLdiscount.setVisibility(View.GONE);

        return convertView;
    }

    @Override
    public int getCount() {
        return list_items.size();
    }
}
