/*
 * Static helpers shared by the app's screens, holding no state except one lazily built video cache
 * proxy. They cover dialogs and navigation that finish the current activity around starting the
 * next one, intents handed to other apps (several catching the case where no app can handle them),
 * clipboard and keyboard access, and parsing and formatting of numbers, sizes, phones and times.
 * They also build server URLs and file names, and write, share and pick images through the cache
 * or external storage. Several build on each other: the size, rank and decimal helpers all parse
 * through stringtoBigDecimal, and the image save checks and requests permission first.
 */
package com.drasara.wibs_e_learning;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.danikula.videocache.HttpProxyCacheServer;
import com.drasara.wibs_e_learning.activities.A_ImageViewer;
import com.drasara.wibs_e_learning.activities.A_Player_Exo;
import com.drasara.wibs_e_learning.models.Model_Top10;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class A__Functions {

    /**
     * Single shared cache proxy, built on the first newProxy call and returned by every later one.
     */
    private static HttpProxyCacheServer proxy;
    /**
     * Captures the eleven id characters (letters, digits, underscore, dash) that follow the first
     * youtu.be/, v=, embed/ or shorts/ marker.
     */
    private static final Pattern YOUTUBE_ID = Pattern.compile("(youtu\\.be/|v=|embed/|shorts/)([\\w-]{11})");

    public static void alert(Activity a, int icon, String msg) {
        CustomWarn d = new CustomWarn(a, "");
        d.setAlertmessage(msg, icon);
        d.show();
    }

    public static void alertNreload_withFlag(Activity a, int flag, Intent next, String msg) {
        CustomSaved d = new CustomSaved(a, "");
        d.setAlertmessage(msg);
        // Not cancelable, so the dialog is left through the result callback, which finishes this
        // activity and then starts next whatever the result.
        d.setCancelable(false);
        d.setDialogResult(r -> {
            a.finish();
            a.startActivity(next);
        });
        d.show();
    }

    public static void alertNreload_withDoubleFlag(Activity a, int icon, Intent next, String msg) {
        CustomDouble d = new CustomDouble(a, "");
        d.setAlertMsg(msg, icon);
        d.setCancelable(false);
        d.setDialogResult(r -> {
            d.dismiss();
            // Only a true result moves on; any other result just dismisses and leaves the user on
            // this screen.
            if (r) {
                a.finish();
                a.startActivity(next);
            }
        });
        d.show();
    }

    public static void reload(Activity a) {
        a.finish();
        // Restarts with the same intent, so the new instance gets the same extras.
        a.startActivity(a.getIntent());
    }

    public static void move_activityfinish(Activity from, Context ctx, Class<?> target) {
        // Starts the target before finishing, so the calling activity is removed only after the
        // next one is launched.
        from.startActivity(new Intent(ctx, target));
        from.finish();
    }

    public static void change_statusBarColor(Activity a, int colorRes) {
        // setStatusBarColor takes effect only when the window draws the system bar backgrounds,
        // hence the flag first.
        a.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        a.getWindow().setStatusBarColor(ContextCompat.getColor(a, colorRes));
    }

    public static void rateApp(Context c) {
        try {
            // Tries the store app's market scheme first and falls back to the store web page when
            // no app handles it; NEW_TASK lets a non-activity context start it.
            c.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + c.getPackageName()))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            c.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + c.getPackageName()))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public static void makeCall(Context c, String phone) {
        // ACTION_DIAL only fills in the dialer, so no call permission is needed; the number goes
        // in unchanged after tel:.
        c.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void zoomImage(Context c, String url, String fileTime, Bitmap bitmap, String flag) {
        Intent i = new Intent(c, A_ImageViewer.class);
        i.putExtra("flag", flag);
        i.putExtra("url_image", url);
        i.putExtra("file_time", fileTime);
        // The bitmap extra is added only when one is given; the viewer gets the flag, URL and time
        // every time.
        if (bitmap != null) i.putExtra("bitmap_image", bitmap);
        c.startActivity(i);
    }

    public static void play_ExoVideo(Context c, String url) {
        c.startActivity(new Intent(c, A_Player_Exo.class).putExtra("videoUrl", url));
    }

    public static void play_YoutubeVideo(Context c, String url) {
        try {
            // Hands the URL to whichever app handles it rather than to an in-app player.
            c.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(c, "No app found to play the video", Toast.LENGTH_SHORT).show();
        }
    }

    /** the video id of a YouTube link, or null */
    public static String get_youtubeId(String url) {
        // For a youtu.be/ short link followed by an 11-character id, group 2 is that id; text with
        // no marker followed by 11 id characters yields null.
        Matcher m = YOUTUBE_ID.matcher(url);
        return m.find() ? m.group(2) : null;
    }

    public static void cue_YoutubeVideo(YouTubePlayerView v, String url) {
        // Initialisation is asynchronous; once it succeeds the video is cued (loaded, not
        // started), and a failure is ignored.
        v.initialize(Global.YOUTUBE_KEY, new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
                player.cueVideo(get_youtubeId(url));
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
            }
        });
    }

    public static void openLocalFile(Context c, File f) {
        // The authority must match the FileProvider the app declares; the receiving app gets a
        // content URI instead of a file path.
        Uri uri = FileProvider.getUriForFile(c, "com.drasara.wibs_e_learning.provider", f);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(FilenameUtils.getExtension(f.getName()).toLowerCase());
        // The read grant lets the viewer open the content URI; NEW_TASK allows starting from a
        // non-activity context.
        Intent i = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, type == null ? "*/*" : type)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            c.startActivity(i);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(c, "No app found to open this file", Toast.LENGTH_SHORT).show();
        }
    }

    public static void copyData(Context c, String label, String text) {
        ((ClipboardManager) c.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(label, text));
        Toast.makeText(c, label + " copied", Toast.LENGTH_SHORT).show();
    }

    public static String get_ClickBoardData(Activity a) {
        ClipData clip = ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
        // Empty string when the clipboard holds nothing; coerceToText also turns a URI or intent
        // item into text.
        return clip == null || clip.getItemCount() == 0 ? "" : clip.getItemAt(0).coerceToText(a).toString();
    }

    public static void hideKeyboard(Activity a) {
        View v = a.getCurrentFocus();
        // With nothing focused, a new unattached View stands in so there is a view to read a
        // window token from.
        if (v == null) v = new View(a);
        ((InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public static void showSoftKeyboard(Activity a, EditText et) {
        et.requestFocus();
        // Posted so the request runs after the focus change has been applied, via the view's
        // message queue.
        et.post(() -> ((InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(et, InputMethodManager.SHOW_IMPLICIT));
    }

    public static int get_screenHieght(Activity a) {
        return a.getResources().getDisplayMetrics().heightPixels;
    }

    public static void expand_notificationBar(Context c) {
        try {
            // Reflective call to a method outside the public SDK; any failure, including a missing
            // service or method, is swallowed and nothing happens.
            Object sb = c.getSystemService("statusbar");
            Class.forName("android.app.StatusBarManager").getMethod("expandNotificationsPanel").invoke(sb);
        } catch (Exception ignored) {
        }
    }

    /**
     * Order matters: in Volley NoConnectionError is a subclass of NetworkError, so it is tested
     * first to get its own message; anything unmatched, null included, gets the generic text.
     */
    public static String getError_volley(VolleyError e) {
        if (e instanceof TimeoutError) return "Connection timed out. Try again";
        if (e instanceof NoConnectionError) return "No internet connection";
        if (e instanceof AuthFailureError) return "Authentication failed";
        if (e instanceof ServerError) return "Server error. Try later";
        if (e instanceof NetworkError) return "Network error. Try again";
        if (e instanceof ParseError) return "Invalid response from server";
        return "Something went wrong. Try again";
    }

    public static boolean isInteger(String s) {
        // An optional leading minus and at least one digit, nothing else: "-12" passes, "+12",
        // "1.0" and "" fail; length is not limited, so a match can still be too large for an int.
        return s != null && s.matches("-?\\d+");
    }

    public static BigDecimal stringtoBigDecimal(String s) {
        try {
            // Trimming lets " 12.50 " parse; null (from trim) and any non-number such as "abc"
            // both land in the catch and give zero.
            return new BigDecimal(s.trim());
        } catch (RuntimeException e) {
            return BigDecimal.ZERO;
        }
    }

    public static String decimal_format(BigDecimal v) {
        // Two places, rounded half up, e.g. 2.345 gives "2.35"; toPlainString keeps large or tiny
        // values out of exponent form.
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    // Escapes what would end a quoted value in the tuple texts the app builds.
    public static String replaceString(String s) {
        // The backslash is doubled first; doing it after the quotes would double the backslashes
        // just added in front of them.
        return s.replace("\\", "\\\\").replace("\"", "\\\"").replace("'", "\\'");
    }

    public static String get_realPhone(String raw) {
        // Keeps digits only, then strips a 91 prefix from 12 digits or a leading 0 from 11, e.g.
        // "+91 12345 67890" gives "911234567890" and then "1234567890"; anything not ending at
        // exactly ten digits, null included, returns "0".
        String d = raw == null ? "" : raw.replaceAll("\\D", "");
        if (d.length() == 12 && d.startsWith("91") || d.length() == 11 && d.startsWith("0")) d = d.substring(d.length() - 10);
        return d.length() == 10 ? d : "0";
    }

    public static int timetoSecs(String hhmmss) {
        int secs = 0;
        try {
            // Folds each colon part in base 60, e.g. "01:02:03" gives (1*60+2)*60+3 = 3723 and
            // "02:03" gives 123; any non-numeric part returns 0.
            for (String part : hhmmss.split(":")) secs = secs * 60 + Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
        return secs;
    }

    public static String get_convertedSize(String size) {
        BigDecimal b = stringtoBigDecimal(size);
        // Zero, negative and unparsable sizes give an empty string.
        if (b.signum() <= 0) return "";
        String[] units = {"B", "KB", "MB", "GB"};
        int i = 0;
        // Divides by 1024 while the value is at least 1024, stopping at GB; dividing by a power of
        // two always terminates, so no rounding mode is needed. E.g. "1536" gives 1.5 with i = 1,
        // so "1.50 KB"; sizes past GB stay in GB.
        for (BigDecimal k = new BigDecimal(1024); b.compareTo(k) >= 0 && i < 3; i++) b = b.divide(k);
        return decimal_format(b) + " " + units[i];
    }

    public static List<Model_Top10> sort_byRank(List<Model_Top10> l) {
        // Higher score first; equal scores are ordered by higher accuracy with its % sign removed.
        Comparator<Model_Top10> best = (x, y) -> {
            int r = stringtoBigDecimal(y.score).compareTo(stringtoBigDecimal(x.score));
            return r != 0 ? r : stringtoBigDecimal(y.accuracy.replace("%", "")).compareTo(stringtoBigDecimal(x.accuracy.replace("%", "")));
        };
        // Sorts the given list in place and returns that same list.
        Collections.sort(l, best);
        for (int i = 0; i < l.size(); i++)
            l.get(i).rank = i > 0 && best.compare(l.get(i - 1), l.get(i)) == 0 ? l.get(i - 1).rank : String.valueOf(i + 1);
        return l;
    }

    public static String get_urlImage(String path) {
        // Empty, "-1" and absolute http(s) URLs in any case pass through unchanged; other paths go
        // under the server root with one leading slash dropped, so "/img/a.jpg" and "img/a.jpg"
        // give the same URL.
        if (path.equals("") || path.equals("-1") || path.matches("(?i)https?://.*")) return path;
        return Global.SERVER_ROOT + (path.startsWith("/") ? path.substring(1) : path);
    }

    public static String get_convertedURL_TrainingFiles(String url) {
        return get_urlImage(url);
    }

    public static String get_convertedVideoName(String instid, String headerID) {
        // E.g. instid "12" and headerID "7" give "12_7.mp4".
        return instid + "_" + headerID + ".mp4";
    }

    public static String get_documentName(String instid, String headerID, String extension) {
        return instid + "_" + headerID + "." + extension;
    }

    public static String get_imageName_headerID(String headerID) {
        // The millisecond suffix makes names differ between calls made at different times for the
        // same header.
        return "img_" + headerID + "_" + System.currentTimeMillis() + ".jpg";
    }

    public static String getFilename_Download(String folder, String fileName) {
        // A path in E-Learning/<folder> under the external storage root; the folder is created if
        // missing, the file itself is not.
        File dir = new File(Environment.getExternalStorageDirectory(), "E-Learning/" + folder);
        dir.mkdirs();
        return new File(dir, fileName).getAbsolutePath();
    }

    public static boolean createDirectory(Context c, String sub) {
        // Puts sub under a folder named after the app's name string.
        return createDirectory_storage(c, c.getString(R.string.app_name) + "/" + sub);
    }

    public static boolean createDirectory_storage(Context c, String relPath) {
        File dir = new File(Environment.getExternalStorageDirectory(), relPath);
        // True when the folder already exists or was just created.
        return dir.isDirectory() || dir.mkdirs();
    }

    public static String getRealPathFromURI(Uri uri, Context c) {
        try {
            // The resolved path is used only when it names an existing file; otherwise, or on any
            // exception, the content is copied instead.
            String p = DocumentsContract.isDocumentUri(c, uri) ? RealPathUtil.getRealPathFromURI_API19(c, uri)
                    : RealPathUtil.getRealPathFromURI_BelowAPI11(c, uri);
            if (p != null && new File(p).isFile()) return p;
        } catch (Exception ignored) {
        }
        // Copies the content into a new cache file named .jpg whatever its type and returns that
        // path; null if this fails too.
        try (InputStream in = c.getContentResolver().openInputStream(uri)) {
            File f = File.createTempFile("pick", ".jpg", c.getCacheDir());
            FileUtils.copyInputStreamToFile(in, f);
            return f.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    public static String compressImage(Context c, String path) {
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            // The first pass reads only the dimensions, without allocating pixels.
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, o);
            // Doubles the sample size until the longer side fits in 1280 px, e.g. 4000x3000 goes
            // 4000, 2000, 1000 and decodes at 1000x750 with a sample size of 4.
            o.inSampleSize = 1;
            while (Math.max(o.outWidth, o.outHeight) / o.inSampleSize > 1280) o.inSampleSize *= 2;
            o.inJustDecodeBounds = false;
            Bitmap b = BitmapFactory.decodeFile(path, o);
            File f = File.createTempFile("img", ".jpg", c.getCacheDir());
            try (FileOutputStream out = new FileOutputStream(f)) {
                // Re-encoded as JPEG at quality 80 into a new cache file.
                b.compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
            return f.getAbsolutePath();
        } catch (Exception e) {
            // On any failure the original path comes back, so callers get the uncompressed file
            // instead of nothing.
            return path;
        }
    }

    public static void saveToInternalStorage(Activity a, List<Bitmap> images) {
        // Without the permission it only asks for it and returns; nothing is saved, so the caller
        // has to call again once it is granted.
        if (!isPermissionGranted(a, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            requestPermission(a, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return;
        }
        File dir = new File(Environment.getExternalStorageDirectory(), a.getString(R.string.app_name) + "/Images");
        try {
            for (int i = 0; i < images.size(); i++) {
                dir.mkdirs();
                // The index suffix keeps names distinct when several images are written in the
                // same millisecond.
                File f = new File(dir, "IMG_" + System.currentTimeMillis() + "_" + i + ".jpg");
                try (FileOutputStream out = new FileOutputStream(f)) {
                    images.get(i).compress(Bitmap.CompressFormat.JPEG, 100, out);
                }
                // Scanning makes each file visible to gallery apps.
                MediaScannerConnection.scanFile(a, new String[]{f.getPath()}, null, null);
            }
            Toast.makeText(a, "Saved in " + dir.getPath(), Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            // The first write failure stops the loop; images already written stay.
            Toast.makeText(a, "Could not save the image", Toast.LENGTH_SHORT).show();
        }
    }

    public static void shareTo1(Activity a, String text, List<Bitmap> images) {
        ArrayList<Uri> uris = new ArrayList<>();
        try {
            for (int i = 0; i < images.size(); i++) {
                // Fixed cache names share_0.jpg, share_1.jpg and so on are overwritten by each
                // share.
                File f = new File(a.getCacheDir(), "share_" + i + ".jpg");
                try (FileOutputStream out = new FileOutputStream(f)) {
                    images.get(i).compress(Bitmap.CompressFormat.JPEG, 100, out);
                }
                uris.add(FileProvider.getUriForFile(a, "com.drasara.wibs_e_learning.provider", f));
            }
        } catch (IOException e) {
            Toast.makeText(a, "Could not share the image", Toast.LENGTH_SHORT).show();
            return;
        }
        // One image uses ACTION_SEND with a single stream; any other count, zero included, uses
        // ACTION_SEND_MULTIPLE with a list.
        Intent i = new Intent(uris.size() == 1 ? Intent.ACTION_SEND : Intent.ACTION_SEND_MULTIPLE).setType("image/jpeg");
        if (uris.size() == 1) i.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        else i.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        // text must not be null; an empty text adds no text extra.
        if (!text.equals("")) i.putExtra(Intent.EXTRA_TEXT, text);
        // Lets the chosen app read the provider URIs.
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        a.startActivity(Intent.createChooser(i, "Share via"));
    }

    public static HttpProxyCacheServer newProxy(Context c) {
        // The application context keeps the long-lived proxy from holding an activity.
        if (proxy == null) proxy = new HttpProxyCacheServer(c.getApplicationContext());
        return proxy;
    }

    public static boolean isPermissionGranted(Context c, String permission) {
        return ContextCompat.checkSelfPermission(c, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(Activity a, String permission) {
        // Request code 1 here and 2 in permitted let the activity's result callback tell the two
        // requests apart.
        ActivityCompat.requestPermissions(a, new String[]{permission}, 1);
    }

    public static void duxterPermissions(Activity a, Context c, String[] permissions) {
        Dexter.withActivity(a).withPermissions(permissions).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                // Only permanently denied permissions, which the dialog can no longer ask for, get
                // the toast.
                if (report.isAnyPermissionPermanentlyDenied())
                    Toast.makeText(c, "Some permissions are denied. Allow them in the app settings", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken token) {
                // Skips any explanation and goes straight on to the system request.
                token.continuePermissionRequest();
            }
        }).check();
    }

    public static boolean permitted(Activity a, Context c) {
        List<String> missing = new ArrayList<>();
        // Only permissions not yet granted are requested, in one request; false means that request
        // is pending and its answer arrives later in the activity.
        for (String p : Global.permissions) if (!isPermissionGranted(c, p)) missing.add(p);
        if (missing.isEmpty()) return true;
        ActivityCompat.requestPermissions(a, missing.toArray(new String[0]), 2);
        return false;
    }
}
