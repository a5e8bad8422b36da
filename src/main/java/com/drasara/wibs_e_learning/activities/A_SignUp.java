/*
 * Registers a new user from a form of name, mobile, address, password and gender, with an optional
 * profile photo from the camera or gallery, posted to a web service. A tap on the create button
 * runs validate, which calls createUser only when every field passes and then marks the first
 * failing field. A chosen photo passes through onActivityResult to addToGrid, which records its
 * path and compresses it on a background task. createUser later reads the shared path and bitmap
 * fields to decide whether to start the upload service. On success it stores the session and opens
 * the menu screen.
 */
package com.drasara.wibs_e_learning.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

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

public class A_SignUp extends AppCompatActivity {
    @BindView(R.id.BTNcreate)
    Button BTNcreate;
    @BindView(R.id.ETpassword)
    EditText ETpassword;
    @BindView(R.id.ETrepassword)
    EditText ETrepassword;
    @BindView(R.id.ETname)
    EditText ETname;
    @BindView(R.id.ETmobile)
    EditText ETmobile;
    @BindView(R.id.ETaddress)
    EditText ETaddress;
    @BindView(R.id.RGgender)
    RadioGroup RGgender;
    @BindView(R.id.TVhead)
    TextView TVhead;
    @BindView(R.id.TVmini)
    TextView TVmini;
    @BindView(R.id.IVimage)
    ImageView IVimage;
    @BindView(R.id.IVcamera)
    ImageView IVcamera;
    @BindView(R.id.IVgallery)
    ImageView IVgallery;
    @BindView(R.id.RBmale)
    RadioButton RBmale;
    @BindView(R.id.RBfemale)
    RadioButton RBfemale;
    @BindView(R.id.RBothers)
    RadioButton RBothers;
    /**
     * A single dialog is shown both while the sign-up request is in flight and while a photo is
     * being compressed.
     */
    ProgressDialog dialog;
    CameraPhoto cameraPhoto1;
    GalleryPhoto galleryPhoto;
    final Activity activity = this;
    final Context context = this;
    /**
     * Gender code sent to the server: 1 for male, which is also the value before any choice, 2 for
     * female and 3 for others, kept current by the radio group listener.
     */
    int svgender = 1;
    /**
     * These request codes let onActivityResult tell a camera result from a gallery result.
     */
    final int CAMERA_REQUEST = 100;
    final int GALLERY_REQUEST = 200;
    /**
     * Stays null until Glide delivers the cropped image; createUser starts the photo upload only
     * when this is set.
     */
    Bitmap svbitmap = null;
    /**
     * Empty until a photo is picked; addToGrid stores the raw path and compressTask replaces it
     * with the compressed file's path, which is what gets uploaded.
     */
    String p_Photopath = "";
    protected LocationManager locationManager;
    /**
     * Filled from the launching intent's extras, if there are any.
     */
    private String phoneNumber = "";

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Checks all fields together before sending, then reports problems one at a time. createUser
     * runs only when the name and address are non-blank, the mobile is exactly 10 characters after
     * trimming, and the password is at least 8 characters (length > 7). The retyped password must
     * also be non-blank and match. For example, "abcd1234" typed twice passes, while "abcd123"
     * fails the length check.
     */
    private void validate() {
        if (!ETpassword.getText().toString().trim().equals("") && ETpassword.getText().toString().trim().length() > 7 &&
                !ETrepassword.getText().toString().trim().equals("") && ETmobile.getText().toString().trim().length() == 10 &&
                !ETaddress.getText().toString().trim().equals("") && !ETname.getText().toString().trim().equals("")) {
            if (ETpassword.getText().toString().trim().equals(ETrepassword.getText().toString().trim())) {
                createUser();
            }
        }
        // This chain runs whether or not the request was sent. It marks and focuses only the first
        // failing field, in the order name, mobile, address, password, length, retype, match, so
        // valid input sets no error.
        if (ETname.getText().toString().trim().equals("")) {
            ETname.setError("Type Name");
            ETname.requestFocus();
        } else if (ETmobile.getText().toString().trim().length() != 10) {
            ETmobile.setError("Mobile number not valid");
            ETmobile.requestFocus();
        } else if (ETaddress.getText().toString().trim().equals("")) {
            ETaddress.setError("Type Address");
            ETaddress.requestFocus();
        } else if (ETpassword.getText().toString().trim().equals("")) {
            ETpassword.setError("Type Password");
            ETpassword.requestFocus();
        } else if (ETpassword.getText().toString().trim().length() < 8) {
            ETpassword.setError("Password must be atleast 8 character");
            ETpassword.requestFocus();
        } else if (ETrepassword.getText().toString().trim().equals("")) {
            ETrepassword.setError("Retype Password");
            ETrepassword.requestFocus();
        } else if (!ETrepassword.getText().toString().trim().equals(ETpassword.getText().toString().trim())) {
            ETrepassword.setError("Password not matching");
            ETrepassword.requestFocus();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        // Binding must come before init and checkIntent, because both of them use the bound views.
        ButterKnife.bind(this);
        // requireNonNull throws if the theme supplies no action bar.
        Objects.requireNonNull(getSupportActionBar()).hide();
        dialog = new ProgressDialog(activity);
        init();
        // Each tap re-runs the full validation, so every tap with valid input sends a new request.
        BTNcreate.setOnClickListener(view -> {
            validate();
        });
        dialog = new ProgressDialog(this);
        checkIntent();
    }

    private void checkIntent() {
        // Only an intent carrying extras prefills the mobile field, which is then disabled so the
        // number passed in is the one submitted.
        if (getIntent() != null && getIntent().getExtras() != null) {
            phoneNumber = getIntent().getStringExtra("phoneNumber");
            ETmobile.setText(phoneNumber);
            ETmobile.setEnabled(false);
        }
    }

    /**
     * Wires up the camera and gallery buttons and the gender group.
     */
    private void init() {
        // Installs an empty VM policy, replacing any StrictMode VM policy set earlier for the
        // process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        // Both photo helpers get the application context rather than the activity.
        cameraPhoto1 = new CameraPhoto(getApplicationContext());
        galleryPhoto = new GalleryPhoto(getApplicationContext());
        IVcamera.setOnClickListener(view -> {
            // The camera needs both permissions. If either is missing, only the first missing one
            // is requested, camera before storage, and the user must tap again once it is granted.
            if (A__Functions.isPermissionGranted(context, android.Manifest.permission.CAMERA) && A__Functions.isPermissionGranted(context, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                try {
                    // takePhotoIntent can throw IOException while preparing the photo's file; that
                    // case is logged and reported instead of launching the camera.
                    startActivityForResult(cameraPhoto1.takePhotoIntent(), CAMERA_REQUEST);
                }
                catch (IOException e) {
                    Log.d("Photo taking call", "" + e);
                    Toast.makeText(getApplicationContext(), "Something Wrong while taking photos", Toast.LENGTH_SHORT).show();
                }
            } else if (!A__Functions.isPermissionGranted(context, android.Manifest.permission.CAMERA)) {
                A__Functions.requestPermission(this, android.Manifest.permission.CAMERA);
            } else if (!A__Functions.isPermissionGranted(context, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                A__Functions.requestPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        });
        IVgallery.setOnClickListener(view -> {
            // Without storage permission a tap only requests it; the picker opens on a later tap.
            if (!A__Functions.isPermissionGranted(context, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                A__Functions.requestPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
            } else {
                try {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    // Multiple selection is turned off here, so the result normally comes back as
                    // a single data URI.
                    intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", false);
                    intent.setAction("android.intent.action.GET_CONTENT");
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"), GALLERY_REQUEST);
                }
                catch (Exception e) {
                    Log.d("Photo loading call", "" + e);
                    Toast.makeText(getApplicationContext(), "Something Wrong while loading photos", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Keeps the gender code and the look of the three buttons in step. The two unchecked
        // buttons get grey text and the plain background; after the switch, the checked one gets
        // the highlighted background and white text.
        RGgender.setOnCheckedChangeListener((radioGroup, i) -> {
            try {
                RadioButton radioButton = radioGroup.findViewById(i);
                // When the group is cleared the id is -1 and no button is found, so nothing
                // changes.
                if (radioButton != null) {
                    switch (i) {
                        case R.id.RBfemale:
                            svgender = 2;
                            RBothers.setTextColor(getResources().getColor(R.color.mygrey));
                            RBmale.setTextColor(getResources().getColor(R.color.mygrey));
                            RBothers.setBackground(getResources().getDrawable(R.drawable.xserviceradio1));
                            RBmale.setBackground(getResources().getDrawable(R.drawable.xserviceradio1));
                            break;
                        case R.id.RBmale:
                            svgender = 1;
                            RBothers.setTextColor(getResources().getColor(R.color.mygrey));
                            RBfemale.setTextColor(getResources().getColor(R.color.mygrey));
                            RBfemale.setBackground(getResources().getDrawable(R.drawable.xserviceradio1));
                            RBothers.setBackground(getResources().getDrawable(R.drawable.xserviceradio1));
                            break;
                        case R.id.RBothers:
                            svgender = 3;
                            RBfemale.setTextColor(getResources().getColor(R.color.mygrey));
                            RBmale.setTextColor(getResources().getColor(R.color.mygrey));
                            RBfemale.setBackground(getResources().getDrawable(R.drawable.xserviceradio1));
                            RBmale.setBackground(getResources().getDrawable(R.drawable.xserviceradio1));
                            break;
                    }
                    // This runs after the switch, so the checked button is highlighted even for an
                    // id that no case matches.
                    radioButton.setBackground(getResources().getDrawable(R.drawable.xserviceradio));
                    radioButton.setTextColor(getResources().getColor(R.color.white));
                }
            }
            catch (Exception e) {
                Log.d("Rate Radio", "" + e.toString());
                Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends the registration as a form POST on a new request queue and handles the rest of sign-up
     * from the reply. The dialog is not cancelable, so input stays blocked until one of the
     * callbacks dismisses it.
     */
    void createUser() {
        dialog.setMessage("Please wait.. ");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        try {
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://elearn.example/ERP_V_0.1/webservice/quiz.php",
                    response -> {
                        Log.d("Response", response);
                        // Each queue serves only this request, so it is stopped in both callbacks
                        // once the reply or the error arrives.
                        requestQueue.stop();
                        if (dialog.isShowing()) dialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject jsStatus = jsonObject.getJSONObject("result_status");
                            // A code of "1" means the server accepted the request; any other code
                            // shows the server's message.
                            if (jsStatus.getString("code").equals("1")) {
                                JSONObject j_details = jsonObject.getJSONObject("request_details");
                                // The request id must parse as an integer to count as a new user;
                                // otherwise that same field is shown to the user as the message.
                                if (A__Functions.isInteger(j_details.getString("request_id"))) {
                                    SessionManager sessionManager = new SessionManager(A_SignUp.this);
                                    // The session stores the server id together with the name and
                                    // mobile as typed, not as sent through replaceString.
                                    sessionManager.createLoginSession(j_details.getString("request_id"), ETname.getText().toString().trim(), ETmobile.getText().toString().trim(),"0");
                                    // The upload starts only if Glide has already delivered the
                                    // bitmap, so a photo still compressing at this point is not
                                    // uploaded.
                                    if (svbitmap != null) {
                                        start_uploadService(j_details.getString("request_id"));
                                    }
                                    Intent intent = new Intent(context, com.drasara.wibs_e_learning.activities.A_Menu.class);
                                    // CLEAR_TOP removes any activities above an existing menu
                                    // instance when the menu is started.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    A__Functions.alertNreload_withFlag(A_SignUp.this, 1, intent, "Successfully registered");
                                } else {
                                    A__Functions.alert(A_SignUp.this, 1, j_details.getString("request_id"));
                                }
                            } else {
                                A__Functions.alert(A_SignUp.this, 2, jsStatus.getString("message"));
                            }
                        } catch (JSONException e) {
                            // A reply that is not the expected JSON ends up here with a toast; the
                            // dialog was already dismissed above.
                            e.printStackTrace();
                            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    },
                    error -> {
                        requestQueue.stop();
                        if (dialog.isShowing()) dialog.dismiss();
                        Toast.makeText(activity, "" + error.toString(), Toast.LENGTH_SHORT).show();
                        Log.d("Error.Response", error.toString());
                    }
            ) {
                // Volley reads these values when it builds the request body, so they come from the
                // fields at send time. Gender comes from svgender, and the remaining fixed values
                // are sent unchanged.
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("formid", "3");
                    params.put("password", A__Functions.replaceString(ETpassword.getText().toString().trim()));
                    params.put("name", A__Functions.replaceString(ETname.getText().toString().trim()));
                    params.put("mobile", A__Functions.replaceString(ETmobile.getText().toString().trim()));
                    params.put("location", "");
                    params.put("address", A__Functions.replaceString(ETaddress.getText().toString().trim()));
                    params.put("gender", String.valueOf(svgender));
                    params.put("cmpid", "1");
                    params.put("updateid", "0");
                    params.put("keyy", "YOUR_API_KEY");
                    return params;
                }
            };
            // Raises the timeout for each attempt to 40000 ms; the retry count and backoff stay at
            // Volley's defaults.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(40000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(stringRequest);
        } catch (Exception e) {
            // Catches failures while setting up the request and closes the dialog so the screen is
            // not left blocked.
            if (dialog.isShowing()) dialog.dismiss();
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Passes the compressed photo path and the new user id to the upload service as extras.
     * ContextCompat.startForegroundService uses a foreground start on API 26 and later and a plain
     * start on older versions.
     */
    private void start_uploadService(String u_id) {
        Intent intent = new Intent(this, FRService_Upload.class);
        intent.putExtra("Title", "Profile");
        intent.putExtra("url_file", p_Photopath);
        intent.putExtra("flag_service_upload", "3");
        intent.putExtra("headerID", u_id);
        ContextCompat.startForegroundService(this, intent);
    }

    /**
     * Only RESULT_OK is handled; a cancelled camera or picker leaves the current photo and path
     * unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CAMERA_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                // The photo is already at the path CameraPhoto prepared; it is added to the
                // gallery before being processed.
                cameraPhoto1.addToGallery();
                addToGrid(cameraPhoto1.getPhotoPath());
            }
        } else if (requestCode == GALLERY_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                if (data.getClipData() != null) { //CHECKING IF MULTIPLE SELECTION OCCURED OR NOT
                    int count = data.getClipData().getItemCount();
                    for (int i = 0; i < count; i++) {
                        // Each item is passed to addToGrid in turn, and each starts its own
                        // compression on the same shared path field.
                        addToGrid(A__Functions.getRealPathFromURI(data.getClipData().getItemAt(i).getUri(), context));
                    }
                } else if (data.getData() != null) {
                    // A single picked image is resolved to a file path through GalleryPhoto.
                    galleryPhoto.setPhotoUri(data.getData());
                    addToGrid(galleryPhoto.getPath());
                }
            }
        }
    }

    /**
     * Makes the given path the current photo and starts compressTask. The logged size is the byte
     * count divided by 1024 with integer division, so a 2,560,000-byte file logs as 2500 KB.
     */
    private void addToGrid(String photo_path) {
        Log.d("PHOTOPATH", "" + photo_path);
        try {//-------------------------------- CHECKING SIZE OF THE FILE AND COMPRESSING IT -----------------------------------
            p_Photopath = photo_path;
            File file = new File(p_Photopath);
            int size = Integer.parseInt(String.valueOf(file.length() / 1024));
            Log.d("SIGNUP", " file path " + p_Photopath + " size - " + size + "KB");
            compressTask task = new compressTask();
            task.execute();
        } catch (Exception e) {
            // A null path makes new File throw NullPointerException, which ends here with the
            // toast.
            Toast.makeText(getApplicationContext(), "Something Wrong while loading photos", Toast.LENGTH_SHORT).show();
            Log.d("Error Image Loading", e.toString());
        }
    }

    /**
     * Compresses the current photo off the UI thread and then displays it. The dialog is shown
     * before the work and dismissed after it, both on the UI thread.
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
            // Replaces the shared path with the path the compression returns; the display and a
            // later upload read only this new value.
            p_Photopath = A__Functions.compressImage(context, p_Photopath);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (dialog.isShowing()) dialog.dismiss();
            File file = new File(p_Photopath);
            // Uses the same KB computation as addToGrid, applied to the compressed file, so the
            // two log lines show the change in size.
            int size = Integer.parseInt(String.valueOf(file.length() / 1024));
            Log.d("SIGNUP", " file path " + p_Photopath + " size - " + size + "KB");
            // Glide loads asynchronously, fitting and then circle-cropping the image, so svbitmap
            // is set only when the result arrives.
            Glide.with(context)
                    .asBitmap()
                    .load(p_Photopath)
                    .fitCenter()
                    .circleCrop()
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            svbitmap = resource;
                            IVimage.setImageBitmap(svbitmap);
                        }

                        // Nothing is released here; the bitmap stays on IVimage and in svbitmap.
                        @Override
                        public void onLoadCleared(Drawable placeholder) {

                        }
                    });
        }
    }

    private static final String TAG = "SIGNUP";

}
