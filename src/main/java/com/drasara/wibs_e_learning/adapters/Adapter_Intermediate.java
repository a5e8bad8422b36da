/*
 * Shows a list of Model_Intermediate entries where each row is either a section heading or a form
 * entry with a name, description and image. getView recycles rows through a ViewHolder kept in the
 * row tag, and the entry's heading flag decides which part of the row layout is visible.
 */
package com.drasara.wibs_e_learning.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.models.Model_Intermediate;

import java.util.List;
import java.util.Objects;

public class Adapter_Intermediate extends BaseAdapter {
    private final Context mContext;
    private final List<Model_Intermediate> list_forms;
    public Adapter_Intermediate(Context context, List<Model_Intermediate> entries) {
        super();
        this.mContext = context;
        this.list_forms = entries;
    }

    @Override
    public int getCount() {
        return list_forms.size();
    }

    /**
     * getItem returns null and getItemId returns 0 for every position; only getCount and getView
     * read list_forms.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        View rowView = convertView;
        // reuse views
        LayoutInflater inflator = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewHolder holder = new ViewHolder();
        // A new row is inflated without a parent, and its five views are found once and kept in
        // the holder.
        if (rowView == null) {
            // configure view holder

            rowView = Objects.requireNonNull(inflator).inflate(R.layout.xml_listitem_intermediate, null);

            holder.text = rowView.findViewById(R.id.settings_text);
            holder.textdesc = rowView.findViewById(R.id.settings_desc);
            holder.image = rowView.findViewById(R.id.settings_image);
            holder.LLchild = rowView.findViewById(R.id.LLchid);
            holder.TVheading = rowView.findViewById(R.id.TVheading);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }


        // Both branches set both visibilities, because a recycled row may have shown the other
        // kind of entry. When heading is false, only formName, formDesc and formImage are used;
        // when it is true, only tag_name is shown.
        if (!list_forms.get(position).heading)
        {
            holder.TVheading.setVisibility(View.GONE);
            holder.LLchild.setVisibility(View.VISIBLE);

            holder.text.setText(list_forms.get(position).formName);
            holder.textdesc.setText(list_forms.get(position).formDesc);
            holder.image.setImageResource(list_forms.get(position).formImage);
        }
        else {
            holder.TVheading.setVisibility(View.VISIBLE);
            holder.LLchild.setVisibility(View.GONE);

            holder.TVheading.setText(list_forms.get(position).tag_name);

        }

        return rowView;
    }


    static class ViewHolder {
        TextView text;
        TextView textdesc;
        ImageView image;
        LinearLayout LLchild;
        TextView TVheading;
    }




}
