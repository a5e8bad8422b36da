package com.drasara.wibs_e_learning.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.drasara.wibs_e_learning.models.Model_Assignment_Value;

import java.util.List;

/**
 * Students who have not submitted, under batch headings, with photo zoom and a call button: the
 * submitted row with its file and mark parts hidden, and no tap to enter marks.
 */
public class Adapter_Assignment_Value_Pending extends Adapter_Assignment_Value_Submitted {

    public Adapter_Assignment_Value_Pending(Context context, List<Model_Assignment_Value> list_items) {
        super(context, list_items);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        view = super.getView(position, view, parent);
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.TVmark.setVisibility(View.GONE);
        holder.TVfile.setVisibility(View.GONE);
        holder.LLopen.setVisibility(View.GONE);
        holder.LLchild.setOnClickListener(null);
        holder.LLchild.setClickable(false);
        return view;
    }
}
