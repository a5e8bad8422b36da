/*
 * Screen that either creates an institution or, when started with a nonzero "lid" and a serialized
 * Model_Institution, loads and updates that institution. onCreate binds views, reads the login
 * session, wires the camera and gallery pickers, and then checkIntent picks create or update mode.
 * In update mode it fetches the current details (formid 75) to fill the form. The save button runs
 * validate, which posts the form (formid 5) to the same web service. A picked photo passes through
 * compressTask, which rewrites p_Photopath and sets svbitmap; on a successful save, that bitmap
 * decides whether a foreground upload service is started with the photo path and the institution
 * id. Both requests share one lazily created Volley queue, which is stopped in onDestroy.
 */
package com.drasara.wibs_e_learning.activities;

import android.Manifest;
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
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.kosalgeek.android.photoutil.CameraPhoto;
import com.kosalgeek.android.photoutil.GalleryPhoto;
import com.drasara.wibs_e_learning.A__Functions;
import com.drasara.wibs_e_learning.FRService_Upload;
import com.drasara.wibs_e_learning.R;
import com.drasara.wibs_e_learning.SessionManager;
import com.drasara.wibs_e_learning.models.Model_Institution;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class A_Create_Institution extends AppCompatActivity {

    private static final String TAG = "Institution Create";

    ProgressDialog dialog;
    Activity activity = A_Create_Institution.this;
    Context context = A_Create_Institution.this;
    SessionManager sessionManager;
    /**
     * Zero means create mode; any other value is the id being updated, sent as the "lid" parameter
     * and reused as the upload header id.
     */
    int lid = 0;

    String session_username = "", session_phone = "", session_userid = "", session_admin = "";
    Model_Institution obj_institution;

    @BindView(R.id.TVcode)
    TextView TVcode;
    @BindView(R.id.ETcode)
    EditText ETcode;
    @BindView(R.id.ETname)
    EditText ETname;
    @BindView(R.id.ETphone)
    EditText ETphone;
    @BindView(R.id.ETaddress)
    EditText ETaddress;
    @BindView(R.id.ETemail)
    EditText ETemail;
    @BindView(R.id.ETwebsite)
    EditText ETwebsite;
    @BindView(R.id.ETgst)
    EditText ETgst;
    @BindView(R.id.LLgst)
    LinearLayout LLgst;
    @BindView(R.id.ETstate)
    EditText ETstate;
    @BindView(R.id.LLmedias)
    LinearLayout LLmedias;
    @BindView(R.id.IVcamera)
    ImageView IVcamera;
    @BindView(R.id.IVgallery)
    ImageView IVgallery;
    @BindView(R.id.IVimage)
    ImageView IVimage;
    @BindView(R.id.FABsave)
    FloatingActionButton FABsave;
    @BindView(R.id.PBload)
    ProgressBar PBload;
    @BindView(R.id.SVmain)
    ScrollView SVmain;
    @BindView(R.id.CusBusRet_SVtab1)
    LinearLayout CusBusRetSVtab1;

    protected LocationManager locationManager;

    CameraPhoto cameraPhoto1;
    GalleryPhoto galleryPhoto;
    /**
     * Request codes that onActivityResult uses to tell camera results from gallery results.
     */
    final int CAMERA_REQUEST = 100;
    final int GALLERY_REQUEST = 200;
    /**
     * Path of the latest chosen photo; compressTask replaces it with the compressed file's path,
     * and that path is what the upload service receives.
     */
    String p_Photopath;
    /**
     * Stays null until Glide delivers the compressed image; createInstitution uses a non-null
     * value as the signal to start the photo upload.
     */
    Bitmap svbitmap = null;
    /** Shared by every request this screen makes; stopped in onDestroy. */
    private RequestQueue requestQueue;

    private void checkIntent() {
        // With extras present but lid 0, or with no model object, neither title branch runs and
        // the action bar keeps its default title.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Intent intent = getIntent();
            lid = intent.getIntExtra("lid", 0);
            if (lid != 0) {
                obj_institution = (Model_Institution) intent.getSerializableExtra("obj_institution");

                if (obj_institution != null) {
                    Objects.requireNonNull(getSupportActionBar()).setTitle("Update Institution Details");

                    // A url of "-1" marks an institution with no stored image, so Glide is skipped
                    // and the layout's own image stays.
                    if(!obj_institution.url.equals("-1"))
                    {
                        Glide.with(this)
                                .asBitmap()
                                .load(obj_institution.url)
                                .fitCenter()
                                .placeholder(R.drawable.insti_high)
                                .signature(new ObjectKey(obj_institution.file_time))
                                .diskCacheStrategy(DiskCacheStrategy.DATA)
                                .into(IVimage);
                    }

                    // get_instiDetails reads obj_institution.id when building its parameters, so
                    // it runs only inside the non-null check.
                    get_instiDetails();
                }
            }
        } else {
            Objects.requireNonNull(getSupportActionBar()).setTitle("Create Institution");
        }
    }

    private void validate() {

        // The save request is sent only when all six checks pass: name, code, address and phone
        // non-empty, email matching Android's email pattern and website matching its web-url
        // pattern. GST and state are not checked.
        if (!ETname.getText().toString().trim().equals("") && !ETcode.getText().toString().trim().equals("") && !ETaddress.getText().toString().trim().equals("") &&
                !ETphone.getText().toString().trim().equals("") && Patterns.EMAIL_ADDRESS.matcher(ETemail.getText().toString().trim()).matches() &&
                Patterns.WEB_URL.matcher(ETwebsite.getText().toString().trim()).matches()) {
            A__Functions.hideKeyboard(activity);
            createInstitution();
        }

        // The chain marks just the first failing field. For example, with name filled and code
        // empty, only ETcode gets an error and focus. When everything passes, no branch fires.
        if (ETname.getText().toString().trim().equals("")) {
            ETname.setError("Type Name");
            ETname.requestFocus();
        } else if (ETcode.getText().toString().trim().equals("")) {
            ETcode.setError("Type Code");
            ETcode.requestFocus();
        } else if (ETaddress.getText().toString().trim().equals("")) {
            ETaddress.setError("Fill Address");
            ETaddress.requestFocus();
        } else if (ETphone.getText().toString().trim().equals("")) {
            ETphone.setError("Type valid Phone Number");
            ETphone.requestFocus();
        } else if (!Patterns.EMAIL_ADDRESS.matcher(ETemail.getText().toString().trim()).matches()) {
            ETemail.setError("Type valid Email");
            ETemail.requestFocus();
        } else if (!Patterns.WEB_URL.matcher(ETwebsite.getText().toString().trim()).matches()) {
            ETwebsite.setError("Type valid Website");
            ETwebsite.requestFocus();
        }
    }

    private void createInstitution() {

        try {
            // The blocking dialog is dismissed in the success callback, in the error callback and
            // in the catch below, so every exit closes it.
            dialog.setMessage("Please wait.. ");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

            RequestQueue queue = getRequestQueue();
            StringRequest request = new StringRequest(Request.Method.POST, "https://school-portal.example/ERP_V_0.1/webservice/quiz.php",
                    response -> {

                        Log.d("Response", response);
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject jsoncode = jsonObject.getJSONObject("result_status");
                            // A status code of "1" means the server accepted the form. Even then,
                            // the request_id must be an integer; otherwise its text is shown as an
                            // alert message.
                            if (jsoncode.getString("code").equals("1")) {
                                JSONObject jsonObject1 = jsonObject.getJSONObject("request_details");

                                if (A__Functions.isInteger(jsonObject1.getString("request_id"))) {

                                    String str_message = "", insti_id = "";
                                    // Create mode takes the new id from the server, while update
                                    // mode keeps the id it was launched with; either one becomes
                                    // the upload header id.
                                    if (lid == 0) {
                                        insti_id = jsonObject1.getString("request_id");
                                        str_message = "Request Submitted";
                                    } else {
                                        str_message = "Updated";
                                        insti_id = String.valueOf(lid);

                                    }

                                    // The photo upload starts only if a compressed bitmap has
                                    // arrived. A photo still being compressed when save succeeds
                                    // is not uploaded.
                                    if(svbitmap!=null)
                                        start_uploadService(insti_id);

                                    Intent intent = new Intent(context, A_Menu.class);
                                    // CLEAR_TOP returns to an existing A_Menu and removes the
                                    // screens above it from the back stack.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    A__Functions.alertNreload_withFlag(activity, 1, intent, str_message);
                                } else {
                                    A__Functions.alert(activity, 1, jsonObject1.getString("request_id"));
                                }
                            } else {
                                A__Functions.alert(activity, 2, jsoncode.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    },
                    error -> {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        Toast.makeText(context, A__Functions.getError_volley(error), Toast.LENGTH_SHORT).show();
                        Log.d("Error.Response", error.toString());
                    }
            ) {
                // Volley calls this when it builds the request body, so the field texts are read
                // at send time, not when the request object is created.
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("formid", "5");
                    params.put("cmpid", "1");
                    params.put("code", A__Functions.replaceString(ETcode.getText().toString().trim()));
                    params.put("name", A__Functions.replaceString(ETname.getText().toString().trim()));
                    params.put("userid", session_userid);
                    params.put("address", A__Functions.replaceString(ETaddress.getText().toString().trim()));
                    params.put("phone",  A__Functions.replaceString(ETphone.getText().toString().trim()));
                    params.put("email",  A__Functions.replaceString(ETemail.getText().toString().trim()));
                    params.put("website",  A__Functions.replaceString(ETwebsite.getText().toString().trim()));
                    params.put("location", "");
                    params.put("insti_type", "0");
                    params.put("gst", A__Functions.replaceString(ETgst.getText().toString().trim()));
                    params.put("statecode", A__Functions.replaceString(ETstate.getText().toString().trim()));
                    params.put("approvalid", "0");
                    // The server receives lid to tell a new record (0) from an update of an
                    // existing id.
                    params.put("lid", String.valueOf(lid));
                    params.put("reqid", "0");
                    params.put("actionflag", "0");
                    params.put("keyy", "YOUR_API_KEY");

                    return params;
                }
            };
            // Each attempt gets a 40-second timeout, with Volley's default retry count and backoff
            // multiplier.
            request.setRetryPolicy(new DefaultRetryPolicy(40000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(request);
        } catch (Exception ee) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            Toast.makeText(context, "" + ee.toString(), Toast.LENGTH_SHORT).show();
            ee.printStackTrace();
        }
    }

    private void start_uploadService(String request_id) {

        // The service gets the title, the compressed photo path, upload flag "2" and the
        // institution id as its header id. startForegroundService is used so the upload can keep
        // running after this screen finishes.
        Intent serviceIntent = new Intent(A_Create_Institution.this, FRService_Upload.class);
        serviceIntent.putExtra("Title", ETname.getText().toString().trim());
        serviceIntent.putExtra("url_file", p_Photopath);
        serviceIntent.putExtra("flag_service_upload", "2");
        serviceIntent.putExtra("headerID", request_id);
        ContextCompat.startForegroundService(A_Create_Institution.this, serviceIntent);

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatchers; nulling the field lets getRequestQueue build a
        // fresh queue if another request is made later.
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }

    /**
     * Creates the queue on first use, so both the details request and the save request share one
     * queue.
     */
    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }

    private void getSession() {
        sessionManager = new SessionManager(getApplicationContext());
        // checkLogin runs before the details are read. session_userid is sent as "userid" in both
        // requests.
        sessionManager.checkLogin();
        HashMap<String, String> user = sessionManager.getUserDetails();

        session_username = user.get("username");
        session_phone = user.get("phonenumber");
        session_userid = user.get("userid");
        session_admin = user.get("admin");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_institution);

        // Views must be bound before init_all and checkIntent, since both use the bound fields
        // right away.
        ButterKnife.bind(this);
        // Default VM policy, so file paths can be handed to the camera app
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        cameraPhoto1 = new CameraPhoto(getApplicationContext());
        galleryPhoto = new GalleryPhoto(getApplicationContext());

        // The dialog is created before checkIntent, because the save and compress paths show it.
        dialog = new ProgressDialog(A_Create_Institution.this);
        getSession();

        init_all();

        checkIntent();

        FABsave.setOnClickListener( view -> validate());

    }

    private void init_all()
    {
        IVcamera.setOnClickListener(view ->
        {

            // The camera needs both CAMERA and READ_EXTERNAL_STORAGE. If either is missing, each
            // tap requests only the first missing permission, so it can take two denied taps
            // before the camera opens.
            if (A__Functions.isPermissionGranted(context, Manifest.permission.CAMERA) &&
                    A__Functions.isPermissionGranted(context, Manifest.permission.READ_EXTERNAL_STORAGE))
            {
                try {
                    startActivityForResult(cameraPhoto1.takePhotoIntent(), CAMERA_REQUEST);
                } catch (IOException e) {
                    Log.d("Photo taking call", "" + e);
                    Toast.makeText(getApplicationContext(), "Something Wrong while taking photos", Toast.LENGTH_SHORT).show();
                }
            } else if (!A__Functions.isPermissionGranted(context, Manifest.permission.CAMERA)) {
                A__Functions.requestPermission(activity, Manifest.permission.CAMERA);
            } else if (!A__Functions.isPermissionGranted(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                A__Functions.requestPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        });
        IVgallery.setOnClickListener(view ->
                {

                    if (!A__Functions.isPermissionGranted(context, Manifest.permission.READ_EXTERNAL_STORAGE))
                    {
                        A__Functions.requestPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
                    }
                    else {
                        try {
                            Intent intent = new Intent();
                            intent.setType("image/*");
                            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            startActivityForResult(
                                    Intent.createChooser(intent, "Select Picture"),
                                    GALLERY_REQUEST);
                        } catch (Exception e) {
                            Log.d("Photo loading call", "" + e);
                            Toast.makeText(getApplicationContext(), "Something Wrong while loading photos", Toast.LENGTH_SHORT).show();
                        }
                    }

                }
        );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        if (requestCode == CAMERA_REQUEST) {
            if (resultCode == RESULT_OK) {
                // The photo is added to the gallery before its path is processed. The path comes
                // from the CameraPhoto object that built the capture intent.
                cameraPhoto1.addToGallery();
                addToGrid(cameraPhoto1.getPhotoPath());
            }
        } else if (requestCode == GALLERY_REQUEST) {
            if (resultCode == RESULT_OK) {
                // Each returned clip item goes through addToGrid. Because addToGrid overwrites
                // p_Photopath, only one path is kept.
                if (data.getClipData() != null) {
                    int count = data.getClipData().getItemCount();
                    for (int i = 0; i < count; i++)
                    {
                        String path = A__Functions.getRealPathFromURI(data.getClipData().getItemAt(i).getUri(), context);
                        addToGrid(path);
                    }
                } else if (data.getData() != null) {
                    // For a single result, GalleryPhoto turns the content URI into a file path
                    // before it is processed.
                    galleryPhoto.setPhotoUri(data.getData());
                    String photoPath = galleryPhoto.getPath();
                    addToGrid(photoPath);
                }
            }
        }
    }


    private void addToGrid(String p_path)
    {
        Log.d("PHOTOPATH", "" + p_path);
        try {
            p_Photopath = p_path;
            File fileSize = new File(p_Photopath);
            // The size in KB uses integer division and is only logged; for example, 250,000 bytes
            // gives 244. If the KB count were beyond int range, parseInt would throw and the catch
            // below would show the toast.
            int size_in_kb = Integer.parseInt(String.valueOf(fileSize.length() / 1024));
            Log.d(TAG, " file path " + p_Photopath + " size - " + size_in_kb + "KB");

            // Compression runs off the main thread; the preview and svbitmap are updated only
            // after it finishes.
            new compressTask().execute();

        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Something Wrong while loading photos", Toast.LENGTH_SHORT).show();
            Log.d("Error Image Loading", e.toString());
        }

    }

    /**
     * Uses the same dialog as the save request, so the screen stays blocked while the image is
     * being compressed.
     */
    private class compressTask extends AsyncTask<Void, Void, Void>
    {

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            dialog.setMessage("Please wait.. ");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            
                // The compressed file's path replaces the original one, so later steps, including
                // the upload, use the compressed file.
                p_Photopath = A__Functions.compressImage(context, p_Photopath);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            
                // The size is logged again so the compressed size can be compared with the earlier
                // log from addToGrid.
                File fileSize = new File(p_Photopath);
                int size_in_kb = Integer.parseInt(String.valueOf(fileSize.length() / 1024));
                Log.d(TAG, " file path " + p_Photopath + " size - " + size_in_kb + "KB");

                // Glide decodes the compressed file asynchronously. svbitmap is set only in
                // onResourceReady, which is what enables the upload on save.
                Glide.with(context)
                        .asBitmap()
                        .load(p_Photopath)
                        .fitCenter()
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                svbitmap = resource;
                                IVimage.setImageBitmap(svbitmap);
                            }

                            @Override
                            public void onLoadCleared(Drawable placeholder) {

                            }
                        });

        }
    }

    private void get_instiDetails()
    {

        try {
            // The form and save button stay hidden until a success response. On a failure code or
            // a network error they remain hidden and only the progress bar is removed.
            SVmain.setVisibility(View.GONE);
            FABsave.setVisibility(View.GONE);
            PBload.setVisibility(View.VISIBLE);

            RequestQueue queue = getRequestQueue();
            StringRequest request = new StringRequest(Request.Method.POST, "https://school-portal.example/ERP_V_0.1/webservice/quiz.php",
                    response -> {
                        Log.d("Response", response);
                        PBload.setVisibility(View.GONE);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject jsoncode = jsonObject.getJSONObject("result_status");
                            if (jsoncode.getString("code").equals("1")) {
                                SVmain.setVisibility(View.VISIBLE);
                                FABsave.setVisibility(View.VISIBLE);
                                JSONObject jsonObject1 = jsonObject.getJSONObject("request_details");

                                // Builds a fresh model from the response, replacing the one passed
                                // in the intent. The extra fields are copied in the lines below.
                                obj_institution = new Model_Institution(jsonObject1.getString("id"),jsonObject1.getString("code"), jsonObject1.getString("name"), jsonObject1.getString("usertype"),jsonObject1.getString("insti_type"),0);

                                obj_institution.address = jsonObject1.getString("address");
                                obj_institution.phno = jsonObject1.getString("phno");
                                obj_institution.email = jsonObject1.getString("email");
                                obj_institution.website = jsonObject1.getString("website");
                                obj_institution.gstnumber = jsonObject1.getString("gst");
                                obj_institution.statecode = jsonObject1.getString("statecode");

                                ETcode.setText(obj_institution.code);
                                ETname.setText(obj_institution.name);
                                ETphone.setText(obj_institution.phno);
                                ETaddress.setText(obj_institution.address);
                                ETemail.setText(obj_institution.email);
                                ETwebsite.setText(obj_institution.website);
                                ETgst.setText(obj_institution.gstnumber);
                                ETstate.setText(obj_institution.statecode);

                                // In update mode, code and name are locked for every user type.
                                ETcode.setEnabled(false);
                                ETname.setEnabled(false);

                                // Any usertype other than "1" makes the screen view-only: contact
                                // fields disabled, the media pickers, save button, code and GST
                                // row hidden, and the action bar hidden. ETstate and ETgst are not
                                // disabled here.
                                if(!obj_institution.usertype.equals("1"))
                                {
                                    ETcode.setEnabled(false);
                                    ETname.setEnabled(false);
                                    ETphone.setEnabled(false);
                                    ETaddress.setEnabled(false);
                                    ETemail.setEnabled(false);
                                    ETwebsite.setEnabled(false);
                                    LLmedias.setVisibility(View.GONE);
                                    FABsave.setVisibility(View.GONE);
                                    ETcode.setVisibility(View.GONE);
                                    TVcode.setVisibility(View.GONE);
                                    LLgst.setVisibility(View.GONE);
                                    getSupportActionBar().hide();
                                }
                            } else {
                                Toast.makeText(context, jsoncode.getString("message"), Toast.LENGTH_SHORT).show();
                                Log.d("responese", "" + jsoncode.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    },
                    error -> {
                        PBload.setVisibility(View.GONE);
                        Toast.makeText(context, A__Functions.getError_volley(error), Toast.LENGTH_SHORT).show();
                        Log.d("Error.Response", error.toString());
                    }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("formid", "75");
                    // instid comes from the model passed in the intent, read when Volley builds
                    // the body.
                    params.put("instid", obj_institution.id);
                    params.put("userid", session_userid);
                    params.put("keyy", "YOUR_API_KEY");
                    return params;
                }
            };
            request.setRetryPolicy(new DefaultRetryPolicy(40000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(request);
        } catch (Exception ee) {
            PBload.setVisibility(View.GONE);
            Toast.makeText(context, "" + ee.toString(), Toast.LENGTH_SHORT).show();
            ee.printStackTrace();
        }
    }
}
