/*
 * Lists a student's assignment results grouped under heading rows. An item with flag_heading 1
 * shows only its group name; others show name, description, marks and an optional grade. Each item
 * carries its own flag_show, so the expanded state lives in the model list, not in the recycled
 * view. The More/Less toggle flips that flag and calls notifyDataSetChanged, and the next getView
 * draws the details section open or closed. The open row starts A_Intermediate_Download_Open with
 * the assignment url and a downloader flag chosen from flag_form, or shows a toast when there is
 * no url.
 */
package com.drasara.wibs_e_learning.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.activities.A_Intermediate_Download_Open;
import com.drasara.wibs_e_learning.models.Model_Assignment_Value;

import java.util.List;
import java.util.Objects;

public class Adapter_Assignment_Student_Report extends ArrayAdapter<String> {

    private final Context mContext;
    private final List<Model_Assignment_Value> list_items;
    /**
     * Only 0 and 1 are mapped to a downloader flag; any other value starts the activity without
     * that extra.
     */
    private final int flag_form;


    /**
     * list_items is kept by reference, so flag_show changes made by the toggle land in the
     * caller's list.
     */
    public Adapter_Assignment_Student_Report(Context context, List<Model_Assignment_Value> list_items, int flag_form) {
        super(context, R.layout.xml_listitem_assignment_report_student);
        this.mContext = context;
        this.flag_form = flag_form;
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

            view = Objects.requireNonNull(inflater).inflate(R.layout.xml_listitem_assignment_report_student, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Both branches set both visibilities because heading and child rows recycle the same
        // layout.
        if (list_items.get(position).flag_heading == 1) {

            holder.TVheading.setText(list_items.get(position).tag_group_name);
            holder.LLchild.setVisibility(View.GONE);
            holder.TVheading.setVisibility(View.VISIBLE);

        } else {

            holder.LLchild.setVisibility(View.VISIBLE);
            holder.TVheading.setVisibility(View.GONE);

            holder.TVname.setText(list_items.get(position).name);

            // An empty description shows a fixed placeholder text so the line is never blank.
            if (list_items.get(position).desc.equals(""))
                holder.TVdesc.setText("No Desciption");
            else
                holder.TVdesc.setText(list_items.get(position).desc);

            // The grade appears in brackets after the marks, so grade "B" gives " (B Grade)". An
            // empty grade hides the view.
            if (!list_items.get(position).grade.equals("")) {
                String grade = " (" + list_items.get(position).grade + " Grade)";
                holder.TVgrade.setText(grade);
                holder.TVgrade.setVisibility(View.VISIBLE);
            } else
                holder.TVgrade.setVisibility(View.GONE);

            holder.TVmark.setText(list_items.get(position).marks);

            // Details are filled only when expanded. Collapsed rows just hide LLsub, so stale text
            // inside it is never visible.
            if (list_items.get(position).flag_show) {

                holder.TVsubdate.setText(list_items.get(position).submission_time);
                holder.TVsubtdate.setText(list_items.get(position).submit_time);

                holder.TVfile.setText(list_items.get(position).filename);

                // Empty remarks hide the whole remarks block instead of showing a blank line.
                if (list_items.get(position).remarks.equals(""))
                    holder.LLremarks.setVisibility(View.GONE);
                else {
                    holder.TVremarks.setText(list_items.get(position).remarks);
                    holder.LLremarks.setVisibility(View.VISIBLE);
                }

                holder.LLsub.setVisibility(View.VISIBLE);
                holder.TVmore.setText("Less");
                // The arrow rotation follows the state: -90 when expanded, 90 when collapsed.
                holder.IVarrow.setRotation(-90);

            } else {

                holder.LLsub.setVisibility(View.GONE);
                holder.TVmore.setText("More");
                holder.IVarrow.setRotation(90);

            }

            // Toggling the model flag and refreshing the whole list is what redraws this row. The
            // listener is rebound on each bind, so position matches the row shown.
            holder.LLmore.setOnClickListener(v -> {
                list_items.get(position).flag_show = !list_items.get(position).flag_show;
                notifyDataSetChanged();
            });

            holder.LLopen.setOnClickListener(v -> {

                // An empty url_assign means no file is attached, so a toast is shown instead of
                // starting the activity.
                if (!list_items.get(position).url_assign.equals("")) {
                    Intent i = new Intent(mContext, A_Intermediate_Download_Open.class);
                    i.putExtra("url_pass", list_items.get(position).url_assign);
                    if (flag_form == 0)
                        i.putExtra("flag_downloader", 1);
                    else if (flag_form == 1)
                        i.putExtra("flag_downloader", 2);

                    mContext.startActivity(i);
                } else
                    Toast.makeText(mContext, "File not found", Toast.LENGTH_SHORT).show();
            });
        }


        return view;
    }

    static class ViewHolder {

        @BindView(R.id.TVheading)
        TextView TVheading;

        @BindView(R.id.IVimage)
        ImageView IVimage;
        @BindView(R.id.TVname)
        TextView TVname;
        @BindView(R.id.TVdesc)
        TextView TVdesc;
        @BindView(R.id.LLremarks)
        LinearLayout LLremarks;
        @BindView(R.id.LLchild1)
        LinearLayout LLchild1;
        @BindView(R.id.TVmark)
        TextView TVmark;
        @BindView(R.id.TVgrade)
        TextView TVgrade;
        @BindView(R.id.TVmore)
        TextView TVmore;
        @BindView(R.id.IVarrow)
        ImageView IVarrow;
        @BindView(R.id.LLmore)
        LinearLayout LLmore;
        @BindView(R.id.TVsubdate)
        TextView TVsubdate;
        @BindView(R.id.TVsubtdate)
        TextView TVsubtdate;
        @BindView(R.id.TVremarks)
        TextView TVremarks;
        @BindView(R.id.TVfile)
        TextView TVfile;
        @BindView(R.id.LLopen)
        LinearLayout LLopen;
        @BindView(R.id.LLsub)
        LinearLayout LLsub;
        @BindView(R.id.LLchild)
        LinearLayout LLchild;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
