/*
 * Feeds a list view with training material rows taken from a list of Model_Training_Files, where
 * each row is either a subject heading or a file entry. getCount reports the list size and getView
 * binds one row, reusing the inflated layout and its ViewHolder through the view tag. A file row
 * gets its play button state, icon and optional thumbnail from transid, size and the constructor's
 * flag_form. Its play button passes the url to the YouTube or Exo player helper in A__Functions.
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

public class Adapter_Training_File_Intermediate_Multi extends ArrayAdapter<String> {
    private final Context mContext;
    /**
     * Kept as the list passed in, not copied; getView and the click listeners read rows from it by
     * position.
     */
    private final java.util.List<Model_Training_Files> list_items;
    /**
     * When 2, hides the play button on every file row, whatever its transid.
     */
    int flag_form;

    public Adapter_Training_File_Intermediate_Multi(Context context, List<Model_Training_Files> list, int flag_form_) {
        // No items are handed to ArrayAdapter itself, so its own count stays zero and getCount
        // below has to report the row count from list_items.
        super(context, R.layout.xml_listitem_videos_intermediate_multi);
        this.mContext = context;
        this.flag_form=flag_form_;
        this.list_items = list;
    }

    @Override
    public int getCount() {
        return list_items.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        holder = new ViewHolder();
        // A freshly inflated row stores its ViewHolder as the tag and a recycled row gets it back
        // from the tag, so findViewById runs once per inflated view.
        if (convertView == null) {

            //obtain an instance of LayoutInflater
            convertView = Objects.requireNonNull(inflater).inflate(
                    R.layout.xml_listitem_videos_intermediate_multi,
                    parent, false);
            //Instantiate The XML Views
            holder.TVdesc = (TextView) convertView.findViewById(R.id.TVdesc);
            holder.TVname = (TextView) convertView.findViewById(R.id.TVname);
            holder.LLplay = (LinearLayout) convertView.findViewById(R.id.LLplay);
            holder.IVimage=(ImageView) convertView.findViewById(R.id.IVimage);
            holder.TVheading = (TextView) convertView.findViewById(R.id.TVheading);
            holder.LLchild = (LinearLayout)convertView.findViewById(R.id.LLchid);
            //Initialise it with the View
            convertView.setTag(holder);
        } else {
           holder= (ViewHolder) convertView.getTag();
        }

        // Heading rows show only the subject name. A recycled view may have been either kind of
        // row, so both branches set the visibility of the heading and of the child block.
        if(list_items.get(position).flag_heading==1){
            holder.TVheading.setText(list_items.get(position).subj_name);
            holder.TVheading.setVisibility(View.VISIBLE);
            holder.LLchild.setVisibility(View.GONE);
        }else{
            holder.TVheading.setVisibility(View.GONE);
            holder.LLchild.setVisibility(View.VISIBLE);

            // Example: transid "2" hides the button, while transid "0" or "1" shows it unless
            // flag_form is 2.
            if(list_items.get(position).transid.equals("2") || this.flag_form==2){
                holder.LLplay.setVisibility(View.GONE);
            }else {
                holder.LLplay.setVisibility(View.VISIBLE);
            }

            // transid "0" and "1" get the video icon and anything else the document icon; the
            // chosen id is then used both as the Glide placeholder and as the plain image.
            if(list_items.get(position).transid.equals("1") || list_items.get(position).transid.equals("0")){
                holder.imageIcon=R.drawable.video_play;
            }else {
                holder.imageIcon=R.drawable.file_doc;
            }
            // Clears any image left from a recycled row before a new one is set or loaded.
            holder.IVimage.setImageResource(0);
            // A thumbnail is fetched from url only for transid "1" with a size other than "-1";
            // for example transid "0", or transid "1" with size "-1", shows the static video icon.
            if(!list_items.get(position).size.equals("-1") && list_items.get(position).transid.equals("1")){
                Glide.with(mContext)
                        .asBitmap()
                        .load(list_items.get(position).url)
                        .placeholder(holder.imageIcon)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .into(holder.IVimage);
            }else {
                holder.IVimage.setImageResource(holder.imageIcon);
            }

            //Set Items Into the XMl Items
            if (!list_items.get(position).desc.equals("")) {
                holder.TVdesc.setText(list_items.get(position).desc);
            } else {
                holder.TVdesc.setText("(No description)");
            }
            holder.TVname.setText(list_items.get(position).title);
            // The listener reads the row again at click time: transid "0" opens the url with the
            // YouTube helper, and any other transid with the Exo player helper.
            holder.LLplay.setOnClickListener(view -> {
                if(list_items.get(position).transid.equals("0")){
                    A__Functions.play_YoutubeVideo(mContext, list_items.get(position).url);
                }else {
                    A__Functions.play_ExoVideo(mContext, list_items.get(position).url);
                }

            });



        }
        return convertView;
    }


    /**
     * Caches the row's child views and the icon id chosen during the last bind.
     */
    public static class ViewHolder {
        LinearLayout LLplay, LLchild;
        TextView TVheading,TVname, TVdesc;
        int imageIcon;
        ImageView IVimage;
    }

}
