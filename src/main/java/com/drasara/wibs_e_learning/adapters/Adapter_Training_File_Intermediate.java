/*
 * Lists training files, each row showing a title, description, thumbnail or type icon and, where
 * allowed, a play button. The item's transid chooses the behaviour: "0" and "1" get a video icon,
 * other values a document icon, "1" with a known size gets a thumbnail from its url, and the play
 * button sends "0" to play_YoutubeVideo and other values to play_ExoVideo. flag_form 2 hides the
 * play button on every row. Row views are reused through a ViewHolder kept in the view tag.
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

public class Adapter_Training_File_Intermediate extends ArrayAdapter<String> {

    private final Context mContext;
    private final List<Model_Training_Files> list_items;
    /**
     * Form mode from the caller: 2 hides play buttons on all rows, any other value leaves that
     * choice to transid.
     */
    int flag_form;

    public Adapter_Training_File_Intermediate(Context context, List<Model_Training_Files> values, int flag_form) {
        super(context, R.layout.xml_listitem_videos_intermediate);

        this.mContext = context;
        this.flag_form = flag_form;
        this.list_items = values;
    }


// CUSTOM VIEW HOLDER CLASS
    public static class ViewHolder {
        TextView TVname, TVdesc;
        ImageView IVimage;
        LinearLayout LLplay;
        /**
         * Icon chosen for the current item, used either as the thumbnail placeholder or shown
         * directly.
         */
        int imageIcon;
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
            convertView = Objects.requireNonNull(inflater).inflate(R.layout.xml_listitem_videos_intermediate, parent, false);

            holder.TVdesc = convertView.findViewById(R.id.TVdesc);
            holder.TVname = convertView.findViewById(R.id.TVname);
            holder.LLplay = convertView.findViewById(R.id.LLplay);
            holder.IVimage = convertView.findViewById(R.id.IVimage);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // No play button for transid 2 or for form 2
        if(list_items.get(position).transid.equals("2") || flag_form==2) {
            holder.LLplay.setVisibility(View.GONE);
        } else {
            holder.LLplay.setVisibility(View.VISIBLE);
        }



        //If VIDEO, Change ICON to  video_play
        if (list_items.get(position).transid.equals("1") ||list_items.get(position).transid.equals("0") ) {
            holder.imageIcon  = R.drawable.video_play;
        } else {
            holder.imageIcon  = R.drawable.file_doc;
        }

        // Clears the image of a recycled row before the new icon or thumbnail is set.
        holder.IVimage.setImageResource(0);


        // A thumbnail loads only for transid "1" whose size is not "-1"; for example transid "1"
        // with size "-1", or transid "0", shows the video icon with no download.
        if (!list_items.get(position).size.equals("-1") && list_items.get(position).transid.equals("1")) {

            Glide.with(mContext).asBitmap().load(list_items.get(position).url)
                    .placeholder(holder.imageIcon)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .into(holder.IVimage);

        } else {
            holder.IVimage.setImageResource(holder.imageIcon);
        }



        // An empty description shows "(No description)" instead of a blank line.
        if (!list_items.get(position).desc.equals("")) {
            holder.TVdesc.setText(list_items.get(position).desc);
        } else {
            holder.TVdesc.setText("(No description)");
        }
        holder.TVname.setText(list_items.get(position).title);





        holder.LLplay.setOnClickListener(v -> {

            // Since the button is gone for transid "2" and under form 2, taps only reach here for
            // other rows: "0" goes to play_YoutubeVideo and every other value to play_ExoVideo,
            // both with the item's url.
            if (list_items.get(position).transid.equals("0")) {
                A__Functions.play_YoutubeVideo(mContext,list_items.get(position).url);
            } else {
                A__Functions.play_ExoVideo(mContext,list_items.get(position).url);
            }
        });

        return convertView;
    }





}
