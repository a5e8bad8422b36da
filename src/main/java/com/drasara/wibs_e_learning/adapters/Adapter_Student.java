/*
 * Shows a list of Model_Student rows with a round avatar, a name and a phone value, in one of two
 * modes fixed at construction. With batchMode off, the phone goes into TVphone inside LLcall, and
 * tapping LLcall passes it to A__Functions.makeCall. With batchMode on, LLcall is hidden and the
 * same phone field is shown in TVbatch instead. An avatar url of "-1" means no picture: a fixed
 * drawable is shown and taps on it do nothing; otherwise a tap passes url and file_time to
 * A__Functions.zoomImage.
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
import com.bumptech.glide.signature.ObjectKey;
import com.drasara.wibs_e_learning.A__Functions;
import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.models.Model_Student;

import java.util.List;
import java.util.Objects;

public class Adapter_Student extends ArrayAdapter<String> {

    private final Context mContext;
    private final List<Model_Student> list_items;
    /**
     * Read on every getView call, so a change takes effect only for rows bound after it.
     */
    boolean batchMode;

    public Adapter_Student(Context context, List<Model_Student> list, boolean batchMode) {
        super(context, R.layout.xml_listitem_student);
        mContext = context;
        list_items = list;
        this.batchMode = batchMode;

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
            convertView = Objects.requireNonNull(inflater).inflate(R.layout.xml_listitem_student, parent, false);
            holder.TVphone = convertView.findViewById(R.id.TVphone);
            holder.TVname = convertView.findViewById(R.id.TVname);
            holder.IVimage = convertView.findViewById(R.id.IVimage);
            holder.LLcall = convertView.findViewById(R.id.LLcall);
            holder.TVbatch = convertView.findViewById(R.id.TVbatch);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The ObjectKey built from file_time becomes part of Glide's cache key, so a new file_time
        // forces a fresh load even when the url stays the same.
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
            Glide.with(mContext).load(R.drawable.usershow_mini).into(holder.IVimage);
        }

        // The url is checked again at tap time, so rows without a picture ignore taps.
        holder.IVimage.setOnClickListener(view -> {
            if (!list_items.get(position).url.equals("-1")) {
                A__Functions.zoomImage(mContext, list_items.get(position).url, list_items.get(position).file_time, null, "0");
            }
        });

        // Upper-cases the first character and lower-cases the rest, so "jOHN dOE" becomes "John
        // doe"; an empty name throws StringIndexOutOfBoundsException from substring(0, 1).
        String name = list_items.get(position).name.substring(0, 1).toUpperCase() + list_items.get(position).name.substring(1).toLowerCase();
        holder.TVname.setText(name);

        // In batch mode the phone field is shown as plain text in TVbatch, and LLcall gets no
        // click listener.
        if (batchMode) {
            holder.LLcall.setVisibility(View.GONE);
            holder.TVbatch.setVisibility(View.VISIBLE);
            holder.TVbatch.setText(list_items.get(position).phone);
        }
        else {
            holder.LLcall.setVisibility(View.VISIBLE);
            holder.TVbatch.setVisibility(View.GONE);
            holder.TVphone.setText(list_items.get(position).phone);

            holder.LLcall.setOnClickListener(view -> {
                A__Functions.makeCall(mContext, list_items.get(position).phone);
            });
        }

        return convertView;

    }


    public static class ViewHolder {
        ImageView IVimage;
        LinearLayout LLcall;
        TextView TVphone;
        TextView TVname;
        TextView TVbatch;

    }

}
