/*
 * Shows institution details (code, name, address, website, email, phone and logo) as rows with an
 * edit button. getView inflates a row once, finds its views with findViewById into a ViewHolder
 * stored as the row tag, and refills that holder for each position. When an edit button is
 * pressed, the listener set through setOnDataChangeListener receives that row's position, with
 * code 1.
 */
package com.drasara.wibs_e_learning.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;
import com.drasara.wibs_e_learning.A__Functions;
import com.drasara.wibs_e_learning.OnDataChangeListener;
import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.models.Model_Institution_Detail;

import java.util.List;
import java.util.Objects;

public class Adapter_Institutions_Update extends ArrayAdapter<String> {
    /**
     * Optional callback; while it is null, taps on the edit button do nothing.
     */
    OnDataChangeListener mOnDataChangeListener;
    private final Context mContext;
    private final List<Model_Institution_Detail> list_items;


    public Adapter_Institutions_Update(Context context, List<Model_Institution_Detail> entries) {
        super(context, R.layout.xml_listitem_institutions_update);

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

        // When a recycled row is given, this fresh holder is dropped and the holder from the row
        // tag is used.
        ViewHolder holder = new ViewHolder();
        if (rowView == null)
        {

            rowView = Objects.requireNonNull(inflator).inflate(R.layout.xml_listitem_institutions_update, parent, false);

            // Each id must exist in xml_listitem_institutions_update; a missing one leaves the
            // field null, and the later setText or listener call throws.
            holder.TVcode=rowView.findViewById(R.id.TVcode);
            holder.TVname =rowView.findViewById(R.id.TVname);
            holder.TVmobile =rowView.findViewById(R.id.TVmobile);
            holder.TVemail =rowView.findViewById(R.id.TVemail);
            holder.TVwebsite =rowView.findViewById(R.id.TVwebsite);
            holder.TVaddress =rowView.findViewById(R.id.TVaddress);
            holder.BTNedit = rowView.findViewById(R.id.BTNedit);
            holder.IVinsti = rowView.findViewById(R.id.IVinsti);

            // configure view holder
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }


        holder.TVcode.setText(list_items.get(position).code);
        holder.TVname.setText(list_items.get(position).name);
        holder.TVaddress.setText(list_items.get(position).address);
        holder.TVwebsite.setText(list_items.get(position).website);
        holder.TVemail.setText(list_items.get(position).email);
        holder.TVmobile.setText(list_items.get(position).phno);

        // An entry with url "-1" shows the insti2 drawable. Any other url is loaded as a
        // circle-cropped bitmap with insti2 shown until it arrives; it is cached on disk and keyed
        // by file_time, so a new file_time causes a fresh fetch.
        if (!list_items.get(position).url.equals("-1")) {
            Glide.with(mContext)
                    .asBitmap()
                    .load(list_items.get(position).url)
                    .placeholder(R.drawable.insti2)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .circleCrop()
                    .signature(new ObjectKey(list_items.get(position).file_time))
                    .into(holder.IVinsti);
        }
        else {
            Glide.with(mContext)
                    .load(R.drawable.insti2)
                    .into(holder.IVinsti);
        }

        // Listeners are reassigned on every call, so a recycled row acts on its current position
        // and not the one it was built for.
        holder.IVinsti.setOnClickListener(view1 -> {
            if (!list_items.get(position).url.equals("-1"))
                A__Functions.zoomImage(mContext, list_items.get(position).url, list_items.get(position).file_time, null, "0");
        });
        holder.BTNedit.setOnClickListener(view -> {
            // The null check is made at tap time, so a listener set after the rows are built still
            // receives taps.
            if (mOnDataChangeListener != null)
                mOnDataChangeListener.onDataChanged_POS(position, 1);
         });


        return rowView;
    }


    public static class ViewHolder {
        ImageView IVinsti;
        TextView TVname;
        TextView TVcode;
        TextView TVmobile;
        TextView TVemail;
        Button BTNedit;
        TextView TVwebsite;
        TextView TVaddress;
    }

    public void setOnDataChangeListener(OnDataChangeListener mOnDataChangeListener) {
        this.mOnDataChangeListener = mOnDataChangeListener;
    }
}
