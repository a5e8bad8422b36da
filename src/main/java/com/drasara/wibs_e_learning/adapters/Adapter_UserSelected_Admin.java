/*
 * Binds a list of Model_UserSelection rows for marking users to add to or remove from the admin
 * role. Each row is either a section header, flagged by sort, or a user entry with avatar, name,
 * phone, a selection mark and a call button. A header's note is derived from the type of the row
 * right after it, so the list is expected to place users behind their header. getView reuses
 * inflated rows through the ViewHolder kept in the view tag. Taps go to A__Functions to zoom the
 * avatar or place a call.
 */
package com.drasara.wibs_e_learning.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;
import com.drasara.wibs_e_learning.A__Functions;
import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.models.Model_UserSelection;

import java.util.List;
import java.util.Objects;

public class Adapter_UserSelected_Admin extends ArrayAdapter<String> {
    private final Context mContext;
    /**
     * Stored as passed; rows are read by position both at bind time and when a listener fires.
     */
    private final java.util.List<Model_UserSelection> list_items;

    public Adapter_UserSelected_Admin(Context context, List<Model_UserSelection> list) {
        // ArrayAdapter is given no items, so getCount below supplies the row count from
        // list_items.
        super(context, R.layout.xml_listitem_user_selected);
        this.mContext = context;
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
        // A new row is inflated and its views looked up once, then kept in the tag; a recycled row
        // just reads its ViewHolder back.
        if (convertView == null) {

            //obtain an instance of LayoutInflater
            convertView = Objects.requireNonNull(inflater).inflate(
                    R.layout.xml_listitem_user_selected,
                    parent, false);
            //Instantiate The XML Views
            holder.TVphone = (TextView) convertView.findViewById(R.id.TVphone);
            holder.TVname = (TextView) convertView.findViewById(R.id.TVname);
            holder.IVmark = (ImageView) convertView.findViewById(R.id.IVmark);
            holder.TVsort=(TextView) convertView.findViewById(R.id.TVsort);
            holder.TVcoments=(TextView) convertView.findViewById(R.id.TVcoments);
            holder.RLitem=(RelativeLayout) convertView.findViewById(R.id.RLitem);
            holder.LLsort = (LinearLayout)convertView.findViewById(R.id.LLsort);
            holder.IVimage=(ImageView) convertView.findViewById(R.id.IVimage);
            holder.LLcall=(LinearLayout) convertView.findViewById(R.id.LLcall);
            //Initialise it with the View
            convertView.setTag(holder);
        } else {
           holder= (ViewHolder) convertView.getTag();
        }

        // Header rows hide the user block and show the group name. The user branch sets both
        // visibilities back, which a recycled header view needs.
        if(list_items.get(position).sort){
            holder.LLsort.setVisibility(View.VISIBLE);
            holder.RLitem.setVisibility(View.GONE);
            holder.TVsort.setText(list_items.get(position).name);
            // The note reads the following row, so a header must not be the last row. Type "1"
            // gives "(Remove from Admin)", while "2" or any other type gives "(Add as Admin)".
            if(list_items.get(position+1).type.equals("1")){
                holder.TVcoments.setText("(Remove from Admin)");
            }else if(list_items.get(position+1).type.equals("2")) {
                holder.TVcoments.setText("(Add as Admin)");
            }else {
                holder.TVcoments.setText("(Add as Admin)");
            }

        }else {
            // url "-1" marks a user without a photo and shows the default drawable. Any other url
            // loads as a circle-cropped bitmap whose cache key includes file_time, so a changed
            // file_time fetches the picture again instead of reusing the cached copy.
            if(!list_items.get(position).url.equals("-1")){
                Glide
                        .with(mContext)
                        .asBitmap()
                        .load(list_items.get(position).url)
                        .placeholder(R.drawable.usershow_mini)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .circleCrop()
                        .signature(new ObjectKey(list_items.get(position).file_time))
                        .into(holder.IVimage);
            }else {
                Glide
                        .with(mContext)
                        .load(R.drawable.usershow_mini)
                        .into(holder.IVimage);
            }

            // Only a real photo is zoomed; for url "-1" the tap does nothing.
            holder.IVimage.setOnClickListener(view -> {
                if(!list_items.get(position).url.equals("-1")) {
                    A__Functions.zoomImage(mContext, list_items.get(position).url, list_items.get(position).file_time,null, "0");
                }
            });

            holder.LLsort.setVisibility(View.GONE);
            holder.RLitem.setVisibility(View.VISIBLE);

            // Type "1" rows use the delete pair of marks and every other type the tick pair, each
            // switched by selected; for example type "1" with selected true shows delete_selected.
            if(list_items.get(position).type.equals("1")){
                if (!list_items.get(position).selected) {
                    holder.IVmark.setImageResource(R.drawable.delete_notselected);
                } else {
                    holder.IVmark.setImageResource(R.drawable.delete_selected);
                }
            }else {
                if (!list_items.get(position).selected) {
                    holder.IVmark.setImageResource(R.drawable.tick_unselected);
                } else {
                    holder.IVmark.setImageResource(R.drawable.tick_selected);
                }
            }

            //Set Items Into the XMl Items
            holder.TVphone.setText(list_items.get(position).phone);
            holder.TVname.setText(list_items.get(position).name);

            // Dials the phone number of the row at this position.
            holder.LLcall.setOnClickListener(view -> A__Functions.makeCall(mContext, list_items.get(position).phone));
        }
        return convertView;
    }



    /**
     * Holds the child views looked up once per inflated row.
     */
    public static class ViewHolder {

        ImageView IVimage;
        ImageView IVmark;
        TextView TVname, TVphone,TVsort,TVcoments;
        LinearLayout LLsort,LLcall;
        RelativeLayout RLitem;
    }

}
