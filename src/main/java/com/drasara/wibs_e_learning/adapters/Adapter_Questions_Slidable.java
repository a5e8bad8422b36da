/*
 * Shows each entry as a row numbered from one, with its name and a shaded background when the
 * entry's flag is 1. getView reuses the cached ViewHolder from the row tag and sets every value on
 * each bind. A tap on the row goes to the registered OnDataChangeListener as
 * onDataChanged_POS(position, 1), which leaves any change of state to the caller.
 */
package com.drasara.wibs_e_learning.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasara.wibs_e_learning.OnDataChangeListener;
import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.models.Model_QuestionairsDemo;

import java.util.List;
import java.util.Objects;

public class Adapter_Questions_Slidable extends ArrayAdapter<String> {

    private final Context mContext;
    private final List<Model_QuestionairsDemo> list_items;
    /**
     * Remains null until set, and row taps do nothing while it is null.
     */
    OnDataChangeListener mOnDataChangeListener;

    public void setOnDataChangeListener(OnDataChangeListener onDataChangeListener){
        mOnDataChangeListener = onDataChangeListener;
    }

    public Adapter_Questions_Slidable(Context context, List<Model_QuestionairsDemo> list) {
        super(context, R.layout.xml_listitem_slidable);
        mContext = context;
        list_items = list;
    }

    @Override
    public int getCount() {
        // The count comes from list_items, since no items were handed to the superclass.
        return list_items.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater =
                (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewHolder holder = new ViewHolder();

        if(convertView == null){

            convertView = Objects.requireNonNull(inflater).inflate(R.layout.xml_listitem_slidable, parent, false);

            holder.TVcount = convertView.findViewById(R.id.TVcount);
            holder.TVname = convertView.findViewById(R.id.TVname);

            holder.LLmain = convertView.findViewById(R.id.LLmain);

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // Both branches set a colour, so a recycled row never keeps an earlier row's shading. A
        // flag of 1 gives defaultback2 and any other value gives white.
        if(list_items.get(position).flag == 1)
            holder.LLmain.setBackgroundColor(mContext.getResources().getColor(R.color.defaultback2));
        else
            holder.LLmain.setBackgroundColor(mContext.getResources().getColor(R.color.white));

        // The number is the zero-based position plus one, so the first row reads "1".
        holder.TVcount.setText(String.valueOf(position+1));
        holder.TVname.setText(list_items.get(position).name);

        // The row's current position is captured at bind time, which keeps taps on recycled rows
        // pointing at the right entry.
        holder.LLmain.setOnClickListener(v -> {
            if(mOnDataChangeListener != null)
                mOnDataChangeListener.onDataChanged_POS(position, 1);
        });

        return convertView;
    }

    public static class ViewHolder {

        TextView TVcount;
        TextView TVname;

        LinearLayout LLmain;

    }

}
