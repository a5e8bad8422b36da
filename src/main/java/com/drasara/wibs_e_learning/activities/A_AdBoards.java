/*
 * Lets a user list, add and delete up to three ad-board images for one institution. onCreate binds
 * the views, builds the grid adapter over list_items and reads the institution model from the
 * launching intent. It then posts form 51 to fill list_items from the server. Picking an image
 * records its path, compresses it on a background task and previews it, and the upload button
 * passes that path to a foreground upload service. Deleting posts form 50. A local broadcast
 * received while resumed, or a "-2" delete reply, restarts the activity with its own intent, which
 * fetches the list again.
 */
package com.drasara.wibs_e_learning.activities;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.kosalgeek.android.photoutil.GalleryPhoto;
import com.drasara.wibs_e_learning.A__Functions;
import com.drasara.wibs_e_learning.FRService_Upload;
import com.drasara.wibs_e_learning.Global;
import com.drasara.wibs_e_learning.NonScrollGridview;
import com.drasara.wibs_e_learning.OnDataChangeListener;
import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.SessionManager;
import com.drasara.wibs_e_learning.adapters.Adapter_AdsBoards_Upload;
import com.drasara.wibs_e_learning.models.Model_Adboard;
import com.drasara.wibs_e_learning.models.Model_Institution;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class A_AdBoards extends AppCompatActivity {
    private static final String TAG = "Ads Board";
    /**
     * Request code for the image chooser, compared in onActivityResult to recognise its result.
     */
    final int GALLERY_REQUEST = 200;
    @BindView(R.id.LLmedias)
    LinearLayout LLmedias;
    @BindView(R.id.IVimage)
    ImageView IVimage;
    @BindView(R.id.IVgallery)
    ImageView IVgallery;
    @BindView(R.id.LLupload)
    LinearLayout LLupload;
    @BindView(R.id.CusBusRet_SVtab1)
    LinearLayout CusBusRetSVtab1;
    @BindView(R.id.PBload)
    ProgressBar PBload;
    @BindView(R.id.GVimages)
    NonScrollGridview GVimages;
    @BindView(R.id.SVscroll)
    ScrollView SVscroll;
    /**
     * Set from the "obj_model" extra in checkIntent and keeps its null value when the intent has
     * no extras; its id is sent as instid and as the upload headerID.
     */
    Model_Institution obj_model;
    Activity activity = this;
    Context context = this;
    GalleryPhoto galleryPhoto;
    /**
     * Path of the selected image; addToGrid sets it, compressTask replaces it with the compressed
     * file's path, and start_uploadService sends whatever it holds at the moment of upload.
     */
    String p_Photopath;
    int lid = 0;
    String session_username = "", session_phone = "", session_userid = "", session_admin = "";
    SessionManager sessionManager;
    /**
     * Stays null until Glide has decoded a selected image; LLupload checks it to refuse an upload
     * before any image is ready.
     */
    Bitmap svbitmap = null;
    /**
     * One dialog shared by the compression task and the delete request, so each dismisses it only
     * if it is showing.
     */
    ProgressDialog dialog;
    /**
     * The same list instance is handed to the adapter, so appending rows and calling
     * notifyDataSetChanged refreshes the grid without a new adapter.
     */
    List<Model_Adboard> list_items = new ArrayList<>();
    Adapter_AdsBoards_Upload adapter_adsBoards_upload;
    protected LocationManager locationManager;
    private NotificationBroadcastReceiver mNotificationBroadcastReceiver = null;
    private IntentFilter mIntentFilter = null;
    /**
     * Created on first use, shared by the fetch and the delete request, and stopped in onDestroy.
     */
    private RequestQueue mAdboardsQueue = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adsboard);
        ButterKnife.bind(this);

        // Installs a VM policy with no detections or penalties, so no VM-level StrictMode
        // violations are reported for the process.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        galleryPhoto = new GalleryPhoto(getApplicationContext());
        dialog = new ProgressDialog(this);

        // init_all runs first so the adapter and the receiver exist before checkIntent starts the
        // network fetch.
        init_all();
        checkIntent();
    }

    private void checkIntent() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            obj_model = (Model_Institution) getIntent().getSerializableExtra("obj_model");
        }
        // requireNonNull throws if the activity's theme provides no action bar.
        Objects.requireNonNull(getSupportActionBar()).setTitle("Upload Ad Boards");

        getAdboards();
    }

    private void getAdboards() {
        try {
            if (mAdboardsQueue == null) mAdboardsQueue = Volley.newRequestQueue(A_AdBoards.this);
            RequestQueue queue = mAdboardsQueue;
            StringRequest sr = new StringRequest(Request.Method.POST, "https://elearn-portal.example/ERP_V_0.1/webservice/quiz.php",
                    response -> {
                        Log.d("Response", response);
                        // The spinner is hidden and the content shown before parsing, so a
                        // malformed reply still leaves the screen usable.
                        PBload.setVisibility(View.GONE);
                        SVscroll.setVisibility(View.VISIBLE);
                        try {
                            JSONObject jobjTotal = new JSONObject(response);
                            JSONObject result_status = jobjTotal.getJSONObject("result_status");
                            // Only code "1" counts as success; any other code leaves the list
                            // unchanged and shows nothing.
                            if (result_status.getString("code").equals("1")) {

                                JSONArray ifers = jobjTotal.getJSONObject("result_details").getJSONArray("transaction");
                                for (int i = 0; i < ifers.length(); i++) {
                                    JSONObject c = ifers.getJSONObject(i);
                                    // Rows are numbered from 1 by position, so the third
                                    // transaction gets "3". The display URL comes from
                                    // A__Functions.get_urlImage, while the raw URL is kept in
                                    // url_original because the delete request sends that value
                                    // back.
                                    list_items.add(new Model_Adboard(String.valueOf(i + 1), A__Functions.get_urlImage(c.getString("url")), c.getString("file_time")));
                                    list_items.get(list_items.size() - 1).url_original = c.getString("url");
                                }

                                if (adapter_adsBoards_upload != null) {
                                    adapter_adsBoards_upload.notifyDataSetChanged();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }, error -> {
                // On a network error only the spinner is hidden; SVscroll keeps its layout
                // visibility.
                PBload.setVisibility(View.GONE);
                Toast.makeText(context, "Connection Lost. Try Later..", Toast.LENGTH_SHORT).show();
                Log.d("Error.Response", error.toString());
            }) {
                @Nullable
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("formid", "51");
                    params.put("instid", obj_model.id);
                    params.put("keyy", "YOUR_API_KEY");
                    return params;
                }
            };
            // 40000 ms timeout, one retry and a backoff multiplier of 1.0, so the retry also waits
            // up to 40 seconds.
            sr.setRetryPolicy(new DefaultRetryPolicy(40000, 1, 1.0f));
            queue.add(sr);
        } catch (Exception e) {
            PBload.setVisibility(View.GONE);
            Toast.makeText(A_AdBoards.this, "" + e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Hands the current image path, a title, service flag "5" and the institution id to
     * FRService_Upload. On Android 8 and later, startForegroundService requires the service to
     * enter the foreground soon after it starts.
     */
    private void start_uploadService(String headerID) {
        Intent intent = new Intent(this, FRService_Upload.class);
        intent.putExtra("Title", "Ad Board");
        intent.putExtra("url_file", p_Photopath);
        intent.putExtra("flag_service_upload", "5");
        intent.putExtra("headerID", headerID);
        ContextCompat.startForegroundService(this, intent);
    }

    private void init_all() {
        mNotificationBroadcastReceiver = new NotificationBroadcastReceiver(this);
        mIntentFilter = new IntentFilter(Global.BROADCAST_ADS_BOARD);

        adapter_adsBoards_upload = new Adapter_AdsBoards_Upload(context, list_items);
        GVimages.setAdapter(adapter_adsBoards_upload);
        // Only onDataChanged_POS does anything here: it asks for confirmation and then deletes the
        // tapped row. The other two callbacks are left empty.
        adapter_adsBoards_upload.setOnDataChangeListener(new OnDataChangeListener() {
            @Override
            public void onDataChanged_POS(int POSITION, int fo) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Confirm Delete");
                builder.setMessage("Confirm deleting Ad Board");
                builder.setCancelable(true);
                builder.setNegativeButton("Cancel", null);
                // The row is looked up by POSITION when Delete is pressed, and its raw server URL
                // is what gets sent.
                builder.setPositiveButton("Delete", (dialog1, which) -> A_AdBoards.this.delete_AdBoard(list_items.get(POSITION).url_original));
                AlertDialog dialog = builder.create();
                dialog.show();
            }

            @Override
            public void onDataChanged_POSextra(int fo, int fo1, int fo3, int fo4) {

            }

            @Override
            public void onDataChanged_URL(String url) {

            }
        });
        IVgallery.setOnClickListener(v -> {
            // The limit counts the rows loaded from the server; an image selected but not yet
            // uploaded is not included.
            if (list_items.size() >= 3) {
                Toast.makeText(activity, "Maximum limit of Ad Boards is 3", Toast.LENGTH_SHORT).show();
                return;
            }

            // Without permission it only asks for it and returns, so the user must tap again after
            // granting.
            if (!A__Functions.isPermissionGranted(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                A__Functions.requestPermission(A_AdBoards.this, Manifest.permission.READ_EXTERNAL_STORAGE);
            } else {
                try {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    // Requests a single image, though onActivityResult still accepts a ClipData
                    // result.
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    Intent chooserIntent = Intent.createChooser(intent, "Select Picture");
                    startActivityForResult(chooserIntent, GALLERY_REQUEST);
                } catch (Exception e) {
                    Log.d("Photo loading call", e + "");
                    Toast.makeText(getApplicationContext(), "Something Wrong while loading photos", Toast.LENGTH_SHORT).show();
                }
            }
        });
        LLupload.setOnClickListener(v -> {
            if (svbitmap != null) {
                start_uploadService(obj_model.id);
            } else {
                Toast.makeText(activity, "Select Image", Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Used only in the single-URI branch.
        String cImagePath = null;
        if (requestCode == GALLERY_REQUEST && resultCode == RESULT_OK) {

            // ClipData is checked before getData because some pickers return results through it;
            // each item's URI is resolved to a file path before addToGrid.
            if (data.getClipData() != null) {
                int count = data.getClipData().getItemCount(); //evaluate the count before the for loop — otherwise, the count is evaluated every loop.
                for (int i = 0; i < count; i++) {
                    String cImagePath_1 = A__Functions.getRealPathFromURI(data.getClipData().getItemAt(i).getUri(), context);
                    addToGrid(cImagePath_1);
                }
            } else if (data.getData() != null) {

                // For a single URI, GalleryPhoto resolves the path instead of
                // A__Functions.getRealPathFromURI.
                galleryPhoto.setPhotoUri(data.getData());
                cImagePath = galleryPhoto.getPath();
                addToGrid(cImagePath);
            }
        }
    }


    /**
     * Despite its name, this does not touch list_items. It stores the path, logs the file size in
     * KB and starts compression; the grid changes only after a later fetch.
     */
    private void addToGrid(String cImagePath) {
        Log.d("PHOTOPATH", "" + cImagePath);
        try {
            p_Photopath = cImagePath;
            final File p_file = new File(p_Photopath);
            // Whole kilobytes, truncated: a 2500-byte file gives 2.
            final long file_size = p_file.length() / 1024;
            // Parsing the long's text narrows it to int; a value outside int range would throw and
            // end up in the catch below.
            final int p_size = Integer.parseInt(String.valueOf(file_size));
            Log.d(TAG, " file path " + p_Photopath + " size - " + p_size + "KB");

            new compressTask().execute();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Something Wrong while loading photos", Toast.LENGTH_SHORT).show();
            Log.d("Error Image Loading", e.toString());
        }
    }

    /**
     * Shows the modal dialog on the UI thread, compresses off it, then dismisses the dialog and
     * loads the preview back on the UI thread.
     */
    private class compressTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog.setMessage("Please wait.. ");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... url) {
            // Overwrites the shared path, so a later upload sends the compressed file and not the
            // picked original.
            p_Photopath = A__Functions.compressImage(context, p_Photopath);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            final File p_file = new File(p_Photopath);
            final long file_size = p_file.length() / 1024;
            final int p_size = Integer.parseInt(String.valueOf(file_size));

            Log.d(TAG, " file path " + p_Photopath + " size - " + p_size + "KB");

            // Glide decodes asynchronously, so svbitmap and the preview are set only when
            // onResourceReady runs.
            Glide.with(context)
                    .asBitmap()
                    .load(p_Photopath)
                    .fitCenter()
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            svbitmap = resource;
                            IVimage.setImageBitmap(svbitmap);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }
                    });
        }
    }

    /**
     * Posts form 50 with the row's raw URL while a non-cancellable dialog blocks input; both the
     * reply and the error callbacks dismiss it.
     */
    private void delete_AdBoard(final String file_url) {
        try {
            dialog.setMessage("Please wait.. ");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

            if (mAdboardsQueue == null) mAdboardsQueue = Volley.newRequestQueue(A_AdBoards.this);
            RequestQueue queue = mAdboardsQueue;
            StringRequest sr = new StringRequest(Request.Method.POST, "https://elearn-portal.example/ERP_V_0.1/webservice/quiz.php",
                    response -> {
                        Log.d("Response", response);
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        try {
                            JSONObject jobjTotal = new JSONObject(response);
                            JSONObject result_status = jobjTotal.getJSONObject("result_status");
                            // Code "1" goes to A__Functions.alertNreload_withFlag with this
                            // activity's intent, "-2" restarts the activity, and any other code
                            // shows the server's message.
                            if (result_status.getString("code").equals("1")) {

                                A__Functions.alertNreload_withFlag(A_AdBoards.this, 1, getIntent(), "Deleted");
                            } else if (result_status.getString("code").equals("-2")) {
                                // Finishing and relaunching with the same intent reruns onCreate,
                                // which fetches the list again.
                                finish();
                                startActivity(getIntent());
                            } else {

                                A__Functions.alert(A_AdBoards.this, 2, result_status.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }, error -> {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                Toast.makeText(context, "Connection Lost. Try Later..", Toast.LENGTH_SHORT).show();
                Log.d("Error.Response", error.toString());
            }) {
                @Nullable
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("formid", "50");
                    params.put("file_url", file_url);
                    params.put("keyy", "YOUR_API_KEY");
                    return params;
                }
            };
            sr.setRetryPolicy(new DefaultRetryPolicy(40000, 1, 1.0f));
            queue.add(sr);
        } catch (Exception e) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            Toast.makeText(A_AdBoards.this, "" + e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mNotificationBroadcastReceiver != null)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mNotificationBroadcastReceiver);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        mNotificationBroadcastReceiver = null;
        // Stopping the shared queue halts its dispatchers, so requests still waiting in it are not
        // processed.
        if (mAdboardsQueue != null) mAdboardsQueue.stop();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Listens only for the Global.BROADCAST_ADS_BOARD action on the app-local broadcast
        // manager.
        LocalBroadcastManager.getInstance(this).registerReceiver(mNotificationBroadcastReceiver, mIntentFilter);

    }

    /**
     * Restarts the activity when a matching broadcast arrives, provided the weakly held activity
     * is still reachable.
     */
    private class NotificationBroadcastReceiver extends BroadcastReceiver {
        WeakReference<A_AdBoards> mMainActivity;

        public NotificationBroadcastReceiver(A_AdBoards activity) {
            mMainActivity = new WeakReference<>(activity);
        }

        @Override
        public void onReceive(final Context context, Intent intent) {
            if (mMainActivity.get() != null) {
                Bundle bundle = intent.getExtras();
                // Broadcasts without extras are ignored; otherwise finish plus
                // startActivity(getIntent()) rebuilds the screen and refetches the list.
                if (getIntent() != null && bundle != null) {
                    finish();
                    startActivity(getIntent());
                }
            }
        }
    }

}
