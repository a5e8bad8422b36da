/*
 * Renders a chat-style list of Model_Doubtbox messages, one row per message, each shown in either
 * a sender or a receiver bubble. getView inflates xml_listitem_doubtbox only for new rows, binds
 * it through ViewHolder and stores the holder as the view's tag so recycled rows reuse it. The
 * adapter keeps the caller's list reference, so changes to that list show once the adapter is
 * notified.
 */
package com.drasara.wibs_e_learning.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.models.Model_Doubtbox;

import java.util.List;
import java.util.Objects;

public class Adapter_Doubtbox extends ArrayAdapter<String> {
    /**
     * Holds both bubbles of one row; its constructor binds all six fields through the matching
     * view binding class.
     */
    static class ViewHolder {
        @BindView(R.id.LLreciever)
        LinearLayout LLreciever;
        @BindView(R.id.TVcomment_receiver)
        TextView TVcommentReceiver;
        @BindView(R.id.TVdate_receiver)
        TextView TVdateReceiver;
        @BindView(R.id.LLsender)
        LinearLayout LLsender;
        @BindView(R.id.TVcomment_sender)
        TextView TVcommentSender;
        @BindView(R.id.TVdate_sender)
        TextView TVdateSender;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    private final Context mContext;
    private final List<Model_Doubtbox> list_items;

    public Adapter_Doubtbox(Context context, List<Model_Doubtbox> list_items) {
        // The superclass gets only the layout and no items, so getCount is overridden to read
        // list_items instead.
        super(context, R.layout.xml_listitem_doubtbox);
        mContext = context;
        this.list_items = list_items;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final ViewHolder view_holder;

        if (convertView == null) {
            convertView = Objects.requireNonNull(layoutInflater).inflate(R.layout.xml_listitem_doubtbox, parent, false);
            view_holder = new ViewHolder(convertView);
            convertView.setTag(view_holder);
        } else
            view_holder = (ViewHolder) convertView.getTag();

        // A flag_sender of 1 shows the sender bubble; any other value, such as 0 or 2, falls to
        // the receiver bubble. Both branches set both visibilities because a recycled row may
        // still show the other bubble from an earlier message.
        if (list_items.get(position).flag_sender == 1) {
            view_holder.LLreciever.setVisibility(View.GONE);
            view_holder.LLsender.setVisibility(View.VISIBLE);
            view_holder.TVcommentSender.setText(list_items.get(position).message);
            view_holder.TVdateSender.setText(list_items.get(position).time);
        } else {
            view_holder.LLreciever.setVisibility(View.VISIBLE);
            view_holder.LLsender.setVisibility(View.GONE);
            view_holder.TVcommentReceiver.setText(list_items.get(position).message);
            view_holder.TVdateReceiver.setText(list_items.get(position).time);
        }

        return convertView;
    }

    @Override
    public int getCount() {
        return list_items.size();
    }
}
