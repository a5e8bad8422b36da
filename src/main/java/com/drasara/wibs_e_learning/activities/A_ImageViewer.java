/*
 * Shows one image in a zoomable view and lets the user save or share it. checkIntent picks the
 * image source from the launching intent's "flag" extra: "0" loads a bitmap from a URL through
 * Glide, and "1" takes a bitmap passed inside the intent. Both paths put the bitmap in
 * loaded_bitmap. The download and share buttons read that field and do nothing while it is still
 * null.
 */
package com.drasara.wibs_e_learning.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.otaliastudios.zoom.ZoomImageView;
import com.drasara.wibs_e_learning.A__Functions;
import com.drasara.wibs_e_learning.R;

import java.util.ArrayList;
import java.util.List;

public class A_ImageViewer extends AppCompatActivity {
    @BindView(R.id.ImageViewer_IVimageview) ZoomImageView IVimage;
    @BindView(R.id.IVdownload) ImageView IVdownload;
    @BindView(R.id.IVshare) ImageView IVshare;

    /**
     * Stays null until an image is available, for example while a URL load is still running or
     * after it failed, and the buttons check for that.
     */
    Bitmap loaded_bitmap = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);
        getSupportActionBar().hide();
        // Binding has to follow setContentView so that the views exist; checkIntent and the click
        // listeners below both use the bound fields.
        ButterKnife.bind(this);

        checkIntent();

        IVdownload.setOnClickListener(v -> {
            if(loaded_bitmap!=null){
                List<Bitmap> arraylist = new ArrayList<>();
                arraylist.add(loaded_bitmap);
                // The helper takes a list, so the single bitmap is wrapped in a one-item list.
                A__Functions.saveToInternalStorage(A_ImageViewer.this , arraylist);
            }
        });

        IVshare.setOnClickListener(v -> {
            if(loaded_bitmap!=null){
                List<Bitmap> arraylist = new ArrayList<>();
                arraylist.add(loaded_bitmap);
                // Shares the one-item list with an empty string as its accompanying text.
                A__Functions.shareTo1(A_ImageViewer.this , "" , arraylist);
            }
        });
    }

    void checkIntent(){
        // When there are no extras, nothing is loaded and both buttons stay inert.
        if(getIntent()!=null && getIntent().getExtras() != null){
            Intent intent = getIntent();

            String flag = intent.getStringExtra("flag");
            // Any flag value other than "0" or "1" loads nothing.
            if(flag.equals("0")){ //from url
                String url_image = intent.getStringExtra("url_image");
                String file_time = intent.getStringExtra("file_time");

                // file_time is the cache signature: a new value makes Glide treat the same URL as
                // a new image, while the same value lets it reuse the copy it cached as original
                // downloaded data (DiskCacheStrategy.DATA).
                Glide.with(this)
                        .asBitmap()
                        .load(url_image)
                        .signature(new ObjectKey(file_time))
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .fitCenter()
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                            }
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                // The bitmap is shown and kept for save and share only after a
                                // successful load; a failed load leaves loaded_bitmap null.
                                IVimage.setImageBitmap(resource);
                                loaded_bitmap = resource;
                            }
                            // Nothing is released here, so the bitmap stays in both the view and
                            // loaded_bitmap.
                            @Override
                            public void onLoadCleared(Drawable placeholder) {
                            }
                        });
            }
            else if(flag.equals("1")){
                // The bitmap is stored before it is displayed, so save and share work at once;
                // Glide only fits it into the view.
                loaded_bitmap = intent.getParcelableExtra("bitmap_image");
                Glide.with(this).asBitmap()
                        .load(loaded_bitmap)
                        .fitCenter()
                        .into(IVimage);
            }
        }
    }

}
