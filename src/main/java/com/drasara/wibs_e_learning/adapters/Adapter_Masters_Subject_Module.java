/*
 * Shows Model_Master entries as a grouped list in which each row is either a group heading or a
 * sentence-cased item name. Views are found once per inflated row and cached in a ViewHolder tag.
 * Each getView call then chooses the form from flag_heading and sets both visibilities, so a
 * recycled row switches cleanly between heading and item.
 */
package com.drasara.wibs_e_learning.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.models.Model_Master;

import java.util.List;
import java.util.Objects;

/**
 * list_items, not the superclass, supplies both the row count and the row contents.
 */
public class Adapter_Masters_Subject_Module extends ArrayAdapter<String> {
    private final Context mContext;
    private final List<Model_Master> list_items;
    int flag_form;

    public static class ViewHolder {
        TextView TVheading;
        TextView TVname;
        LinearLayout LLchild;
    }

    public Adapter_Masters_Subject_Module(Context context, List<Model_Master> list) {
        super(context, R.layout.xml_listitem_subject_modules);
        mContext = context;
        list_items = list;
    }

    @Override
    public int getCount() {
        return list_items.size();
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (view == null) {
            view = Objects.requireNonNull(inflater).inflate(R.layout.xml_listitem_subject_modules, parent, false);
            holder.TVname = view.findViewById(R.id.TVname);
            holder.TVheading = view.findViewById(R.id.TVheading);
            // The container is looked up by the id LLchid, so the layout must define that id, or
            // LLchild stays null and the visibility calls below throw.
            holder.LLchild = view.findViewById(R.id.LLchid);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // flag_heading 1 marks a heading that shows tag_group_name; any other value is an item
        // row.
        if (list_items.get(position).flag_heading == 1) {
            holder.TVheading.setText(list_items.get(position).tag_group_name);
            holder.TVheading.setVisibility(View.VISIBLE);
            holder.LLchild.setVisibility(View.GONE);
        } else {
            holder.TVheading.setVisibility(View.GONE);
            holder.LLchild.setVisibility(View.VISIBLE);
            // "MODULE ONE" becomes "Module one"; name is read only for item rows, and it must be
            // non-empty there.
            String Str = list_items.get(position).name.substring(0, 1).toUpperCase() + list_items.get(position).name.substring(1).toLowerCase();
            holder.TVname.setText(Str);
        }

        return view;
    }
}
