/*
 * Shows institution entries as rows of code, name, a logo and a level badge. For a row whose
 * menu_image is 0, the badge is chosen by usertype and Glide loads the logo from url, or shows a
 * placeholder when url is "-1". A row with a nonzero menu_image shows that drawable as its logo
 * and hides the badge. Tapping the logo opens a zoomed view when the entry has a url.
 */
package com.drasara.wibs_e_learning.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;
import com.drasara.wibs_e_learning.A__Functions;
import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.models.Model_Institution;

import java.util.List;
import java.util.Objects;

public class Adapter_Institutions extends ArrayAdapter<String> {
    private final Context mContext;
    private final List<Model_Institution> list_items;


    public Adapter_Institutions(Context context, List<Model_Institution> entries) {
        super(context, R.layout.xml_listitem_institutions);

        this.mContext = context;
        this.list_items = entries;

    }


    @Override
    public int getCount() {
        return list_items.size();
    }


    public View getView(final int position, View convertView, ViewGroup parent)
    {
        View rowView = convertView;
        // reuse views
        LayoutInflater inflator = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewHolder holder;
        if (rowView == null)
        {

            rowView = Objects.requireNonNull(inflator).inflate(R.layout.xml_listitem_institutions, parent, false);
            holder = new ViewHolder(rowView);
            // configure view holder
            rowView.setTag(holder);
        } else {
            // A recycled row already carries the holder that was stored in its tag when it was
            // first inflated.
            holder = (ViewHolder) rowView.getTag();
        }


        holder.TVcode.setText(list_items.get(position).code);
        holder.TVname.setText(list_items.get(position).name);
        if (list_items.get(position).menu_image == 0)
        {
            holder.IVlevel.setVisibility(View.VISIBLE);
            // Clearing first matters for recycled rows: a usertype other than "1", "2" or "3" then
            // shows no badge rather than the previous row's badge.
            holder.IVlevel.setImageResource(0);
            if (list_items.get(position).usertype.equals("1"))
                holder.IVlevel.setImageResource(R.drawable.show_admin_white);
            else if (list_items.get(position).usertype.equals("2"))
                holder.IVlevel.setImageResource(R.drawable.show_teacher_white);
            else if (list_items.get(position).usertype.equals("3"))
                holder.IVlevel.setImageResource(R.drawable.show_student_white);

            // A url of "-1" marks an entry with no remote logo.
            if (!list_items.get(position).url.equals("-1")) {
                // The ObjectKey built from file_time is part of Glide's cache key, so a changed
                // file_time loads a fresh logo, while an unchanged one can reuse the disk copy
                // kept by DiskCacheStrategy.DATA.
                Glide.with(mContext)
                        .asBitmap()
                        .load(list_items.get(position).url)
                        .placeholder(R.drawable.insti_mini)
                        .circleCrop()
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .signature(new ObjectKey(list_items.get(position).file_time))
                        .into(holder.IVinsti);
            }
            else {
                Glide.with(mContext)
                        .load(R.drawable.insti_mini)
                        .into(holder.IVinsti);
            }
        }
        else {
            // Cancels any Glide load still pending for this recycled ImageView, so it cannot
            // overwrite the menu_image drawable set next.
            Glide.with(mContext).clear(holder.IVinsti);
            holder.IVinsti.setImageResource(list_items.get(position).menu_image);
            // The other branch sets IVlevel back to VISIBLE when a row hidden here is reused.
            holder.IVlevel.setVisibility(View.GONE);

        }

        // The listener is replaced on every getView call, so a reused row zooms the entry at the
        // position it now shows.
        holder.IVinsti.setOnClickListener(view1 -> {
            if (!list_items.get(position).url.equals("-1"))
                A__Functions.zoomImage(mContext, list_items.get(position).url, list_items.get(position).file_time, null, "0");
        });


        return rowView;
    }


    static class ViewHolder {
        @BindView(R.id.IVinsti)
        ImageView IVinsti;
        @BindView(R.id.TVname)
        TextView TVname;
        @BindView(R.id.TVcode)
        TextView TVcode;
        @BindView(R.id.IVlevel)
        ImageView IVlevel;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
