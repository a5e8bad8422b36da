/*
 * Binds each Model_Request in the given list to an xml_listitem_requests row, copying code, name,
 * date and requester into four TextViews. The row count is the list's size, and views are recycled
 * through a ViewHolder stored in each row's tag.
 */
package com.drasara.wibs_e_learning.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.models.Model_Request;

import java.util.List;
import java.util.Objects;

public class Adapter_Requests extends ArrayAdapter<String> {

    private final Context mContext;
    /**
     * Held by reference; getCount and getView index it directly instead of using ArrayAdapter's
     * internal items, which stay empty.
     */
    private final List<Model_Request> list_items;

    public Adapter_Requests(Context context, List<Model_Request> list) {
        super(context, R.layout.xml_listitem_requests);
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
        ViewHolder holder = new ViewHolder();

        // Views are looked up once for each inflated row; a recycled row gets them back from its
        // tag.
        if (convertView == null) {
            convertView = Objects.requireNonNull(inflater).inflate(R.layout.xml_listitem_requests, parent, false);
            holder.TVcode = convertView.findViewById(R.id.TVcode);
            holder.TVname = convertView.findViewById(R.id.TVname);
            holder.TVdate = convertView.findViewById(R.id.TVdate);
            holder.TVrequester = convertView.findViewById(R.id.TVrequester);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        // All four fields are set on every bind, so no text from a request shown earlier stays in
        // a recycled row.
        holder.TVcode.setText(list_items.get(position).code);
        holder.TVname.setText(list_items.get(position).name);
        holder.TVdate.setText(list_items.get(position).date);
        holder.TVrequester.setText(list_items.get(position).requester);
        return convertView;

    }


    public static class ViewHolder {
        TextView TVcode;
        TextView TVdate;
        TextView TVname;
        TextView TVrequester;

    }

}
