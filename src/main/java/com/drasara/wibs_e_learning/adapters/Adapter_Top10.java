/*
 * Shows a ranked leaderboard, each row giving rank, name, batch, attempts, score and accuracy with
 * a circular profile image. getView fills rows from the list at the given position, reusing row
 * views through a ViewHolder kept in the view tag. A url of "-1" means the user has no picture:
 * the default drawable is shown and tapping the image does nothing. Otherwise Glide loads the
 * picture, and tapping it opens a zoomed view when flag_viewer is "0".
 */
package com.drasara.wibs_e_learning.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;
import com.drasara.wibs_e_learning.A__Functions;
import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.models.Model_Top10;

import java.util.List;
import java.util.Objects;

public class Adapter_Top10 extends ArrayAdapter<String> {

    private final Context mContext;
    private final List<Model_Top10> list_items;
    /**
     * Only "0" lets a tap on the picture open the zoom view; any other value turns it off.
     */
    String flag_viewer;

    public Adapter_Top10(Context context, List<Model_Top10> values, String flag_viewer) {
        super(context, R.layout.xml_listitem_top10);
        this.mContext = context;
        this.flag_viewer = flag_viewer;
        this.list_items = values;

    }


// CUSTOM VIEW HOLDER CLASS
    public static class ViewHolder {
        TextView TVrank, TVname, TVattended, TVscore, TVbatch, TVaccuracy;
        ImageView IVimage;
    }

// COUNTER
    @Override
    public int getCount() {
        return list_items.size();
    }


// LISTVIEW BIND DATA
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder = new ViewHolder();

        if (convertView == null) {
            convertView = Objects.requireNonNull(inflater).inflate(R.layout.xml_listitem_top10, parent, false);

            holder.TVrank = convertView.findViewById(R.id.TVrank);
            holder.TVname = convertView.findViewById(R.id.TVname);
            holder.TVattended = convertView.findViewById(R.id.TVattended);
            holder.TVscore = convertView.findViewById(R.id.TVscored);
            holder.TVbatch = convertView.findViewById(R.id.TVbatch);
            holder.TVaccuracy = convertView.findViewById(R.id.TVaccuracy);
            holder.IVimage = convertView.findViewById(R.id.IVimage);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        if (!list_items.get(position).url.equals("-1")) {

            // The signature keys the cached image by file_time, so a new file_time at the same url
            // loads a fresh image instead of the cached one; DATA caches the downloaded source,
            // circleCrop trims it round, and the placeholder shows while loading.
            Glide.with(mContext).asBitmap().load(list_items.get(position).url)
                    .placeholder(R.drawable.usershow_mini)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .circleCrop()
                    .signature(new ObjectKey(list_items.get(position).file_time))
                    .into(holder.IVimage);

        } else {
            // Loading the default through Glide as well replaces any pending request left from the
            // previous use of a recycled row.
            Glide.with(mContext).load(R.drawable.usershow_mini).into(holder.IVimage);
        }


        // The click handler is set on every bind so it reads the item at this row's current
        // position.
        holder.IVimage.setOnClickListener(v -> {

            if (!list_items.get(position).url.equals("-1")) {
                if(flag_viewer.equals("0")) {
                    A__Functions.zoomImage(mContext,list_items.get(position).url,list_items.get(position).file_time,null,"0");
                }
            }
        });



        // For example rank 3 shows "Rank #3".
        String rank = "Rank #" + list_items.get(position).rank;
        holder.TVname.setText(list_items.get(position).name);
        holder.TVrank.setText(rank);
        holder.TVbatch.setText(list_items.get(position).batch);
        holder.TVattended.setText(list_items.get(position).attended);
        holder.TVscore.setText(list_items.get(position).score);

        // The accuracy value follows a fixed label padded with three spaces.
        String accuracy = "Accuracy   " + list_items.get(position).accuracy;
        holder.TVaccuracy.setText(accuracy);


        return convertView;
    }



}
