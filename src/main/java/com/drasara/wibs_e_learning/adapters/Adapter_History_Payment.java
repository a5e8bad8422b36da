/*
 * Shows each Model_Payment as a fee-history row with its name, its fee, paid and remaining amounts
 * prefixed with the Rs string, an optional discount line, and a progress bar for how much of the
 * fee is covered. getView inflates xml_listitem_fee_history for new rows, binds it through the
 * ViewHolder and reuses the tagged holder on recycled rows. The progress value is also written to
 * the debug log. The count comes from list_items, since the superclass receives only the layout.
 */
package com.drasara.wibs_e_learning.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drasara.wibs_e_learning.A__Functions;
import com.drasara.wibs_e_learning.Global;
import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.models.Model_Payment;

import java.util.List;
import java.util.Objects;

public class Adapter_History_Payment extends ArrayAdapter<String> {
    public static class ViewHolder {
        @BindView(R.id.TVname)
        TextView TVname;
        @BindView(R.id.TVfeeamount)
        TextView TVfeeamount;
        @BindView(R.id.PBprogress)
        ProgressBar PBprogress;
        @BindView(R.id.TVpayed)
        TextView TVpayed;
        @BindView(R.id.TVremaining)
        TextView TVremaining;
        @BindView(R.id.TVdiscount)
        TextView TVdiscount;
        @BindView(R.id.LLdiscount)
        LinearLayout LLdiscount;

        /**
         * The binding class needs every annotated id to be present in the row.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    private final Context mContext;
    private final List<Model_Payment> list_items;

    public Adapter_History_Payment(Context context, List<Model_Payment> list_items) {
        super(context, R.layout.xml_listitem_fee_history);
        mContext = context;
        this.list_items = list_items;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final ViewHolder view_holder;

        if (convertView == null) {
            convertView = Objects.requireNonNull(layoutInflater).inflate(R.layout.xml_listitem_fee_history, parent, false);
            view_holder = new ViewHolder(convertView);
            convertView.setTag(view_holder);
        } else
            view_holder = (ViewHolder) convertView.getTag();

        view_holder.TVname.setText(list_items.get(position).name_fee);

        // Each amount is the Rs string, a space, then the value formatted by
        // A__Functions.decimal_format; TVremaining shows the balance field.
        view_holder.TVfeeamount.setText(mContext.getResources().getString(R.string.Rs) + " " + A__Functions.decimal_format(list_items.get(position).feeAmount));
        view_holder.TVpayed.setText(mContext.getResources().getString(R.string.Rs) + " " + A__Functions.decimal_format(list_items.get(position).paidAmount));
        view_holder.TVremaining.setText(mContext.getResources().getString(R.string.Rs) + " " + A__Functions.decimal_format(list_items.get(position).balance));

        // Only a discount above zero by compareTo is shown. The hidden branch matters for recycled
        // rows, which may still show an earlier item's discount.
        if (list_items.get(position).discount.compareTo(Global.BIG_DECIMAL_ZERO) > 0) {
            view_holder.TVdiscount.setText(mContext.getResources().getString(R.string.Rs) + " " + A__Functions.decimal_format(list_items.get(position).discount));
            view_holder.LLdiscount.setVisibility(View.VISIBLE);
        } else
            view_holder.LLdiscount.setVisibility(View.GONE);

        // Percentage of the fee covered by payments and discount; stays 0 for subscriptions
        // and when the fee truncates to zero
        int progress = 0;
        // Amounts are truncated to int before dividing, and the division is integer too. Paid
        // 600.50, discount 100 and fee 1000.99 give (600 + 100) * 100 / 1000 = 70. Paid plus
        // discount above the fee gives a value over 100.
        if (list_items.get(position).flag_subscribe != 1 && list_items.get(position).feeAmount.intValue() != 0)
            progress = ((list_items.get(position).paidAmount.intValue() + list_items.get(position).discount.intValue()) * 100) / list_items.get(position).feeAmount.intValue();

        Log.d("Progress", "" + progress);
        // The bar is set on every bind, including to 0, so a recycled row never keeps the previous
        // item's progress.
        view_holder.PBprogress.setProgress(progress);

        return convertView;
    }

    @Override
    public int getCount() {
        return list_items.size();
    }
}
