/*
 * Shows one payment-due row per element of a caller-supplied Model_Payment list. getView reuses
 * recycled rows through a ViewHolder kept as the view tag. It writes the fee name, the fee and
 * next-payment amounts with the Rs string and A__Functions.decimal_format, and the due date. It
 * then wires the row's pay-now text to the listener registered through setOnDataChangeListener.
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

import com.drasara.wibs_e_learning.A__Functions;
import com.drasara.wibs_e_learning.OnDataChangeListener;
import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.models.Model_Payment;

import java.util.List;
import java.util.Objects;

public class Adapter_Payment_Due extends ArrayAdapter<String> {

    private final Context mContext;
    private final List<Model_Payment> list_items;
    OnDataChangeListener mOnDataChangeListener;

    /**
     * The list is kept by reference and never passed to the superclass, so the superclass holds no
     * items and later getView calls read whatever mylist then contains.
     */
    public Adapter_Payment_Due(Context context, List<Model_Payment> mylist) {
        super(context, R.layout.xml_listitem_payment_due);

        mContext = context;
        list_items = mylist;
    }


    /**
     * The row count must come from list_items because the superclass item list is empty; a null
     * list would throw here.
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
        // A null convertView means there is no recycled row, so one is inflated and its holder
        // stored as the tag; otherwise the tag already carries the bound holder.
        if (rowView == null) {

            //inflate view
            rowView = Objects.requireNonNull(inflater).inflate(R.layout.xml_listitem_payment_due, parent, false);
            holder = new ViewHolder(rowView);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        holder.TVname.setText(list_items.get(position).name_fee);
        holder.TVfeeAmt.setText(mContext.getResources().getString(R.string.Rs) + " " + A__Functions.decimal_format(list_items.get(position).feeAmount));
        holder.TVpayAmt.setText(mContext.getResources().getString(R.string.Rs) + " " + A__Functions.decimal_format(list_items.get(position).nextpaidAmount));
        holder.TVnarration.setText("Payment due on " + list_items.get(position).nextpaidDate);

        // The listener is replaced on every bind so that a recycled row reports its current
        // position, along with the constant 1; the tap does nothing until a listener is set.
        holder.TVpaynow.setOnClickListener(view -> {
            if (mOnDataChangeListener != null) {
                mOnDataChangeListener.onDataChanged_POS(position, 1);
            }
        });
        return rowView;
    }

    public void setOnDataChangeListener(OnDataChangeListener listener) {
        mOnDataChangeListener = listener;
    }

    public static class ViewHolder {

        @BindView(R.id.TVname)
        TextView TVname;
        @BindView(R.id.TVfee_amt)
        TextView TVfeeAmt;
        @BindView(R.id.TVnarration)
        TextView TVnarration;
        @BindView(R.id.TVpay_amt)
        TextView TVpayAmt;
        @BindView(R.id.TVpaynow)
        TextView TVpaynow;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
