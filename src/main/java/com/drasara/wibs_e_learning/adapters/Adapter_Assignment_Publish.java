/*
 * Lists assignments under headings for publishing. Item rows show the topic, the submission end
 * time, the total, submitted and valuated counts, and a publish button. getView reuses row views
 * through a ButterKnife holder stored in each view's tag and rebinds the text for every position.
 * A publish tap sends the row position with code 1 to the OnDataChangeListener set through
 * setOnDataChangeListener.
 */
package com.drasara.wibs_e_learning.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drasara.wibs_e_learning.OnDataChangeListener;
import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.models.Model_Assignment_N_Exam;

import java.util.List;
import java.util.Objects;

public class Adapter_Assignment_Publish extends ArrayAdapter<String> {
    private final Context mContext;
    private final List<Model_Assignment_N_Exam> list_items;
    /**
     * Null until setOnDataChangeListener is called. The publish handler checks it when tapped, so
     * a listener set after rows are drawn still receives taps.
     */
    OnDataChangeListener mOnDataChangeListener;

    public Adapter_Assignment_Publish(Context context, List<Model_Assignment_N_Exam> list) {
        super(context, R.layout.xml_listitem_assignment_heading_publish);
        mContext = context;
        list_items = list;
    }

    @Override
    public int getCount() {
        return list_items.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder mViewHolder;
        if (convertView == null) {
            convertView = Objects.requireNonNull(inflater).inflate(R.layout.xml_listitem_assignment_heading_publish, parent, false);
            mViewHolder = new ViewHolder(convertView);
            convertView.setTag(mViewHolder);
        }else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        // flag_heading 0 means an item row. Any other value shows only the heading text.
        if(list_items.get(position).flag_heading == 0){
            // "week 1 QUIZ" becomes "Week 1 quiz". An empty topic makes substring(0, 1) throw.
            String TVname_str = list_items.get(position).topic.substring(0, 1).toUpperCase() + list_items.get(position).topic.substring(1).toLowerCase();
            String TVsubdate_str = "Submission ends at "+list_items.get(position).subdate;
            mViewHolder.TVname.setText(TVname_str);
            mViewHolder.TVsubmitted.setText(list_items.get(position).submitted_count);
            mViewHolder.TVvaluated.setText(list_items.get(position).valuated);
            mViewHolder.TVtotal.setText(list_items.get(position).total_count);
            mViewHolder.TVsubdate.setText(TVsubdate_str);
            mViewHolder.LLchild.setVisibility(View.VISIBLE);
            mViewHolder.TVheading.setVisibility(View.GONE);

            // The handler is replaced on every bind so its captured position matches the row now
            // shown. For example, publishing the row at index 4 calls onDataChanged_POS(4, 1).
            mViewHolder.BTNpublish.setOnClickListener(view -> {
                if (mOnDataChangeListener != null) {
                    mOnDataChangeListener.onDataChanged_POS(position,1);
                }
            });
        }else {
            mViewHolder.TVheading.setText(list_items.get(position).tag_name);
            // Both branches set the visibility of LLchild and TVheading, so a recycled view drops
            // whatever kind of row it showed before.
            mViewHolder.LLchild.setVisibility(View.GONE);
            mViewHolder.TVheading.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    public void setOnDataChangeListener(OnDataChangeListener onDataChanaged) {
        this.mOnDataChangeListener = onDataChanaged;
    }

    static class ViewHolder {
        @BindView(R.id.IVimage) ImageView IVimage;
        @BindView(R.id.TVheading) TextView TVheading;
        @BindView(R.id.TVname) TextView TVname;
        @BindView(R.id.BTNpublish)
        Button BTNpublish;
        @BindView(R.id.TVsubdate) TextView TVsubdate;
        @BindView(R.id.LLchild1) LinearLayout LLchild1;
        @BindView(R.id.TVtotal) TextView TVtotal;
        @BindView(R.id.TVsubmitted) TextView TVsubmitted;
        @BindView(R.id.TVvaluated) TextView TVvaluated;
        @BindView(R.id.LLchild) LinearLayout LLchild;
        ViewHolder(View view) {
            ButterKnife.bind(this,view);
        }
    }
}
