/*
 * Renders a mixed list of Model_Training_Files in which some entries are section headings and the
 * rest are file rows. An entry with flag_heading 1 shows only its subj_name as a heading and hides
 * LLchild. Any other entry hides the heading and fills the thumbnail, title, description, view
 * count and LLplay. The transid string sets how a file row behaves: whether LLplay shows, which
 * icon is used, whether a thumbnail is fetched from url, and which A__Functions player a tap on
 * LLplay calls.
 */
package com.drasara.wibs_e_learning.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.drasara.wibs_e_learning.A__Functions;
import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.models.Model_Training_Files;

import java.util.List;
import java.util.Objects;

public class Adapter_Report_Video extends ArrayAdapter<String> {

    private final Context mContext;
    /**
     * Held by reference; heading and file entries share this one list and one row layout, so
     * adapter positions map one-to-one onto list indexes.
     */
    private final List<Model_Training_Files> list_items;

    public Adapter_Report_Video(Context context, List<Model_Training_Files> list) {
        super(context, R.layout.xml_listitem_report_video);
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

        if (convertView == null) {
            convertView = Objects.requireNonNull(inflater).inflate(R.layout.xml_listitem_report_video, parent, false);
            holder.TVdesc = convertView.findViewById(R.id.TVdesc);
            holder.TVname = convertView.findViewById(R.id.TVname);
            holder.LLplay = convertView.findViewById(R.id.LLplay);
            holder.TVviews = convertView.findViewById(R.id.TVviews);
            holder.IVimage = convertView.findViewById(R.id.IVimage);
            holder.TVheading = convertView.findViewById(R.id.TVheading);
            holder.LLchild = convertView.findViewById(R.id.LLchid);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both branches set the visibility of TVheading and LLchild, because a recycled view may
        // last have shown the other kind of entry.
        if (list_items.get(position).flag_heading == 1) {
            holder.TVheading.setText(list_items.get(position).subj_name);
            holder.TVheading.setVisibility(View.VISIBLE);
            holder.LLchild.setVisibility(View.GONE);
        }
        else {
            holder.TVheading.setVisibility(View.GONE);
            holder.LLchild.setVisibility(View.VISIBLE);

            // A transid of "2" hides LLplay; "0", "1" and any other value show it.
            if (list_items.get(position).transid.equals("2")) {
                holder.LLplay.setVisibility(View.GONE);
            } else {
                holder.LLplay.setVisibility(View.VISIBLE);
            }

            // For example, transid "0" or "1" picks video_play and "2" picks file_doc; the
            // resource id is kept in the holder so the Glide calls below can use it.
            if (list_items.get(position).transid.equals("1") || list_items.get(position).transid.equals("0")) {
                holder.imageIcon = R.drawable.video_play;
            } else {
                holder.imageIcon = R.drawable.file_doc;
            }

            // A remote image is loaded only when transid is "1" and size is not "-1", with the
            // icon as a placeholder while it loads; DATA keeps the original downloaded data on
            // disk. Every other case loads the icon itself, which also replaces any image left
            // over from a recycled row.
            if (!list_items.get(position).size.equals("-1") && list_items.get(position).transid.equals("1")) {
                Glide.with(mContext)
                        .asBitmap()
                        .load(list_items.get(position).url)
                        .placeholder(holder.imageIcon)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .into(holder.IVimage);
            } else {
                Glide.with(mContext)
                        .load(holder.imageIcon)
                        .into(holder.IVimage);
            }
            // An empty desc is replaced with the fixed text "(No description)".
            if (!list_items.get(position).desc.equals("")) {
                holder.TVdesc.setText(list_items.get(position).desc);
            } else {
                holder.TVdesc.setText("(No description)");
            }

            holder.TVname.setText(list_items.get(position).title);

            // Only transid "0" goes to play_YoutubeVideo; "1" and any other value for which LLplay
            // is visible go to play_ExoVideo.
            holder.LLplay.setOnClickListener(view -> {
                if (list_items.get(position).transid.equals("0")) {
                    A__Functions.play_YoutubeVideo(mContext, list_items.get(position).url);
                } else {
                    A__Functions.play_ExoVideo(mContext, list_items.get(position).url);
                }
            });
            // active is appended as it is, so an active of 12 gives "12 views".
            String views = list_items.get(position).active + " views";
            holder.TVviews.setText(views);
        }

        return convertView;

    }


    public static class ViewHolder {
        ImageView IVimage;
        LinearLayout LLchild;
        LinearLayout LLplay;
        TextView TVviews;
        TextView TVdesc;
        TextView TVname;
        TextView TVheading;
        /**
         * Drawable resource id chosen on each bind, not a view.
         */
        int imageIcon;
    }

}
