/*
 * Renders Model_Menu entries as menu rows with an image, a name, a description and an optional
 * count badge. It extends BaseAdapter directly, so getCount, getItem and getItemId are all defined
 * here. Views are looked up once per inflated row and held in a ViewHolder tag for reuse. getItem
 * returns null and getItemId returns 0 for every position, so code that handles a clicked row must
 * read the entry from its own list rather than from the adapter.
 */
package com.drasara.wibs_e_learning.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.models.Model_Menu;

import java.util.List;
import java.util.Objects;

public class Adapter_Menu2 extends BaseAdapter {
    private final Context mContext;
    private final List<Model_Menu> list_forms;

    public Adapter_Menu2(Context mContext, List<Model_Menu> list_forms) {
        this.mContext = mContext;
        this.list_forms = list_forms;
    }

    @Override
    public int getCount() {
        return list_forms.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (view == null) {
            // Inflated with no root, so layout_ attributes on the row layout's root element are
            // not turned into LayoutParams at this point.
            view = Objects.requireNonNull(inflater).inflate(R.layout.xml_listitem_menu, null);
            holder = new ViewHolder();
            holder.TVname = view.findViewById(R.id.TVname);
            holder.IVimage = view.findViewById(R.id.IVimage);
            holder.TVdesc = view.findViewById(R.id.TVdesc);
            holder.TVcount = view.findViewById(R.id.TVcount);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.TVname.setText(list_forms.get(position).formName);
        // formImage is used as a drawable resource id.
        holder.IVimage.setImageResource(list_forms.get(position).formImage);
        holder.TVdesc.setText(list_forms.get(position).formDesc);

        // A count of 0 hides the badge, while 3 shows "3"; String.valueOf is needed because
        // setText(int) would look the number up as a string resource.
        if (list_forms.get(position).count != 0) {
            holder.TVcount.setText(String.valueOf(list_forms.get(position).count));
            holder.TVcount.setVisibility(View.VISIBLE);
        } else {
            holder.TVcount.setVisibility(View.GONE);
        }

        return view;
    }

    static class ViewHolder {
        TextView TVname;
        ImageView IVimage;
        TextView TVcount;
        TextView TVdesc;
    }
}
