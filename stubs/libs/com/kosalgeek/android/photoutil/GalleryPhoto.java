// Stand-in for PhotoUtil's GalleryPhoto (com.kosalgeek.android.photoutil), which no registry serves:
// resolves a picked image's Uri to a file path.
package com.kosalgeek.android.photoutil;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class GalleryPhoto {
    private final Context context;
    private Uri photoUri;

    public GalleryPhoto(Context context) {
        this.context = context;
    }

    public void setPhotoUri(Uri photoUri) {
        this.photoUri = photoUri;
    }

    public String getPath() {
        if (ContentResolver.SCHEME_FILE.equals(photoUri.getScheme())) return photoUri.getPath();
        ContentResolver resolver = context.getContentResolver();
        try (Cursor c = resolver.query(photoUri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (c != null && c.moveToFirst()) {
                String path = c.getString(0);
                if (path != null && new File(path).canRead()) return path;
            }
        } catch (Exception e) {
            Log.d("GalleryPhoto", "no DATA column: " + e);
        }
        try (InputStream in = resolver.openInputStream(photoUri)) {
            File copy = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
            OutputStream out = new FileOutputStream(copy);
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            out.close();
            return copy.getAbsolutePath();
        } catch (Exception e) {
            Log.e("GalleryPhoto", "cannot read " + photoUri, e);
            return null;
        }
    }
}
