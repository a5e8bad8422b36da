/*
 * Shows a list that mixes group headings and class rows, both built from Model_Master items. An
 * item whose flag_heading is 1 shows only its upper-cased group name. Any other value shows the
 * item's code and its name with the first letter capitalised. Rows are inflated once and reused
 * through a holder kept in the view's tag.
 */
package com.drasara.wibs_e_learning.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.models.Model_Master;

import java.util.List;
import java.util.Objects;

public class Adapter_Class extends ArrayAdapter<String> {

    private final Context mContext;
    private final List<Model_Master> list_items ;

    public Adapter_Class(Context mContext, List<Model_Master> list_items) {
        super(mContext, R.layout.xml_listitem_class);
        this.mContext = mContext;
        this.list_items = list_items;

    }

    @Override
    public int getCount() {
        return list_items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater)
                mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder = new ViewHolder();

        if (convertView == null) {

            // Child views are looked up only for a freshly inflated row; a reused row gets its
            // holder back from the tag in the else branch.
            convertView = Objects.requireNonNull(inflater).inflate(R.layout.xml_listitem_class, parent, false);
            holder.TVcode = (TextView)convertView.findViewById(R.id.TVcode);
            holder.TVname = (TextView)convertView.findViewById(R.id.TVname);
            holder.TVhead = (TextView)convertView.findViewById(R.id.TVheading);
            holder.RLchild = (RelativeLayout)convertView.findViewById(R.id.RLchild);
            convertView.setTag(holder);

        } else {
            holder = (Adapter_Class.ViewHolder) convertView.getTag();
        }

        // Only the value 1 marks a heading; 0 or any other value renders a class row. Each branch
        // sets both visibilities, so a reused row drops whatever it showed before.
        if (list_items.get(position).flag_heading == 1) {
            holder.TVhead.setText(list_items.get(position).tag_group_name.toUpperCase());
            holder.TVhead.setVisibility(View.VISIBLE);
            holder.RLchild.setVisibility(View.GONE);
        }
        else {
            holder.TVhead.setVisibility(View.GONE);
            holder.RLchild.setVisibility(View.VISIBLE);

            holder.TVcode.setText(list_items.get(position).code);

            // The name is recased to first letter upper and the rest lower, so "MATHS A" becomes
            // "Maths a". The name must be non-null and non-empty, because substring(0, 1) throws
            // on an empty string.
            String fnam = list_items.get(position).name.substring(0, 1).toUpperCase()
                    + list_items.get(position).name.substring(1).toLowerCase();
            holder.TVname.setText(fnam);
        }
        return convertView;
    }

    public static class ViewHolder{
        TextView TVcode;
        TextView TVname;
        TextView TVhead;
        RelativeLayout RLchild;
    }

}
