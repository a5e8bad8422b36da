/*
 * Shows ranked winner rows with an avatar, rank, name, batch, attended count, score and accuracy,
 * taken from Model_Top10 items. Avatars are loaded with Glide. A url of "-1" means there is no
 * picture and the default image is shown; otherwise the image is fetched from the url and cropped
 * to a circle. Rows are inflated once and reused through a holder stored in the view's tag.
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
import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.models.Model_Top10;

import java.util.List;
import java.util.Objects;

public class Adapter_DailyWinners extends ArrayAdapter<String> {

    private final Context mContext;
    private final List<Model_Top10> list_items;

    public Adapter_DailyWinners(Context mContext, List<Model_Top10> list_items) {
        super(mContext, R.layout.xml_listitem_top10);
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

        // Only freshly inflated rows look up their child views; reused rows take the holder back
        // from the tag.
        if (convertView == null) {

            convertView = Objects.requireNonNull(inflater).inflate(R.layout.xml_listitem_top10, parent, false);
            holder.TVrank = (TextView) convertView.findViewById(R.id.TVrank);
            holder.TVname = (TextView) convertView.findViewById(R.id.TVname);
            holder.TVattended = (TextView) convertView.findViewById(R.id.TVattended);
            holder.TVscore = (TextView) convertView.findViewById(R.id.TVscored);
            holder.TVbatch = (TextView) convertView.findViewById(R.id.TVbatch);
            holder.TVaccuracy = (TextView) convertView.findViewById(R.id.TVaccuracy);
            holder.IVimage = (ImageView) convertView.findViewById(R.id.IVimage);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The url is compared with the "-1" marker, so it must be non-null.
        if (!list_items.get(position).url.equals("-1")) {
            // DATA caching stores the downloaded source on disk. The ObjectKey built from
            // file_time joins the cache key, so a changed file_time at the same url forces a fresh
            // load, while an unchanged one reuses the cached image. The placeholder shows until
            // the load completes.
            Glide.with(mContext)
                    .asBitmap()
                    .load(list_items.get(position).url)
                    .placeholder(R.drawable.usershow_mini)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .circleCrop()
                    .signature(new ObjectKey(list_items.get(position).file_time))
                    .into(holder.IVimage);
        } else {
            // The default image also goes through Glide. Because into() replaces any earlier
            // request on this ImageView, a slow load started for a previous item in this recycled
            // row cannot overwrite it later.
            Glide.with(mContext)
                    .load(R.drawable.usershow_mini)
                    .into(holder.IVimage);
        }

        // A rank of 3 gives "Rank #3".
        String pranks = "Rank" + " #" + list_items.get(position).rank;

        // The first letter is upper-cased and the rest lower-cased, so "ASHA K" becomes "Asha k".
        // An empty name makes substring(0, 1) throw.
        String fnam = list_items.get(position).name.substring(0, 1).toUpperCase()
                + list_items.get(position).name.substring(1).toLowerCase();
        holder.TVname.setText(fnam);
        holder.TVrank.setText(pranks);
        holder.TVbatch.setText(list_items.get(position).batch);
        holder.TVattended.setText(list_items.get(position).attended);
        holder.TVscore.setText(list_items.get(position).score);
        // Label and value are separated by three spaces, so an accuracy of 85 displays as
        // "Accuracy   85".
        String acc = "Accuracy" + "   " + list_items.get(position).accuracy;
        holder.TVaccuracy.setText(acc);

        return convertView;

    }

    public static class ViewHolder {
        TextView TVrank;
        TextView TVname;
        TextView TVattended;
        TextView TVscore;
        TextView TVbatch;
        TextView TVaccuracy;
        ImageView IVimage;
    }

}
