/*
 * Shows assignment submissions grouped under heading rows. An item with flag_heading 1 renders
 * only its group name; any other renders a student's photo, name, phone and file name, plus marks
 * and grade once status is nonzero. Rows are recycled through a holder stored in the view tag, and
 * click handlers are rebound on each getView so they use the current position. Tapping the photo
 * zooms it and tapping the call row dials the number. Tapping the open row reports the position
 * with code 1 to the listener set by setOnDataChangeListener, if one is set.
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;
import com.drasara.wibs_e_learning.A__Functions;
import com.drasara.wibs_e_learning.OnDataChangeListener;
import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.models.Model_Assignment_Value;

import java.util.List;
import java.util.Objects;

public class Adapter_Assignment_Report_Submitted extends ArrayAdapter<String> {

    private final Context mContext;
    private final List<Model_Assignment_Value> list_items;
    /**
     * Package-visible and null until setOnDataChangeListener is called; open taps are ignored
     * while it is null.
     */
    OnDataChangeListener mOnDataChangeListener;

    public Adapter_Assignment_Report_Submitted(Context context, List<Model_Assignment_Value> list_items) {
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

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        ViewHolder holder;
        if (view == null) {

            view = Objects.requireNonNull(inflater).inflate(R.layout.xml_listitem_assignment_report_submitted, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Heading and child parts share one row layout, so each branch sets both visibilities;
        // otherwise a recycled row would keep the other kind's state.
        if (list_items.get(position).flag_heading == 1) {

            holder.TVheading.setText(list_items.get(position).tag_group_name);
            holder.LLchild.setVisibility(View.GONE);
            holder.TVheading.setVisibility(View.VISIBLE);

        } else {

            holder.LLchild.setVisibility(View.VISIBLE);
            holder.TVheading.setVisibility(View.GONE);

            // A url of "-1" means no photo: the placeholder drawable is loaded instead, and the
            // zoom tap does nothing.
            if (!list_items.get(position).url.equals("-1")) {

                // file_time is used as the cache signature, so a changed time makes Glide fetch
                // again rather than reuse the disk-cached image for the same url.
                Glide.with(mContext)
                        .asBitmap()
                        .load(list_items.get(position).url).placeholder(R.drawable.usershow_mini)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .circleCrop()
                        .signature(new ObjectKey(list_items.get(position).file_time))
                        .into(holder.IVimage);

            } else
                Glide.with(mContext)
                        .load(R.drawable.usershow_mini)
                        .into(holder.IVimage);

            holder.IVimage.setOnClickListener(v -> {

                if (!list_items.get(position).url.equals("-1")) {
                    A__Functions.zoomImage(mContext, list_items.get(position).url, list_items.get(position).file_time, null, "0");
                }

            });

            String fname = list_items.get(position).name.substring(0, 1).toUpperCase() + list_items.get(position).name.substring(1).toLowerCase();

            holder.TVname.setText(fname);
            holder.TVphone.setText(list_items.get(position).number);

            holder.TVfile.setText(list_items.get(position).filename);

            // Status 0 hides the mark line. Otherwise it reads "18 Marks (A Grade)", or just "18
            // Marks" when grade is empty.
            if (list_items.get(position).status == 0)
                holder.TVmark.setVisibility(View.GONE);
            else {

                holder.TVmark.setVisibility(View.VISIBLE);

                String mark = list_items.get(position).marks + " Marks";

                if (!list_items.get(position).grade.equals(""))
                    mark = mark + " (" + list_items.get(position).grade + " Grade)";

                holder.TVmark.setText(mark);
            }


            // The listener is reset on every bind, so a recycled row reports the position it now
            // shows.
            holder.LLopen.setOnClickListener(v -> {
                if (mOnDataChangeListener != null)
                    mOnDataChangeListener.onDataChanged_POS(position, 1);
            });

            holder.LLcall.setOnClickListener(v -> A__Functions.makeCall(mContext, list_items.get(position).number));
        }


        return view;
    }

    /**
     * Replaces any earlier listener; passing null turns open taps off again.
     */
    public void setOnDataChangeListener(OnDataChangeListener onDataChangeListener) {
        mOnDataChangeListener = onDataChangeListener;
    }

    static class ViewHolder {

        @BindView(R.id.TVheading)
        TextView TVheading;

        @BindView(R.id.IVimage)
        ImageView IVimage;
        @BindView(R.id.TVname)
        TextView TVname;
        @BindView(R.id.TVmark)
        TextView TVmark;
        @BindView(R.id.TVfile)
        TextView TVfile;
        @BindView(R.id.TVphone)
        TextView TVphone;
        @BindView(R.id.LLopen)
        LinearLayout LLopen;
        @BindView(R.id.LLchild)
        LinearLayout LLchild;
        @BindView(R.id.RLchanger)
        LinearLayout RLchanger;
        @BindView(R.id.LLcall)
        LinearLayout LLcall;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }
}
