/*
 * Shows one row per student in an exam report, with name, score, status, rank and an avatar loaded
 * through Glide. The phone number is shown only for some user types. getView reuses the cached
 * ViewHolder and sets the visibility of the phone, the image source and the status colour on each
 * bind, so recycled rows carry nothing over. Tapping the avatar opens a zoomed view through
 * A__Functions.zoomImage when an image exists. Tapping the call area passes the student's phone to
 * A__Functions.makeCall.
 */
package com.drasara.wibs_e_learning.adapters;

import android.content.Context;
import android.graphics.Color;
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
import com.drasara.wibs_e_learning.models.Model_Report_ByExam_student;

import java.util.List;
import java.util.Objects;

public class Adapter_Report_ByExam_student extends ArrayAdapter<String> {

    private final Context mContext;
    private final List<Model_Report_ByExam_student> list_items;
    /**
     * Compared with "1" and "2" on each bind: those values show the phone number and any other
     * value hides it.
     */
    final String flag_user;

    public Adapter_Report_ByExam_student(Context context, List<Model_Report_ByExam_student> list, String user) {
        super(context, R.layout.xml_listitem_report_byexam_student);
        mContext = context;
        list_items = list;
        flag_user = user;
    }

    @Override
    public int getCount() {
        // Counts list_items, because the superclass was built with no items.
        return list_items.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater =
                (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewHolder holder = new ViewHolder();

        if(convertView == null){

            convertView = Objects.requireNonNull(inflater).inflate(R.layout.xml_listitem_report_byexam_student, parent, false);

            holder.TVphone = convertView.findViewById(R.id.TVmobile);

            holder.TVname = convertView.findViewById(R.id.TVname);

            holder.TVstatus = convertView.findViewById(R.id.TVstatus);
            holder.TVscored = convertView.findViewById(R.id.TVscored);
            holder.TVrank = convertView.findViewById(R.id.TVrank);

            holder.IVimage = convertView.findViewById(R.id.IVimage);

            holder.LLcall = convertView.findViewById(R.id.LLcall);

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        holder.TVname.setText(list_items.get(position).name);

        if(flag_user.equals("2") || flag_user.equals("1")) {
            holder.TVphone.setText(list_items.get(position).phone);
            holder.TVphone.setVisibility(View.VISIBLE);
        }else{
            holder.TVphone.setVisibility(View.GONE);
        }

        // A url of "-1" means there is no image, and the placeholder drawable is loaded instead.
        // Passing file_time as the Glide signature puts it in the cache key, so a new file_time
        // loads the image again instead of the cached copy.
        if(!list_items.get(position).url.equals("-1")) {
            Glide.with(mContext)
                    .asBitmap()
                    .load(list_items.get(position).url)
                    .placeholder(R.drawable.usershow_mini)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .circleCrop()
                    .signature(new ObjectKey(list_items.get(position).file_time))
                    .into(holder.IVimage);
        }else
            Glide.with(mContext).load(R.drawable.usershow_mini).into(holder.IVimage);

        // The click listener is attached on every row, but zooming happens only when an image url
        // exists.
        holder.IVimage.setOnClickListener(v -> {
            if(!list_items.get(position).url.equals("-1")) {
                A__Functions.zoomImage(mContext, list_items.get(position).url, list_items.get(position).file_time, null, "0");
            }
        });

        holder.TVscored.setText(list_items.get(position).scored);

        // Only the exact text "PASSED" turns green, and any other status, including one in another
        // letter case, is red.
        if(list_items.get(position).status.equals("PASSED"))
            holder.TVstatus.setTextColor(mContext.getResources().getColor(R.color.Green));
        else
            holder.TVstatus.setTextColor(Color.RED);

        // For example, a rank of "3" is shown as "Rank #3".
        String rank = "Rank #" + list_items.get(position).rank;
        holder.TVrank.setText(rank);
        holder.TVstatus.setText(list_items.get(position).status);

        // The call action is attached to every row whatever flag_user is, and it uses the phone
        // value from this row's current position.
        holder.LLcall.setOnClickListener(v ->
                A__Functions.makeCall(mContext, list_items.get(position).phone));

        return convertView;
    }

    public static class ViewHolder {

        TextView TVname;
        TextView TVphone;

        TextView TVstatus;
        TextView TVscored;
        TextView TVrank;

        ImageView IVimage;

        LinearLayout LLcall;

    }

}
