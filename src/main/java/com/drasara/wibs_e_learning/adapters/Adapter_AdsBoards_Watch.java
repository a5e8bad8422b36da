/*
 * Feeds ad board images into a RecyclerView, one layout_board item per model in the list, with
 * Glide loading each item's url. Each holder inflates its view once, and only the image is rebound
 * as items scroll. Items have no tap handling.
 */
package com.drasara.wibs_e_learning.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;
import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.models.Model_Adboard;

import java.util.List;

public class Adapter_AdsBoards_Watch extends RecyclerView.Adapter<Adapter_AdsBoards_Watch.MyViewHolder> {
    List<Model_Adboard> list_items;
    Context context;

    public Adapter_AdsBoards_Watch(List<Model_Adboard> list_items, Context context) {
        this.list_items = list_items;
        this.context = context;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public final ImageView imgview;

        public MyViewHolder(View itemView) {
            super(itemView);
            imgview = itemView.findViewById(R.id.imgview);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_board, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            // While the image loads, the placeholder shows. The file_time signature makes Glide
            // treat a changed file_time as a new image even when the url stays the same. DATA
            // keeps the downloaded source data on disk.
            Glide.with(context).asBitmap().load(list_items.get(position).url).placeholder(R.drawable.ads_high).signature(new ObjectKey(list_items.get(position).file_time)).diskCacheStrategy(DiskCacheStrategy.DATA).into(holder.imgview);

    }

    @Override
    public int getItemCount() {
        // Reads the shared list's current size, so changes to that list appear only after the
        // caller notifies the adapter.
        return list_items.size();
    }
}
