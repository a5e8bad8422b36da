/*
 * Shows a numbered list of choice rows. Each row is styled as selected or unselected from its
 * model's flag, and a tap on its delete icon is reported to a registered listener. The model list
 * is kept as passed in, and getCount and getView read it on every call, so the row count and
 * contents follow that list. Each row is inflated once, and its child views are kept in a holder
 * stored as the view's tag for reuse. The listener is optional and can be set at any time.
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

import com.drasara.wibs_e_learning.OnDataChangeListener;
import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.models.Model_Choices;

import java.util.List;
import java.util.Objects;

public class Adapter_Choices extends ArrayAdapter<String> {

    /**
     * Positions passed to getView index straight into this list, so they must be below its current
     * size.
     */
    private final List<Model_Choices> list_items ;
    private final Context mContext;
    /**
     * Null until setOnDataChangeListener is called; while null, delete taps are ignored.
     */
    OnDataChangeListener mOnDataChangeListener;

    public Adapter_Choices(Context mContext, List<Model_Choices> list_items) {
        super(mContext, R.layout.xml_listitem_choices);
        this.mContext = mContext;
        this.list_items = list_items;

    }

    @Override
    public int getCount() {
        // The count comes from the model list, not from ArrayAdapter's own storage, because the
        // super constructor is given no items.
        return list_items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater)
                mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Adapter_Choices.ViewHolder holder = new Adapter_Choices.ViewHolder();

        // Only a newly inflated row fills the holder. A recycled row already carries the holder
        // stored by setTag, so the holder created above is replaced by that one.
        if (convertView == null) {

            convertView = Objects.requireNonNull(inflater).inflate(R.layout.xml_listitem_choices, parent, false);
            holder.TVcount = (TextView)convertView.findViewById(R.id.TVcount);
            holder.TVname = (TextView)convertView.findViewById(R.id.TVname);
            holder.LLmain = (LinearLayout)convertView.findViewById(R.id.LLmain);
            holder.IVdelete = (ImageView)convertView.findViewById(R.id.IVdelete);
            convertView.setTag(holder);

        } else {
            holder = (Adapter_Choices.ViewHolder) convertView.getTag();
        }


        // Both branches restyle all four views, so a recycled row never keeps the look of the item
        // it showed before.
        if (list_items.get(position).flag) {
            set_backgroundsel(holder.LLmain, holder.TVname, holder.TVcount, holder.IVdelete);
        }
        else {
            set_backgroundunsel(holder.LLmain, holder.TVname, holder.TVcount, holder.IVdelete);
        }

        // Numbers start at one, so position 0 shows "1".
        holder.TVcount.setText(String.valueOf(position + 1));
        holder.TVname.setText(list_items.get(position).name);
        // The click listener is set again on every bind, so the position it captures always
        // belongs to the item this row now shows. The listener receives that position with the
        // value 1.
        holder.IVdelete.setOnClickListener(view -> {
            if (mOnDataChangeListener != null)
            {
                mOnDataChangeListener.onDataChanged_POS(position, 1);
            }
        });

        return convertView;
    }

    public static class ViewHolder{
        TextView TVcount;
        TextView TVname;
        LinearLayout LLmain;
        ImageView IVdelete;
    }

    /**
     * Replaces any earlier listener; passing null turns delete reporting off.
     */
    public void setOnDataChangeListener(OnDataChangeListener onDataChangeListener)
    {
        mOnDataChangeListener = onDataChangeListener;
    }

    /**
     * The selected look uses a dark background, white text and a white close icon. The unselected
     * method below restores the grey and green variants.
     */
    private void set_backgroundsel(LinearLayout laout, TextView name, TextView count, ImageView del) {
        laout.setBackground(mContext.getResources().getDrawable(R.drawable.xchoice_sel));
        name.setTextColor(mContext.getResources().getColor(R.color.white));
        count.setTextColor(mContext.getResources().getColor(R.color.white));
        del.setImageDrawable(mContext.getResources().getDrawable(R.drawable.close_white));
    }

    private void set_backgroundunsel(LinearLayout laout, TextView name, TextView count, ImageView del) {
        laout.setBackground(mContext.getResources().getDrawable(R.drawable.xchoice_unsel));
        name.setTextColor(mContext.getResources().getColor(R.color.mygrey));
        count.setTextColor(mContext.getResources().getColor(R.color.mygrey));
        del.setImageDrawable(mContext.getResources().getDrawable(R.drawable.close_green));
    }
}
