package com.drasara.wibs_e_learning.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;
import com.drasara.wibs_e_learning.A__Functions;
import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.models.Model_Chat_User;

import java.util.List;
import java.util.Objects;

/**
 * Chat user row that also shows group, class and batch. As in the plain chat adapter, the
 * superclass holds no items and list_items is read by reference.
 */
public class Adapter_Chat_User_Batch extends ArrayAdapter<String> {


    private final Context mContext;
    private final List<Model_Chat_User> list_items ;

    public Adapter_Chat_User_Batch(Context mContext, List<Model_Chat_User> list_items) {
        super(mContext, R.layout.xml_listitem_chat_user_batch);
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
        ViewHolder holder = null;

        // Recycled rows reuse the holder in their tag, so each field below is reset on every bind.
        if (convertView == null) {

            convertView = Objects.requireNonNull(inflater).inflate(R.layout.xml_listitem_chat_user_batch, parent, false);

            holder = new ViewHolder(convertView);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Clears the image left over from the row's previous user before a new load or the
        // placeholder is applied.
        holder.IVimage.setImageResource(0);
        // A url of "-1" means there is no picture.
        if (!list_items.get(position).url.equals("-1")) {
            Glide.with(mContext)
                    .asBitmap()
                    .load(list_items.get(position).url)
                    .placeholder(R.drawable.usershow_mini)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .circleCrop()
                    .signature(new ObjectKey(list_items.get(position).file_time))
                    .into(holder.IVimage);
        }
        else {holder.IVimage.setImageResource(R.drawable.usershow_mini);}

        // Set again on every bind, so a recycled row zooms the picture of its current position.
        // The "-1" check stops zooming on the placeholder.
        holder.IVimage.setOnClickListener(view -> {
            if (!list_items.get(position).url.equals("-1")) {
                A__Functions.zoomImage(mContext, list_items.get(position).url,
                        list_items.get(position).file_time, null, "0");
            }
        });

        // Example: "rAVI" becomes "Ravi". An empty name throws StringIndexOutOfBoundsException.
        String fnam = list_items.get(position).name.substring(0, 1).toUpperCase()
                + list_items.get(position).name.substring(1).toLowerCase();

        holder.TVname.setText(fnam);
        holder.TVgroup.setText(list_items.get(position).groupName);
        holder.TVclass.setText(list_items.get(position).className);
        holder.TVbatch.setText(list_items.get(position).batchName);

        // A count of "0" hides the badge. Any other value shows it, and it must be made visible
        // again because rows are recycled.
        if (list_items.get(position).count.equals("0")) {
            holder.TVcount.setVisibility(View.GONE);
        }
        else {
            holder.TVcount.setText(list_items.get(position).count);
            holder.TVcount.setVisibility(View.VISIBLE);
        }

        return convertView;

    }

    class ViewHolder {

        @BindView(R.id.IVimage)
        ImageView IVimage;

        @BindView(R.id.TVname)
        TextView TVname;

        @BindView(R.id.TVgroup)
        TextView TVgroup;

        @BindView(R.id.TVbatch)
        TextView TVbatch;

        @BindView(R.id.TVclass)
        TextView TVclass;

        @BindView(R.id.RLchanger)
        LinearLayout RLchanger;

        @BindView(R.id.TVcount)
        TextView TVcount;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
