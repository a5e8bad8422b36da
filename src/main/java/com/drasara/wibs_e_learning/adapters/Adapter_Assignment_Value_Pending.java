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
import com.drasara.wibs_e_learning.models.Model_Assignment_Value;

import java.util.List;

/**
 * Students who have not submitted, under batch headings, with photo zoom and a call button. Uses
 * the report's submitted-row layout with the file and mark parts hidden.
 */
public class Adapter_Assignment_Value_Pending extends ArrayAdapter<String> {
    private final Context mContext;
    private final List<Model_Assignment_Value> list_items;

    public Adapter_Assignment_Value_Pending(Context context, List<Model_Assignment_Value> list_items) {
        super(context, R.layout.xml_listitem_assignment_report_submitted);
        this.mContext = context;
        this.list_items = list_items;
    }

    @Override
    public int getCount() {
        return list_items.size();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.xml_listitem_assignment_report_submitted, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        Model_Assignment_Value item = list_items.get(position);
        if (item.flag_heading == 1) {
            holder.TVheading.setText(item.tag_group_name);
            holder.LLchild.setVisibility(View.GONE);
            holder.TVheading.setVisibility(View.VISIBLE);
        } else {
            holder.LLchild.setVisibility(View.VISIBLE);
            holder.TVheading.setVisibility(View.GONE);
            holder.TVmark.setVisibility(View.GONE);
            holder.TVfile.setVisibility(View.GONE);
            holder.LLopen.setVisibility(View.GONE);
            // "-1" means no photo; the placeholder replaces a recycled row's picture.
            if (!item.url.equals("-1"))
                Glide.with(mContext).asBitmap().load(item.url).placeholder(R.drawable.usershow_mini)
                        .diskCacheStrategy(DiskCacheStrategy.DATA).circleCrop()
                        .signature(new ObjectKey(item.file_time)).into(holder.IVimage);
            else
                Glide.with(mContext).load(R.drawable.usershow_mini).into(holder.IVimage);
            holder.IVimage.setOnClickListener(v -> {
                if (!item.url.equals("-1"))
                    A__Functions.zoomImage(mContext, item.url, item.file_time, null, "0");
            });
            holder.TVname.setText(item.name.substring(0, 1).toUpperCase() + item.name.substring(1).toLowerCase());
            holder.TVphone.setText(item.number);
            holder.LLcall.setOnClickListener(v -> A__Functions.makeCall(mContext, item.number));
        }
        return view;
    }

    static class ViewHolder {
        final TextView TVheading, TVname, TVmark, TVfile, TVphone;
        final ImageView IVimage;
        final LinearLayout LLopen, LLchild, LLcall;

        ViewHolder(View view) {
            TVheading = view.findViewById(R.id.TVheading);
            IVimage = view.findViewById(R.id.IVimage);
            TVname = view.findViewById(R.id.TVname);
            TVmark = view.findViewById(R.id.TVmark);
            TVfile = view.findViewById(R.id.TVfile);
            TVphone = view.findViewById(R.id.TVphone);
            LLopen = view.findViewById(R.id.LLopen);
            LLchild = view.findViewById(R.id.LLchild);
            LLcall = view.findViewById(R.id.LLcall);
        }
    }
}
