/*
 * Lists assignments or exams under headings, with one row layout serving both kinds of row.
 * Heading rows show only a tag name. Item rows show topic, submission date, marks and a submitted
 * marker. getView inflates a row once, binds its views through the ButterKnife holder, and keeps
 * the holder in the view's tag so recycled rows skip the lookups. Rows come from the model list
 * held here rather than from ArrayAdapter's own storage, which is why getCount is overridden.
 */
package com.drasara.wibs_e_learning.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.models.Model_Assignment_N_Exam;

import java.util.List;
import java.util.Objects;

public class Adapter_Assignment_N_Exam extends ArrayAdapter<String> {
    private final Context mContext;
    private final List<Model_Assignment_N_Exam> list_items;

    public Adapter_Assignment_N_Exam(Context context, List<Model_Assignment_N_Exam> list) {
        super(context, R.layout.xml_listitem_assignment_heading);
        mContext = context;
        list_items = list;
    }

    @Override
    public int getCount() {
        return list_items.size();
    }

    public static class ViewHolder {
        @BindView(R.id.TVheading) TextView TVheading;
        @BindView(R.id.TVname) TextView TVname;
        @BindView(R.id.TVsubdate) TextView TVsubdate;
        @BindView(R.id.TVdesc) TextView TVdesc;
        @BindView(R.id.LLchild) LinearLayout LLchild;
        @BindView(R.id.LLsubmtted) LinearLayout LLsubmtted;
        ViewHolder(View view) {
            ButterKnife.bind(this,view);
        }
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder mViewHolder;
        if (convertView == null) {
            convertView = Objects.requireNonNull(inflater).inflate(R.layout.xml_listitem_assignment_heading, parent, false);
            mViewHolder = new ViewHolder(convertView);
            convertView.setTag(mViewHolder);
        }else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        // flag_heading 0 marks an item row. Any other value draws the row as a heading.
        if(list_items.get(position).flag_heading == 0){
            // Uppercases the first letter and lowercases the rest, so "mATHS test" becomes "Maths
            // test". An empty topic makes substring(0, 1) throw.
            String TVname_str = list_items.get(position).topic.substring(0, 1).toUpperCase() + list_items.get(position).topic.substring(1).toLowerCase();
            String TVsubdate_str = "Submission on "+list_items.get(position).subdate;
            mViewHolder.TVname.setText(TVname_str);
            String TVdesc_str = "Marks : "+ list_items.get(position).marks;
            mViewHolder.TVdesc.setText(TVdesc_str);
            // The marker's visibility is set in both branches because a recycled row may still
            // show it from an earlier item.
            if(list_items.get(position).submitted == 1){
                mViewHolder.LLsubmtted.setVisibility(View.VISIBLE);
            }else {
                mViewHolder.LLsubmtted.setVisibility(View.GONE);
            }
            mViewHolder.TVsubdate.setText(TVsubdate_str);
            mViewHolder.LLchild.setVisibility(View.VISIBLE);
            // Both kinds of row set the visibility of the heading and the child block, because a
            // recycled view may come from the other kind.
            mViewHolder.TVheading.setVisibility(View.GONE);
        }else {
            mViewHolder.TVheading.setText(list_items.get(position).tag_name);
            mViewHolder.LLchild.setVisibility(View.GONE);
            mViewHolder.TVheading.setVisibility(View.VISIBLE);
        }

        return convertView;
    }
}
