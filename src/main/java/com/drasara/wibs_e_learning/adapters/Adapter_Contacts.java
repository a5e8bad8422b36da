/*
 * Lists contacts with name and phone, and highlights selected entries with a tinted background and
 * a visible mark. Tapping a row's call area passes that contact's phone to A__Functions.makeCall.
 * The adapter only reads each model's selected flag and never changes it, so selection is managed
 * elsewhere and shows on the next redraw. Row views are inflated once and reused through a holder
 * kept in the view's tag.
 */
package com.drasara.wibs_e_learning.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drasara.wibs_e_learning.A__Functions;
import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.models.Model_UserContact;

import java.util.List;
import java.util.Objects;

public class Adapter_Contacts extends ArrayAdapter<String> {


    private final Context mContext;
    /**
     * Kept as passed in; getCount and getView read it directly, so positions must stay within its
     * size.
     */
    private final List<Model_UserContact> list_items ;

    public Adapter_Contacts(Context mContext, List<Model_UserContact> list_items) {
        super(mContext, R.layout.xml_listitem_contacts);
        this.mContext = mContext;
        this.list_items = list_items;

    }

    @Override
    public int getCount() {
        return list_items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater)
                mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder = new ViewHolder();

        // Only a new row looks up its child views; a recycled row reuses the holder from its tag,
        // and the holder made above is discarded.
        if (convertView == null) {

            convertView = Objects.requireNonNull(inflater).inflate(R.layout.xml_listitem_contacts, parent, false);
            holder.TVphone = (TextView)convertView.findViewById(R.id.TVphone);
            holder.TVname = (TextView)convertView.findViewById(R.id.TVname);
            holder.RLchanger = (RelativeLayout)convertView.findViewById(R.id.RLchanger);
            holder.IVmark = (ImageView)convertView.findViewById(R.id.IVmark);
            holder.LLcall = (LinearLayout)convertView.findViewById(R.id.LLcall);
            convertView.setTag(holder);

        } else {
            holder = (Adapter_Contacts.ViewHolder) convertView.getTag();
        }

        TextView textView_name = holder.TVname;
        TextView textView_contact = holder.TVphone;

        // Both branches set the background and the mark, so a recycled row never keeps the
        // highlight of an earlier contact.
        if (list_items.get(position).selected) {
            holder.RLchanger.setBackground(mContext.getResources().getDrawable(R.color.defaultback2));
            holder.IVmark.setVisibility(View.VISIBLE);
        }
        else {
            holder.RLchanger.setBackground(mContext.getResources().getDrawable(R.color.white));
            holder.IVmark.setVisibility(View.GONE);
        }
        holder.TVphone.setText(list_items.get(position).phone);
        holder.TVname.setText(list_items.get(position).name);
        // The lambda captures the position but reads the phone only when tapped. If the list
        // changes before the tap, it uses the item now at that index.
        holder.LLcall.setOnClickListener(view -> {
            A__Functions.makeCall(mContext ,list_items.get(position).phone);
        });

        return convertView;

    }

    public static class ViewHolder{
        TextView TVphone;
        TextView TVname;
        RelativeLayout RLchanger;
        ImageView IVmark;
        LinearLayout LLcall;
    }

}
