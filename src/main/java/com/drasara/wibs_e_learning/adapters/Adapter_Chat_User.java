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
 * Row adapter for chat users. The superclass is given no items, so getCount and getView read only
 * list_items, which is kept by reference; callers change that list and then call
 * notifyDataSetChanged.
 */
public class Adapter_Chat_User extends ArrayAdapter<String> {


    private final Context mContext;
    private final List<Model_Chat_User> list_items ;

    public Adapter_Chat_User(Context mContext, List<Model_Chat_User> list_items) {
        super(mContext, R.layout.xml_listitem_chat_user);
        this.mContext = mContext;
        this.list_items = list_items;

    }

    @Override
    public int getCount() {
        // The row count comes from list_items alone, so the ArrayAdapter's own item store stays
        // empty.
        return list_items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater)
                mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder = null;

        // A new row is inflated only when there is no recycled view. A recycled row reuses the
        // holder stored in its tag, so every field set below must be set in both branches of each
        // condition.
        if (convertView == null) {

            convertView = Objects.requireNonNull(inflater).inflate(R.layout.xml_listitem_chat_user, parent, false);

            holder = new ViewHolder(convertView);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // A url of "-1" means the user has no picture, and the placeholder is shown instead.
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
        else {
            holder.IVimage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.usershow_mini));
        }

        // The listener is set again on every bind so that a recycled row opens the picture for its
        // current position, not the one it first showed.
        holder.IVimage.setOnClickListener(view -> {
            if (!list_items.get(position).url.equals("-1")) {
                A__Functions.zoomImage(mContext, list_items.get(position).url,
                        list_items.get(position).file_time, null, "0");
            }
        });

        // Capitalises the first letter and lowercases the rest, e.g. "aNNA" becomes "Anna". An
        // empty name throws StringIndexOutOfBoundsException.
        String fnam = list_items.get(position).name.substring(0, 1).toUpperCase()
                + list_items.get(position).name.substring(1).toLowerCase();

        holder.TVname.setText(fnam);
        holder.TVmessage.setText(list_items.get(position).message);

        // A count of "0" hides the badge. The else branch must set VISIBLE again, because a
        // recycled row may have been hidden.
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

        @BindView(R.id.TVmessage)
        TextView TVmessage;


        @BindView(R.id.RLchanger)
        LinearLayout RLchanger;

        @BindView(R.id.TVcount)
        TextView TVcount;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
