/*
 * Shows ad board images in grid cells, loading each through Glide. Tapping an image opens it
 * zoomed. Tapping the close button sends the cell's position to the OnDataChangeListener set
 * through setOnDataChangeListener. The adapter keeps a reference to the caller's list, not a copy,
 * so the caller must change the list and then refresh the adapter.
 */
package com.drasara.wibs_e_learning.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.drasara.wibs_e_learning.A__Functions;
import com.drasara.wibs_e_learning.OnDataChangeListener;
import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.models.Model_Adboard;

import java.util.List;
import java.util.Objects;

public class Adapter_AdsBoards_Upload extends BaseAdapter {
    private final Context mContext;
    private final List<Model_Adboard> list_items;
    /**
     * Optional receiver of close taps. While it is null, tapping the close button does nothing.
     */
    OnDataChangeListener mOnDataChangeListener;

    public Adapter_AdsBoards_Upload(Context context, List<Model_Adboard> list) {
        mContext = context;
        list_items = list;
    }

    @Override
    public int getCount() {
        return list_items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        // This new holder is kept only when a cell is inflated below. A recycled cell replaces it
        // with the holder stored in its tag.
        ViewHolder mViewHolder = new ViewHolder();

        if (convertView == null) {
            convertView = Objects.requireNonNull(inflater).inflate(R.layout.xml_griditem_board, null);

            mViewHolder.FABclose = convertView.findViewById(R.id.FABclose);
            mViewHolder.IVimage = convertView.findViewById(R.id.IVimage);

            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        // The ObjectKey built from file_time becomes part of Glide's cache key. A new file_time
        // therefore reloads the same url instead of reusing the cached bitmap.
        Glide.with(mContext).asBitmap().load(list_items.get(position).url).placeholder(R.drawable.ads_high).diskCacheStrategy(DiskCacheStrategy.DATA).signature(new ObjectKey(list_items.get(position).file_time)).into(mViewHolder.IVimage);

        mViewHolder.IVimage.setOnClickListener(v -> A__Functions.zoomImage(mContext, list_items.get(position).url, list_items.get(position).file_time,null, "0"));

        mViewHolder.FABclose.setOnClickListener(v -> {
            if (mOnDataChangeListener != null) {
                // Reports the cell's position with code 0. For example, a tap on the third cell
                // calls onDataChanged_POS(2, 0).
                mOnDataChangeListener.onDataChanged_POS(position, 0);
            }
        });

        return convertView;
    }

    public void setOnDataChangeListener(OnDataChangeListener onDataChanaged) {
        this.mOnDataChangeListener = onDataChanaged;
    }

    public static class ViewHolder {
        ImageView IVimage;
        FloatingActionButton FABclose;

    }
}
