/*
 * Shows a signed-in user's profile and lets them edit their name, mobile, gender, address and
 * password, and pick a new photo from the camera or gallery. onCreate binds the views, then
 * init_all wires the listeners and creates the Volley queue, and only then getSession loads the
 * stored session; when a user id is present it calls get_userDetails, which posts a lookup and
 * fills the fields. A picked photo goes from onActivityResult to addToGrid, which stores its path
 * in p_Photopath and runs compressTask; that task replaces the path with the compressed file and
 * loads it into svbitmap. When updateProfile succeeds with flag "1" and svbitmap is set,
 * start_uploadService passes p_Photopath to FRService_Upload as a foreground service. These steps
 * share session_userid, svgender, svbitmap, p_Photopath and the single dialog field.
 */
package com.drasara.wibs_e_learning.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.kosalgeek.android.photoutil.CameraPhoto;
import com.kosalgeek.android.photoutil.GalleryPhoto;
import com.drasara.wibs_e_learning.A__Functions;
import com.drasara.wibs_e_learning.FRService_Upload;
import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.SessionManager;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class A_Update_Profile extends AppCompatActivity {

    private static final String TAG = "UPDATE PROFILE";
    /**
     * Both requests post to this one endpoint; the formid parameter selects the lookup ("45") or
     * the update ("14").
     */
    private static final String LoginURL = "https://learn-portal.example/ERP_V_0.1/webservice/wibsquiz.php";
    @BindView(R.id.LLcontainer) LinearLayout LLcontainer;
    @BindView(R.id.LLcontainer2) LinearLayout LLcontainer2;
    @BindView(R.id.IVimage) ImageView IVimage;
    @BindView(R.id.IVcamera) ImageView IVcamera;
    @BindView(R.id.IVgallery) ImageView IVgallery;
    @BindView(R.id.ETname) EditText ETname;
    @BindView(R.id.ETmobile) EditText ETmobile;
    @BindView(R.id.ETpassword) EditText ETpassword;
    @BindView(R.id.ETretype) EditText ETrepassword;
    @BindView(R.id.LLchangepassword) LinearLayout LLchangepassword;
    @BindView(R.id.LLupdateprofile) LinearLayout LLupdateprofile;
    @BindView(R.id.RGgender) RadioGroup RGgender;
    @BindView(R.id.RBmale) RadioButton RBmale;
    @BindView(R.id.RBfemale) RadioButton RBfemale;
    @BindView(R.id.RBothers) RadioButton RBothers;
    @BindView(R.id.ETaddress) EditText ETaddress;
    @BindView(R.id.SRload) SwipeRefreshLayout SRload;


    /**
     * The session values start empty, and getSession overwrites them from the stored user map
     * before any request is built.
     */
    SessionManager sessionManager;
    String session_username="";
    String session_phone="";
    String session_userid="";
    String session_admin="";
    final Context context = this;
    /**
     * The dialog is shared by the update request and compressTask; updateProfile replaces it with
     * a fresh instance on each call.
     */
    ProgressDialog dialog;

    /**
     * svgender stays 0 until a radio button is checked or the server value is loaded; 1 is male, 2
     * female and 3 others, and it is sent as the "gender" parameter.
     */
    int svgender = 0;

    final int CAMERA_REQUEST = 100;
    final int GALLERY_REQUEST = 200;
    CameraPhoto cameraPhoto1;
    GalleryPhoto galleryPhoto;
    /**
     * svbitmap is non-null only after a picked photo has finished loading; a successful profile
     * update uses it as the signal to start the upload.
     */
    Bitmap svbitmap = null;
    /**
     * p_Photopath holds the picked file path at first, then the compressed path that compressTask
     * writes back.
     */
    String p_Photopath="";
    private RequestQueue requestQueue;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update__profile);
        ButterKnife.bind(this);
        Objects.requireNonNull(getSupportActionBar()).setTitle("Update Profile");
        // init_all must run before getSession, because get_userDetails uses requestQueue and the
        // SRload listener state that init_all sets up.
        init_all();
        getSession();
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatchers, so no further queued requests are processed
        // after the screen is destroyed.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    private void getSession() {
        sessionManager = new SessionManager(getApplicationContext());
        sessionManager.checkLogin();
        HashMap<String, String> user = sessionManager.getUserDetails();
        session_username = user.get("username");
        session_phone = user.get("phonenumber");
        session_userid = user.get("userid");
        session_admin = user.get("admin");
        ETname.setText(session_username);
       ETmobile.setText(session_phone);
        // When the stored phone fails A__Functions.isInteger, the mobile field becomes read-only;
        // the update listener then also skips its 10-digit check for that value.
        if(!A__Functions.isInteger(session_phone))
        {
            ETmobile.setEnabled(false);
        }
        // The server lookup runs only when a user id exists; otherwise the fields keep the session
        // values set just above.
        if(!session_userid.equals("")){get_userDetails();}
    }

    private void init_all() {
        dialog = new ProgressDialog(context);
        // This replaces the process VM policy with one built from an empty builder, so no VM-level
        // StrictMode detections are active.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        cameraPhoto1 = new CameraPhoto(getApplicationContext());
        galleryPhoto = new GalleryPhoto(getApplicationContext());
        requestQueue = Volley.newRequestQueue(getApplicationContext());


        IVcamera.setOnClickListener((View v) -> {
            // A photo needs both the camera and storage permissions. When one is missing, they are
            // requested one per tap, camera first, so the user taps again for the second.
            if(A__Functions.isPermissionGranted(context, Manifest.permission.CAMERA)==true && A__Functions.isPermissionGranted(context, Manifest.permission.READ_EXTERNAL_STORAGE)== true)
            {
                try {
                    // cameraPhoto1 remembers the file path it prepared here, and onActivityResult
                    // reads it back with getPhotoPath.
                    startActivityForResult(cameraPhoto1.takePhotoIntent(),CAMERA_REQUEST);
                }
                catch (IOException e)
                {
                    Log.d("Photo taking call", ""+e);
                    Toast.makeText(getApplicationContext(), "Something Wrong while taking photos", Toast.LENGTH_SHORT).show();
                }

            }else {
                if(A__Functions.isPermissionGranted(context, Manifest.permission.CAMERA)==false)
                {
                    A__Functions.requestPermission(this,Manifest.permission.CAMERA);
                }
                else if(A__Functions.isPermissionGranted(context, Manifest.permission.READ_EXTERNAL_STORAGE)==false)
                {
                    A__Functions.requestPermission(this,Manifest.permission.READ_EXTERNAL_STORAGE);
                }
            }
        });

        IVgallery.setOnClickListener((View v)->{
            if(A__Functions.isPermissionGranted(context, Manifest.permission.READ_EXTERNAL_STORAGE)==false)
            {
                A__Functions.requestPermission(this,Manifest.permission.READ_EXTERNAL_STORAGE);
            }else {
                try {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    // Only one image is requested, but onActivityResult still handles a clip-data
                    // result in case the picker returns one.
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"), GALLERY_REQUEST);

                }
                catch (Exception e)
                {
                    Log.d("Photo loading call", ""+e);
                    Toast.makeText(getApplicationContext(), "Something Wrong while loading photos", Toast.LENGTH_SHORT).show();
                }
            }
        });

        LLchangepassword.setOnClickListener((View v)->{
            // The update is sent only when both fields are non-empty, the trimmed password has at
            // least 8 characters, and the two fields match. Otherwise the first failing rule is
            // reported; for example, "abc1234" (7 characters) is not empty, so it hits the length
            // branch.
            if(ETpassword.getText().toString().trim().equals("")!=true && ETrepassword.getText().toString().trim().equals("")!=true && ETpassword.getText().toString().trim().length()>7 && ETpassword.getText().toString().trim().equals(ETrepassword.getText().toString().trim()))
            {
                // Flag "2" is a password change: on success it only shows "Password Updated" and
                // reloads, without touching the session or the photo.
                updateProfile("2");
            }
            else if(ETpassword.getText().toString().trim().equals("")==true)
            {
                ETpassword.setError("Enter Password");
                ETpassword.requestFocus();
            }
            else if(ETpassword.getText().toString().trim().length()<8)
            {
                ETpassword.setError("Password must be atleast 8 character");
                ETpassword.requestFocus();
            }
            else if(ETrepassword.getText().toString().trim().equals("")==true)
            {
                ETrepassword.setError("Retype Password");
                ETrepassword.requestFocus();
            }

            else {
                ETrepassword.setError("Password not matching");
                ETrepassword.requestFocus();
            }
        });

        LLupdateprofile.setOnClickListener((View v)->{
            // The update needs a non-empty name and mobile, and either a mobile that isInteger
            // rejects (length check skipped) or one of exactly 10 characters. For example, "98765"
            // is numeric with length 5, so it fails and falls through to the "not valid" branch.
            if(ETname.getText().toString().trim().equals("")!=true && ETmobile.getText().toString().trim().equals("")!=true && (!A__Functions.isInteger(ETmobile.getText().toString().trim()) || ETmobile.getText().toString().trim().length()==10))
            {
                // Flag "1" is a profile update: on success the session is rewritten and a picked
                // photo is uploaded.
                updateProfile("1");
            }
            else if(ETname.getText().toString().trim().equals("")==true)
            {
                ETname.setError("Enter Name");
                ETname.requestFocus();
            }

            else if(ETmobile.getText().toString().trim().equals("")==true)
            {
                ETmobile.setError("Enter Mobile Number");
                ETmobile.requestFocus();
            }
            else if(ETmobile.getText().toString().trim().length()!=10)
            {
                ETmobile.setError("Mobile number not valid");
                ETmobile.requestFocus();
            }
        });

        // The checked button is mapped to svgender and restyled: the chosen button gets
        // xserviceradio with white text, and the other two get xserviceradio1 with mygrey.
        // setChecked in get_userDetails also fires this listener, so the loaded gender is styled
        // too.
        RGgender.setOnCheckedChangeListener((RadioGroup group, int checkedId)->{
            try {
                RadioButton getitem_clocked = (RadioButton) group.findViewById(checkedId);
                // When the group is cleared, checkedId is -1 and the lookup returns null, so no
                // styling is applied.
                if(getitem_clocked!=null)
                {
                    switch (checkedId) {
                        case R.id.RBmale:
                            svgender=1;
                            RBfemale.setTextColor(getResources().getColor(R.color.mygrey));
                            RBothers.setTextColor(getResources().getColor(R.color.mygrey));
                            RBfemale.setBackground(getResources().getDrawable(R.drawable.xserviceradio1));
                            RBothers.setBackground(getResources().getDrawable(R.drawable.xserviceradio1));
                            break;

                        case R.id.RBfemale:
                            svgender=2;
                            RBmale.setTextColor(getResources().getColor(R.color.mygrey));
                            RBothers.setTextColor(getResources().getColor(R.color.mygrey));
                            RBmale.setBackground(getResources().getDrawable(R.drawable.xserviceradio1));
                            RBothers.setBackground(getResources().getDrawable(R.drawable.xserviceradio1));
                            break;

                        case R.id.RBothers:
                            svgender=3;
                            RBmale.setTextColor(getResources().getColor(R.color.mygrey));
                            RBfemale.setTextColor(getResources().getColor(R.color.mygrey));
                            RBmale.setBackground(getResources().getDrawable(R.drawable.xserviceradio1));
                            RBfemale.setBackground(getResources().getDrawable(R.drawable.xserviceradio1));
                            break;
                    }
                    getitem_clocked.setBackground(getResources().getDrawable(R.drawable.xserviceradio));
                    getitem_clocked.setTextColor(getResources().getColor(R.color.white));
                }
            }
            catch (Exception e)
            {
                Log.d("Rate Radio",""+e.toString());
                Toast.makeText(context, ""+e.toString(), Toast.LENGTH_SHORT).show();
            }

        });

        // A pull-to-refresh reloads the details when a user id exists; otherwise it just stops the
        // spinner.
        SRload.setOnRefreshListener(() -> {
            if(!session_userid.equals("")){get_userDetails();}
            else if(SRload.isRefreshing()==true){SRload.setRefreshing(false);}
        });


    }

    private void get_userDetails() {
        try {
            // Both containers stay hidden until a response with code "1" arrives. After an error
            // or any other code they remain hidden until a later refresh succeeds.
            LLcontainer.setVisibility(View.GONE);
            LLcontainer2.setVisibility(View.GONE);
            if (SRload.isRefreshing()==false)
            {SRload.setRefreshing(true);}
            StringRequest stringRequest = new StringRequest(Request.Method.POST, LoginURL, response -> {
                Log.d("Response", response);
                if(SRload.isRefreshing()==true){SRload.setRefreshing(false);}
                try {
                    JSONObject jsonObject1 = new JSONObject(response);
                    JSONObject jsonObject = jsonObject1.getJSONObject("result_status");
                    // The response carries result_status with code and message; on code "1",
                    // request_details holds the profile fields.
                    if (jsonObject.getString("code").equals("1")) {
                        JSONObject jsonObject2 = jsonObject1.getJSONObject("request_details");
                        ETname.setText(jsonObject2.getString("name"));
                        ETmobile.setText(jsonObject2.getString("phone"));
                        // If get_urlImage returns "-1", the Glide load below is skipped and
                        // IVimage is left unchanged.
                        String img_url = A__Functions.get_urlImage(jsonObject2.getString("url"));
                        String file_time = jsonObject2.getString("file_time");
                        svgender =  Integer.parseInt(jsonObject2.getString("gender"));
                       // Any gender other than 1 or 2, including 0, checks the "others" button.
                       if(svgender==1) {RBmale.setChecked(true);}
                       else if(svgender==2){RBfemale.setChecked(true);}
                       else {RBothers.setChecked(true);}
                       ETaddress.setText(jsonObject2.getString("address"));

                        LLcontainer.setVisibility(View.VISIBLE);
                        LLcontainer2.setVisibility(View.VISIBLE);
                        if(img_url.equals("-1")!=true)
                        {
                            // The ObjectKey signature adds file_time to the cache key. A changed
                            // file_time forces a fresh fetch, while the same value reuses the DATA
                            // disk cache.
                            Glide.with(this).asBitmap().load(img_url).circleCrop().placeholder(R.drawable.usershow).signature(new ObjectKey(file_time)).diskCacheStrategy(DiskCacheStrategy.DATA).into(IVimage);
                        }
                    } else {
                        Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        Log.d("responese", "" + jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
                }
            }, error -> {
                if(SRload.isRefreshing()==true){SRload.setRefreshing(false);}
                Toast.makeText(context, "Connection Lost. Try Later..", Toast.LENGTH_SHORT).show();
                Log.d("Error.Response", error.toString());
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> param = new HashMap<>();
                    param.put("formid", "45");
                    param.put("userid", session_userid);
                    // The key parameter is sent with every request to this endpoint.
                    param.put("keyy", "YOUR_API_KEY");
                    return param;
                }
            };
            // This sets a 40000 ms initial timeout, one retry and a backoff multiplier of 1, so
            // the retry waits 40000 + 40000×1 = 80000 ms. In the worst case about 120 s pass
            // before the error callback.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(40000, 1, 1f));
            requestQueue.add(stringRequest);
        }
        catch (Exception e)
        {
            if(SRload.isRefreshing()==true){SRload.setRefreshing(false);}
            Toast.makeText(context, ""+e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    void updateProfile(String flag)
    {
        dialog = new ProgressDialog(context);
        try
        {
            dialog.setMessage("Please wait.. ");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            // The dialog is dismissed first in both callbacks, so the non-cancelable dialog cannot
            // stay on screen after a reply or an error.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, LoginURL, response -> {
                Log.d("Response", response);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                try {
                    JSONObject jsonObject1 = new JSONObject(response);
                    JSONObject jsonObject = jsonObject1.getJSONObject("result_status");
                    if (jsonObject.getString("code").equals("1")) {
                        JSONObject jsonObject2  = jsonObject1.getJSONObject("request_details");
                        // A request_id of "updated" marks success. Any other request_id is shown
                        // through alert type 1, and a non-"1" status message through alert type 2.
                        if (jsonObject2.getString("request_id").equals("updated")) {

                            if (flag.equals("1")) {
                                // The photo is uploaded only after the text update has succeeded,
                                // and only for flag "1".
                                if(svbitmap!=null)
                                {start_uploadService(session_userid);}
                                // The session is rewritten with the trimmed name and mobile from
                                // the form, keeping the same user id and admin values.
                                sessionManager.createLoginSession(session_userid, ETname.getText().toString().trim(), ETmobile.getText().toString().trim(), session_admin);
                                Toast.makeText(context, "Profile Updated", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, "Password Updated", Toast.LENGTH_SHORT).show();
                            }
                            // Both success paths reload the screen through A__Functions.reload.
                            A__Functions.reload(this);

                        } else {
                            A__Functions.alert(this,1, jsonObject2.getString("request_id"));
                        }
                    } else {
                        A__Functions.alert(this,2, jsonObject.getString("message"));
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
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> param = new HashMap<>();
                    param.put("keyy", "YOUR_API_KEY");
                    param.put("formid", "14");
                    param.put("userid", session_userid);
                    // Both flags send the same full set of fields, and only flag_update differs.
                    // For flag "1", the password field carries whatever is typed, often an empty
                    // string.
                    param.put("flag_update", String.valueOf(flag));
                    // The free-text fields go through A__Functions.replaceString; gender is sent
                    // as its number.
                    param.put("username", A__Functions.replaceString(ETname.getText().toString().trim()));
                    param.put("phone", A__Functions.replaceString(ETmobile.getText().toString().trim()));
                    param.put("password", A__Functions.replaceString(ETpassword.getText().toString().trim()));
                    param.put("gender", String.valueOf(svgender));
                    param.put("address", A__Functions.replaceString(ETaddress.getText().toString().trim()));
                    return param;
                }
            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(40000, 1, 1f));
            requestQueue.add(stringRequest);
        }
        catch (Exception e)
        {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            Toast.makeText(context, ""+e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For a camera result, the photo is added to the gallery and its path is taken from
        // cameraPhoto1, which was set when the intent was built.
        if (requestCode == CAMERA_REQUEST) {
            if (resultCode == RESULT_OK) {
                cameraPhoto1.addToGallery();
                addToGrid(cameraPhoto1.getPhotoPath());
            }
        }
        else if (requestCode == GALLERY_REQUEST) {
            if (resultCode == RESULT_OK) {
                // A clip-data result is handled item by item. Each item overwrites p_Photopath and
                // starts its own compressTask.
                if (null != data.getClipData()) {
                    for (int i = 0, l = data.getClipData().getItemCount(); i < l; i++) {
                        String gallpath = A__Functions.getRealPathFromURI(data.getClipData().getItemAt(i).getUri(),context);
                        addToGrid(gallpath);
                    }
                } else if (data.getData() != null) {
                    galleryPhoto.setPhotoUri(data.getData());
                    String photoPath = galleryPhoto.getPath();
                    addToGrid(photoPath);
                }
            }
        }
    }

    private void addToGrid(String Photopath)
    {
        Log.d("PHOTOPATH",""+Photopath);
        try
        {
            p_Photopath = Photopath;
            // File.length returns 0 for a missing file, so a bad path logs "0KB" here rather than
            // throwing. For example, 2,560,000 bytes becomes 2500 KB by integer division.
            long file_size = new File(p_Photopath).length();
            int fileSizeInKB = Integer.parseInt(String.valueOf(file_size / 1024));
            Log.d(TAG," file path "+p_Photopath+ " size - "+fileSizeInKB+"KB");
            // Compression runs off the main thread; the dialog set up in onPreExecute blocks input
            // until it ends.
            new compressTask().execute();
        }
        catch (Exception e)
        {
            Toast.makeText(getApplicationContext(), "Something Wrong while loading photos", Toast.LENGTH_SHORT).show();
            Log.d("Error Image Loading", e.toString());
        }
    }

    /**
     * The task shows the dialog, compresses the file in the background and writes the new path
     * back, then loads it as a circle-cropped bitmap.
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
        protected Void doInBackground(Void... voids) {
            // The background step reads and replaces the shared p_Photopath field, so the later
            // upload sends the compressed file.
            p_Photopath =A__Functions.compressImage(context,p_Photopath);
            return null;
        }

        @Override
        protected void onPostExecute(Void str) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // The size log is repeated after compression so it can be compared with the one from
            // addToGrid.
            long file_size = new File(p_Photopath).length();
            int fileSizeInKB = Integer.parseInt(String.valueOf(file_size / 1024));
            Log.d(TAG," file path "+p_Photopath+ " size - "+fileSizeInKB+"KB");
            // A CustomTarget is used instead of loading straight into the view, so the bitmap is
            // also kept in svbitmap; the upload itself sends the file at p_Photopath, not this
            // bitmap.
            Glide.with(context).asBitmap().load(p_Photopath).circleCrop().into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }

                        @Override
                        public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                            svbitmap = bitmap;
                            IVimage.setImageBitmap(svbitmap);
                        }
                    });
        }
    }



    /**
     * headerID is the session user id. ContextCompat.startForegroundService calls
     * startForegroundService on API 26 and above and startService below it.
     */
    private void start_uploadService(String headerID) {
        Intent uploadservice_intent = new Intent(this, FRService_Upload.class);
        uploadservice_intent.putExtra("Title","Profile");
        uploadservice_intent.putExtra("url_file", p_Photopath);
        uploadservice_intent.putExtra("flag_service_upload", "3");
        uploadservice_intent.putExtra("headerID",headerID);
        ContextCompat.startForegroundService(this, uploadservice_intent);
    }
}
