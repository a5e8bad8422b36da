/*
 * Renders Model_LiveClass entries as rows that are either a date heading or a class detail card.
 * The ViewHolder binds the row's views through ButterKnife once, when a row is first inflated, and
 * travels on the view as its tag. That lets getView refill recycled rows without looking the views
 * up again. Each call picks the heading or detail form from flag_heading and sets visibility both
 * ways, because a recycled view may still show the other form.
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

import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.models.Model_LiveClass;

import java.util.List;
import java.util.Objects;

/**
 * Items live in list_items, not in the ArrayAdapter superclass, which is built with no data, so
 * getCount is overridden to report list_items.size() as the row count.
 */
public class Adapter_LiveClass extends ArrayAdapter<String> {
    private final Context mContext;
    private final List<Model_LiveClass> list_items;

    static class ViewHolder {
        @BindView(R.id.TVheading)
        TextView TVheading;
        @BindView(R.id.TVsubject)
        TextView TVsubject;
        @BindView(R.id.TVname)
        TextView TVname;
        @BindView(R.id.TVlesson)
        TextView TVlesson;
        @BindView(R.id.TVteacher)
        TextView TVteacher;
        @BindView(R.id.TVtime)
        TextView TVtime;
        @BindView(R.id.TVviews)
        TextView TVviews;
        @BindView(R.id.LLviews)
        LinearLayout LLviews;
        @BindView(R.id.LLchild)
        LinearLayout LLchild;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public Adapter_LiveClass(Context context, List<Model_LiveClass> list) {
        super(context, R.layout.xml_listitem_liveclass_assign);
        mContext = context;
        list_items = list;
    }

    @Override
    public int getCount() {
        return list_items.size();
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null view means there is no row to recycle; only then is the layout inflated against
        // parent for layout params without being attached, and the new holder stored as its tag.
        if (view == null) {
            view = Objects.requireNonNull(inflater).inflate(R.layout.xml_listitem_liveclass_assign, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // flag_heading 0 marks a class entry; any other value shows only the start_date heading
        // and hides the detail block.
        if (list_items.get(position).flag_heading == 0) {
            holder.LLchild.setVisibility(View.VISIBLE);
            holder.TVheading.setVisibility(View.GONE);
            holder.TVname.setText(list_items.get(position).topic);
            holder.TVsubject.setText(list_items.get(position).subject);
            holder.TVteacher.setText(list_items.get(position).teacher);
            // For example, lesson "3" with module "A" gives "3 (A)".
            String Str = list_items.get(position).lesson + " (" + list_items.get(position).module + ")";
            holder.TVlesson.setText(Str);
            // For example, "10:00" and "11:00" give "10:00 to 11:00".
            String Str1 = list_items.get(position).starttime_show + " to " + list_items.get(position).endtime_show;
            holder.TVtime.setText(Str1);

            // An empty views string hides the views strip, while "12" shows "12 views"; views must
            // not be null, since equals is called on it.
            if (list_items.get(position).views.equals("")) {
                holder.LLviews.setVisibility(View.GONE);
            } else {
                String Str2 = list_items.get(position).views + " views";
                holder.TVviews.setText(Str2);
                holder.LLviews.setVisibility(View.VISIBLE);
            }
        } else {
            holder.TVheading.setText(list_items.get(position).start_date);
            holder.LLchild.setVisibility(View.GONE);
            holder.TVheading.setVisibility(View.VISIBLE);
        }

        return view;
    }
}
